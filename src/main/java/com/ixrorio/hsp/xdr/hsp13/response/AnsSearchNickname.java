/*
 * Converts a nickname-search answer to and from bytes: an optional int nMsgID, an AnsHeader, an
 * int count, then that many Profile messages. Load clears the list before filling it, so a reused
 * instance holds only the latest result. GetLength mirrors Save, counting the count field as a
 * literal 4 rather than through Serializer.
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

/** Answer: search nickname. */
public class AnsSearchNickname implements IMessage {

	/**
	 * Load throws if the first int is not this value, unless the sub-message flag is set.
	 */
	public static final int nMsgID = 989855772;

	public AnsHeader header = new AnsHeader();
	/**
	 * Holds the profiles in wire order; Load appends a new Profile for each entry after clearing
	 * the list.
	 */
	public Vector<Profile> profileList = new Vector<Profile>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsSearchNickname";
	}

	/**
	 * Returns the bytes consumed. For 60 bytes at offset 0 with 0 bytes unread, the result is 60 -
	 * 0 - 0 = 60. An empty array is rejected for any offset.
	 */
	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsSearchNickname.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsSearchNickname.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Without the clear, loading twice into one object would append the second result after
		// the first.
		this.profileList.clear();
		// The count is read once as the loop start; a count of 0 or a negative count leaves the
		// list empty.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			Profile e = new Profile();
			Serializer.LoadMessage(in, e);
			this.profileList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		// The size goes before the elements, which is what lets Load know how many profiles to
		// read.
		Serializer.SaveInt(out, this.profileList.size());
		for (Profile e : this.profileList) {
			Serializer.SaveMessage(out, e);
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The sum includes every profile, so the initial buffer covers the whole list; it still
		// grows if needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		// The count int is counted as 4 bytes here. With two profiles of 20 bytes each, the total
		// is ID + header + 4 + 40.
		n += 4;
		for (Profile e : this.profileList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	/**
	 * Same walk as GetLength, including the fixed 4 for the count.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (Profile e : this.profileList) {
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
