/*
 * Serializes a penalty record (a code string, a count and a validity-date string) through
 * Serializer. The fields appear in that order in Load, Save and both length methods, with the
 * identifier in front unless the sub-message flag is set. The byte-array Save sizes its buffer
 * from GetMaxLength.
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

/** Sub-message: punish info. */
public class PunishInfo implements IMessage {

	public static final int nMsgID = 1006632969;

	public String punishCode;
	public int punishCount;
	public String punishValidDate;

	/**
	 * True means the record is encoded without its identifier, so its first bytes are punishCode.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "PunishInfo";
	}

	/**
	 * Out-of-range offsets throw; otherwise the result is the number of bytes Load consumed from
	 * nOffset onward.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("PunishInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The && short-circuits, so no int is read at all when the flag is set.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("PunishInfo.Load() - Invalid message identifier");
		}
		// If a later read throws, the fields already assigned keep their new values.
		this.punishCode = Serializer.LoadString(in, "");
		this.punishCount = Serializer.LoadInt(in);
		this.punishValidDate = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.punishCode, "");
		Serializer.SaveInt(out, this.punishCount);
		Serializer.SaveString(out, this.punishValidDate, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringLength(this.punishCode, "");
		n += Serializer.GetIntLength(this.punishCount);
		n += Serializer.GetStringLength(this.punishValidDate, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.punishCode, "");
		n += Serializer.GetIntLength(this.punishCount);
		n += Serializer.GetStringMaxLength(this.punishValidDate, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
