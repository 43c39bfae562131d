/*
 * Holds a request for the ranking entries around one member and converts it to and from bytes
 * through the XDR Serializer. Both member numbers come before the game number and ranking key, and
 * the up and down counts close the message. Load must read in exactly the order Save writes:
 * header, requester member number, member number, game number, ranking key, past flag, up, down.
 * GetLength and GetMaxLength sum the same per-field sizes, and the byte-array Save uses
 * GetMaxLength as its buffer capacity.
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

/** Request: get ranking list near member2. */
public class ReqGetRankingListNearMember2 implements IMessage {

	/**
	 * Written first unless the sub-message flag is set, and checked on load so that bytes of a
	 * different message type are rejected before any field is parsed.
	 */
	public static final int nMsgID = 973078564;

	public ReqHeader header = new ReqHeader();
	public long requesterMemberNo;
	public long memberNo;
	public int gameNo;
	public RankingKey rankingKey = new RankingKey();
	public boolean past;
	public int up;
	public int down;

	/**
	 * Shared by Load, Save and both length methods; flipping it between encoding and decoding
	 * misaligns every field by the size of the ID int.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqGetRankingListNearMember2";
	}

	/**
	 * Rejects a negative offset and one at or past the end. For example, a 64-byte array loaded
	 * from offset 4 with 0 bytes left over returns 64 - 4 - 0 = 60 bytes consumed.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqGetRankingListNearMember2.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqGetRankingListNearMember2.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.requesterMemberNo = Serializer.LoadLong(in);
		// requesterMemberNo and memberNo are both longs, so swapping their order here or in Save
		// would go unnoticed by the format and silently exchange the two values.
		this.memberNo = Serializer.LoadLong(in);
		this.gameNo = Serializer.LoadInt(in);
		Serializer.LoadMessage(in, this.rankingKey);
		this.past = Serializer.LoadBoolean(in);
		this.up = Serializer.LoadInt(in);
		this.down = Serializer.LoadInt(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.requesterMemberNo);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveMessage(out, this.rankingKey);
		Serializer.SaveBoolean(out, this.past);
		// The up and down counts are written last, so they are the final eight-or-so bytes read
		// back by Load.
		Serializer.SaveInt(out, this.up);
		Serializer.SaveInt(out, this.down);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.requesterMemberNo);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetMessageLength(this.rankingKey);
		n += Serializer.GetBooleanLength(this.past);
		n += Serializer.GetIntLength(this.up);
		n += Serializer.GetIntLength(this.down);
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.requesterMemberNo);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetMessageLength(this.rankingKey);
		n += Serializer.GetBooleanLength(this.past);
		n += Serializer.GetIntLength(this.up);
		n += Serializer.GetIntLength(this.down);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
