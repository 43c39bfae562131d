/*
 * Serializes a game number and two date strings in the order gameNo, firstPlayedDate,
 * lastPlayedDate, with the message ID first unless the sub-message flag is set. The dates travel
 * as plain strings; nothing here parses them or checks their format. Save, Load and both length
 * methods must keep the same field order.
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

/** Sub-message: game log (when a member first and last played a game, yyyyMMddHHmmss). */
public class GameLog implements IMessage {

	public static final int nMsgID = 1006633052;

	public int gameNo;
	public String firstPlayedDate;
	public String lastPlayedDate;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "GameLog";
	}

	/**
	 * Returns the number of bytes read from nOffset onward, found as the stream's length minus
	 * what is still available after Load.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("GameLog.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("GameLog.Load() - Invalid message identifier");
		}
		// The order here must match Save exactly, because the stream carries no field names and
		// both dates are strings; swapping these lines would load each date into the other field
		// without any error.
		this.gameNo = Serializer.LoadInt(in);
		this.firstPlayedDate = Serializer.LoadString(in, "");
		this.lastPlayedDate = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveString(out, this.firstPlayedDate, "");
		Serializer.SaveString(out, this.lastPlayedDate, "");
	}

	/**
	 * The buffer starts at GetMaxLength bytes and Save fills it; the returned array holds only the
	 * bytes written.
	 */
	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetStringLength(this.firstPlayedDate, "");
		n += Serializer.GetStringLength(this.lastPlayedDate, "");
		return n;
	}

	/**
	 * Same as GetLength apart from the two date strings, which use GetStringMaxLength.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetStringMaxLength(this.firstPlayedDate, "");
		n += Serializer.GetStringMaxLength(this.lastPlayedDate, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
