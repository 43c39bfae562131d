/*
 * Holds one charge-coin history record as public fields and converts it to and from bytes through
 * the XDR Serializer. Unless the sub-message flag is set, every encoding starts with the 4-byte
 * nMsgID, and both Load methods reject input whose leading int differs. Save() sizes a scratch
 * array from GetMaxLength, writes the fields, then returns only the bytes used, while GetLength
 * reports the exact size of the current values. All six sizing, encoding and decoding methods walk
 * the same fixed field sequence, and that sequence is the wire format.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Fields are public and unchecked, so any value, null strings included, goes straight to
 * Serializer, which decides how it is handled.
 */
public class JpIxrorioChargeCoinHistory implements IMessage {
	
	/**
	 * When true, the 4-byte id is left out everywhere: the length methods do not count it, the
	 * Save methods do not write it, and the Load methods neither read nor check it. It defaults to
	 * false, so a new instance writes and expects the id.
	 */
	private boolean			bSubMessageFlag = false;
	
    /**
     * 메시지 식별자
     */
    public static final int	    nMsgID = 226297706;
	
	/**
	 * 결제패키지KEY
	 */
	public String	pkgSeq;
	
	/**
	 * 결제암호
	 */
	public String	paySeq;
	
	/**
	 * 거래유형
	 */
	public String	trType;
	
	/**
	 * 결제금액
	 */
	public long		payAmt;
	
	/**
	 * 현재코인 잔액
	 */
	public long		coinBal;
	
	/**
	 * 현재 1등급보너스 잔액
	 */
	public long		chrg1Bal;
	
	/**
	 * 현재 2등급보너스 잔액
	 */
	public long		chrg2Bal;
	
	/**
	 * 현재 3등급보너스 잔액
	 */
	public long		chrg3Bal;
	
	/**
	 * 현재 4등급보너스 잔액
	 */
	public long		chrg4Bal;
	
	/**
	 * 1등급보너스 결제금액
	 */
	public long		chrg1Amt;
	
	/**
	 * 2등급보너스 결제금액
	 */
	public long		chrg2Amt;
	
	/**
	 * 3등급보너스 결제금액
	 */
	public long		chrg3Amt;
	
	/**
	 * 4등급보너스 결제금액
	 */
	public long		chrg4Amt;
	
	/**
	 * 결제사업자ID
	 */
	public String	pgId;
	
	/**
	 * 게임사ID
	 */
	public String	cpId;
	
	/**
	 * 결제메모
	 */
	public String	memo;
	
	/**
	 * 담당자ID
	 */
	public String	mgrId;
	
	/**
	 * 결제상품고유ID
	 */
	public String	itemId;
	
	/**
	 * 결제상품명
	 */
	public String	title;
	
	/**
	 * 결제완료시간(yyyyMMddHHmmss)
	 */
	public String	payDttm;
	
	/**
	 * 취소여부(Y/N)
	 */
	public String	cancelFg;
	
	/**
	 * 과금아이템ID
	 */
	public String	chargeItemId;
	
	/**
	 * 통화단위
	 */
	public String	currency;
	
	/**
	 * 지역
	 */
	public String	location;
	
	/**
	 * 과금사업자인증번호
	 */
	public String	authNo;
	
	/**
	 * 과금사업자인증시간(yyyyMMddHHmmss)
	 */
	public String	authDttm;
	
	/**
	 * 레코드수
	 */
	public int		rowCnt;
	
	/**
	 * 총레코드수
	 */
	public int		totalCnt;
	
	/**
	 * 예비용
	 */
	public String	reserved;
	
	/**
	 * Get the name of a message
	 *
	 * @return String - Message name
	 * @see     IMessage
	 */
	@Override
	public String GetName() {
	  return "JpIxrorioChargeCoinHistory";
	}
	
