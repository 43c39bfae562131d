/*
 * Builds and parses a lookup request. It carries a header, two strings, a game number and a list
 * of strings, and the list is framed as a count followed by one string per entry. The message ID
 * leads unless the sub-message flag is set. Load, Save and both length methods take the fields in
 * one order and pass the same extra argument to every string routine. GetMaxLength sums each
 * string's maximum size, and Save() uses that sum as its initial buffer capacity.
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

/** Request: get member no list by oauth id list. */
public class ReqGetMemberNoListByOauthIdList implements IMessage {

	/**
	 * In normal mode Load requires this as the first int of the stream.
	 */
	public static final int nMsgID = 973078552;

	public ReqHeader header = new ReqHeader();
	/**
	 * This and oauthProvider start as null until they are set or loaded.
	 */
	public String serviceDomain;
	public String oauthProvider;
	public int gameNo;
	/**
	 * Load clears and refills this list, and each entry is encoded as its own string.
	 */
	public Vector<String> oauthIdList = new Vector<String>();

	/**
	 * Both sides must use the same setting, because it decides whether the ID prefix is present.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqGetMemberNoListByOauthIdList";
	}

	/**
	 * Returns the bytes consumed. For example, a 256-byte array, offset 16 and 100 bytes left
	 * unread gives 256 - 16 - 100 = 140.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqGetMemberNoListByOauthIdList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqGetMemberNoListByOauthIdList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.serviceDomain = Serializer.LoadString(in, "");
		this.oauthProvider = Serializer.LoadString(in, "");
		// gameNo comes after both strings, so their encoded lengths fix its position.
		this.gameNo = Serializer.LoadInt(in);
		// Clearing first keeps identifiers from a prior decode out of the list.
		this.oauthIdList.clear();
		// A zero or negative count leaves the list empty.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.oauthIdList.add(Serializer.LoadString(in, ""));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveString(out, this.serviceDomain, "");
		Serializer.SaveString(out, this.oauthProvider, "");
		Serializer.SaveInt(out, this.gameNo);
		// Writes the size before the strings so that Load knows how many to read.
		Serializer.SaveInt(out, this.oauthIdList.size());
		for (String e : this.oauthIdList) {
			Serializer.SaveString(out, e, "");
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
		n += Serializer.GetStringLength(this.serviceDomain, "");
		n += Serializer.GetStringLength(this.oauthProvider, "");
		n += Serializer.GetIntLength(this.gameNo);
		// The count prefix is counted as a fixed 4 bytes.
		n += 4;
		for (String e : this.oauthIdList) {
			n += Serializer.GetStringLength(e, "");
		}
		return n;
	}

	/**
	 * Uses each string's maximum form, so the result can exceed GetLength's.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetStringMaxLength(this.serviceDomain, "");
		n += Serializer.GetStringMaxLength(this.oauthProvider, "");
		n += Serializer.GetIntLength(this.gameNo);
		n += 4;
		for (String e : this.oauthIdList) {
			n += Serializer.GetStringMaxLength(e, "");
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
