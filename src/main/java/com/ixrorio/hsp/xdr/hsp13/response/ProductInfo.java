/*
 * Serializes a product description to and from Serializer's field-by-field format: text fields, a
 * price, a validity range and a list of ItemInfo records. Load and Save share one field order, and
 * the list is written as a count followed by each element as a nested message. GetLength and
 * GetMaxLength follow that order, counting the list as a fixed 4 plus each element's message
 * length. The byte-array Save uses GetMaxLength for its initial buffer size.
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

/** Sub-message: product info. */
public class ProductInfo implements IMessage {

	public static final int nMsgID = 1006632982;

	public String productId;
	public String productName;
	public String productDescription;
	public String productInformation;
	public String currency;
	public double price;
	public long validStartDate;
	public long validEndDate;
	/**
	 * Starts as an empty Vector so that Save and the length methods can iterate it on a new
	 * object; Load clears and refills this same instance.
	 */
	public Vector<ItemInfo> itemInfoList = new Vector<ItemInfo>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ProductInfo";
	}

	/**
	 * Returns the bytes consumed, computed as the tail length minus the bytes left unread; for
	 * example, offset 0 in a 50-byte array with 8 bytes left gives 42.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ProductInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ProductInfo.Load() - Invalid message identifier");
		}
		this.productId = Serializer.LoadString(in, "");
		this.productName = Serializer.LoadString(in, "");
		this.productDescription = Serializer.LoadString(in, "");
		this.productInformation = Serializer.LoadString(in, "");
		this.currency = Serializer.LoadString(in, "");
		this.price = Serializer.LoadDouble(in);
		this.validStartDate = Serializer.LoadLong(in);
		this.validEndDate = Serializer.LoadLong(in);
		// Cleared first so that a reused object does not keep entries from an earlier Load.
		this.itemInfoList.clear();
		// The stored count controls the loop, and zero or a negative value gives an empty list.
		// Each element is a new ItemInfo filled by Serializer.LoadMessage.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			ItemInfo e = new ItemInfo();
			Serializer.LoadMessage(in, e);
			this.itemInfoList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.productId, "");
		Serializer.SaveString(out, this.productName, "");
		Serializer.SaveString(out, this.productDescription, "");
		Serializer.SaveString(out, this.productInformation, "");
		Serializer.SaveString(out, this.currency, "");
		Serializer.SaveDouble(out, this.price);
		Serializer.SaveLong(out, this.validStartDate);
		Serializer.SaveLong(out, this.validEndDate);
		// The size is written ahead of the elements so that Load knows how many to read back.
		Serializer.SaveInt(out, this.itemInfoList.size());
		for (ItemInfo e : this.itemInfoList) {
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
		n += Serializer.GetStringLength(this.productId, "");
		n += Serializer.GetStringLength(this.productName, "");
		n += Serializer.GetStringLength(this.productDescription, "");
		n += Serializer.GetStringLength(this.productInformation, "");
		n += Serializer.GetStringLength(this.currency, "");
		n += Serializer.GetDoubleLength(this.price);
		n += Serializer.GetLongLength(this.validStartDate);
		n += Serializer.GetLongLength(this.validEndDate);
		// Counts the list-size int written by Save; an empty list still adds these 4.
		n += 4;
		for (ItemInfo e : this.itemInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.productId, "");
		n += Serializer.GetStringMaxLength(this.productName, "");
		n += Serializer.GetStringMaxLength(this.productDescription, "");
		n += Serializer.GetStringMaxLength(this.productInformation, "");
		n += Serializer.GetStringMaxLength(this.currency, "");
		n += Serializer.GetDoubleLength(this.price);
		n += Serializer.GetLongLength(this.validStartDate);
		n += Serializer.GetLongLength(this.validEndDate);
		n += 4;
		// Elements use GetMessageLength here just as in GetLength, so only the string terms differ
		// between the two totals.
		for (ItemInfo e : this.itemInfoList) {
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
