/*
 * Encodes and decodes common login data: a session number; the serviceDomain, machineID, mac and
 * udid strings; a game number; and an os number. Load and Save process these in declaration order.
 * GetLength and GetMaxLength add up the same sequence, counting the strings at their actual and
 * maximum sizes respectively. The sub-message flag controls whether a leading identifier is
 * written, checked and counted.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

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

/** Sub-message: login req common data. */
public class LoginReqCommonData implements IMessage {

	public static final int nMsgID = 1006632979;

	public long sessionID;
	public String serviceDomain;
	public String machineID;
	public String mac;
	public String udid;
	public int gameNo;
	public int osNo;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "LoginReqCommonData";
	}

	/**
	 * Rejects a negative offset or one at or past the end. Otherwise it returns the number of
	 * bytes Load consumed, computed from what the stream still has available afterward.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("LoginReqCommonData.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// With the flag clear, the first int must equal nMsgID, or an XDRException is thrown with
		// no field changed. With the flag set, nothing is read here and the stream must begin at
		// sessionID.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
		}
		// Fields are assigned one after another. If a read throws partway, the fields already read
		// keep their new values and the rest keep their old ones.
		this.sessionID = Serializer.LoadLong(in);
		this.serviceDomain = Serializer.LoadString(in, "");
		this.machineID = Serializer.LoadString(in, "");
		this.mac = Serializer.LoadString(in, "");
		this.udid = Serializer.LoadString(in, "");
		this.gameNo = Serializer.LoadInt(in);
		this.osNo = Serializer.LoadInt(in);
	}

	/**
	 * The write order here must match the read order in Load exactly, because nothing but position
	 * separates the four strings or the two ints.
	 */
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveLong(out, this.sessionID);
		Serializer.SaveString(out, this.serviceDomain, "");
		Serializer.SaveString(out, this.machineID, "");
		Serializer.SaveString(out, this.mac, "");
		Serializer.SaveString(out, this.udid, "");
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveInt(out, this.osNo);
	}

	/**
	 * GetMaxLength gives only the initial buffer size. The returned array holds exactly the bytes
	 * Save wrote.
	 */
	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.sessionID);
		n += Serializer.GetStringLength(this.serviceDomain, "");
		n += Serializer.GetStringLength(this.machineID, "");
		n += Serializer.GetStringLength(this.mac, "");
		n += Serializer.GetStringLength(this.udid, "");
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetIntLength(this.osNo);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.sessionID);
		n += Serializer.GetStringMaxLength(this.serviceDomain, "");
		n += Serializer.GetStringMaxLength(this.machineID, "");
		n += Serializer.GetStringMaxLength(this.mac, "");
		n += Serializer.GetStringMaxLength(this.udid, "");
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetIntLength(this.osNo);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
