/*
 * Carries a game mail request: game number, sender and receiver member numbers, a content type and
 * content text, after a message id and a nested ReqHeader. Save(OutputStream) writes them through
 * Serializer, Load(InputStream) reads them back in identical order, and the byte-array variants
 * wrap these two. The sub-message flag, set by SetSubMessageFlag before encoding or decoding,
 * decides whether the id int is present, and both length methods honor it the same way.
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

/** Request: send game mail. */
public class ReqSendGameMail implements IMessage {

	public static final int nMsgID = 973078577;

	/**
	 * Initialized here so a fresh object can be saved or loaded without assigning a header first.
	 */
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long senderMemberNo;
	public long receiverMemberNo;
	public int contentType;
	public String content;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSendGameMail";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSendGameMail.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// If the first int is not this class's id, decoding stops with an exception and no field
		// is changed.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSendGameMail.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Reads int, long, long, int, string, mirroring Save; swapping any two would misread every
		// later field.
		this.gameNo = Serializer.LoadInt(in);
		this.senderMemberNo = Serializer.LoadLong(in);
		this.receiverMemberNo = Serializer.LoadLong(in);
		this.contentType = Serializer.LoadInt(in);
		this.content = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveLong(out, this.senderMemberNo);
		Serializer.SaveLong(out, this.receiverMemberNo);
		Serializer.SaveInt(out, this.contentType);
		Serializer.SaveString(out, this.content, "");
	}

	/**
	 * The returned array has exactly the written length, because toByteArray copies only what was
	 * written regardless of the initial capacity taken from GetMaxLength.
	 */
	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetLongLength(this.senderMemberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		n += Serializer.GetIntLength(this.contentType);
		n += Serializer.GetStringLength(this.content, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetLongLength(this.senderMemberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		n += Serializer.GetIntLength(this.contentType);
		n += Serializer.GetStringMaxLength(this.content, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
