/*
 * Builds and parses a push-message request: message id, nested ReqHeader, member number, game and
 * OS numbers, message text, and a count-prefixed list of string key/value pairs. Load fills the
 * param map from the stream and Save writes it back, with both length methods summing the same
 * pieces. Because the map is a HashMap, Save writes pairs in its iteration order, which need not
 * match the order they were loaded in. The sub-message flag decides whether the id is emitted,
 * expected and counted.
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
import java.util.HashMap;
import java.util.Map;

/** Request: send push msg. */
public class ReqSendPushMsg implements IMessage {

	public static final int nMsgID = 973078573;

	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
	public int osNo;
	public String message;
	/**
	 * Cleared at the start of each map decode, so it holds only the pairs of the latest Load.
	 */
	public HashMap<String, String> param = new HashMap<String, String>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSendPushMsg";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSendPushMsg.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSendPushMsg.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.memberNo = Serializer.LoadLong(in);
		this.gameNo = Serializer.LoadInt(in);
		this.osNo = Serializer.LoadInt(in);
		this.message = Serializer.LoadString(in, "");
		this.param.clear();
		// Reads the pair count once; zero or a negative count yields an empty map.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			// The key is read into a local before the value, so the two strings are consumed in
			// the order Save wrote them.
			String k = Serializer.LoadString(in, "");
			// A repeated key keeps only its last value: with pairs (a,1) and (a,2) the map ends
			// with one entry a=2, and a later Save writes a count of 1.
			this.param.put(k, Serializer.LoadString(in, ""));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveInt(out, this.osNo);
		Serializer.SaveString(out, this.message, "");
		Serializer.SaveInt(out, this.param.size());
		for (Map.Entry<String, String> e : this.param.entrySet()) {
			Serializer.SaveString(out, e.getKey(), "");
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
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetIntLength(this.osNo);
		n += Serializer.GetStringLength(this.message, "");
		// A fixed 4 for the pair count written ahead of the entries.
		n += 4;
		for (Map.Entry<String, String> e : this.param.entrySet()) {
			n += Serializer.GetStringLength(e.getKey(), "") + Serializer.GetStringLength(e.getValue(), "");
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetIntLength(this.osNo);
		n += Serializer.GetStringMaxLength(this.message, "");
		n += 4;
		// Each entry adds the maximum size of both its key and its value.
		for (Map.Entry<String, String> e : this.param.entrySet()) {
			n += Serializer.GetStringMaxLength(e.getKey(), "") + Serializer.GetStringMaxLength(e.getValue(), "");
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
