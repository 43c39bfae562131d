/*
 * Carries a reply with an ordered list of long keys plus a map from long keys to nested
 * ProfileOnline messages, serialized through Serializer. The wire order is identifier (unless the
 * sub-message flag is set), header, list count and longs, then map count followed by key/message
 * pairs. Load clears each collection before filling it and builds a fresh ProfileOnline for each
 * entry. GetLength and GetMaxLength are built from the same calls and give the same total, which
 * Save() uses to size its buffer.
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
import java.util.Vector;

/** Answer: get profile online list. */
public class AnsGetProfileOnlineList implements IMessage {

	public static final int nMsgID = 989855745;

	public AnsHeader header = new AnsHeader();
	/**
	 * Appended in wire order on Load; duplicates are kept.
	 */
	public Vector<Long> memberNoList = new Vector<Long>();
	/**
	 * Values are separate ProfileOnline instances made during Load; nothing ties these keys to
	 * memberNoList.
	 */
	public HashMap<Long, ProfileOnline> profileMap = new HashMap<Long, ProfileOnline>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetProfileOnlineList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetProfileOnlineList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetProfileOnlineList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.memberNoList.clear();
		// A non-positive count leaves the list empty, because the loop only runs while i > 0.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.memberNoList.add(Serializer.LoadLong(in));
		}
		this.profileMap.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			// The key must be read before its nested message, matching Save, which writes the key
			// first.
			Long k = Serializer.LoadLong(in);
			// A fresh instance for each entry means no two keys share one ProfileOnline.
			ProfileOnline e = new ProfileOnline();
			Serializer.LoadMessage(in, e);
			// A repeated key replaces the earlier profile, so the map may hold fewer entries than
			// the count read.
			this.profileMap.put(k, e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.memberNoList.size());
		for (Long e : this.memberNoList) {
			Serializer.SaveLong(out, e);
		}
		Serializer.SaveInt(out, this.profileMap.size());
		// HashMap iteration order is not fixed, so the order of the pairs can differ between
		// saves.
		for (Map.Entry<Long, ProfileOnline> e : this.profileMap.entrySet()) {
			Serializer.SaveLong(out, e.getKey());
			Serializer.SaveMessage(out, e.getValue());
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
		n += 4;
		for (Long e : this.memberNoList) {
			n += Serializer.GetLongLength(e);
		}
		n += 4;
		for (Map.Entry<Long, ProfileOnline> e : this.profileMap.entrySet()) {
			n += Serializer.GetLongLength(e.getKey()) + Serializer.GetMessageLength(e.getValue());
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		// With no strings in this message, this sum repeats GetLength call for call.
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (Long e : this.memberNoList) {
			n += Serializer.GetLongLength(e);
		}
		n += 4;
		for (Map.Entry<Long, ProfileOnline> e : this.profileMap.entrySet()) {
			n += Serializer.GetLongLength(e.getKey()) + Serializer.GetMessageLength(e.getValue());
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
