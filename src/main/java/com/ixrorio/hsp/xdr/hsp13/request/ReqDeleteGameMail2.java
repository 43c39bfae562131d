/*
 * Encodes and decodes a mail deletion request: a nested header, a target option string, a mail
 * number, and the sender and receiver member numbers. Save writes the optional identifier, then
 * the header through SaveMessage, then the remaining fields. Load reads them back in the same
 * order, filling the existing header. GetLength and GetMaxLength sum matching sizes; the option
 * string is counted at its actual size in one and its maximum size in the other.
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

/** Request: delete game mail2. */
public class ReqDeleteGameMail2 implements IMessage {

	public static final int nMsgID = 973078579;

	/**
	 * Load passes this instance to LoadMessage rather than replacing it, so any reference to it
	 * sees the loaded values.
	 */
	public ReqHeader header = new ReqHeader();
	public String targetOption;
	public long mailNo;
	public long senderMemberNo;
	public long receiverMemberNo;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqDeleteGameMail2";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqDeleteGameMail2.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Returns the bytes consumed, computed as the slice length minus what the stream still has
		// available.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqDeleteGameMail2.Load() - Invalid message identifier");
		}
		// The header is read before the option string, matching the order Save writes it. Changing
		// the order on either side misaligns every field that follows.
		Serializer.LoadMessage(in, this.header);
		this.targetOption = Serializer.LoadString(in, "");
		this.mailNo = Serializer.LoadLong(in);
		this.senderMemberNo = Serializer.LoadLong(in);
		this.receiverMemberNo = Serializer.LoadLong(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveString(out, this.targetOption, "");
		Serializer.SaveLong(out, this.mailNo);
		Serializer.SaveLong(out, this.senderMemberNo);
		// Sender and receiver are both plain longs, so if Save and Load disagree on their order,
		// the values are silently swapped rather than rejected.
		Serializer.SaveLong(out, this.receiverMemberNo);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		// The header is counted the same way in both length methods, so any difference between
		// them comes from targetOption alone.
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetStringLength(this.targetOption, "");
		n += Serializer.GetLongLength(this.mailNo);
		n += Serializer.GetLongLength(this.senderMemberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetStringMaxLength(this.targetOption, "");
		n += Serializer.GetLongLength(this.mailNo);
		n += Serializer.GetLongLength(this.senderMemberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
