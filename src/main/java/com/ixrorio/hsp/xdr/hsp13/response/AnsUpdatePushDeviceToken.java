/*
 * Carries a response made only of an AnsHeader, written to and read from either a stream or a byte
 * array. When the sub-message flag is clear, each path writes or expects the 4-byte identifier
 * nMsgID before the header. When it is set, the identifier is skipped so the object can sit inside
 * another message. Both write paths put the identifier in big-endian order (DataOutputStream, and
 * ByteBuffer's default order), so bytes saved by one path can be loaded by the other.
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

public class AnsUpdatePushDeviceToken implements IMessage
{
	public final static int nMsgID = 23381962;
	public AnsHeader header;

	public AnsUpdatePushDeviceToken() {
		super();
		header = new AnsHeader();
	}

	public int GetID() { return nMsgID; }

	private boolean bSubMessageFlag = false;

	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }

	public String GetName() { return "AnsUpdatePushDeviceToken"; }

	public void Load(InputStream nis) throws IOException, XDRException
	{
		DataInputStream is = new DataInputStream(nis);
		{
			// With the flag set nothing is read and nID equals nMsgID, so the check passes;
			// otherwise a wrong leading int rejects the input before the header is parsed.
			int nID = bSubMessageFlag ? nMsgID : is.readInt();
			if (nMsgID != nID)
			{
				throw new XDRException("AnsUpdatePushDeviceToken.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(is, header);

	}

	public void Save(OutputStream nos) throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream(nos);

		if (!bSubMessageFlag)
			os.writeInt(nMsgID);
		Serializer.SaveMessage(os, header);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized from the upper bound in GetMaxLength; if fewer bytes are written,
		// the copy below trims the result to ws.position().
		final int nSize = GetMaxLength();
		byte[] buffer = new byte[nSize];
		ByteBuffer ws = ByteBuffer.wrap(buffer);

		if (!bSubMessageFlag)
			ws.putInt(nMsgID);
		Serializer.SaveMessage(ws, header);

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
		// An empty array always fails here, since every offset is then either negative or at least
		// 0, the length.
		if (nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("AnsUpdatePushDeviceToken.Load() - Invalid value of offset");
		ByteBuffer rs = ByteBuffer.wrap(buffer);
		rs.position(nOffset);
		{
			int nID = bSubMessageFlag ? nMsgID : rs.getInt();
			if (nMsgID != nID)
			{
				throw new XDRException("AnsUpdatePushDeviceToken.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(rs, header);

		// Bytes consumed from nOffset, the identifier's 4 plus the header's length, so a caller
		// can advance to whatever follows.
		return rs.position() - nOffset;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);

		return nLength;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(header);

		return nLength;
	}
}
