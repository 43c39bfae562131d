/*
 * Encodes and decodes a device-to-IdP mapping answer: a header, member data and three strings,
 * optionally preceded by a fixed int identifier. Both saves and both loads go through the fields
 * in one fixed order, and GetLength and GetMaxLength add them up the same way. The private
 * sub-message flag, read by each of these methods, controls whether the identifier is written,
 * checked and counted.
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

public class AnsToastMappingDeviceToIdpId
			implements IMessage
{
	/**
	 * When true, the leading identifier is skipped in every save, load and length sum; it starts
	 * false.
	 */
	private boolean bSubMessageFlag = false;
	
	
	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	
	public String token;
	public String returnMessage;
	public String reserved;
	
	public static final int nMsgID = 189675994;

	public int GetID()
	{	return nMsgID;	}

	public String GetName()
	{	return "AnsToastMappingDeviceToIdpId";	}

	public void Save(OutputStream out)
			throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(out);
		if (bSubMessageFlag == false)
			dos.writeInt(nMsgID);
		
		// The order is header, memberData, token, returnMessage, reserved, with no OAuth access
		// token field; the loads and length methods must follow it exactly.
		Serializer.SaveMessage(dos, this.header);
		Serializer.SaveMessage(dos, this.memberData);
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.returnMessage, "");
		Serializer.SaveString(dos, this.reserved, "");
	}

	public byte[] Save()
			throws IOException, XDRException
	{
		// The buffer gets the max length, and after the writes the result is cut to the position
		// reached: a 200-byte buffer ending at 150 returns a 150-byte copy, while a full buffer is
		// returned itself.
		byte[] buf = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(buf);
		if (bSubMessageFlag == false)
			bb.putInt(nMsgID);
		
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveMessage(bb, this.memberData);
		Serializer.SaveString(bb, this.token, "");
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
		// A wrong identifier throws before any field is touched; a failure after header has loaded
		// leaves the fields read so far already changed.
		if ((bSubMessageFlag == false) && (nMsgID != dis.readInt()))
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(dis, this.header);
		Serializer.LoadMessage(dis, this.memberData);
		this.token = Serializer.LoadString(dis, "");
		this.returnMessage = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
	}
	
	public int Load (byte[] buf, int nOffset)
			throws IOException, XDRException
	{
		// An offset at or past the end, or a negative one, is refused, which rules out any empty
		// array.
		if ((nOffset >= buf.length) || (nOffset < 0))
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid value of offset");
		
		// Positions at nOffset; calling through Buffer binds to the method available on Java 8 as
		// well as on newer releases.
		ByteBuffer bb = ByteBuffer.wrap(buf);
		((Buffer) bb).position(nOffset);
		if ((bSubMessageFlag == false) && (nMsgID != bb.getInt()))
			throw new XDRException("AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier");
		
		Serializer.LoadMessage(bb, this.header);
		Serializer.LoadMessage(bb, this.memberData);
		this.token = Serializer.LoadString(bb, "");
		this.returnMessage = Serializer.LoadString(bb, "");
		this.reserved = Serializer.LoadString(bb, "");
		
		// The bytes read from nOffset, for example 42 when starting at 8 and stopping at position
		// 50, so a caller can advance past this message.
		return (bb.position() - nOffset);
	}
	
	public int GetLength()
			throws XDRException
	{
		int result = 0;
		if (bSubMessageFlag == false)
			result += Serializer.GetIntLength(nMsgID);
		
		// Counts the strings at their current lengths; GetMaxLength uses max lengths, and Save()
		// sizes its buffer from that.
		result += Serializer.GetMessageLength(this.header);
		result += Serializer.GetMessageLength(this.memberData);
		result += Serializer.GetStringLength(this.token, "");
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
		result += Serializer.GetStringMaxLength(this.returnMessage, "");
		result += Serializer.GetStringMaxLength(this.reserved, "");
		
		return result;
	}
	
	public boolean GetSubMessageFlag()
	{	return bSubMessageFlag;	}
	
	public void SetSubMessageFlag(boolean sub)
	{	bSubMessageFlag = sub;	}
}
