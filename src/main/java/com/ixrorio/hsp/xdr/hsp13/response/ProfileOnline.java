/*
 * Encodes a profile variant that carries an extra online boolean right after the member number;
 * apart from that, its field order matches Profile. Save writes an optional identifier and then
 * each field, and Load reads them back in the same order after checking the identifier. The two
 * length methods add up matching per-field sizes, and GetMaxLength sets the buffer size for the
 * byte-array Save. Since the two layouts differ by that boolean, reading one type's bytes as the
 * other would misread every later field.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Sub-message: profile online. */
public class ProfileOnline implements IMessage {

	public static final int nMsgID = 1006632968;

	public long memberNo;
	public boolean online;
	public String validCode;
	public String nickname;
	public boolean exposeOnline;
	public String lastLoginTime;
	public int recentlyPlayedGameNo;
	public String reserved;

	/**
	 * When true, Load starts directly at memberNo, Save leaves out the identifier, and both length
	 * totals drop it as well.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ProfileOnline";
	}

	/**
	 * Returns the bytes consumed; for example, a 64-byte array at offset 4 with 10 bytes left
	 * unread gives 64 - 4 - 10 = 50.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ProfileOnline.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// A wrong identifier throws before any field of this object is changed.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ProfileOnline.Load() - Invalid message identifier");
		}
		this.memberNo = Serializer.LoadLong(in);
		// The online flag sits between memberNo and validCode, and Save, GetLength and
		// GetMaxLength place it at the same position.
		this.online = Serializer.LoadBoolean(in);
		this.validCode = Serializer.LoadString(in, "");
		this.nickname = Serializer.LoadString(in, "");
		this.exposeOnline = Serializer.LoadBoolean(in);
		this.lastLoginTime = Serializer.LoadString(in, "");
		this.recentlyPlayedGameNo = Serializer.LoadInt(in);
		this.reserved = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveBoolean(out, this.online);
		Serializer.SaveString(out, this.validCode, "");
		Serializer.SaveString(out, this.nickname, "");
		Serializer.SaveBoolean(out, this.exposeOnline);
		Serializer.SaveString(out, this.lastLoginTime, "");
		Serializer.SaveInt(out, this.recentlyPlayedGameNo);
		Serializer.SaveString(out, this.reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetBooleanLength(this.online);
		n += Serializer.GetStringLength(this.validCode, "");
		n += Serializer.GetStringLength(this.nickname, "");
		n += Serializer.GetBooleanLength(this.exposeOnline);
		n += Serializer.GetStringLength(this.lastLoginTime, "");
		n += Serializer.GetIntLength(this.recentlyPlayedGameNo);
		n += Serializer.GetStringLength(this.reserved, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetBooleanLength(this.online);
		n += Serializer.GetStringMaxLength(this.validCode, "");
		n += Serializer.GetStringMaxLength(this.nickname, "");
		n += Serializer.GetBooleanLength(this.exposeOnline);
		n += Serializer.GetStringMaxLength(this.lastLoginTime, "");
		n += Serializer.GetIntLength(this.recentlyPlayedGameNo);
		n += Serializer.GetStringMaxLength(this.reserved, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
