/*
 * Converts ranking metadata (a factor, a period, a name, a unit text and a reserved string) to and
 * from Serializer's positional format. Save and Load share that order after an optional
 * identifier. GetLength and GetMaxLength add up the same sequence, and the byte-array Save sizes
 * its buffer from GetMaxLength.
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

/** Sub-message: ranking info. */
public class RankingInfo implements IMessage {

	public static final int nMsgID = 1006632971;

	public int rankingFactor;
	/**
	 * Held as a byte here but carried in the encoding as a full int by Save, Load and both length
	 * methods.
	 */
	public byte rankingPeriod;
	public String rankingName;
	public String unitTxt;
	public String reserved;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "RankingInfo";
	}

	/**
	 * Throws on an offset outside the array; otherwise it returns the tail length minus the bytes
	 * still unread, which is how much this record consumed.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("RankingInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}
		this.rankingFactor = Serializer.LoadInt(in);
		// The narrowing cast turns a stored int of 257 into 1, so only values from -128 to 127
		// survive a round trip unchanged.
		this.rankingPeriod = (byte) Serializer.LoadInt(in);
		this.rankingName = Serializer.LoadString(in, "");
		this.unitTxt = Serializer.LoadString(in, "");
		this.reserved = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveInt(out, this.rankingFactor);
		// The byte widens to an int and keeps its sign, so -2 is written as the int -2.
		Serializer.SaveInt(out, this.rankingPeriod);
		Serializer.SaveString(out, this.rankingName, "");
		Serializer.SaveString(out, this.unitTxt, "");
		Serializer.SaveString(out, this.reserved, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.rankingFactor);
		// Sized as an int because Save writes it as one, not as a single byte.
		n += Serializer.GetIntLength(this.rankingPeriod);
		n += Serializer.GetStringLength(this.rankingName, "");
		n += Serializer.GetStringLength(this.unitTxt, "");
		n += Serializer.GetStringLength(this.reserved, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.rankingFactor);
		n += Serializer.GetIntLength(this.rankingPeriod);
		n += Serializer.GetStringMaxLength(this.rankingName, "");
		n += Serializer.GetStringMaxLength(this.unitTxt, "");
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
