/*
 * Serializes four strings, marketUrl, osType, deviceType and marketType, always in that order, to
 * and from streams or byte arrays, with no header. The 4-byte nMsgID leads the data unless the
 * sub-message flag is set, and the writer and the reader must agree on that flag. Save(byte[])
 * sizes its buffer with GetMaxLength and then trims it, while Load(byte[], int) reports how many
 * bytes it consumed.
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

public class GameClient3 implements IMessage
{
	public final static int nMsgID = 257084906;
	public String marketUrl;
	public String osType;
	public String deviceType;
	public String marketType;

	public GameClient3() {
		super();
	}

	public int GetID() { return nMsgID; }

	private boolean bSubMessageFlag = false;

	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }

	public String GetName() { return "GameClient3"; }

	public void Load(InputStream nis) throws IOException, XDRException
	{
		DataInputStream is = new DataInputStream(nis);
		{
			// Nested instances carry no identifier, so nID is set to nMsgID and the check passes;
			// top-level input must start with nMsgID.
			int nID = bSubMessageFlag ? nMsgID : is.readInt();
			if (nMsgID != nID)
			{
				throw new XDRException("GameClient3.Load() - Invalid message identifier");
			}
		}

		// Strings are read in the same order both Save methods write them; swapping two here would
		// assign each value to the wrong field.
		marketUrl = Serializer.LoadString(is, ""); 
		osType = Serializer.LoadString(is, ""); 
		deviceType = Serializer.LoadString(is, ""); 
		marketType = Serializer.LoadString(is, ""); 

	}

	public void Save(OutputStream nos) throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream(nos);

		if (!bSubMessageFlag)
			os.writeInt(nMsgID);
		Serializer.SaveString(os, marketUrl, ""); 
		Serializer.SaveString(os, osType, ""); 
		Serializer.SaveString(os, deviceType, ""); 
		Serializer.SaveString(os, marketType, ""); 
	}

	public byte[] Save() throws IOException, XDRException
	{
		// GetMaxLength gives an upper bound for the four strings, so the buffer may be longer than
		// what is written.
		final int nSize = GetMaxLength();
		byte[] buffer = new byte[nSize];
		ByteBuffer ws = ByteBuffer.wrap(buffer);

		if (!bSubMessageFlag)
			ws.putInt(nMsgID);
		Serializer.SaveString(ws, marketUrl, ""); 
		Serializer.SaveString(ws, osType, ""); 
		Serializer.SaveString(ws, deviceType, ""); 
		Serializer.SaveString(ws, marketType, ""); 

		byte[] resultBuffer;
		// Trims to the bytes actually written; an exact bound returns the buffer itself without
		// copying.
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
		// Offsets below zero or at or past the array's end are refused, so an empty array never
		// loads.
		if (nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("GameClient3.Load() - Invalid value of offset");
		ByteBuffer rs = ByteBuffer.wrap(buffer);
		rs.position(nOffset);
		{
			int nID = bSubMessageFlag ? nMsgID : rs.getInt();
			if (nMsgID != nID)
			{
				throw new XDRException("GameClient3.Load() - Invalid message identifier");
			}
		}

		marketUrl = Serializer.LoadString(rs, ""); 
		osType = Serializer.LoadString(rs, ""); 
		deviceType = Serializer.LoadString(rs, ""); 
		marketType = Serializer.LoadString(rs, ""); 

		// Count of bytes read from nOffset, identifier included when present.
		return rs.position() - nOffset;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		// Upper-bound sizes per string, used only to allocate in Save(byte[]).
		nLength += Serializer.GetStringMaxLength(marketUrl, ""); 
		nLength += Serializer.GetStringMaxLength(osType, ""); 
		nLength += Serializer.GetStringMaxLength(deviceType, ""); 
		nLength += Serializer.GetStringMaxLength(marketType, ""); 

		return nLength;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		// Exact sizes for the current values, the counterpart of GetMaxLength.
		nLength += Serializer.GetStringLength(marketUrl, ""); 
		nLength += Serializer.GetStringLength(osType, ""); 
		nLength += Serializer.GetStringLength(deviceType, ""); 
		nLength += Serializer.GetStringLength(marketType, ""); 

		return nLength;
	}
}
