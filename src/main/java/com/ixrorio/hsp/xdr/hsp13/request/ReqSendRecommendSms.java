/*
 * Serializes a recommendation SMS request: message id, nested ReqHeader, member number, game
 * number, and three strings for sender phone, receiver phone and receiver name. Load(InputStream)
 * and Save(OutputStream) are the core pair and must agree field by field; the byte-array forms
 * only wrap a stream around them. The length methods mirror the same field list, with GetMaxLength
 * using maximum string sizes. Each of these methods checks the sub-message flag to decide whether
 * the message id is part of the encoding.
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

/** Request: send recommend sms. */
public class ReqSendRecommendSms implements IMessage {

	public static final int nMsgID = 973078559;

	/**
	 * Encoded through LoadMessage and SaveMessage as a nested message right after the id.
	 */
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
	public String senderPhoneNo;
	public String receiverPhoneNo;
	public String receiverName;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSendRecommendSms";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSendRecommendSms.Load() - Invalid value of offset");
		}
		// The stream covers only the bytes from nOffset to the end, so its available() count drops
		// as fields are read.
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// Outside sub-message mode the first int must equal nMsgID, or the whole load is rejected.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSendRecommendSms.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.memberNo = Serializer.LoadLong(in);
		this.gameNo = Serializer.LoadInt(in);
		this.senderPhoneNo = Serializer.LoadString(in, "");
		this.receiverPhoneNo = Serializer.LoadString(in, "");
		this.receiverName = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveInt(out, this.gameNo);
		// Three strings follow in a row with no separator beyond what SaveString writes, so
		// reordering them here without changing Load would swap their values on decode.
		Serializer.SaveString(out, this.senderPhoneNo, "");
		Serializer.SaveString(out, this.receiverPhoneNo, "");
		Serializer.SaveString(out, this.receiverName, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetStringLength(this.senderPhoneNo, "");
		n += Serializer.GetStringLength(this.receiverPhoneNo, "");
		n += Serializer.GetStringLength(this.receiverName, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetStringMaxLength(this.senderPhoneNo, "");
		n += Serializer.GetStringMaxLength(this.receiverPhoneNo, "");
		n += Serializer.GetStringMaxLength(this.receiverName, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
