/*
 * Serializes a game-info request carrying a header, a page number, a page size and a list of game
 * numbers. The message ID comes first unless the sub-message flag is set. All three fields are
 * always encoded, whether or not the list is empty. Load, Save and the length methods process the
 * fields in the same sequence, and the list is framed as a count followed by one int per game.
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

/** Request: get game info list (the games of gameNoList, or else page pageNo of pageSize games). */
public class ReqGetGameInfoList implements IMessage {

	/**
	 * Load rejects a normal-mode stream whose first int is not this value.
	 */
	public static final int nMsgID = 973078651;

	public ReqHeader header = new ReqHeader();
	public int pageNo;
	public int pageSize;
	/**
	 * Each element is unboxed when saved and measured, so the list must not hold null.
	 */
	public Vector<Integer> gameNoList = new Vector<Integer>();

	/**
	 * Both ends must set this the same way, because it decides whether the ID prefix is present.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqGetGameInfoList";
	}

	/**
	 * Reports the bytes consumed. For example, 120 - 20 - 60 = 40 for a 120-byte array, offset 20
	 * and 60 bytes left unread.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqGetGameInfoList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqGetGameInfoList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// pageNo and pageSize are read before the list, matching the order in which Save writes
		// them.
		this.pageNo = Serializer.LoadInt(in);
		this.pageSize = Serializer.LoadInt(in);
		// Clearing first stops a reused instance from mixing old and new game numbers.
		this.gameNoList.clear();
		// A zero or negative count leaves the list empty.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.gameNoList.add(Serializer.LoadInt(in));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.pageNo);
		Serializer.SaveInt(out, this.pageSize);
		// The list size goes out before the elements so the reader knows how many ints follow.
		Serializer.SaveInt(out, this.gameNoList.size());
		for (Integer e : this.gameNoList) {
			Serializer.SaveInt(out, e);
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
		n += Serializer.GetIntLength(this.pageNo);
		n += Serializer.GetIntLength(this.pageSize);
		// Fixed 4 bytes for the count prefix.
		n += 4;
		for (Integer e : this.gameNoList) {
			n += Serializer.GetIntLength(e);
		}
		return n;
	}

	/**
	 * Same terms as GetLength, so the two results match.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetIntLength(this.pageNo);
		n += Serializer.GetIntLength(this.pageSize);
		n += 4;
		for (Integer e : this.gameNoList) {
			n += Serializer.GetIntLength(e);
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
