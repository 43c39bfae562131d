/*
 * Encodes and decodes a login-by-OAuth answer: a header, member data and four strings, optionally
 * preceded by a fixed int identifier. Two save paths (to an OutputStream, or into a new byte
 * array) and two load paths (from an InputStream, or from a byte array at an offset) handle the
 * fields in one fixed order. GetLength and GetMaxLength add up the same fields in that order. The
 * private sub-message flag decides, in each of these six methods, whether the identifier is
 * written, checked and counted.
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

public class AnsToastLoginByOAuth
			implements IMessage
{
	/**
	 * When true, both saves, both loads and both length sums skip the identifier int, so the
	 * encoding holds only the body fields; it starts false.
	 */
	private boolean bSubMessageFlag = false;
	
	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String token;
	public String oAuthAccessToken;
	public String returnMessage;
	public String reserved;
	
	/**
	 * Written first by both saves unless the sub-message flag is set, and compared with the first
	 * int read by both loads, which throw XDRException on a mismatch.
	 */
	public static final int nMsgID = 209601722;

	public int GetID()
	{	return nMsgID;	}

	public String GetName()
	{	return "AnsToastLoginByOAuth";	}

	public void Save(OutputStream out)
			throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if (bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		
		// The wire order is header, memberData, token, oAuthAccessToken, returnMessage, reserved;
		// Load, GetLength and GetMaxLength repeat it, so a field added or moved here must change
		// in all of them.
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
		// The buffer is sized by GetMaxLength, which counts each string at its max length. For
		// example, if that gives 300 and the writes end at position 212, a 212-byte copy is
		// returned; if they end at 300, buf itself is returned.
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
		// The identifier is checked before any field is read, so a wrong id leaves this object
		// untouched, while a failure in a later field leaves the earlier fields already
		// overwritten.
		if ((bSubMessageFlag == false) && (nMsgID != dis.readInt()))
			throw new XDRException("AnsToastLoginByOAuth.Load() - Invalid message identifier");
		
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
		// An offset equal to buf.length is rejected as well, so an empty array always fails here.
		if ((nOffset >= buf.length) || (nOffset < 0))
			throw new XDRException("AnsToastLoginByOAuth.Load() - Invalid value of offset");
		
		// The position call is made through Buffer so that it binds to the method present on Java
		// 8 as well as on later releases, where ByteBuffer overrides it with a covariant return.
		ByteBuffer bb = ByteBuffer.wrap(buf);
		((Buffer) bb).position(nOffset);
		if ((bSubMessageFlag == false) && (nMsgID != bb.getInt()))
			throw new XDRException("AnsToastLoginByOAuth.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(bb, this.header);
		Serializer.LoadMessage(bb, this.memberData);
		this.token = Serializer.LoadString(bb, "");
		this.oAuthAccessToken = Serializer.LoadString(bb, "");
		this.returnMessage = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");
		
		// Returns the bytes consumed, not the end position: with nOffset 10 and a final position
		// of 58 the result is 48.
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
