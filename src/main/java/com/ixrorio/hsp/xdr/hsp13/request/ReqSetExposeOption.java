/*
 * Carries a header, a member number and two lists of nested option messages, and converts them to
 * and from bytes through the XDR Serializer. Each list travels as an int count followed by its
 * elements, each read or written as a nested message. The fixed order is message ID (unless this
 * is a sub-message), header, memberNo, the property list and then the idp list. Load, Save and
 * both length methods walk that sequence, so they must change together.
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

/** Request: set expose option. */
public class ReqSetExposeOption implements IMessage {

	public static final int nMsgID = 973078535;

	public ReqHeader header = new ReqHeader();
	public long memberNo;
	/**
	 * Starts empty rather than null, so Save and the length sums can iterate it at once; it is
	 * written before exposeIdpList.
	 */
	public Vector<ExposePropertyOption> exposePropList = new Vector<ExposePropertyOption>();
	public Vector<ExposeIdpOption> exposeIdpList = new Vector<ExposeIdpOption>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSetExposeOption";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSetExposeOption.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Returns how many bytes the two lists and the fixed fields used, which lets a caller
		// continue from offset plus this value.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSetExposeOption.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.memberNo = Serializer.LoadLong(in);
		// Clearing first makes a reload replace the contents; without it, elements from an earlier
		// Load would stay ahead of the new ones.
		this.exposePropList.clear();
		// The loaded count drives the loop: zero or a negative count adds nothing, and a count of
		// 3 creates, loads and appends three new instances.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			ExposePropertyOption e = new ExposePropertyOption();
			Serializer.LoadMessage(in, e);
			this.exposePropList.add(e);
		}
		this.exposeIdpList.clear();
		// The second count is read only after every property element, matching the order in which
		// Save wrote them.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			ExposeIdpOption e = new ExposeIdpOption();
			Serializer.LoadMessage(in, e);
			this.exposeIdpList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.memberNo);
		// The count goes before the elements, so Load knows how many to read back.
		Serializer.SaveInt(out, this.exposePropList.size());
		for (ExposePropertyOption e : this.exposePropList) {
			Serializer.SaveMessage(out, e);
		}
		Serializer.SaveInt(out, this.exposeIdpList.size());
		for (ExposeIdpOption e : this.exposeIdpList) {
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
		n += Serializer.GetLongLength(this.memberNo);
		// Adds 4 bytes for the count prefix, ahead of the elements' own lengths.
		n += 4;
		for (ExposePropertyOption e : this.exposePropList) {
			n += Serializer.GetMessageLength(e);
		}
		n += 4;
		for (ExposeIdpOption e : this.exposeIdpList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	/**
	 * This matches GetLength term for term, since nested elements have no separate maximum here.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetLongLength(this.memberNo);
		n += 4;
		for (ExposePropertyOption e : this.exposePropList) {
			n += Serializer.GetMessageLength(e);
		}
		n += 4;
		for (ExposeIdpOption e : this.exposeIdpList) {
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