	/**
	 * Get the length of a message
	 * 
	 * @return int - Message length
	 * @throws XDRException
	 */
	@Override
	public int GetLength() throws XDRException
	{
		// Sums the exact encoded size of the current values. Strings are sized from their present
		// content, while the long and int fields use the same GetLongLength and GetIntLength calls
		// as GetMaxLength.
		int nLength	= 0;
		
		// The id is counted under the same flag test the Save methods use to write it, so the
		// result covers exactly what Save emits.
		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		
		try {
			
			// Fields are sized in the order Save writes them. To add or remove a field, change
			// this list, GetMaxLength, both Load methods and both Save methods together.
			nLength	+= Serializer.GetStringLength(pkgSeq, "");
			nLength	+= Serializer.GetStringLength(paySeq, "");
			nLength	+= Serializer.GetStringLength(trType, "");
			nLength	+= Serializer.GetLongLength(payAmt);
			nLength	+= Serializer.GetLongLength(coinBal);
			nLength	+= Serializer.GetLongLength(chrg1Bal);
			nLength	+= Serializer.GetLongLength(chrg2Bal);
			nLength	+= Serializer.GetLongLength(chrg3Bal);
			nLength	+= Serializer.GetLongLength(chrg4Bal);
			nLength	+= Serializer.GetLongLength(chrg1Amt);
			nLength	+= Serializer.GetLongLength(chrg2Amt);
			nLength	+= Serializer.GetLongLength(chrg3Amt);
			nLength	+= Serializer.GetLongLength(chrg4Amt);
			nLength	+= Serializer.GetStringLength(pgId, "");
			nLength	+= Serializer.GetStringLength(cpId, "");
			nLength	+= Serializer.GetStringLength(memo, "");
			nLength	+= Serializer.GetStringLength(mgrId, "");
			nLength	+= Serializer.GetStringLength(itemId, "");
			nLength	+= Serializer.GetStringLength(title, "");
			nLength	+= Serializer.GetStringLength(payDttm, "");
			nLength	+= Serializer.GetStringLength(cancelFg, "");
			nLength	+= Serializer.GetStringLength(chargeItemId, "");
			nLength	+= Serializer.GetStringLength(currency, "");
			nLength	+= Serializer.GetStringLength(location, "");
			nLength	+= Serializer.GetStringLength(authNo, "");
			nLength	+= Serializer.GetStringLength(authDttm, "");
			nLength	+= Serializer.GetIntLength(rowCnt);
			nLength	+= Serializer.GetIntLength(totalCnt);
			nLength	+= Serializer.GetStringLength(reserved, "");
			
			return nLength;
		}
		catch(XDRException XDRe) {
			// The exception is rethrown unchanged, so a Serializer failure reaches the caller as
			// is.
			throw XDRe;
		}
	}
	
