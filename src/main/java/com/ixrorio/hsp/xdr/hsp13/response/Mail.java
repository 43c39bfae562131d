/*
 * Serializes a mail record that nests two Profile messages, sender and receiver, after a long mail
 * number and before a block of int and string fields. Save, Load and the length methods walk the
 * fields in one order: mailNo, sender, receiver, the two admin game numbers, contentType, then
 * content, the two timestamps and reserved. The Profile objects are created together with the
 * Mail, and Load fills those same objects rather than replacing them.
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

/** Sub-message: mail. */
public class Mail implements IMessage {

	public static final int nMsgID = 1006632974;

	public long mailNo;
	/**
	 * Both profiles are built here and reused across loads. Load writes into these instances, so
	 * they stay non-null unless a caller assigns null.
	 */
	public Profile sender = new Profile();
	public Profile receiver = new Profile();
	public int senderAdminGameNo;
	public int receiverAdminGameNo;
	public int contentType;
	public String content;
	public String sentTimestamp;
	public String receivedTimestamp;
	public String reserved;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "Mail";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("Mail.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("Mail.Load() - Invalid message identifier");
		}
		this.mailNo = Serializer.LoadLong(in);
		// sender must be read before receiver to match Save, because the stream carries no field
		// names.
		Serializer.LoadMessage(in, this.sender);
		Serializer.LoadMessage(in, this.receiver);
		this.senderAdminGameNo = Serializer.LoadInt(in);
		this.receiverAdminGameNo = Serializer.LoadInt(in);
		// contentType is read as a plain int; nothing here checks it against content.
		this.contentType = Serializer.LoadInt(in);
		this.content = Serializer.LoadString(in, "");
		this.sentTimestamp = Serializer.LoadString(in, "");
		this.receivedTimestamp = Serializer.LoadString(in, "");
		this.reserved = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		// mailNo is written as a long right after the optional ID, before the two nested profiles.
		Serializer.SaveLong(out, this.mailNo);
		Serializer.SaveMessage(out, this.sender);
		Serializer.SaveMessage(out, this.receiver);
		Serializer.SaveInt(out, this.senderAdminGameNo);
		Serializer.SaveInt(out, this.receiverAdminGameNo);
		Serializer.SaveInt(out, this.contentType);
		Serializer.SaveString(out, this.content, "");
		Serializer.SaveString(out, this.sentTimestamp, "");
		Serializer.SaveString(out, this.receivedTimestamp, "");
		Serializer.SaveString(out, this.reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.mailNo);
		// Each profile adds whatever GetMessageLength reports for it.
		n += Serializer.GetMessageLength(this.sender);
		n += Serializer.GetMessageLength(this.receiver);
		n += Serializer.GetIntLength(this.senderAdminGameNo);
		n += Serializer.GetIntLength(this.receiverAdminGameNo);
		n += Serializer.GetIntLength(this.contentType);
		n += Serializer.GetStringLength(this.content, "");
		n += Serializer.GetStringLength(this.sentTimestamp, "");
		n += Serializer.GetStringLength(this.receivedTimestamp, "");
		n += Serializer.GetStringLength(this.reserved, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.mailNo);
		// Nested profiles are counted with GetMessageLength here as well, so only the four string
		// fields use the max form.
		n += Serializer.GetMessageLength(this.sender);
		n += Serializer.GetMessageLength(this.receiver);
		n += Serializer.GetIntLength(this.senderAdminGameNo);
		n += Serializer.GetIntLength(this.receiverAdminGameNo);
		n += Serializer.GetIntLength(this.contentType);
		n += Serializer.GetStringMaxLength(this.content, "");
		n += Serializer.GetStringMaxLength(this.sentTimestamp, "");
		n += Serializer.GetStringMaxLength(this.receivedTimestamp, "");
		n += Serializer.GetStringMaxLength(this.reserved, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	/**
	 * Setting the flag changes what Load expects: the stream must then begin at mailNo rather than
	 * at the message ID.
	 */
	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
