/*
 * Encodes and decodes a fixed-layout response made of an optional 4-byte message ID, an AnsHeader,
 * five long balance fields and a reserved string, always in that order. GetLength, GetMaxLength,
 * both Load overloads and both Save overloads walk the same sequence through Serializer, so adding
 * or reordering a field means changing all six together. The sub-message flag is state that each
 * of them reads. When it is set, the ID is neither counted, written nor checked, so sender and
 * receiver must set it the same way before any call.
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
import java.nio.ByteBuffer;

public class 
AnsJpIxrorioGetCoinBalance
	implements IMessage
{
	/**
	 * This has the same value as the literals in GetID, the size methods, Load and Save, but none
	 * of them read this constant, so a new ID must be edited in each place.
	 */
	public static final int 	nMsgID 				= 142577594;
	public AnsHeader			header 				= new AnsHeader();

	public long					chrg1Bal;
	public long					chrg2Bal;
	public long					chrg3Bal;
	public long					chrg4Bal;
	public long					totBal;
	public String 				reserved;	

	/**
	 * It defaults to false, so a newly built message carries its ID unless SetSubMessageFlag(true)
	 * is called first.
	 */
	private boolean	bSubMessageFlag		= false;

	//#region IMessage Members

	public int GetID( )
	{
		return 142577594;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		//	nMsgID
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(142577594);

		//	header
		nLength += Serializer.GetMessageLength(header);
		//	chrg1Bal
		nLength += Serializer.GetLongLength(chrg1Bal);
		//	chrg2Bal
		nLength += Serializer.GetLongLength(chrg2Bal);
		//	chrg3Bal
		nLength += Serializer.GetLongLength(chrg3Bal);
		//	chrg4Bal
		nLength += Serializer.GetLongLength(chrg4Bal);
		//	totBal
		nLength += Serializer.GetLongLength(totBal);
		//	reserved
		nLength += Serializer.GetStringLength(this.reserved, "");
		
		return nLength;
	}

	/**
	 * This differs from GetLength only in the reserved string, which is measured with
	 * GetStringMaxLength; Save() sizes its scratch buffer from this result, so it must never come
	 * out smaller than what the Save calls write.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		//	nMsgID
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(142577594);

		//	header
		nLength += Serializer.GetMessageLength(header);
		//	chrg1Bal
		nLength += Serializer.GetLongLength(chrg1Bal);
		//	chrg2Bal
		nLength += Serializer.GetLongLength(chrg2Bal);
		//	chrg3Bal
		nLength += Serializer.GetLongLength(chrg3Bal);
		//	chrg4Bal
		nLength += Serializer.GetLongLength(chrg4Bal);
		//	totBal
		nLength += Serializer.GetLongLength(totBal);
		//	reserved
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		
		return nLength;
	}

	public String
	GetName() { return "AnsJpIxrorioGetCoinBalance"; }

	public boolean
	GetSubMessageFlag(){ return bSubMessageFlag;}

	//#region Load buffer

	public int 
	Load( byte[] buffOut, int nStartOffset )
		throws IOException, XDRException
	{
		// Only the start is checked here. An offset equal to the length is rejected, so every
		// offset into an empty array fails, while running past the end later surfaces from
		// ByteBuffer or Serializer instead of as this message.
		if (nStartOffset >= buffOut.length || nStartOffset < 0)
			throw new XDRException("AnsJpIxrorioGetCoinBalance.Load() - Invalid value of offset");

		// A wrapped ByteBuffer is big-endian by default, which matches the DataInputStream reads
		// in the stream overload.
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffOut);
		byteBuffer.position(nStartOffset);

		//	Check ID
		if (!bSubMessageFlag)
		{
			// In sub-message mode this read is skipped and the first bytes consumed belong to the
			// header.
			if (142577594 != byteBuffer.getInt())
				throw new XDRException("AnsJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
		}

		//	header
		Serializer.LoadMessage(byteBuffer, header);
		//	chrg1Bal
		chrg1Bal = Serializer.LoadLong(byteBuffer);
		//	chrg2Bal
		chrg2Bal = Serializer.LoadLong(byteBuffer);
		//	chrg3Bal
		chrg3Bal = Serializer.LoadLong(byteBuffer);
		//	chrg4Bal
		chrg4Bal = Serializer.LoadLong(byteBuffer);
		//	totBal
		totBal = Serializer.LoadLong(byteBuffer);
		//	reserved
		this.reserved = Serializer.LoadString(byteBuffer, "");

		// It returns the bytes consumed, not the end position; for a 48-byte message at offset 10
		// the position ends at 58 and 48 is returned, so callers can step to the next message.
		return byteBuffer.position() - nStartOffset;
	}

	public void 
	Load( InputStream is )
		throws IOException, XDRException
	{
		
		// Unlike the array overload, no byte count is returned, so a caller that needs it must
		// track the stream itself.
		DataInputStream dis = new DataInputStream(is );
		//	Check ID
		if (!bSubMessageFlag) {
			if (142577594 != dis.readInt())
				throw new XDRException("AnsJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
		}

		//	header
		Serializer.LoadMessage(dis, header);
		//	chrg1Bal
		chrg1Bal = Serializer.LoadLong(dis);
		//	chrg2Bal
		chrg2Bal = Serializer.LoadLong(dis);
		//	chrg3Bal
		chrg3Bal = Serializer.LoadLong(dis);
		//	chrg4Bal
		chrg4Bal = Serializer.LoadLong(dis);
		//	totBal
		totBal = Serializer.LoadLong(dis);
		//	reserved
		this.reserved = Serializer.LoadString(dis, "");
	}


	/**
	 * Save to stream
	 * 
	 */
	public void 
	Save( OutputStream os )
		throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream( os );
		//	Write ID
		if (!bSubMessageFlag)
			dos.writeInt(142577594);

		//	header
		Serializer.SaveMessage(dos, header);
		//	chrg1Bal
		Serializer.SaveLong(dos, chrg1Bal);
		//	chrg2Bal
		Serializer.SaveLong(dos, chrg2Bal);
		//	chrg3Bal
		Serializer.SaveLong(dos, chrg3Bal);
		//	chrg4Bal
		Serializer.SaveLong(dos, chrg4Bal);
		//	totBal
		Serializer.SaveLong(dos, totBal);
		//	reserved
		Serializer.SaveString(dos, this.reserved, "");

	}

	public byte[] 
	Save()
		throws IOException, XDRException
	{
		// It allocates the worst case and trims below; if GetMaxLength gives 60 and the writes
		// stop at 52, a new 52-byte array receives the first 52 bytes.
		byte[] buffOut = new byte[GetMaxLength()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffOut);

		//	Write ID
		if (!bSubMessageFlag)
			byteBuffer.putInt(142577594);

		//	header
		Serializer.SaveMessage(byteBuffer, header);
		//	chrg1Bal
		Serializer.SaveLong(byteBuffer, chrg1Bal);
		//	chrg2Bal
		Serializer.SaveLong(byteBuffer, chrg2Bal);
		//	chrg3Bal
		Serializer.SaveLong(byteBuffer, chrg3Bal);
		//	chrg4Bal
		Serializer.SaveLong(byteBuffer, chrg4Bal);
		//	totBal
		Serializer.SaveLong(byteBuffer, totBal);
		//	reserved
		Serializer.SaveString(byteBuffer, this.reserved, "");
	
		
		// When the writes filled the buffer exactly, the original array is returned without
		// copying.
		if (byteBuffer.position() != buffOut.length)
		{
			byte[] buffOut2 = new byte[byteBuffer.position()];
			System.arraycopy(buffOut, 0, buffOut2, 0, byteBuffer.position());

			return buffOut2;
		}
		else
			return buffOut;
	}

	//#endregion

	public void
	SetSubMessageFlag(boolean bSubMessageFlag)	{ this.bSubMessageFlag = bSubMessageFlag; }

}
