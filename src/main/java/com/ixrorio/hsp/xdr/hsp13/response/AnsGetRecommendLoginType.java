/*
 * Encodes and decodes the login-type answer: an optional identifier, an AnsHeader, a long, an int
 * and three strings, in that order. Load reads exactly the sequence that Save writes, so adding or
 * moving a field means changing both, along with both length methods. GetLength uses the strings'
 * current sizes, while GetMaxLength uses their maximum sizes, so the two may differ. Save() sizes
 * its buffer by the maximum. The sub-message flag removes the identifier from every step when the
 * message is nested.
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

/** Answer: get recommend login type. */
public class AnsGetRecommendLoginType implements IMessage {

	public static final int nMsgID = 989855806;

	public AnsHeader header = new AnsHeader();
	public long sessionID;
	public int loginTypeRecommendedByServer;
	public String lastLoggedInIDPUserID;
	public String defaultNickname;
	public String returnMessage;

	/**
	 * When true, the identifier is not written, expected or counted. Sender and receiver must use
	 * the same setting.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetRecommendLoginType";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		// Rejects negative offsets and offsets at or beyond the end of the array.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetRecommendLoginType.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Bytes consumed: for example, a 120-byte array, offset 20 and 30 remaining gives 70.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The identifier is checked before any field is read, so a message of another type fails
		// without changing any fields.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetRecommendLoginType.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Reads happen in the same order as Save writes them: the long, the int, then the three
		// strings.
		this.sessionID = Serializer.LoadLong(in);
		this.loginTypeRecommendedByServer = Serializer.LoadInt(in);
		this.lastLoggedInIDPUserID = Serializer.LoadString(in, "");
		this.defaultNickname = Serializer.LoadString(in, "");
		this.returnMessage = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.sessionID);
		Serializer.SaveInt(out, this.loginTypeRecommendedByServer);
		Serializer.SaveString(out, this.lastLoggedInIDPUserID, "");
		Serializer.SaveString(out, this.defaultNickname, "");
		Serializer.SaveString(out, this.returnMessage, "");
	}

	public byte[] Save() throws IOException, XDRException {
		// The capacity comes from GetMaxLength rather than GetLength, because the string maximums
		// can exceed the current sizes.
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.sessionID);
		n += Serializer.GetIntLength(this.loginTypeRecommendedByServer);
		n += Serializer.GetStringLength(this.lastLoggedInIDPUserID, "");
		n += Serializer.GetStringLength(this.defaultNickname, "");
		n += Serializer.GetStringLength(this.returnMessage, "");
		return n;
	}

	/**
	 * Differs from GetLength only in the three string terms, which use GetStringMaxLength.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.sessionID);
		n += Serializer.GetIntLength(this.loginTypeRecommendedByServer);
		n += Serializer.GetStringMaxLength(this.lastLoggedInIDPUserID, "");
		n += Serializer.GetStringMaxLength(this.defaultNickname, "");
		n += Serializer.GetStringMaxLength(this.returnMessage, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