	/**
	 * Get the max length of a message
	 * 
	 * @return int - Max message length
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException
	{
		// Gives an upper bound rather than the exact size: strings use GetStringMaxLength. Save()
		// allocates its working array from this value, so the value must never be smaller than
		// what the Save calls write.
		int nLength	= 0;
		
		if (false == bSubMessageFlag) {
			nLength	+= Serializer.GetIntLength(nMsgID);
		}
		
		try {
			
			nLength	+= Serializer.GetStringMaxLength(pkgSeq, "");
			nLength	+= Serializer.GetStringMaxLength(paySeq, "");
			nLength	+= Serializer.GetStringMaxLength(trType, "");
			nLength	+= Serializer.GetLongLength(payAmt);
			nLength	+= Serializer.GetLongLength(coinBal);
			nLength	+= Serializer.GetLongLength(chrg1Bal);
			nLength	+= Serializer.GetLongLength(chrg2Bal);
			nLength	+= Serializer.GetLongLength(chrg3Bal);
			nLength	+= Serializer.GetLongLength(chrg4Bal);
			nLength	+= Serializer.GetLongLength(chrg1Amt);
			nLength	+= Serializer.GetLongLength(chrg2Amt);
			nLength	+= Serializer.GetLongLength(chrg3Amt);
			nLength	+= Serializer.GetLongLength(chrg4Amt);
			nLength	+= Serializer.GetStringMaxLength(pgId, "");
			nLength	+= Serializer.GetStringMaxLength(cpId, "");
			nLength	+= Serializer.GetStringMaxLength(memo, "");
			nLength	+= Serializer.GetStringMaxLength(mgrId, "");
			nLength	+= Serializer.GetStringMaxLength(itemId, "");
			nLength	+= Serializer.GetStringMaxLength(title, "");
			nLength	+= Serializer.GetStringMaxLength(payDttm, "");
			nLength	+= Serializer.GetStringMaxLength(cancelFg, "");
			nLength	+= Serializer.GetStringMaxLength(chargeItemId, "");
			nLength	+= Serializer.GetStringMaxLength(currency, "");
			nLength	+= Serializer.GetStringMaxLength(location, "");
			nLength	+= Serializer.GetStringMaxLength(authNo, "");
			nLength	+= Serializer.GetStringMaxLength(authDttm, "");
			nLength	+= Serializer.GetIntLength(rowCnt);
			nLength	+= Serializer.GetIntLength(totalCnt);
			nLength	+= Serializer.GetStringMaxLength(reserved, "");
			
			return nLength;
		}
		catch(XDRException XDRe) {
			throw XDRe;
		}
	}
	
	/**
	 * Load a message
	 *
	 * @param buffer byte array holding the message
	 * @param offset position of the message in the array
	 * @return int - Number of bytes read
	 * @throws XDRException
	 * @throws IOException
	 */
	@Override
	public int Load(byte[] buffer, int offset) throws IOException, XDRException
	{
		// An offset is accepted only from 0 to buffer.length - 1. For a 50-byte array, 0 through
		// 49 pass and 50 or -1 throw. A passing offset does not ensure enough bytes remain, and
		// getInt throws BufferUnderflowException if fewer than four are left.
		if (offset >= buffer.length || offset < 0) {
			throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid value of offset");			
		}
		
		// Wraps the caller's array without copying and moves the read position to offset, so every
		// read below advances one shared position from the start of the message.
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		((Buffer) byteBuffer).position(offset);
		
		if(false == bSubMessageFlag)
		{
			// The first int is read big-endian, as ByteBuffer does by default. A mismatch with
			// nMsgID throws before any field is assigned, so the instance keeps its old values.
			int nResMsgID = byteBuffer.getInt();
			if(nMsgID != nResMsgID)
			{
				throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid message identifier");
			}	
		}
		// Fields are read in Save order. If a read fails partway, earlier fields already hold new
		// values and later ones keep their old ones.
		pkgSeq = Serializer.LoadString(byteBuffer,"");
		paySeq = Serializer.LoadString(byteBuffer,"");
		trType = Serializer.LoadString(byteBuffer,"");
		payAmt = Serializer.LoadLong(byteBuffer);
		coinBal = Serializer.LoadLong(byteBuffer);
		chrg1Bal = Serializer.LoadLong(byteBuffer);
		chrg2Bal = Serializer.LoadLong(byteBuffer);
		chrg3Bal = Serializer.LoadLong(byteBuffer);
		chrg4Bal = Serializer.LoadLong(byteBuffer);
		chrg1Amt = Serializer.LoadLong(byteBuffer);
		chrg2Amt = Serializer.LoadLong(byteBuffer);
		chrg3Amt = Serializer.LoadLong(byteBuffer);
		chrg4Amt = Serializer.LoadLong(byteBuffer);
		pgId = Serializer.LoadString(byteBuffer,"");
		cpId = Serializer.LoadString(byteBuffer,"");
		memo = Serializer.LoadString(byteBuffer,"");
		mgrId = Serializer.LoadString(byteBuffer,"");
		itemId = Serializer.LoadString(byteBuffer,"");
		title = Serializer.LoadString(byteBuffer,"");
		payDttm = Serializer.LoadString(byteBuffer,"");
		cancelFg = Serializer.LoadString(byteBuffer,"");
		chargeItemId = Serializer.LoadString(byteBuffer,"");
		currency = Serializer.LoadString(byteBuffer,"");
		location = Serializer.LoadString(byteBuffer,"");
		authNo = Serializer.LoadString(byteBuffer,"");
		authDttm = Serializer.LoadString(byteBuffer,"");
		rowCnt = Serializer.LoadInt(byteBuffer);
		totalCnt = Serializer.LoadInt(byteBuffer);
		reserved = Serializer.LoadString(byteBuffer,"");
		
		// Returns the bytes consumed from offset, counting the id when present. For offset 10 and
		// a final position of 130 the result is 120, which a caller can add to offset to reach
		// what follows.
		return byteBuffer.position() - offset;
	}
	
