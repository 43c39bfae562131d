/*
 * Encodes and decodes a flat request message of thirteen strings and one int, osNo, using the XDR
 * Serializer under the IMessage contract. No nested message is involved, so every field is a
 * single Serializer call. The same field sequence appears in GetLength, GetMaxLength, both Load
 * methods and both Save methods. Apart from the optional leading identifier, the encoding is only
 * that sequence with no field tags, so a reorder in one place breaks agreement between writer and
 * reader. Save() sizes a scratch array from GetMaxLength and trims it to what was written.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ToastLoginReqBiData implements IMessage
{
	/**
	 * Identifier written as the first int of a top-level encoding. Each Load throws XDRException
	 * when the int it reads differs from it.
	 */
	static final public int nMsgID = 0x0af4a32a;
	/**
	 * Set true when the fields are embedded in another message. Length, Load and Save then all
	 * skip the identifier, so both sides must agree on the setting.
	 */
	private boolean bSubMessageFlag = false;
	
	public String gameClientVersion;
	public String marketCode;
	public String hspVersion;
	public String networkingType;
	public String deviceOS;
	public String deviceModel;
	public String telecom;
	public String clientIP;
	public String countryCode;
	public int osNo;
	public String protocolVersion;
	public String deviceIdentifier;
	public String gameUUID;
	public String reserved;
	
	public ToastLoginReqBiData()
	{
	}

	@Override
	public int GetID()
	{
		return nMsgID;
	}

	/**
	 * Sums the encoded size of the current values in the same order Save writes them. Only the
	 * identifier is conditional.
	 */
	@Override
	public int GetLength() throws XDR.XDRException
	{
		int nLength = 0;
		{
			if( !bSubMessageFlag )
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			nLength += Serializer.GetStringLength(this.gameClientVersion, "");
			nLength += Serializer.GetStringLength(this.marketCode, "");
			nLength += Serializer.GetStringLength(this.hspVersion, "");
			nLength += Serializer.GetStringLength(this.networkingType, "");
			nLength += Serializer.GetStringLength(this.deviceOS, "");
			nLength += Serializer.GetStringLength(this.deviceModel, "");
			nLength += Serializer.GetStringLength(this.telecom, "");
			nLength += Serializer.GetStringLength(this.clientIP, "");
			nLength += Serializer.GetStringLength(this.countryCode, "");
			// osNo is the only int, and it sits between countryCode and protocolVersion. Moving it
			// shifts the reading of every later string.
			nLength += Serializer.GetIntLength(this.osNo);
			nLength += Serializer.GetStringLength(this.protocolVersion, "");
			nLength += Serializer.GetStringLength(this.deviceIdentifier, "");
			nLength += Serializer.GetStringLength(this.gameUUID, "");
			nLength += Serializer.GetStringLength(this.reserved, "");
		}
		return nLength;
	}
	/**
	 * Upper bound used by Save() to allocate its array. The string terms use GetStringMaxLength,
	 * while the int terms match GetLength.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		{
			if( !bSubMessageFlag )
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			nLength += Serializer.GetStringMaxLength(this.gameClientVersion, "");
			nLength += Serializer.GetStringMaxLength(this.marketCode, "");
			nLength += Serializer.GetStringMaxLength(this.hspVersion, "");
			nLength += Serializer.GetStringMaxLength(this.networkingType, "");
			nLength += Serializer.GetStringMaxLength(this.deviceOS, "");
			nLength += Serializer.GetStringMaxLength(this.deviceModel, "");
			nLength += Serializer.GetStringMaxLength(this.telecom, "");
			nLength += Serializer.GetStringMaxLength(this.clientIP, "");
			nLength += Serializer.GetStringMaxLength(this.countryCode, "");
			nLength += Serializer.GetIntLength(this.osNo);
			nLength += Serializer.GetStringMaxLength(this.protocolVersion, "");
			nLength += Serializer.GetStringMaxLength(this.deviceIdentifier, "");
			nLength += Serializer.GetStringMaxLength(this.gameUUID, "");
			nLength += Serializer.GetStringMaxLength(this.reserved, "");
		}
		return nLength;
	}

	@Override
	public String GetName()
	{
		return "ToastLoginReqBiData";
	}

	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	@Override
	public int Load(byte[] aBuf, int nOffset) throws IOException, XDRException
	{
		// Rejects offsets outside [0, aBuf.length) before wrapping the array, so an empty array
		// always throws here.
		if( nOffset >= aBuf.length || nOffset < 0 )
			throw new XDRException("ToastLoginReqBiData.Load() - Invalid value of offset");
			
		ByteBuffer buf = ByteBuffer.wrap(aBuf);
		buf.position(nOffset);
		
		if( !bSubMessageFlag )
		{
			// ByteBuffer.getInt reads four big-endian bytes. This agrees with
			// DataInputStream.readInt in the stream path, so both Load methods accept the same
			// identifier bytes.
			int nID = buf.getInt();
			if( nMsgID != nID )
				throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
		}

		{
			this.gameClientVersion = Serializer.LoadString(buf, "");
			this.marketCode = Serializer.LoadString(buf, "");
			this.hspVersion = Serializer.LoadString(buf, "");
			this.networkingType = Serializer.LoadString(buf, "");
			this.deviceOS = Serializer.LoadString(buf, "");
			this.deviceModel = Serializer.LoadString(buf, "");
			this.telecom = Serializer.LoadString(buf, "");
			this.clientIP = Serializer.LoadString(buf, "");
			this.countryCode = Serializer.LoadString(buf, "");
			this.osNo = Serializer.LoadInt(buf);
			this.protocolVersion = Serializer.LoadString(buf, "");
			this.deviceIdentifier = Serializer.LoadString(buf, "");
			this.gameUUID = Serializer.LoadString(buf, "");
			this.reserved = Serializer.LoadString(buf, "");
		}
		// Returns the count of bytes read from nOffset, letting a caller step past this message in
		// a larger buffer.
		return buf.position() - nOffset;
	}
	
	@Override
	public void Load(InputStream is) throws IOException, XDRException
	{
		// Wraps is without closing it. After the last field the stream is left positioned for the
		// caller, but no byte count is returned.
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag )
		{
			// readInt throws EOFException if the stream ends before four bytes, which happens
			// before any field is touched.
			int nID = dis.readInt();
			if( nMsgID != nID )
				throw new XDRException("ToastLoginReqBiData.Load() - Invalid message identifier");
		}
		
		{
			this.gameClientVersion = Serializer.LoadString( dis, "");
			this.marketCode = Serializer.LoadString( dis, "");
			this.hspVersion = Serializer.LoadString( dis, "");
			this.networkingType = Serializer.LoadString( dis, "");
			this.deviceOS = Serializer.LoadString( dis, "");
			this.deviceModel = Serializer.LoadString( dis, "");
			this.telecom = Serializer.LoadString( dis, "");
			this.clientIP = Serializer.LoadString( dis, "");
			this.countryCode = Serializer.LoadString( dis, "");
			this.osNo = Serializer.LoadInt( dis);
			this.protocolVersion = Serializer.LoadString( dis, "");
			this.deviceIdentifier = Serializer.LoadString( dis, "");
			this.gameUUID = Serializer.LoadString( dis, "");
			this.reserved = Serializer.LoadString( dis, "");
		}
	}

	@Override
	public void Save(OutputStream os) throws IOException, XDRException
	{
		// Mirrors Load(InputStream) field for field. The identifier goes out first via writeInt
		// unless the flag is set.
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
		{
			dos.writeInt(nMsgID);
		}
		{
			Serializer.SaveString( dos, this.gameClientVersion, "");
			Serializer.SaveString( dos, this.marketCode, "");
			Serializer.SaveString( dos, this.hspVersion, "");
			Serializer.SaveString( dos, this.networkingType, "");
			Serializer.SaveString( dos, this.deviceOS, "");
			Serializer.SaveString( dos, this.deviceModel, "");
			Serializer.SaveString( dos, this.telecom, "");
			Serializer.SaveString( dos, this.clientIP, "");
			Serializer.SaveString( dos, this.countryCode, "");
			Serializer.SaveInt( dos, this.osNo);
			Serializer.SaveString( dos, this.protocolVersion, "");
			Serializer.SaveString( dos, this.deviceIdentifier, "");
			Serializer.SaveString( dos, this.gameUUID, "");
			Serializer.SaveString( dos, this.reserved, "");
		}
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// The array is allocated at the maximum length and filled from position 0. The identifier,
		// if written, occupies its first four bytes.
		byte[] aBuf = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(aBuf);
		if( !bSubMessageFlag )
		{
			buf.putInt(nMsgID);
		}
		{
			Serializer.SaveString( buf, this.gameClientVersion, "");
			Serializer.SaveString( buf, this.marketCode, "");
			Serializer.SaveString( buf, this.hspVersion, "");
			Serializer.SaveString( buf, this.networkingType, "");
			Serializer.SaveString( buf, this.deviceOS, "");
			Serializer.SaveString( buf, this.deviceModel, "");
			Serializer.SaveString( buf, this.telecom, "");
			Serializer.SaveString( buf, this.clientIP, "");
			Serializer.SaveString( buf, this.countryCode, "");
			Serializer.SaveInt( buf, this.osNo);
			Serializer.SaveString( buf, this.protocolVersion, "");
			Serializer.SaveString( buf, this.deviceIdentifier, "");
			Serializer.SaveString( buf, this.gameUUID, "");
			Serializer.SaveString( buf, this.reserved, "");
		}
		
		// Copies just the written prefix when it is shorter than the allocated maximum, e.g. 140
		// bytes out of 200. Otherwise it returns the array unchanged.
		if( buf.position() != aBuf.length )
		{
			byte[] aResult = new byte[buf.position()];
			System.arraycopy(aBuf, 0, aResult, 0, buf.position());
			return aResult;
		}
		else
		{
			return aBuf;
		}
	}

	@Override
	public void SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;
	}
}
