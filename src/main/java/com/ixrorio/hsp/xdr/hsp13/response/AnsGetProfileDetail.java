/*
 * Carries a detailed profile reply and converts it to and from bytes through Serializer. The body
 * follows the header as a fixed sequence: an int, a boolean, an int, two strings, two booleans,
 * three counted lists (nested PunishInfo messages, nested IdpInfo messages, then ints), and
 * finally two strings. Load, Save, GetLength and GetMaxLength each walk that exact sequence, so
 * adding or moving a field means changing all four in the same place. The sub-message flag removes
 * the leading identifier from every one of them. GetMaxLength swaps exact string lengths for
 * string maximums and is what Save() uses to size its buffer.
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

/** Answer: get profile detail. */
public class AnsGetProfileDetail implements IMessage {

	public static final int nMsgID = 989855749;

	public AnsHeader header = new AnsHeader();
	public int adminGameNo;
	/**
	 * The boolean fields and the ints around them are interleaved on the wire exactly in
	 * declaration order.
	 */
	public boolean nicknameChanged;
	public int age;
	/**
	 * The string fields start out null until Load or the caller sets them.
	 */
	public String gender;
	public String todayWord;
	public boolean exposeAge;
	public boolean exposeGender;
	/**
	 * The three lists are each written as a count followed by their elements, in the order punish,
	 * idp, played.
	 */
	public Vector<PunishInfo> punishInfoList = new Vector<PunishInfo>();
	public Vector<IdpInfo> idpInfoList = new Vector<IdpInfo>();
	public Vector<Integer> playedGameNoList = new Vector<Integer>();
	public String gameUserData;
	public String phoneNo;

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetProfileDetail";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetProfileDetail.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The identifier is verified before any field is touched, so a mismatch leaves the object
		// unchanged.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetProfileDetail.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// From here each field is assigned as soon as it is read, so a failure partway leaves the
		// earlier fields updated and the later ones stale.
		this.adminGameNo = Serializer.LoadInt(in);
		this.nicknameChanged = Serializer.LoadBoolean(in);
		this.age = Serializer.LoadInt(in);
		this.gender = Serializer.LoadString(in, "");
		this.todayWord = Serializer.LoadString(in, "");
		this.exposeAge = Serializer.LoadBoolean(in);
		this.exposeGender = Serializer.LoadBoolean(in);
		this.punishInfoList.clear();
		// A new PunishInfo is made for each element, so elements never share state. A count of
		// zero or less skips the loop.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			PunishInfo e = new PunishInfo();
			Serializer.LoadMessage(in, e);
			this.punishInfoList.add(e);
		}
		this.idpInfoList.clear();
		// This count is read only after every PunishInfo has been consumed; reading it early would
		// misalign the stream.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			IdpInfo e = new IdpInfo();
			Serializer.LoadMessage(in, e);
			this.idpInfoList.add(e);
		}
		this.playedGameNoList.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			// Integers are boxed into the list one by one, keeping their wire order.
			this.playedGameNoList.add(Serializer.LoadInt(in));
		}
		// The two trailing strings come after all three lists, so any change to how the lists are
		// read shifts these as well.
		this.gameUserData = Serializer.LoadString(in, "");
		this.phoneNo = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		// This follows the same order as Load; the two must stay identical field by field.
		Serializer.SaveInt(out, this.adminGameNo);
		Serializer.SaveBoolean(out, this.nicknameChanged);
		Serializer.SaveInt(out, this.age);
		Serializer.SaveString(out, this.gender, "");
		Serializer.SaveString(out, this.todayWord, "");
		Serializer.SaveBoolean(out, this.exposeAge);
		Serializer.SaveBoolean(out, this.exposeGender);
		// The size written here is the list's current size, so its count always matches the
		// elements that follow.
		Serializer.SaveInt(out, this.punishInfoList.size());
		for (PunishInfo e : this.punishInfoList) {
			Serializer.SaveMessage(out, e);
		}
		Serializer.SaveInt(out, this.idpInfoList.size());
		for (IdpInfo e : this.idpInfoList) {
			Serializer.SaveMessage(out, e);
		}
		Serializer.SaveInt(out, this.playedGameNoList.size());
		for (Integer e : this.playedGameNoList) {
			Serializer.SaveInt(out, e);
		}
		Serializer.SaveString(out, this.gameUserData, "");
		Serializer.SaveString(out, this.phoneNo, "");
	}

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(GetMaxLength());
		Save(out);
		return out.toByteArray();
	}

	public int GetLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetIntLength(this.adminGameNo);
		n += Serializer.GetBooleanLength(this.nicknameChanged);
		n += Serializer.GetIntLength(this.age);
		n += Serializer.GetStringLength(this.gender, "");
		n += Serializer.GetStringLength(this.todayWord, "");
		n += Serializer.GetBooleanLength(this.exposeAge);
		n += Serializer.GetBooleanLength(this.exposeGender);
		n += 4;
		// Nested messages use the same length call in both sums, so only the strings differ
		// between GetLength and GetMaxLength.
		for (PunishInfo e : this.punishInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		n += 4;
		for (IdpInfo e : this.idpInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		n += 4;
		for (Integer e : this.playedGameNoList) {
			n += Serializer.GetIntLength(e);
		}
		n += Serializer.GetStringLength(this.gameUserData, "");
		n += Serializer.GetStringLength(this.phoneNo, "");
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetIntLength(this.adminGameNo);
		n += Serializer.GetBooleanLength(this.nicknameChanged);
		n += Serializer.GetIntLength(this.age);
		// All four string fields use the maximum here, while GetLength uses exact lengths.
		n += Serializer.GetStringMaxLength(this.gender, "");
		n += Serializer.GetStringMaxLength(this.todayWord, "");
		n += Serializer.GetBooleanLength(this.exposeAge);
		n += Serializer.GetBooleanLength(this.exposeGender);
		n += 4;
		for (PunishInfo e : this.punishInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		n += 4;
		for (IdpInfo e : this.idpInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		n += 4;
		for (Integer e : this.playedGameNoList) {
			n += Serializer.GetIntLength(e);
		}
		n += Serializer.GetStringMaxLength(this.gameUserData, "");
		n += Serializer.GetStringMaxLength(this.phoneNo, "");
		return n;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessage) {
		this.bSubMessageFlag = bSubMessage;
	}
}
