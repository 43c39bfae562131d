/*
 * Converts an answer that holds only the common AnsHeader to and from bytes. Unless the
 * sub-message flag is set, the int nMsgID comes first, followed by the header through Serializer's
 * message calls. GetLength must count exactly what Save writes.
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

/** Answer: modify game mail2. */
public class AnsModifyGameMail2 implements IMessage {

	/**
	 * Load throws if the first int read differs from this value, unless the sub-message flag is
	 * set.
	 */
	public static final int nMsgID = 989855794;

	public AnsHeader header = new AnsHeader();

	/**
	 * When true, the leading ID is neither written, read nor counted, so the reader and the writer
	 * must agree on it.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsModifyGameMail2";
	}

	/**
	 * Returns the bytes consumed. At offset 2 in a 20-byte array with 14 bytes read, 4 remain,
	 * giving 20 - 2 - 4 = 14. An empty array is rejected for any offset.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsModifyGameMail2.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// Short-circuit: with the flag set, no ID is read and decoding starts at the header.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsModifyGameMail2.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
	}

	public byte[] Save() throws IOException, XDRException {
		// Only the initial buffer size; ByteArrayOutputStream grows if needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		return n;
	}

	/**
	 * Same sum as GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