	/**
	 * Load a message
	 *
	 * @param is InputStream
	 * @throws XDRException
	 * @throws IOException
	 */
	@Override
	public void Load(InputStream is) throws IOException, XDRException
	{
        // The stream is neither buffered further nor closed here. The caller keeps ownership, and
        // the stream is left just after the last field read.
        DataInputStream dis = new DataInputStream(is);
		
		if(false == bSubMessageFlag)
		{
			// readInt consumes four big-endian bytes and throws EOFException if the stream ends
			// first. A mismatch throws only after those bytes are gone.
			int nResMsgID = dis.readInt();
			if(nMsgID != nResMsgID)
			{
				throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid message identifier");
			}	
		}
		pkgSeq = Serializer.LoadString(dis,"");
		paySeq = Serializer.LoadString(dis,"");
		trType = Serializer.LoadString(dis,"");
		payAmt = Serializer.LoadLong(dis);
		coinBal = Serializer.LoadLong(dis);
		chrg1Bal = Serializer.LoadLong(dis);
		chrg2Bal = Serializer.LoadLong(dis);
		chrg3Bal = Serializer.LoadLong(dis);
		chrg4Bal = Serializer.LoadLong(dis);
		chrg1Amt = Serializer.LoadLong(dis);
		chrg2Amt = Serializer.LoadLong(dis);
		chrg3Amt = Serializer.LoadLong(dis);
		chrg4Amt = Serializer.LoadLong(dis);
		pgId = Serializer.LoadString(dis,"");
		cpId = Serializer.LoadString(dis,"");
		memo = Serializer.LoadString(dis,"");
		mgrId = Serializer.LoadString(dis,"");
		itemId = Serializer.LoadString(dis,"");
		title = Serializer.LoadString(dis,"");
		payDttm = Serializer.LoadString(dis,"");
		cancelFg = Serializer.LoadString(dis,"");
		chargeItemId = Serializer.LoadString(dis,"");
		currency = Serializer.LoadString(dis,"");
		location = Serializer.LoadString(dis,"");
		authNo = Serializer.LoadString(dis,"");
		authDttm = Serializer.LoadString(dis,"");
		rowCnt = Serializer.LoadInt(dis);
		totalCnt = Serializer.LoadInt(dis);
		reserved = Serializer.LoadString(dis,"");
	}
	
	/**
	 * Save a message
	 *
	 * @param os OutputStream
	 * @throws XDRException
	 * @throws IOException
	 */
	@Override
	public void Save(OutputStream os) throws IOException, XDRException
	{
		// The wrapper is neither flushed nor closed. If os buffers, the caller must flush it to
		// push the message out.
		DataOutputStream dos = new DataOutputStream(os);
		if(false == bSubMessageFlag)
		{
			// writeInt emits four big-endian bytes, the same layout putInt gives in the byte-array
			// Save and both Load methods expect.
			dos.writeInt(nMsgID);
		}	
		Serializer.SaveString(dos, pkgSeq, "");
		Serializer.SaveString(dos, paySeq, "");
		Serializer.SaveString(dos, trType, "");
		Serializer.SaveLong(dos, payAmt);
		Serializer.SaveLong(dos, coinBal);
		Serializer.SaveLong(dos, chrg1Bal);
		Serializer.SaveLong(dos, chrg2Bal);
		Serializer.SaveLong(dos, chrg3Bal);
		Serializer.SaveLong(dos, chrg4Bal);
		Serializer.SaveLong(dos, chrg1Amt);
		Serializer.SaveLong(dos, chrg2Amt);
		Serializer.SaveLong(dos, chrg3Amt);
		Serializer.SaveLong(dos, chrg4Amt);
		Serializer.SaveString(dos, pgId, "");
		Serializer.SaveString(dos, cpId, "");
		Serializer.SaveString(dos, memo, "");
		Serializer.SaveString(dos, mgrId, "");
		Serializer.SaveString(dos, itemId, "");
		Serializer.SaveString(dos, title, "");
		Serializer.SaveString(dos, payDttm, "");
		Serializer.SaveString(dos, cancelFg, "");
		Serializer.SaveString(dos, chargeItemId, "");
		Serializer.SaveString(dos, currency, "");
		Serializer.SaveString(dos, location, "");
		Serializer.SaveString(dos, authNo, "");
		Serializer.SaveString(dos, authDttm, "");
		Serializer.SaveInt(dos, rowCnt);
		Serializer.SaveInt(dos, totalCnt);
		Serializer.SaveString(dos, reserved, "");
	}
	
