/*
 * Encodes a payment outcome (a status, a transaction number, a product and free-text fields) into
 * Serializer's positional format and decodes it back. Load and Save walk the six fields in the
 * same order after an optional identifier, and the two length methods add up the same sequence.
 * GetMaxLength also sizes the buffer for the byte-array Save.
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

/** Sub-message: payment result. */
public class PaymentResult implements IMessage {

	public static final int nMsgID = 1006632984;

	public String paymentStatus;
	public long txId;
	public String productId;
	public String message;
	public String jsonInfos;
	public String returnUrl;

	/**
	 * Set to leave the leading identifier out of Save, Load and both length totals; both ends must
	 * use the same setting, or the first field is read from the wrong bytes.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "PaymentResult";
	}

	/**
	 * Offsets outside 0 to length-1 throw before any reading. The return value is how far the
	 * stream advanced, so a caller can continue parsing at nOffset plus that count.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("PaymentResult.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The identifier is read only when the flag is clear, and a mismatch throws after those
		// bytes have already been taken from the stream.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("PaymentResult.Load() - Invalid message identifier");
		}
		// Fields are assigned one at a time, so an exception partway through leaves the earlier
		// fields holding new values and the later ones holding their old values.
		this.paymentStatus = Serializer.LoadString(in, "");
		this.txId = Serializer.LoadLong(in);
		this.productId = Serializer.LoadString(in, "");
		this.message = Serializer.LoadString(in, "");
		this.jsonInfos = Serializer.LoadString(in, "");
		this.returnUrl = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.paymentStatus, "");
		Serializer.SaveLong(out, this.txId);
		Serializer.SaveString(out, this.productId, "");
		Serializer.SaveString(out, this.message, "");
		Serializer.SaveString(out, this.jsonInfos, "");
		Serializer.SaveString(out, this.returnUrl, "");
	}

	/**
	 * The preset capacity only avoids regrowth; toByteArray returns just the bytes actually
	 * written.
	 */
	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringLength(this.paymentStatus, "");
		n += Serializer.GetLongLength(this.txId);
		n += Serializer.GetStringLength(this.productId, "");
		n += Serializer.GetStringLength(this.message, "");
		n += Serializer.GetStringLength(this.jsonInfos, "");
		n += Serializer.GetStringLength(this.returnUrl, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.paymentStatus, "");
		n += Serializer.GetLongLength(this.txId);
		n += Serializer.GetStringMaxLength(this.productId, "");
		n += Serializer.GetStringMaxLength(this.message, "");
		n += Serializer.GetStringMaxLength(this.jsonInfos, "");
		n += Serializer.GetStringMaxLength(this.returnUrl, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
