/*
 * Encodes a direct-message request made of a message id, a nested ReqHeader, sender and receiver
 * member numbers, a one-byte content type and the content string. Load and Save are mirror images
 * over that field list, and GetLength and GetMaxLength add up the sizes of the same items. The
 * sub-message flag switches the leading id off in all four paths at once.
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

/** Request: send msg. */
public class ReqSendMsg implements IMessage {

	public static final int nMsgID = 973078571;

	public ReqHeader header = new ReqHeader();
	public long senderMemberNo;
	public long receiverMemberNo;
	/**
	 * Held as a byte but carried on the wire as a full int.
	 */
	public byte messageContentType;
	public String messageContent;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSendMsg";
	}

	/**
	 * Offset 0 on a 1-byte array passes the check; offset 1 on that array, or any offset on an
	 * empty one, throws.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSendMsg.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSendMsg.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.senderMemberNo = Serializer.LoadLong(in);
		this.receiverMemberNo = Serializer.LoadLong(in);
		// The cast keeps only the low 8 bits of the int read, so a saved byte such as -3 comes
		// back as -3.
		this.messageContentType = (byte) Serializer.LoadInt(in);
		this.messageContent = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.senderMemberNo);
		Serializer.SaveLong(out, this.receiverMemberNo);
		// The byte is widened to int for writing, so this field takes an int's space, as
		// GetIntLength in the size methods reflects.
		Serializer.SaveInt(out, this.messageContentType);
		Serializer.SaveString(out, this.messageContent, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	/**
	 * Exact encoded size; the only string term uses GetStringLength, where GetMaxLength uses the
	 * maximum form.
	 */
	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.senderMemberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		n += Serializer.GetIntLength(this.messageContentType);
		n += Serializer.GetStringLength(this.messageContent, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.senderMemberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		n += Serializer.GetIntLength(this.messageContentType);
		n += Serializer.GetStringMaxLength(this.messageContent, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
