/*
 * Handles a payment request made of a ReqHeader, a store ID string, a game number, four longs
 * (member, receiver, transaction and client transaction numbers), and five trailing strings.
 * Unlike the other requests, the byte-array Load and Save work directly on a ByteBuffer instead of
 * going through streams, and each repeats the full field list. That means the field order now
 * appears in four places — Load(byte[]), Load(InputStream), Save(OutputStream) and Save() — plus
 * two length sums, and all of them must change together. The message ID is first unless the
 * sub-message flag is set.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Request: payment add item by mashup (answered by AnsPaymentAddItemByMashup). */
public class ReqPaymentAddItemByMashup implements IMessage {

	/**
	 * Compared against the first int in both Load paths and written first by both Save paths.
	 */
	public static final int nMsgID = 973078610;

	public ReqHeader header = new ReqHeader();
	public String storeId;
	public int gameNo;
	public long memberNo;
	public long receiverMemberNo;
	public long txId;
	public long clientTxNo;
	public String productId;
	public String productType;
	public String requester;
	public String storeAddInfo;
	public String receiptInfo;

	/**
	 * Checked separately in each of the two load and two save paths, so the ID is skipped in all
	 * of them when this is true.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqPaymentAddItemByMashup";
	}

	/**
	 * Parses straight from the array, using the buffer's position as the cursor instead of a
	 * stream.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		// Offsets at or past the end, and negative offsets, are rejected before the buffer is
		// positioned.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqPaymentAddItemByMashup.Load() - Invalid value of offset");
		}
		// Wraps the whole array and then moves to nOffset; the cast to Buffer makes the position
		// call bind to Buffer's own method signature, which works on older runtimes too.
		ByteBuffer bb = ByteBuffer.wrap(brr);
		((Buffer) bb).position(nOffset);
		// The ID is read from the buffer at nOffset, so a sub-message starts directly with the
		// header.
		if (!this.bSubMessageFlag && Serializer.LoadInt(bb) != nMsgID) {
			throw new XDRException("ReqPaymentAddItemByMashup.Load() - Invalid message identifier");
		}
		// Field reads here must follow the same order as Load(InputStream) and both Save methods.
		Serializer.LoadMessage(bb, this.header);
		this.storeId = Serializer.LoadString(bb, "");
		this.gameNo = Serializer.LoadInt(bb);
		this.memberNo = Serializer.LoadLong(bb);
		this.receiverMemberNo = Serializer.LoadLong(bb);
		this.txId = Serializer.LoadLong(bb);
		this.clientTxNo = Serializer.LoadLong(bb);
		this.productId = Serializer.LoadString(bb, "");
		this.productType = Serializer.LoadString(bb, "");
		this.requester = Serializer.LoadString(bb, "");
		this.storeAddInfo = Serializer.LoadString(bb, "");
		this.receiptInfo = Serializer.LoadString(bb, "");
		// The buffer position minus the starting offset is the byte count consumed; from offset 8
		// to position 208 that is 200.
		return bb.position() - nOffset;
	}

	/**
	 * Reads the same fields as the byte-array overload, but from a stream, for callers that
	 * already have one.
	 */
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqPaymentAddItemByMashup.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.storeId = Serializer.LoadString(in, "");
		this.gameNo = Serializer.LoadInt(in);
		this.memberNo = Serializer.LoadLong(in);
		this.receiverMemberNo = Serializer.LoadLong(in);
		this.txId = Serializer.LoadLong(in);
		this.clientTxNo = Serializer.LoadLong(in);
		this.productId = Serializer.LoadString(in, "");
		this.productType = Serializer.LoadString(in, "");
		this.requester = Serializer.LoadString(in, "");
		this.storeAddInfo = Serializer.LoadString(in, "");
		this.receiptInfo = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveString(out, this.storeId, "");
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveLong(out, this.receiverMemberNo);
		Serializer.SaveLong(out, this.txId);
		Serializer.SaveLong(out, this.clientTxNo);
		Serializer.SaveString(out, this.productId, "");
		Serializer.SaveString(out, this.productType, "");
		Serializer.SaveString(out, this.requester, "");
		Serializer.SaveString(out, this.storeAddInfo, "");
		Serializer.SaveString(out, this.receiptInfo, "");
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocates the maximum size up front, then writes every field into it through the buffer.
		byte[] brr = new byte[GetMaxLength()];
		ByteBuffer bb = ByteBuffer.wrap(brr);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(bb, nMsgID);
		}
		Serializer.SaveMessage(bb, this.header);
		Serializer.SaveString(bb, this.storeId, "");
		Serializer.SaveInt(bb, this.gameNo);
		Serializer.SaveLong(bb, this.memberNo);
		Serializer.SaveLong(bb, this.receiverMemberNo);
		Serializer.SaveLong(bb, this.txId);
		Serializer.SaveLong(bb, this.clientTxNo);
		Serializer.SaveString(bb, this.productId, "");
		Serializer.SaveString(bb, this.productType, "");
		Serializer.SaveString(bb, this.requester, "");
		Serializer.SaveString(bb, this.storeAddInfo, "");
		Serializer.SaveString(bb, this.receiptInfo, "");
		// If the encoding filled the array exactly, the array is returned as is, with no copy.
		if (bb.position() == brr.length) {
			return brr;
		}
		// Otherwise only the written prefix is copied: a 300-byte allocation with 240 bytes
		// written returns a 240-byte array.
		byte[] ret = new byte[bb.position()];
		System.arraycopy(brr, 0, ret, 0, ret.length);
		return ret;
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetStringLength(this.storeId, "");
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		n += Serializer.GetLongLength(this.txId);
		n += Serializer.GetLongLength(this.clientTxNo);
		n += Serializer.GetStringLength(this.productId, "");
		n += Serializer.GetStringLength(this.productType, "");
		n += Serializer.GetStringLength(this.requester, "");
		n += Serializer.GetStringLength(this.storeAddInfo, "");
		n += Serializer.GetStringLength(this.receiptInfo, "");
		return n;
	}

	/**
	 * Uses maximum sizes for all six strings, so the array from Save() has room for the full
	 * encoding before it is trimmed.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetStringMaxLength(this.storeId, "");
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetLongLength(this.memberNo);
		n += Serializer.GetLongLength(this.receiverMemberNo);
		n += Serializer.GetLongLength(this.txId);
		n += Serializer.GetLongLength(this.clientTxNo);
		n += Serializer.GetStringMaxLength(this.productId, "");
		n += Serializer.GetStringMaxLength(this.productType, "");
		n += Serializer.GetStringMaxLength(this.requester, "");
		n += Serializer.GetStringMaxLength(this.storeAddInfo, "");
		n += Serializer.GetStringMaxLength(this.receiptInfo, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
