/*
 * Converts one achievement record of seven fields to and from the XDR byte form; the record can be
 * used alone or loaded as an element of AnsGetAchieveItemList. Save writes the message ID unless
 * the sub-message flag is set, then the id, name, detail name, score, the two icon URLs and the
 * achieved flag, in that fixed order. Load reads them back in the same order, and each length
 * method sums the same fields. Moving a field in one of these methods without changing the others
 * breaks decoding.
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

/** Sub-message: achieve item. */
public class AchieveItem implements IMessage {

	public static final int nMsgID = 1006632975;

	public String achieveId;
	public String achieveName;
	public String achieveDetailName;
	public int achieveScore;
	public String achievedIconUrl;
	public String unachievedIconUrl;
	public boolean achieved;

	/**
	 * When true, the leading message ID is not written, not expected and not counted; the saving
	 * side and the loading side must agree on it.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AchieveItem";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AchieveItem.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Returns the bytes consumed: for an 80-byte array read from offset 0 with 20 bytes left,
		// the record took 60.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// With the flag clear, the first int must equal nMsgID, or the load throws before any
		// field changes.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AchieveItem.Load() - Invalid message identifier");
		}
		this.achieveId = Serializer.LoadString(in, "");
		this.achieveName = Serializer.LoadString(in, "");
		this.achieveDetailName = Serializer.LoadString(in, "");
		this.achieveScore = Serializer.LoadInt(in);
		this.achievedIconUrl = Serializer.LoadString(in, "");
		this.unachievedIconUrl = Serializer.LoadString(in, "");
		// The boolean is read last, matching its position in Save.
		this.achieved = Serializer.LoadBoolean(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.achieveId, "");
		Serializer.SaveString(out, this.achieveName, "");
		Serializer.SaveString(out, this.achieveDetailName, "");
		Serializer.SaveInt(out, this.achieveScore);
		Serializer.SaveString(out, this.achievedIconUrl, "");
		Serializer.SaveString(out, this.unachievedIconUrl, "");
		Serializer.SaveBoolean(out, this.achieved);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringLength(this.achieveId, "");
		n += Serializer.GetStringLength(this.achieveName, "");
		n += Serializer.GetStringLength(this.achieveDetailName, "");
		n += Serializer.GetIntLength(this.achieveScore);
		n += Serializer.GetStringLength(this.achievedIconUrl, "");
		n += Serializer.GetStringLength(this.unachievedIconUrl, "");
		n += Serializer.GetBooleanLength(this.achieved);
		return n;
	}

	/**
	 * String fields are sized by their maximum length here, so this gives the bound used to
	 * presize the Save() buffer rather than the figure GetLength returns.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.achieveId, "");
		n += Serializer.GetStringMaxLength(this.achieveName, "");
		n += Serializer.GetStringMaxLength(this.achieveDetailName, "");
		n += Serializer.GetIntLength(this.achieveScore);
		n += Serializer.GetStringMaxLength(this.achievedIconUrl, "");
		n += Serializer.GetStringMaxLength(this.unachievedIconUrl, "");
		n += Serializer.GetBooleanLength(this.achieved);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
