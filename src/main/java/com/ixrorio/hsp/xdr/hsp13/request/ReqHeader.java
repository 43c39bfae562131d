/*
 * Defines the header that every request in this package embeds ahead of its own fields. The header
 * holds three version ints, a transaction ID, OS and game numbers, a member number, and two
 * strings. Load reads these in the same order Save writes them, and the length methods sum the
 * same parts, with the string fields sized by actual length in GetLength and by their maximum in
 * GetMaxLength. The other messages write and read it through Serializer.SaveMessage and
 * LoadMessage.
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

/** Header of every request: three ints, then transactionId at byte 12 of the header. */
public class ReqHeader implements IMessage {

	/**
	 * Identifies a standalone header; it is written and checked only when the sub-message flag is
	 * false.
	 */
	public static final int nMsgID = 1006632977;

	/**
	 * The three version ints are always the first fields after the optional ID, in major, minor,
	 * protocol order.
	 */
	public int verMajor;
	public int verMinor;
	public int verProtocol;
	/**
	 * Stored as a long on the wire, the same as memberNo; both need the long reader and writer.
	 */
	public long transactionId;
	public int osNo;
	public int gameNo;
	public long memberNo;
	/**
	 * The two strings come last, so any parse failure inside them happens only after every
	 * fixed-size field is already filled in.
	 */
	public String authTicket;
	public String reserved;

	/**
	 * Starts false, so a header loaded on its own must begin with its ID int.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqHeader";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		// Offsets from zero up to one less than the array length are accepted; anything else
		// throws before a stream is made.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqHeader.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Returns the number of bytes this header took from the array, so a caller can continue
		// parsing right after it.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// With the flag set this check is skipped and no ID is consumed, so the first int read
		// becomes verMajor.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}
		this.verMajor = Serializer.LoadInt(in);
		this.verMinor = Serializer.LoadInt(in);
		this.verProtocol = Serializer.LoadInt(in);
		this.transactionId = Serializer.LoadLong(in);
		this.osNo = Serializer.LoadInt(in);
		this.gameNo = Serializer.LoadInt(in);
		this.memberNo = Serializer.LoadLong(in);
		// The same second argument is passed to every string call for this field, in both load and
		// save and in both length methods; keep those calls matching.
		this.authTicket = Serializer.LoadString(in, "");
		this.reserved = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveInt(out, this.verMajor);
		Serializer.SaveInt(out, this.verMinor);
		Serializer.SaveInt(out, this.verProtocol);
		Serializer.SaveLong(out, this.transactionId);
		Serializer.SaveInt(out, this.osNo);
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveString(out, this.authTicket, "");
		Serializer.SaveString(out, this.reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.verMajor);
		n += Serializer.GetIntLength(this.verMinor);
		n += Serializer.GetIntLength(this.verProtocol);
		n += Serializer.GetLongLength(this.transactionId);
		n += Serializer.GetIntLength(this.osNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetLongLength(this.memberNo);
		// Sizes the strings by their current contents, so this total can be smaller than
		// GetMaxLength only because of authTicket and reserved.
		n += Serializer.GetStringLength(this.authTicket, "");
		n += Serializer.GetStringLength(this.reserved, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.verMajor);
		n += Serializer.GetIntLength(this.verMinor);
		n += Serializer.GetIntLength(this.verProtocol);
		n += Serializer.GetLongLength(this.transactionId);
		n += Serializer.GetIntLength(this.osNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetLongLength(this.memberNo);
		// Maximum string sizes are used here, so Save() reserves enough initial capacity for the
		// longest encoding.
		n += Serializer.GetStringMaxLength(this.authTicket, "");
		n += Serializer.GetStringMaxLength(this.reserved, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
