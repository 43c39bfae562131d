/*
 * Carries a response of an AnsHeader followed by a returnMessage string, serialized to and from
 * streams or byte arrays. Every path handles the fields in the same order, header then string,
 * preceded by the 4-byte nMsgID unless the sub-message flag is set. Changing that order in only
 * one of Load, Save, GetLength or GetMaxLength would misalign the bytes. Save(byte[]) relies on
 * GetMaxLength for its buffer size, while GetLength uses the exact string length.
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

public class AnsWithdrawAccountForToast implements IMessage
{
	public final static int nMsgID = 125274682;
	public String returnMessage;
	public AnsHeader header;

	public AnsWithdrawAccountForToast() {
		super();
		header = new AnsHeader();
	}

	public int GetID() { return nMsgID; }

	private boolean bSubMessageFlag = false;

	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }

	public String GetName() { return "AnsWithdrawAccountForToast"; }

	public void Load(InputStream nis) throws IOException, XDRException
	{
		DataInputStream is = new DataInputStream(nis);
		{
			// When the object is nested the identifier is not on the wire, so nID is set to nMsgID
			// and the comparison cannot fail.
			int nID = bSubMessageFlag ? nMsgID : is.readInt();
			if (nMsgID != nID)
			{
				throw new XDRException("AnsWithdrawAccountForToast.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(is, header);
		// Read after the header because both Save methods write the header first.
		returnMessage = Serializer.LoadString(is, ""); 

	}

	public void Save(OutputStream nos) throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream(nos);

		if (!bSubMessageFlag)
			os.writeInt(nMsgID);
		Serializer.SaveMessage(os, header);
		Serializer.SaveString(os, returnMessage, ""); 
	}

	public byte[] Save() throws IOException, XDRException
	{
		// GetMaxLength uses GetStringMaxLength for returnMessage, so the buffer can be larger than
		// needed; the copy below cuts it to ws.position().
		final int nSize = GetMaxLength();
		byte[] buffer = new byte[nSize];
		ByteBuffer ws = ByteBuffer.wrap(buffer);

		if (!bSubMessageFlag)
			ws.putInt(nMsgID);
		Serializer.SaveMessage(ws, header);
		Serializer.SaveString(ws, returnMessage, ""); 

		byte[] resultBuffer;
		if (ws.position() != buffer.length)
		{
			resultBuffer = new byte[ws.position()];
			System.arraycopy(buffer, 0, resultBuffer, 0, ws.position());
		}
		else
			resultBuffer = buffer;
		return resultBuffer;
	}

	public int Load(byte[] buffer, int nOffset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end of the array are rejected before any
		// read.
		if (nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("AnsWithdrawAccountForToast.Load() - Invalid value of offset");
		ByteBuffer rs = ByteBuffer.wrap(buffer);
		rs.position(nOffset);
		{
			int nID = bSubMessageFlag ? nMsgID : rs.getInt();
			if (nMsgID != nID)
			{
				throw new XDRException("AnsWithdrawAccountForToast.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(rs, header);
		returnMessage = Serializer.LoadString(rs, ""); 

		// Returns how many bytes this message took from nOffset, letting a caller continue parsing
		// after it.
		return rs.position() - nOffset;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(returnMessage, ""); 

		return nLength;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(returnMessage, ""); 

		return nLength;
	}
}
