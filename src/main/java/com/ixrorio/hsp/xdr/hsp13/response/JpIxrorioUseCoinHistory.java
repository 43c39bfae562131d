/*
 * Holds one coin-use history record as public fields and moves it between objects and bytes with
 * the same Serializer scheme as JpIxrorioChargeCoinHistory, but with its own id and field list.
 * Its layout starts at paySeq, carries balances without per-grade amounts, and places reqDocno
 * between cancelFg and rowCnt. With the flag off, the leading nMsgID is what lets Load reject
 * bytes that start with any other id, including the charge-history id.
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

public class JpIxrorioUseCoinHistory implements IMessage {
	
	/**
	 * False by default. When set, sizing, saving and loading all omit the 4-byte id, so the writer
	 * and the reader must set it alike.
	 */
	private boolean			bSubMessageFlag = false;
	
    /**
     * 메시지 식별자
     */
    public static final int	    nMsgID = 85703146;
	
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
	 * 요청문서번호
	 */
	public String	reqDocno;
	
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
	  return "JpIxrorioUseCoinHistory";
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
		// Exact size of the current values. The id is counted only while the flag is off, matching
		// what the Save methods write.
		int nLength	= 0;
		
		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		
		try {
			
			// This order must track both Load and both Save methods exactly. Moving one entry,
			// such as reqDocno after cancelFg, shifts every later field on the wire.
			nLength	+= Serializer.GetStringLength(paySeq, "");
			nLength	+= Serializer.GetStringLength(trType, "");
			nLength	+= Serializer.GetLongLength(payAmt);
			nLength	+= Serializer.GetLongLength(coinBal);
			nLength	+= Serializer.GetLongLength(chrg1Bal);
			nLength	+= Serializer.GetLongLength(chrg2Bal);
			nLength	+= Serializer.GetLongLength(chrg3Bal);
			nLength	+= Serializer.GetLongLength(chrg4Bal);
			nLength	+= Serializer.GetStringLength(pgId, "");
			nLength	+= Serializer.GetStringLength(cpId, "");
			nLength	+= Serializer.GetStringLength(memo, "");
			nLength	+= Serializer.GetStringLength(mgrId, "");
			nLength	+= Serializer.GetStringLength(itemId, "");
			nLength	+= Serializer.GetStringLength(title, "");
			nLength	+= Serializer.GetStringLength(payDttm, "");
			nLength	+= Serializer.GetStringLength(cancelFg, "");
			nLength	+= Serializer.GetStringLength(reqDocno, "");
			nLength	+= Serializer.GetIntLength(rowCnt);
			nLength	+= Serializer.GetIntLength(totalCnt);
			nLength	+= Serializer.GetStringLength(reserved, "");
			
			return nLength;
		}
		catch(XDRException XDRe) {
			// The exception is passed through untouched.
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
		// Upper bound that Save() uses to size its working array. Strings use GetStringMaxLength,
		// and the numbers use the same calls as GetLength.
		int nLength	= 0;
		
		if (false == bSubMessageFlag) {
			nLength	+= Serializer.GetIntLength(nMsgID);
		}
		
		try {
			
			nLength	+= Serializer.GetStringMaxLength(paySeq, "");
			nLength	+= Serializer.GetStringMaxLength(trType, "");
			nLength	+= Serializer.GetLongLength(payAmt);
			nLength	+= Serializer.GetLongLength(coinBal);
			nLength	+= Serializer.GetLongLength(chrg1Bal);
			nLength	+= Serializer.GetLongLength(chrg2Bal);
			nLength	+= Serializer.GetLongLength(chrg3Bal);
			nLength	+= Serializer.GetLongLength(chrg4Bal);
			nLength	+= Serializer.GetStringMaxLength(pgId, "");
			nLength	+= Serializer.GetStringMaxLength(cpId, "");
			nLength	+= Serializer.GetStringMaxLength(memo, "");
			nLength	+= Serializer.GetStringMaxLength(mgrId, "");
			nLength	+= Serializer.GetStringMaxLength(itemId, "");
			nLength	+= Serializer.GetStringMaxLength(title, "");
			nLength	+= Serializer.GetStringMaxLength(payDttm, "");
			nLength	+= Serializer.GetStringMaxLength(cancelFg, "");
			nLength	+= Serializer.GetStringMaxLength(reqDocno, "");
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
		// Accepts offsets from 0 to buffer.length - 1. An empty array rejects every offset, since
		// 0 >= 0.
		if (offset >= buffer.length || offset < 0) {
			throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid value of offset");			
		}
		
		// Reads run directly against the caller's array from offset onward, and nothing is copied.
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		((Buffer) byteBuffer).position(offset);
		
		if(false == bSubMessageFlag)
		{
			// A wrong id throws before any field is assigned.
			int nResMsgID = byteBuffer.getInt();
			if(nMsgID != nResMsgID)
			{
				throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid message identifier");
			}	
		}
		// If a read fails partway, some fields hold new values and the rest keep old ones.
		paySeq = Serializer.LoadString(byteBuffer,"");
		trType = Serializer.LoadString(byteBuffer,"");
		payAmt = Serializer.LoadLong(byteBuffer);
		coinBal = Serializer.LoadLong(byteBuffer);
		chrg1Bal = Serializer.LoadLong(byteBuffer);
		chrg2Bal = Serializer.LoadLong(byteBuffer);
		chrg3Bal = Serializer.LoadLong(byteBuffer);
		chrg4Bal = Serializer.LoadLong(byteBuffer);
		pgId = Serializer.LoadString(byteBuffer,"");
		cpId = Serializer.LoadString(byteBuffer,"");
		memo = Serializer.LoadString(byteBuffer,"");
		mgrId = Serializer.LoadString(byteBuffer,"");
		itemId = Serializer.LoadString(byteBuffer,"");
		title = Serializer.LoadString(byteBuffer,"");
		payDttm = Serializer.LoadString(byteBuffer,"");
		cancelFg = Serializer.LoadString(byteBuffer,"");
		reqDocno = Serializer.LoadString(byteBuffer,"");
		rowCnt = Serializer.LoadInt(byteBuffer);
		totalCnt = Serializer.LoadInt(byteBuffer);
		reserved = Serializer.LoadString(byteBuffer,"");
		
		// Bytes read from offset through reserved. For example, offset 0 and a final position of
		// 96 give 96.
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
        // The caller's stream is left open and positioned after reserved.
        DataInputStream dis = new DataInputStream(is);
		
		if(false == bSubMessageFlag)
		{
			// The id is read and checked only while the flag is off. Fewer than four bytes left
			// raises EOFException.
			int nResMsgID = dis.readInt();
			if(nMsgID != nResMsgID)
			{
				throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid message identifier");
			}	
		}
		paySeq = Serializer.LoadString(dis,"");
		trType = Serializer.LoadString(dis,"");
		payAmt = Serializer.LoadLong(dis);
		coinBal = Serializer.LoadLong(dis);
		chrg1Bal = Serializer.LoadLong(dis);
		chrg2Bal = Serializer.LoadLong(dis);
		chrg3Bal = Serializer.LoadLong(dis);
		chrg4Bal = Serializer.LoadLong(dis);
		pgId = Serializer.LoadString(dis,"");
		cpId = Serializer.LoadString(dis,"");
		memo = Serializer.LoadString(dis,"");
		mgrId = Serializer.LoadString(dis,"");
		itemId = Serializer.LoadString(dis,"");
		title = Serializer.LoadString(dis,"");
		payDttm = Serializer.LoadString(dis,"");
		cancelFg = Serializer.LoadString(dis,"");
		reqDocno = Serializer.LoadString(dis,"");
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
		// There is no flush here, so a buffered os holds the bytes until the caller flushes.
		DataOutputStream dos = new DataOutputStream(os);
		if(false == bSubMessageFlag)
		{
			dos.writeInt(nMsgID);
		}	
		Serializer.SaveString(dos, paySeq, "");
		Serializer.SaveString(dos, trType, "");
		Serializer.SaveLong(dos, payAmt);
		Serializer.SaveLong(dos, coinBal);
		Serializer.SaveLong(dos, chrg1Bal);
		Serializer.SaveLong(dos, chrg2Bal);
		Serializer.SaveLong(dos, chrg3Bal);
		Serializer.SaveLong(dos, chrg4Bal);
		Serializer.SaveString(dos, pgId, "");
		Serializer.SaveString(dos, cpId, "");
		Serializer.SaveString(dos, memo, "");
		Serializer.SaveString(dos, mgrId, "");
		Serializer.SaveString(dos, itemId, "");
		Serializer.SaveString(dos, title, "");
		Serializer.SaveString(dos, payDttm, "");
		Serializer.SaveString(dos, cancelFg, "");
		Serializer.SaveString(dos, reqDocno, "");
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
		// The working array comes from GetMaxLength. Anything past the written bytes is trimmed
		// below.
		byte[] buffer = new byte[this.GetMaxLength()]; 
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byte[] trimmedBuffer;
		
		if (false == bSubMessageFlag) {
			byteBuffer.putInt(nMsgID);
		}
		Serializer.SaveString(byteBuffer,paySeq, "");
		Serializer.SaveString(byteBuffer,trType, "");
		Serializer.SaveLong(byteBuffer,payAmt);
		Serializer.SaveLong(byteBuffer,coinBal);
		Serializer.SaveLong(byteBuffer,chrg1Bal);
		Serializer.SaveLong(byteBuffer,chrg2Bal);
		Serializer.SaveLong(byteBuffer,chrg3Bal);
		Serializer.SaveLong(byteBuffer,chrg4Bal);
		Serializer.SaveString(byteBuffer,pgId, "");
		Serializer.SaveString(byteBuffer,cpId, "");
		Serializer.SaveString(byteBuffer,memo, "");
		Serializer.SaveString(byteBuffer,mgrId, "");
		Serializer.SaveString(byteBuffer,itemId, "");
		Serializer.SaveString(byteBuffer,title, "");
		Serializer.SaveString(byteBuffer,payDttm, "");
		Serializer.SaveString(byteBuffer,cancelFg, "");
		Serializer.SaveString(byteBuffer,reqDocno, "");
		Serializer.SaveInt(byteBuffer,rowCnt);
		Serializer.SaveInt(byteBuffer,totalCnt);
		Serializer.SaveString(byteBuffer,reserved, "");
		
		// With a 120-byte maximum and 88 bytes written, an 88-byte copy is returned. An exact fit
		// returns the array without copying.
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
	  return nMsgID;
	}
	@Override
	public void SetSubMessageFlag(boolean bFlag)
	{
		// Later calls read the flag when they run, so set it before sizing, saving or loading.
		bSubMessageFlag = bFlag;
	}
	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
