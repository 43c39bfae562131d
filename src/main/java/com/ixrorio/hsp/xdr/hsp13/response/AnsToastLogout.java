/*
 * Encodes and decodes a logout answer made of a header and one return-message string, optionally
 * preceded by a fixed int identifier. Stream and byte-array saves and loads use the same field
 * order. The private sub-message flag controls whether the identifier is written, checked and
 * counted.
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

public class AnsToastLogout
			implements IMessage
{
	/**
	 * When true, the identifier is left out of both saves, both loads and both length sums; it
	 * starts false.
	 */
	private boolean bSubMessageFlag = false;
	
	public AnsHeader header = new AnsHeader();
	public String returnMessage;
	
	public static final int nMsgID = 120897802;

	public int GetID()
	{	return nMsgID;	}

	public String GetName()
	{	return "AnsToastLogout";	}

	public void Save(OutputStream out)
			throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if (bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		
		// Header first, then returnMessage; both loads and both length methods must keep this
		// order.
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveString(dos, this.returnMessage, "");
	}

	public byte[] Save()
			throws IOException, XDRException
	{
		// The buffer is sized from the max string length, then trimmed: a 40-byte buffer written
		// to position 25 returns a 25-byte copy, and a full buffer is returned as is.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if (bSubMessageFlag == false)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveString(bb, this.returnMessage, "");
		
		byte[] result;
		if (bb.position() != buf.length)
		{
			result = new byte[bb.position()];
			System.arraycopy(buf, 0, result, 0, bb.position());
		}
		else result = buf;
		return result;
	}

	public void Load(InputStream in)
			throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(in);
		// A mismatched identifier throws before anything is read into header or returnMessage.
		if ((bSubMessageFlag == false) && (nMsgID != dis.readInt()))
			throw new XDRException("AnsToastLogout.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(dis, this.header);
		this.returnMessage = Serializer.LoadString(dis, "");
	}
	
	public int Load (byte[] buf, int nOffset)
			throws IOException, XDRException
	{
		// An offset equal to buf.length is rejected, so a zero-length array never gets past this
		// check.
		if ((nOffset >= buf.length) || (nOffset < 0))
			throw new XDRException("AnsToastLogout.Load() - Invalid value of offset");
		
		ByteBuffer bb = ByteBuffer.wrap(buf);
		((Buffer) bb).position(nOffset);
		if ((bSubMessageFlag == false) && (nMsgID != bb.getInt()))
			throw new XDRException("AnsToastLogout.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(bb, this.header);
		this.returnMessage = Serializer.LoadString(bb, "");
		
		// The byte count consumed from nOffset onward, for example 30 when reading runs from
		// offset 4 to position 34.
		return (bb.position() - nOffset);
	}
	
	public int GetLength()
			throws XDRException
	{
		int result = 0;
		if (bSubMessageFlag == false)
			result += Serializer.GetIntLength(nMsgID);
		
		// Only the string term differs from GetMaxLength; Save() allocates by the max, not by this
		// value.
		result += Serializer.GetMessageLength(this.header);
		result += Serializer.GetStringLength(this.returnMessage, "");
		
		return result;
	}

	public int GetMaxLength()
			throws XDRException
	{
		int result = 0;
		if (bSubMessageFlag == false)
			result += Serializer.GetIntLength(nMsgID);
		
		result += Serializer.GetMessageLength(this.header);
		result += Serializer.GetStringMaxLength(this.returnMessage, "");
		
		return result;
	}
	
	public boolean GetSubMessageFlag()
	{	return bSubMessageFlag;	}
	
	public void SetSubMessageFlag(boolean sub)
	{	bSubMessageFlag = sub;	}
}
