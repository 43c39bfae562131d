/*
 * Wraps a list of ProductInfo records. Save writes an optional identifier, the list size, and then
 * each product through Serializer.SaveMessage. Load reverses that, building a fresh ProductInfo
 * for each entry. The length methods add the identifier when present, a fixed 4 for the count, and
 * each product's message length.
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

/** Sub-message: product info result. */
public class ProductInfoResult implements IMessage {

	public static final int nMsgID = 1006632981;

	/**
	 * Load empties and refills this Vector in place, so references to it held elsewhere see the
	 * loaded contents.
	 */
	public Vector<ProductInfo> productInfoList = new Vector<ProductInfo>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ProductInfoResult";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ProductInfoResult.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ProductInfoResult.Load() - Invalid message identifier");
		}
		// Clearing first means that loading twice into the same object replaces the list instead
		// of appending to it.
		this.productInfoList.clear();
		// A count of 0 or below leaves the list empty; a count of 3, for example, reads three
		// nested products in order.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			ProductInfo e = new ProductInfo();
			Serializer.LoadMessage(in, e);
			this.productInfoList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveInt(out, this.productInfoList.size());
		for (ProductInfo e : this.productInfoList) {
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
		n += 4;
		for (ProductInfo e : this.productInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	/**
	 * The same sum as GetLength, because this record has no string fields of its own and nested
	 * sizes come from GetMessageLength in both.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += 4;
		for (ProductInfo e : this.productInfoList) {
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
