/*
 * Serializes a request carrying a member number plus phone, telecom, mail and OS fields, prefixed
 * by a message id and a nested ReqHeader. Save and Load must list the fields in the same order
 * (long, three strings, int, string), since nothing on the wire labels them. GetLength sums the
 * exact encoded size, while GetMaxLength swaps each string term for its maximum, and Save() uses
 * the latter to size its buffer. Setting the sub-message flag drops the id from writing, from
 * reading and from both size sums.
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

/** Request: send cert no sms. */
public class ReqSendCertNoSms implements IMessage {

	public static final int nMsgID = 973078544;

	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public String phoneNo;
	public String telecom;
	public String cmail;
	public int osNo;
	public String osVer;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSendCertNoSms";
	}

	/**
	 * Rejects offsets outside 0 to length-1, then reads from a view starting at nOffset; the
	 * number of bytes no longer left in that view is what this returns.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSendCertNoSms.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The && short-circuits, so in sub-message mode no id int is read at all and the header is
		// decoded from the first byte.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSendCertNoSms.Load() - Invalid message identifier");
		}
		// Decodes into the existing header instance rather than creating a new one.
		Serializer.LoadMessage(in, this.header);
		this.memberNo = Serializer.LoadLong(in);
		this.phoneNo = Serializer.LoadString(in, "");
		this.telecom = Serializer.LoadString(in, "");
		this.cmail = Serializer.LoadString(in, "");
		this.osNo = Serializer.LoadInt(in);
		this.osVer = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveString(out, this.phoneNo, "");
		Serializer.SaveString(out, this.telecom, "");
		Serializer.SaveString(out, this.cmail, "");
		Serializer.SaveInt(out, this.osNo);
		Serializer.SaveString(out, this.osVer, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		// Starts from zero in sub-message mode because Save writes no id then.
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetStringLength(this.phoneNo, "");
		n += Serializer.GetStringLength(this.telecom, "");
		n += Serializer.GetStringLength(this.cmail, "");
		n += Serializer.GetIntLength(this.osNo);
		n += Serializer.GetStringLength(this.osVer, "");
		return n;
	}

	/**
	 * Differs from GetLength only in the four string terms.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetStringMaxLength(this.phoneNo, "");
		n += Serializer.GetStringMaxLength(this.telecom, "");
		n += Serializer.GetStringMaxLength(this.cmail, "");
		n += Serializer.GetIntLength(this.osNo);
		n += Serializer.GetStringMaxLength(this.osVer, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
