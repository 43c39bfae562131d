/*
 * Serializes a long session number followed by two byte lists, aesIv and then aesKey, with nMsgID
 * first unless the sub-message flag is set. Each list is sent as an int count, and each byte in it
 * is written as a full int rather than a single byte. Load rebuilds both lists from the stream.
 * The length methods count the same ints, so they agree with each other and with Save.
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

/** Sub-message: login ans encrypt data. */
public class LoginAnsEncryptData implements IMessage {

	public static final int nMsgID = 1006632980;

	public long sessionID;
	/**
	 * Each element here is carried on the stream as a full int, not as one byte.
	 */
	public Vector<Byte> aesIv = new Vector<Byte>();
	public Vector<Byte> aesKey = new Vector<Byte>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "LoginAnsEncryptData";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("LoginAnsEncryptData.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("LoginAnsEncryptData.Load() - Invalid message identifier");
		}
		this.sessionID = Serializer.LoadLong(in);
		this.aesIv.clear();
		// Each int that is read is cast to byte, which keeps only its low 8 bits. A value of -1
		// comes back as -1, while an int of 300 would become 44. The list is cleared first, and a
		// count of zero or less leaves it empty.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.aesIv.add((byte) Serializer.LoadInt(in));
		}
		this.aesKey.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.aesKey.add((byte) Serializer.LoadInt(in));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveLong(out, this.sessionID);
		Serializer.SaveInt(out, this.aesIv.size());
		for (Byte e : this.aesIv) {
			// The Byte is unboxed and widened to int with sign extension, so byte -128 is written
			// as int -128.
			Serializer.SaveInt(out, e);
		}
		Serializer.SaveInt(out, this.aesKey.size());
		for (Byte e : this.aesKey) {
			Serializer.SaveInt(out, e);
		}
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.sessionID);
		// Each count adds 4 bytes, and each byte adds GetIntLength, matching how Save writes it as
		// an int.
		n += 4;
		for (Byte e : this.aesIv) {
			n += Serializer.GetIntLength(e);
		}
		n += 4;
		for (Byte e : this.aesKey) {
			n += Serializer.GetIntLength(e);
		}
		return n;
	}

	/**
	 * Identical to GetLength, because none of these fields is a string.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetLongLength(this.sessionID);
		n += 4;
		for (Byte e : this.aesIv) {
			n += Serializer.GetIntLength(e);
		}
		n += 4;
		for (Byte e : this.aesKey) {
			n += Serializer.GetIntLength(e);
		}
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
