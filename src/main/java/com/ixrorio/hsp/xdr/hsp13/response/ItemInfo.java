/*
 * Serializes an item record as six strings, from itemId to itemInformation, followed by the int
 * itemQuantity, with nMsgID first unless the sub-message flag is set. Save, Load, GetLength and
 * GetMaxLength all walk the fields in declaration order. Since the stream has no tags, adding or
 * moving a field means changing all four methods together.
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

/** Sub-message: item info. */
public class ItemInfo implements IMessage {

	public static final int nMsgID = 1006632983;

	public String itemId;
	public String itemName;
	public String itemType;
	public String itemEverlastingType;
	public String itemDescription;
	public String itemInformation;
	public int itemQuantity;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ItemInfo";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ItemInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ItemInfo.Load() - Invalid message identifier");
		}
		// Fields must be read in the exact order Save writes them. The first six are all strings,
		// so swapping two of these lines would put each value into the other field without raising
		// an error.
		this.itemId = Serializer.LoadString(in, "");
		this.itemName = Serializer.LoadString(in, "");
		this.itemType = Serializer.LoadString(in, "");
		this.itemEverlastingType = Serializer.LoadString(in, "");
		this.itemDescription = Serializer.LoadString(in, "");
		this.itemInformation = Serializer.LoadString(in, "");
		// The quantity is the only non-string field and is always read last.
		this.itemQuantity = Serializer.LoadInt(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveString(out, this.itemId, "");
		Serializer.SaveString(out, this.itemName, "");
		Serializer.SaveString(out, this.itemType, "");
		Serializer.SaveString(out, this.itemEverlastingType, "");
		Serializer.SaveString(out, this.itemDescription, "");
		Serializer.SaveString(out, this.itemInformation, "");
		// Writing the quantity last keeps the six strings together at the front, as Load expects.
		Serializer.SaveInt(out, this.itemQuantity);
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	/**
	 * Example: with the flag set, the result is the six string lengths plus GetIntLength of the
	 * quantity; with the flag clear, GetIntLength of nMsgID is added first.
	 */
	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringLength(this.itemId, "");
		n += Serializer.GetStringLength(this.itemName, "");
		n += Serializer.GetStringLength(this.itemType, "");
		n += Serializer.GetStringLength(this.itemEverlastingType, "");
		n += Serializer.GetStringLength(this.itemDescription, "");
		n += Serializer.GetStringLength(this.itemInformation, "");
		n += Serializer.GetIntLength(this.itemQuantity);
		return n;
	}

	/**
	 * Differs from GetLength only in using GetStringMaxLength for the six strings.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetStringMaxLength(this.itemId, "");
		n += Serializer.GetStringMaxLength(this.itemName, "");
		n += Serializer.GetStringMaxLength(this.itemType, "");
		n += Serializer.GetStringMaxLength(this.itemEverlastingType, "");
		n += Serializer.GetStringMaxLength(this.itemDescription, "");
		n += Serializer.GetStringMaxLength(this.itemInformation, "");
		n += Serializer.GetIntLength(this.itemQuantity);
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
