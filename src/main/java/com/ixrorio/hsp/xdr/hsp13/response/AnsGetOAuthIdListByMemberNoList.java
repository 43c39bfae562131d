/*
 * Carries a reply that maps long keys to string values behind a header, and serializes it through
 * Serializer. The layout is identifier (unless the sub-message flag is set), header, an entry
 * count, then each key followed by its string. Load empties the map before refilling it, so an
 * instance can be reused. GetLength gives the exact size, while GetMaxLength uses the string
 * maximum and is what Save() uses to size its buffer.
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
import java.util.HashMap;
import java.util.Map;

/** Answer: get O auth id list by member no list. */
public class AnsGetOAuthIdListByMemberNoList implements IMessage {

	public static final int nMsgID = 989855769;

	public AnsHeader header = new AnsHeader();
	/**
	 * Rebuilt from scratch on every Load; the keys are longs and the values are strings.
	 */
	public HashMap<Long, String> oauthIdMap = new HashMap<Long, String>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetOAuthIdListByMemberNoList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetOAuthIdListByMemberNoList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Clearing first means entries from an earlier Load never survive into this one.
		this.oauthIdMap.clear();
		// A zero or negative count leaves the map empty, because the loop runs only while i > 0.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			Long k = Serializer.LoadLong(in);
			// If the stream repeats a key, the later string replaces the earlier one, so the map
			// can end up with fewer entries than the count.
			this.oauthIdMap.put(k, Serializer.LoadString(in, ""));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.oauthIdMap.size());
		// HashMap iteration order is not fixed, so two saves of equal maps may list the entries in
		// different orders. The count written just above always matches the number of entries
		// written.
		for (Map.Entry<Long, String> e : this.oauthIdMap.entrySet()) {
			Serializer.SaveLong(out, e.getKey());
			Serializer.SaveString(out, e.getValue(), "");
		}
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		// A fixed 4 bytes is counted for the entry count rather than calling GetIntLength.
		n += 4;
		for (Map.Entry<Long, String> e : this.oauthIdMap.entrySet()) {
			n += Serializer.GetLongLength(e.getKey()) + Serializer.GetStringLength(e.getValue(), "");
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (Map.Entry<Long, String> e : this.oauthIdMap.entrySet()) {
			// The only difference from GetLength is the string maximum used here in place of the
			// exact string length.
			n += Serializer.GetLongLength(e.getKey()) + Serializer.GetStringMaxLength(e.getValue(), "");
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
