/*
 * Converts a message record, which holds two nested Profile records, to and from a positional
 * binary layout using the Serializer helper. Save writes the identifier unless the sub-message
 * flag is set, then writes each field in a fixed order. Load reads the same order back and rejects
 * a mismatched identifier. GetLength and GetMaxLength add up the per-field sizes in that order,
 * and the byte-array Save sizes its buffer from GetMaxLength. All four must list the fields in the
 * same order, or bytes written by one are misread by another.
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

/** Sub-message: msg info. */
public class MsgInfo implements IMessage {

	/**
	 * Written before the fields and compared by Load whenever the sub-message flag is clear.
	 */
	public static final int nMsgID = 1006632973;

	public long messageNo;
	/**
	 * Created up front so that Load fills this same instance in place instead of replacing it; the
	 * same holds for receiver.
	 */
	public Profile sender = new Profile();
	public Profile receiver = new Profile();
	public byte messageContentType;
	public String messageContent;
	public String timestamp;
	public int senderAdminGameNo;
	public int receiverAdminGameNo;

	/**
	 * When true, the identifier is neither written nor expected, so the bytes start directly with
	 * messageNo; the writer and the reader must use the same setting.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "MsgInfo";
	}

	/**
	 * Returns the number of bytes consumed: the tail length minus what is still unread. For
	 * example, a 100-byte array at offset 10 with 30 bytes left over gives 100 - 10 - 30 = 60. An
	 * offset equal to the array length is rejected too, so an empty tail never reaches Load.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("MsgInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}
		this.messageNo = Serializer.LoadLong(in);
		Serializer.LoadMessage(in, this.sender);
		Serializer.LoadMessage(in, this.receiver);
		// Read as an int and narrowed, so a stored 300 becomes 44; Save widens it back, so only
		// values from -128 to 127 survive a round trip.
		this.messageContentType = (byte) Serializer.LoadInt(in);
		this.messageContent = Serializer.LoadString(in, "");
		this.timestamp = Serializer.LoadString(in, "");
		this.senderAdminGameNo = Serializer.LoadInt(in);
		this.receiverAdminGameNo = Serializer.LoadInt(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveLong(out, this.messageNo);
		Serializer.SaveMessage(out, this.sender);
		Serializer.SaveMessage(out, this.receiver);
		Serializer.SaveInt(out, this.messageContentType);
		Serializer.SaveString(out, this.messageContent, "");
		Serializer.SaveString(out, this.timestamp, "");
		Serializer.SaveInt(out, this.senderAdminGameNo);
		Serializer.SaveInt(out, this.receiverAdminGameNo);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.messageNo);
		n += Serializer.GetMessageLength(this.sender);
		n += Serializer.GetMessageLength(this.receiver);
		n += Serializer.GetIntLength(this.messageContentType);
		n += Serializer.GetStringLength(this.messageContent, "");
		n += Serializer.GetStringLength(this.timestamp, "");
		n += Serializer.GetIntLength(this.senderAdminGameNo);
		n += Serializer.GetIntLength(this.receiverAdminGameNo);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.messageNo);
		n += Serializer.GetMessageLength(this.sender);
		n += Serializer.GetMessageLength(this.receiver);
		n += Serializer.GetIntLength(this.messageContentType);
		n += Serializer.GetStringMaxLength(this.messageContent, "");
		n += Serializer.GetStringMaxLength(this.timestamp, "");
		n += Serializer.GetIntLength(this.senderAdminGameNo);
		n += Serializer.GetIntLength(this.receiverAdminGameNo);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
