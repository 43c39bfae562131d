/*
 * Encodes and decodes an OAuth re-mapping answer: a header, member data and four strings,
 * optionally preceded by a fixed int identifier. Writing to a stream or to a new byte array, and
 * reading from a stream or from a byte array at an offset, all go through the same field sequence.
 * GetLength and GetMaxLength total that sequence. The private sub-message flag, read by each of
 * these six methods, determines whether the identifier is part of the encoding.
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

public class AnsToastReMappingByOAuth
			implements IMessage
{
	/**
	 * When true, the identifier int is left out of every save, load and length sum; it defaults to
	 * false.
	 */
	private boolean bSubMessageFlag = false;
	
	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String token;
	public String oAuthAccessToken;
	public String returnMessage;
	public String reserved;
	
	/**
	 * Written first unless the sub-message flag is set, and compared with the first int read by
	 * both loads; a mismatch throws XDRException.
	 */
	public static final int nMsgID = 247960026;

	public int GetID()
	{	return nMsgID;	}

	public String GetName()
	{	return "AnsToastReMappingByOAuth";	}

	public void Save(OutputStream out)
			throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if (bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		
		// Fields go out as header, memberData, token, oAuthAccessToken, returnMessage, reserved;
		// changing this order requires the same change in both loads and both length methods.
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveMessage(dos, this.memberData);
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.oAuthAccessToken, "");
		Serializer.SaveString(dos, this.returnMessage, "");
		Serializer.SaveString(dos, this.reserved, "");
	}

	public byte[] Save()
			throws IOException, XDRException
	{
		// Allocated from GetMaxLength and trimmed afterwards: a 320-byte buffer whose writes end
		// at 240 yields a 240-byte copy, and one filled exactly is returned without copying.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if (bSubMessageFlag == false)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveMessage(bb, this.memberData);
		Serializer.SaveString(bb, this.token, "");
		Serializer.SaveString(bb, this.oAuthAccessToken, "");
		Serializer.SaveString(bb, this.returnMessage, "");
		Serializer.SaveString(bb, this.reserved, "");
		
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
		// The id is read and checked before any field; on a mismatch nothing in this object
		// changes.
		if ((bSubMessageFlag == false) && (nMsgID != dis.readInt()))
			throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid message identifier");
		
		// header and memberData are filled in place; the string fields receive new values.
		Serializer.LoadMessage(dis, this.header);
		Serializer.LoadMessage(dis, this.memberData);
		this.token = Serializer.LoadString(dis, "");
		this.oAuthAccessToken = Serializer.LoadString(dis, "");
		this.returnMessage = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
	}
	
	public int Load (byte[] buf, int nOffset)
			throws IOException, XDRException
	{
		// Only offsets from 0 up to buf.length - 1 pass, so an empty array is always rejected.
		if ((nOffset >= buf.length) || (nOffset < 0))
			throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid value of offset");
		
		// The position is set through Buffer so the call binds to the method found on Java 8 as
		// well as on later releases.
		ByteBuffer bb = ByteBuffer.wrap(buf);
		((Buffer) bb).position(nOffset);
		if ((bSubMessageFlag == false) && (nMsgID != bb.getInt()))
			throw new XDRException("AnsToastReMappingByOAuth.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(bb, this.header);
		Serializer.LoadMessage(bb, this.memberData);
		this.token = Serializer.LoadString(bb, "");
		this.oAuthAccessToken = Serializer.LoadString(bb, "");
		this.returnMessage = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");
		
		// Returns the length consumed, not an index: an offset of 12 and a final position of 100
		// give 88.
		return (bb.position() - nOffset);
	}
	
	public int GetLength()
			throws XDRException
	{
		int result = 0;
		if (bSubMessageFlag == false)
			result += Serializer.GetIntLength(nMsgID);
		
		result += Serializer.GetMessageLength(this.header);
		result += Serializer.GetMessageLength(this.memberData);
		result += Serializer.GetStringLength(this.token, "");
		result += Serializer.GetStringLength(this.oAuthAccessToken, "");
		result += Serializer.GetStringLength(this.returnMessage, "");
		result += Serializer.GetStringLength(this.reserved, "");
		
		return result;
	}

	public int GetMaxLength()
			throws XDRException
	{
		int result = 0;
		if (bSubMessageFlag == false)
			result += Serializer.GetIntLength(nMsgID);
		
		// The header and member data are counted the same in both length methods; the string terms
		// here use max lengths, matching what Save() allocates.
		result += Serializer.GetMessageLength(this.header);
		result += Serializer.GetMessageLength(this.memberData);
		result += Serializer.GetStringMaxLength(this.token, "");
		result += Serializer.GetStringMaxLength(this.oAuthAccessToken, "");
		result += Serializer.GetStringMaxLength(this.returnMessage, "");
		result += Serializer.GetStringMaxLength(this.reserved, "");
		
		return result;
	}
	
	public boolean GetSubMessageFlag()
	{	return bSubMessageFlag;	}
	
	public void SetSubMessageFlag(boolean sub)
	{	bSubMessageFlag = sub;	}
}
