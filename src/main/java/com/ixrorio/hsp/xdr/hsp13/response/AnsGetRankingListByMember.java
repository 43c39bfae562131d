/*
 * Carries a reply made of a header and a counted list of RankingItem messages, converted through
 * Serializer. Load checks the identifier (unless the sub-message flag is set), reads the header,
 * clears the list, and then appends one new RankingItem for each element. Save writes the same
 * layout, and GetLength and GetMaxLength add up identical terms to size the buffer that Save()
 * fills.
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

/** Answer: get ranking list by member. */
public class AnsGetRankingListByMember implements IMessage {

	public static final int nMsgID = 989855779;

	public AnsHeader header = new AnsHeader();
	/**
	 * Cleared and refilled on each Load, so a reused instance drops its earlier items.
	 */
	public Vector<RankingItem> rankingList = new Vector<RankingItem>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetRankingListByMember";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetRankingListByMember.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// With the flag set, the stream must start directly at the header.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetRankingListByMember.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.rankingList.clear();
		// Looping down from the read count means a count of zero or less leaves the list empty.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			// A new RankingItem for each element keeps the items independent of one another.
			RankingItem e = new RankingItem();
			Serializer.LoadMessage(in, e);
			this.rankingList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		// The count is taken from the current size, so it always matches the number of items
		// written.
		Serializer.SaveInt(out, this.rankingList.size());
		for (RankingItem e : this.rankingList) {
			Serializer.SaveMessage(out, e);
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
		// The count prefix is counted as a fixed 4 bytes rather than through GetIntLength.
		n += 4;
		for (RankingItem e : this.rankingList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		// This is the same computation as GetLength, term for term.
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (RankingItem e : this.rankingList) {
			n += Serializer.GetMessageLength(e);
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
