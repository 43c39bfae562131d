/*
 * Encodes and decodes a request with a header, a target member number, a list of member numbers, a
 * game number, a nested RankingKey, a past flag, and offset and count ints. The list sits in the
 * middle of the layout as an int count plus longs, so every later field can be located only after
 * the whole list is read. Save, Load and the two length methods follow one fixed order. The
 * sub-message flag decides whether the message identifier leads the encoding.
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
import java.util.Vector;

/** Request: get ranking list by member no list. */
public class ReqGetRankingListByMemberNoList implements IMessage {

	public static final int nMsgID = 973078568;

	public ReqHeader header = new ReqHeader();
	public long targetMemberNo;
	public Vector<Long> memberNoList = new Vector<Long>();
	public int gameNo;
	/**
	 * Non-null from construction. Load passes this same instance to Serializer.LoadMessage instead
	 * of replacing it.
	 */
	public RankingKey rankingKey = new RankingKey();
	public boolean past;
	/**
	 * This offset field is part of the message payload and is unrelated to the nOffset parameter
	 * of Load.
	 */
	public int offset;
	public int count;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqGetRankingListByMemberNoList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqGetRankingListByMemberNoList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqGetRankingListByMemberNoList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.targetMemberNo = Serializer.LoadLong(in);
		this.memberNoList.clear();
		// The list must be read before gameNo. A count that disagrees with the stored entries
		// would shift gameNo and every field after it.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.memberNoList.add(Serializer.LoadLong(in));
		}
		this.gameNo = Serializer.LoadInt(in);
		// Reuses the existing rankingKey object, unlike the list above, which is cleared and
		// rebuilt.
		Serializer.LoadMessage(in, this.rankingKey);
		this.past = Serializer.LoadBoolean(in);
		this.offset = Serializer.LoadInt(in);
		this.count = Serializer.LoadInt(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.targetMemberNo);
		Serializer.SaveInt(out, this.memberNoList.size());
		for (Long e : this.memberNoList) {
			Serializer.SaveLong(out, e);
		}
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveMessage(out, this.rankingKey);
		// Written with SaveBoolean and measured with GetBooleanLength, so its size is whatever
		// Serializer assigns to a boolean.
		Serializer.SaveBoolean(out, this.past);
		Serializer.SaveInt(out, this.offset);
		Serializer.SaveInt(out, this.count);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.targetMemberNo);
		// 4 for the list count written between targetMemberNo and the entries.
		n += 4;
		for (Long e : this.memberNoList) {
			n += Serializer.GetLongLength(e);
		}
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetMessageLength(this.rankingKey);
		n += Serializer.GetBooleanLength(this.past);
		n += Serializer.GetIntLength(this.offset);
		n += Serializer.GetIntLength(this.count);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.targetMemberNo);
		n += 4;
		for (Long e : this.memberNoList) {
			n += Serializer.GetLongLength(e);
		}
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetMessageLength(this.rankingKey);
		n += Serializer.GetBooleanLength(this.past);
		n += Serializer.GetIntLength(this.offset);
		n += Serializer.GetIntLength(this.count);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
