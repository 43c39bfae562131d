/*
 * Serializes identity-provider details: two strings, idpCode and idpId, followed by the expose
 * flag, with the message ID first unless the sub-message flag is set. Load and Save move the
 * fields in that order, and GetLength and GetMaxLength add up the same three terms plus the
 * optional ID.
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

/** Sub-message: idp info. */
public class IdpInfo implements IMessage {

	public static final int nMsgID = 1006632970;

	public String idpCode;
	public String idpId;
	public boolean expose;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "IdpInfo";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("IdpInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// Setting the sub-message flag means no ID is read, so the stream must start at idpCode.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("IdpInfo.Load() - Invalid message identifier");
		}
		this.idpCode = Serializer.LoadString(in, "");
		this.idpId = Serializer.LoadString(in, "");
		// The boolean is the last value read, after both strings, matching Save and the two length
		// methods.
		this.expose = Serializer.LoadBoolean(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.idpCode, "");
		Serializer.SaveString(out, this.idpId, "");
		Serializer.SaveBoolean(out, this.expose);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringLength(this.idpCode, "");
		n += Serializer.GetStringLength(this.idpId, "");
		// The boolean's size comes from GetBooleanLength in both length methods, so only the
		// string terms differ between them.
		n += Serializer.GetBooleanLength(this.expose);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.idpCode, "");
		n += Serializer.GetStringMaxLength(this.idpId, "");
		n += Serializer.GetBooleanLength(this.expose);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	/**
	 * Changes the framing for Load, Save and both length methods at once; set it before calling
	 * any of them.
	 */
	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
