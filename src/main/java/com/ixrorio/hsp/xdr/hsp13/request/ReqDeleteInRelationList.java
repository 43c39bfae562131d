/*
 * Encodes and decodes a request with a nested header, a member number, a relation type and a list
 * of member numbers. The field order is the same as ReqAddInRelationList, so when the flag is
 * clear only the leading identifier tells the two apart. Save writes the list as a count followed
 * by each long. Load clears the list and refills it from that count, and both length methods add
 * four for the count plus each entry.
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

/** Request: delete in relation list. */
public class ReqDeleteInRelationList implements IMessage {

	public static final int nMsgID = 973078546;

	/**
	 * Reused across loads; LoadMessage receives this existing instance.
	 */
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public byte relationType;
	/**
	 * Holds the entries in wire order. Save writes them in iteration order and Load appends them
	 * in read order.
	 */
	public Vector<Long> memberNoList = new Vector<Long>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqDeleteInRelationList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqDeleteInRelationList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// An offset of -1 or one equal to the array length throws before any stream is created.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqDeleteInRelationList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.memberNo = Serializer.LoadLong(in);
		// The cast drops all but the low 8 bits, so a loaded 256 becomes 0.
		this.relationType = (byte) Serializer.LoadInt(in);
		// Without this, a second Load on the same object would append to the earlier entries.
		this.memberNoList.clear();
		// A loaded count of 0 or below reads no entries.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.memberNoList.add(Serializer.LoadLong(in));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveInt(out, this.relationType);
		// The size is written as an int immediately before the longs it describes.
		Serializer.SaveInt(out, this.memberNoList.size());
		for (Long e : this.memberNoList) {
			Serializer.SaveLong(out, e);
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
		n += Serializer.GetIntLength(this.relationType);
		// A constant 4 for the count, since the count is derived from the list rather than held in
		// a field.
		n += 4;
		for (Long e : this.memberNoList) {
			n += Serializer.GetLongLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetIntLength(this.relationType);
		n += 4;
		for (Long e : this.memberNoList) {
			n += Serializer.GetLongLength(e);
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
