/*
 * Serializes a profile record of eleven fields, one long, one int, two booleans and seven strings,
 * with no header. It offers both a stream path and a byte-array path for loading and saving, and
 * the 4-byte identifier is optional through the sub-message flag. The field order is the wire
 * format: all six Load, Save and length methods list the fields in the same sequence, and a field
 * added or moved in one must be added or moved in all of them. The constructor leaves every string
 * null and every number zero until Load runs or the caller assigns them.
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

public class ExtendedProfile implements IMessage
{
	/**
	 * Written ahead of the fields when the object is top-level, and compared on load to reject
	 * bytes belonging to a different message type.
	 */
	public final static int nMsgID = 3459242;
	public long memberNo;
	public String nickname;
	public String validCode;
	public int recentlyPlayedGameNo;
	public boolean exposeOnline;
	public String lastLoginTime;
	public String photoUrl;
	public String thumbnailUrl;
	public String countryCode;
	public boolean guestLogin;
	public String reserved;

	public ExtendedProfile() {
		super();
	}

	public int GetID() { return nMsgID; }

	/**
	 * Must match on writer and reader: if the writer omits the identifier but the reader expects
	 * it, the first 4 bytes of memberNo are read as nID and the load fails.
	 */
	private boolean bSubMessageFlag = false;

	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

	public void SetSubMessageFlag(boolean flag) { bSubMessageFlag = flag; }

	public String GetName() { return "ExtendedProfile"; }

	public void Load(InputStream nis) throws IOException, XDRException
	{
		DataInputStream is = new DataInputStream(nis);
		{
			int nID = bSubMessageFlag ? nMsgID : is.readInt();
			if (nMsgID != nID)
			{
				throw new XDRException("ExtendedProfile.Load() - Invalid message identifier");
			}
		}

		// Order read: long, two strings, int, boolean, four strings, boolean, string, which is
		// exactly the order Save writes.
		memberNo = Serializer.LoadLong(is);
		nickname = Serializer.LoadString(is, ""); 
		validCode = Serializer.LoadString(is, ""); 
		recentlyPlayedGameNo = Serializer.LoadInt(is);
		exposeOnline = Serializer.LoadBoolean(is);
		lastLoginTime = Serializer.LoadString(is, ""); 
		photoUrl = Serializer.LoadString(is, ""); 
		thumbnailUrl = Serializer.LoadString(is, ""); 
		countryCode = Serializer.LoadString(is, ""); 
		guestLogin = Serializer.LoadBoolean(is);
		reserved = Serializer.LoadString(is, ""); 

	}

	public void Save(OutputStream nos) throws IOException, XDRException
	{
		DataOutputStream os = new DataOutputStream(nos);

		if (!bSubMessageFlag)
			os.writeInt(nMsgID);
		Serializer.SaveLong(os, memberNo);
		Serializer.SaveString(os, nickname, ""); 
		Serializer.SaveString(os, validCode, ""); 
		Serializer.SaveInt(os, recentlyPlayedGameNo);
		Serializer.SaveBoolean(os, exposeOnline);
		Serializer.SaveString(os, lastLoginTime, ""); 
		Serializer.SaveString(os, photoUrl, ""); 
		Serializer.SaveString(os, thumbnailUrl, ""); 
		Serializer.SaveString(os, countryCode, ""); 
		Serializer.SaveBoolean(os, guestLogin);
		Serializer.SaveString(os, reserved, ""); 
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocates the largest size the fields could need, since GetMaxLength sums
		// GetStringMaxLength for each of the seven strings.
		final int nSize = GetMaxLength();
		byte[] buffer = new byte[nSize];
		ByteBuffer ws = ByteBuffer.wrap(buffer);

		if (!bSubMessageFlag)
			ws.putInt(nMsgID);
		Serializer.SaveLong(ws, memberNo);
		Serializer.SaveString(ws, nickname, ""); 
		Serializer.SaveString(ws, validCode, ""); 
		Serializer.SaveInt(ws, recentlyPlayedGameNo);
		Serializer.SaveBoolean(ws, exposeOnline);
		Serializer.SaveString(ws, lastLoginTime, ""); 
		Serializer.SaveString(ws, photoUrl, ""); 
		Serializer.SaveString(ws, thumbnailUrl, ""); 
		Serializer.SaveString(ws, countryCode, ""); 
		Serializer.SaveBoolean(ws, guestLogin);
		Serializer.SaveString(ws, reserved, ""); 

		byte[] resultBuffer;
		// When the bound was exact, the array is returned as-is; otherwise only the first
		// ws.position() bytes are copied out.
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
		// Rejects an offset outside the array, including any offset when the array is empty,
		// before wrapping it.
		if (nOffset >= buffer.length || nOffset < 0)
			throw new XDRException("ExtendedProfile.Load() - Invalid value of offset");
		ByteBuffer rs = ByteBuffer.wrap(buffer);
		rs.position(nOffset);
		{
			int nID = bSubMessageFlag ? nMsgID : rs.getInt();
			if (nMsgID != nID)
			{
				throw new XDRException("ExtendedProfile.Load() - Invalid message identifier");
			}
		}

		memberNo = Serializer.LoadLong(rs);
		nickname = Serializer.LoadString(rs, ""); 
		validCode = Serializer.LoadString(rs, ""); 
		recentlyPlayedGameNo = Serializer.LoadInt(rs);
		exposeOnline = Serializer.LoadBoolean(rs);
		lastLoginTime = Serializer.LoadString(rs, ""); 
		photoUrl = Serializer.LoadString(rs, ""); 
		thumbnailUrl = Serializer.LoadString(rs, ""); 
		countryCode = Serializer.LoadString(rs, ""); 
		guestLogin = Serializer.LoadBoolean(rs);
		reserved = Serializer.LoadString(rs, ""); 

		// Bytes consumed, e.g. 4 for the identifier plus each field's encoded length, so several
		// messages can be read back to back from one array.
		return rs.position() - nOffset;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		// Sums per-field sizes in wire order; the string terms use the max-length variants, so
		// this can exceed GetLength for the same object.
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(nickname, ""); 
		nLength += Serializer.GetStringMaxLength(validCode, ""); 
		nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += Serializer.GetBooleanLength(exposeOnline);
		nLength += Serializer.GetStringMaxLength(lastLoginTime, ""); 
		nLength += Serializer.GetStringMaxLength(photoUrl, ""); 
		nLength += Serializer.GetStringMaxLength(thumbnailUrl, ""); 
		nLength += Serializer.GetStringMaxLength(countryCode, ""); 
		nLength += Serializer.GetBooleanLength(guestLogin);
		nLength += Serializer.GetStringMaxLength(reserved, ""); 

		return nLength;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		// Same sum as GetMaxLength but with GetStringLength, giving the size for the current
		// string values rather than an upper bound.
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(nickname, ""); 
		nLength += Serializer.GetStringLength(validCode, ""); 
		nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += Serializer.GetBooleanLength(exposeOnline);
		nLength += Serializer.GetStringLength(lastLoginTime, ""); 
		nLength += Serializer.GetStringLength(photoUrl, ""); 
		nLength += Serializer.GetStringLength(thumbnailUrl, ""); 
		nLength += Serializer.GetStringLength(countryCode, ""); 
		nLength += Serializer.GetBooleanLength(guestLogin);
		nLength += Serializer.GetStringLength(reserved, ""); 

		return nLength;
	}
}
