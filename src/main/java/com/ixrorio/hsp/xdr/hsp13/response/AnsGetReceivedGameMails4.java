/*
 * Serializes a mail answer: an optional identifier, an AnsHeader, a count-prefixed list of Mail
 * entries, and then a trailing totalCount int. The fields are read and written in this fixed
 * order, so totalCount is found only after the last mail. GetLength and GetMaxLength size this
 * same sequence, and Save() uses that size as the starting capacity of its byte buffer. The
 * sub-message flag decides whether the identifier is part of the layout in all of these methods.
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
import java.util.Vector;

/** Answer: get received game mails4. */
public class AnsGetReceivedGameMails4 implements IMessage {

	public static final int nMsgID = 989855790;

	public AnsHeader header = new AnsHeader();
	public Vector<Mail> mailList = new Vector<Mail>();
	/**
	 * Sent as a separate int after the list. It is not derived from mailList.size(), so the two
	 * can hold different values.
	 */
	public int totalCount;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetReceivedGameMails4";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetReceivedGameMails4.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Returns the bytes used. For example, a 200-byte array read from offset 40 with 60 bytes
		// remaining yields 100.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// When the flag is set, no identifier is read, and the stream must start directly with the
		// header.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetReceivedGameMails4.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Clearing the list first means a reused instance holds only the newly read mails.
		this.mailList.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			Mail e = new Mail();
			Serializer.LoadMessage(in, e);
			this.mailList.add(e);
		}
		// This must be read after the loop, which matches the position Save writes it in.
		this.totalCount = Serializer.LoadInt(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.mailList.size());
		for (Mail e : this.mailList) {
			Serializer.SaveMessage(out, e);
		}
		Serializer.SaveInt(out, this.totalCount);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		// This adds 4 for the mail count that precedes the list. The totalCount int is added
		// separately below.
		n += 4;
		for (Mail e : this.mailList) {
			n += Serializer.GetMessageLength(e);
		}
		n += Serializer.GetIntLength(this.totalCount);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (Mail e : this.mailList) {
			n += Serializer.GetMessageLength(e);
		}
		n += Serializer.GetIntLength(this.totalCount);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