	/**
	 * Save a message
	 *
	 * @throws XDRException
	 * @throws IOException
	 */
	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// Sized from GetMaxLength rather than GetLength, so the array may be larger than the
		// encoding. The surplus is cut off below.
		byte[] buffer = new byte[this.GetMaxLength()]; 
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byte[] trimmedBuffer;
		
		if (false == bSubMessageFlag) {
			byteBuffer.putInt(nMsgID);
		}
		Serializer.SaveString(byteBuffer,pkgSeq, "");
		Serializer.SaveString(byteBuffer,paySeq, "");
		Serializer.SaveString(byteBuffer,trType, "");
		Serializer.SaveLong(byteBuffer,payAmt);
		Serializer.SaveLong(byteBuffer,coinBal);
		Serializer.SaveLong(byteBuffer,chrg1Bal);
		Serializer.SaveLong(byteBuffer,chrg2Bal);
		Serializer.SaveLong(byteBuffer,chrg3Bal);
		Serializer.SaveLong(byteBuffer,chrg4Bal);
		Serializer.SaveLong(byteBuffer,chrg1Amt);
		Serializer.SaveLong(byteBuffer,chrg2Amt);
		Serializer.SaveLong(byteBuffer,chrg3Amt);
		Serializer.SaveLong(byteBuffer,chrg4Amt);
		Serializer.SaveString(byteBuffer,pgId, "");
		Serializer.SaveString(byteBuffer,cpId, "");
		Serializer.SaveString(byteBuffer,memo, "");
		Serializer.SaveString(byteBuffer,mgrId, "");
		Serializer.SaveString(byteBuffer,itemId, "");
		Serializer.SaveString(byteBuffer,title, "");
		Serializer.SaveString(byteBuffer,payDttm, "");
		Serializer.SaveString(byteBuffer,cancelFg, "");
		Serializer.SaveString(byteBuffer,chargeItemId, "");
		Serializer.SaveString(byteBuffer,currency, "");
		Serializer.SaveString(byteBuffer,location, "");
		Serializer.SaveString(byteBuffer,authNo, "");
		Serializer.SaveString(byteBuffer,authDttm, "");
		Serializer.SaveInt(byteBuffer,rowCnt);
		Serializer.SaveInt(byteBuffer,totalCnt);
		Serializer.SaveString(byteBuffer,reserved, "");
		
		// Trims to the bytes actually written. If GetMaxLength gave 200 and the fields used 140, a
		// new 140-byte copy is returned. An exact fit returns the working array itself.
		if (byteBuffer.position() != buffer.length) {
			trimmedBuffer = new byte[byteBuffer.position()];
			System.arraycopy(buffer, 0, trimmedBuffer, 0, byteBuffer.position());
		} else {
			trimmedBuffer = buffer;
		}	
		return trimmedBuffer;
	}
	
	/**
	 * Get message id
	 *
	 * @return int - Message id of a message
	 * @see IMessage
	 */
	@Override
	public int GetID() {
	  // Returns the same constant Load checks and Save writes, whatever the flag is.
	  return nMsgID;
	}
	@Override
	public void SetSubMessageFlag(boolean bFlag)
	{
		// Each method reads the flag when it is called. Setting it differently on the saving and
		// loading instances makes them disagree on whether the id is present.
		bSubMessageFlag = bFlag;
	}
	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
