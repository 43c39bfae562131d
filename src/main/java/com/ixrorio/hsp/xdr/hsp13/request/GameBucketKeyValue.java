/*
 * Encodes and decodes a record of a bucket name, a value string and a member number. Load, Save,
 * GetLength and GetMaxLength each walk the fields in that order after the optional identifier, so
 * a field added or moved in one method must be matched in the others. GetMaxLength counts the
 * strings at their maximum sizes, and Save() uses it to presize its buffer.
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

/** Sub-message: game bucket key value. */
public class GameBucketKeyValue implements IMessage {

	public static final int nMsgID = 1006632966;

	public String bucketName;
	public String value;
	public long memberNo;

	/**
	 * Set true when the record travels inside another message; Save and Load then skip the
	 * identifier, and both length sums leave it out.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "GameBucketKeyValue";
	}

	/**
	 * Wraps the tail of the array starting at nOffset in a stream and reports the bytes consumed
	 * as what the stream no longer has available. For example, a 30-byte array at offset 10 with 5
	 * bytes left gives 15.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("GameBucketKeyValue.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The identifier is read first, and only for a standalone record, so a mismatch throws
		// before any field is overwritten.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("GameBucketKeyValue.Load() - Invalid message identifier");
		}
		this.bucketName = Serializer.LoadString(in, "");
		this.value = Serializer.LoadString(in, "");
		this.memberNo = Serializer.LoadLong(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.bucketName, "");
		Serializer.SaveString(out, this.value, "");
		Serializer.SaveLong(out, this.memberNo);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringLength(this.bucketName, "");
		n += Serializer.GetStringLength(this.value, "");
		n += Serializer.GetLongLength(this.memberNo);
		return n;
	}

	/**
	 * Differs from GetLength only in counting each string at its maximum size.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.bucketName, "");
		n += Serializer.GetStringMaxLength(this.value, "");
		n += Serializer.GetLongLength(this.memberNo);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
