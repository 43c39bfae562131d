/*
 * Encodes one ranking entry: a nested Profile followed by a score, a grade, a rank change and an
 * extra string. Save writes the optional identifier, then the Profile through
 * Serializer.SaveMessage, then the scalar fields. Load mirrors this and fills the existing profile
 * object in place. Both length methods count the Profile through GetMessageLength and the other
 * fields by type.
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

/** Sub-message: ranking item. */
public class RankingItem implements IMessage {

	public static final int nMsgID = 1006632972;

	/**
	 * Created up front so that Load has an instance to fill, and a fresh RankingItem can be saved
	 * or sized without setting this field first.
	 */
	public Profile profile = new Profile();
	public double rankingScore;
	public int rankingGrade;
	public int rankChanged;
	public String rankingExtra;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "RankingItem";
	}

	/**
	 * Returns how many bytes Load read; for example, a 40-byte array at offset 0 with nothing left
	 * unread gives 40.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("RankingItem.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("RankingItem.Load() - Invalid message identifier");
		}
		// The nested profile comes first, so its whole encoding must be consumed before
		// rankingScore can be read.
		Serializer.LoadMessage(in, this.profile);
		this.rankingScore = Serializer.LoadDouble(in);
		this.rankingGrade = Serializer.LoadInt(in);
		this.rankChanged = Serializer.LoadInt(in);
		this.rankingExtra = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.profile);
		Serializer.SaveDouble(out, this.rankingScore);
		Serializer.SaveInt(out, this.rankingGrade);
		Serializer.SaveInt(out, this.rankChanged);
		Serializer.SaveString(out, this.rankingExtra, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.profile);
		n += Serializer.GetDoubleLength(this.rankingScore);
		n += Serializer.GetIntLength(this.rankingGrade);
		n += Serializer.GetIntLength(this.rankChanged);
		n += Serializer.GetStringLength(this.rankingExtra, "");
		return n;
	}

	/**
	 * Only rankingExtra uses a max-length size here; the Profile term is the same as in GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.profile);
		n += Serializer.GetDoubleLength(this.rankingScore);
		n += Serializer.GetIntLength(this.rankingGrade);
		n += Serializer.GetIntLength(this.rankChanged);
		n += Serializer.GetStringMaxLength(this.rankingExtra, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
