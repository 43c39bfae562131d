/*
 * Encodes and decodes an OAuth mapping answer: a header, member data and four strings, optionally
 * preceded by a fixed int identifier. Stream and byte-array saves and loads all go through the
 * fields in one order, and the two length methods count them in that order. The private
 * sub-message flag, read by each of these methods, decides whether the identifier is present.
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

public class AnsToastMappingByOAuth
			implements IMessage
{
	/**
	 * When true, the identifier int is neither written, read nor counted; it starts false.
	 */
	private boolean bSubMessageFlag = false;
	
	public static final int nMsgID = 38871098;
	
	public AnsHeader header = new AnsHeader();
	/**
	 * The declaration order here does not set the encoding: every method writes and reads
	 * memberData before token.
	 */
	public String token;
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();	
	public String oAuthAccessToken;
	public String returnMessage;
	public String reserved;
	
	public int GetID()
	{	return nMsgID;	}

	public String GetName()
	{	return "AnsToastMappingByOAuth";	}

	public void Save(OutputStream out)
			throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if (bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		
		// The wire order is header, memberData, token, oAuthAccessToken, returnMessage, reserved,
		// and Load, GetLength and GetMaxLength must match it field for field.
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
		// Allocated at the max length, written, then trimmed to the position reached: a 250-byte
		// buffer ending at 180 yields a 180-byte copy, and a filled buffer is returned uncopied.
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
		// The id is compared before any field is read; a wrong id throws and leaves all fields as
		// they were.
		if ((bSubMessageFlag == false) && (nMsgID != dis.readInt()))
			throw new XDRException("AnsToastMappingByOAuth.Load() - Invalid message identifier");
		
		// header and memberData are loaded into their existing objects, while the four strings are
		// replaced by new values.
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
		// Accepts only 0 <= nOffset < buf.length, so an empty array is always refused.
		if ((nOffset >= buf.length) || (nOffset < 0))
			throw new XDRException("AnsToastMappingByOAuth.Load() - Invalid value of offset");
		
		// Reading begins at nOffset; the cast to Buffer makes the position call bind to the method
		// found on Java 8 as well as later releases.
		ByteBuffer bb = ByteBuffer.wrap(buf);
		((Buffer) bb).position(nOffset);
		if ((bSubMessageFlag == false) && (nMsgID != bb.getInt()))
			throw new XDRException("AnsToastMappingByOAuth.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(bb, this.header);
		Serializer.LoadMessage(bb, this.memberData);
		this.token = Serializer.LoadString(bb, "");
		this.oAuthAccessToken = Serializer.LoadString(bb, "");
		this.returnMessage = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");
		
		// The number of bytes this message occupied, for example 64 for an offset of 16 and an end
		// position of 80.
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
		
		// Nested messages count the same as in GetLength; the string terms use max lengths, and
		// Save() uses this total for its buffer.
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
