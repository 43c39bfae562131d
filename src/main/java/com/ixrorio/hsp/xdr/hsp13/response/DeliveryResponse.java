/*
 * Serializes a delivery result: an int code, four lists each sent as an independent count-prefixed
 * run, and a receipt string. Save, Load and both length methods walk the fields in one fixed
 * order: code, item ids, delivery sequences, quantities, give infos, receipt. A new field must
 * therefore go at the same place in all four methods. Nothing ties the four list sizes together,
 * since each list is written and read with its own count.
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

/** Sub-message: delivery response. */
public class DeliveryResponse implements IMessage {

	public static final int nMsgID = 1006632986;

	public int code;
	/**
	 * Each list is emptied and refilled by Load. Save writes an empty list as a count of 0 with no
	 * elements after it.
	 */
	public Vector<String> itemIds = new Vector<String>();
	public Vector<Long> itemDeliverySequences = new Vector<Long>();
	public Vector<Integer> itemQuantities = new Vector<Integer>();
	public Vector<String> itemGiveInfos = new Vector<String>();
	public String deliveryReceipt;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "DeliveryResponse";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("DeliveryResponse.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("DeliveryResponse.Load() - Invalid message identifier");
		}
		this.code = Serializer.LoadInt(in);
		// Clearing first means a reused instance replaces its old items instead of appending to
		// them. The count comes straight from the stream, and a count of zero or less reads no
		// elements, because the loop runs only while i > 0.
		this.itemIds.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.itemIds.add(Serializer.LoadString(in, ""));
		}
		this.itemDeliverySequences.clear();
		// Sequence values are read as longs, but their count is still an int.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.itemDeliverySequences.add(Serializer.LoadLong(in));
		}
		this.itemQuantities.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.itemQuantities.add(Serializer.LoadInt(in));
		}
		this.itemGiveInfos.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.itemGiveInfos.add(Serializer.LoadString(in, ""));
		}
		this.deliveryReceipt = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		// Writing each list's size before its elements is what lets Load know how many values to
		// read back.
		Serializer.SaveInt(out, this.code);
		Serializer.SaveInt(out, this.itemIds.size());
		for (String e : this.itemIds) {
			Serializer.SaveString(out, e, "");
		}
		Serializer.SaveInt(out, this.itemDeliverySequences.size());
		for (Long e : this.itemDeliverySequences) {
			Serializer.SaveLong(out, e);
		}
		Serializer.SaveInt(out, this.itemQuantities.size());
		for (Integer e : this.itemQuantities) {
			Serializer.SaveInt(out, e);
		}
		Serializer.SaveInt(out, this.itemGiveInfos.size());
		for (String e : this.itemGiveInfos) {
			Serializer.SaveString(out, e, "");
		}
		Serializer.SaveString(out, this.deliveryReceipt, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.code);
		// Each list count is added as a fixed 4 bytes here, not through GetIntLength. Example:
		// with two item ids, three sequences and two empty lists, the four count prefixes add 16
		// bytes on top of the element lengths.
		n += 4;
		for (String e : this.itemIds) {
			n += Serializer.GetStringLength(e, "");
		}
		n += 4;
		for (Long e : this.itemDeliverySequences) {
			n += Serializer.GetLongLength(e);
		}
		n += 4;
		for (Integer e : this.itemQuantities) {
			n += Serializer.GetIntLength(e);
		}
		n += 4;
		for (String e : this.itemGiveInfos) {
			n += Serializer.GetStringLength(e, "");
		}
		n += Serializer.GetStringLength(this.deliveryReceipt, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.code);
		// Follows the same walk as GetLength, except that strings use GetStringMaxLength; the int
		// and long terms are counted the same way in both.
		n += 4;
		for (String e : this.itemIds) {
			n += Serializer.GetStringMaxLength(e, "");
		}
		n += 4;
		for (Long e : this.itemDeliverySequences) {
			n += Serializer.GetLongLength(e);
		}
		n += 4;
		for (Integer e : this.itemQuantities) {
			n += Serializer.GetIntLength(e);
		}
		n += 4;
		for (String e : this.itemGiveInfos) {
			n += Serializer.GetStringMaxLength(e, "");
		}
		n += Serializer.GetStringMaxLength(this.deliveryReceipt, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
