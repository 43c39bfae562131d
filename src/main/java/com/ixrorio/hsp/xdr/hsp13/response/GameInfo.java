/*
 * Serializes a game record: an int number, a run of strings with one long among them, and a list
 * of GameClient3 messages. Save writes the ID unless the flag is set, then the scalar fields in
 * declaration order, then the list as a count followed by each nested message. Load mirrors that
 * order and rebuilds the list from new instances. The two length methods sum the same items, so a
 * field change has to be made in all four methods.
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

/** Sub-message: game info (its client records by OS, device and market). */
public class GameInfo implements IMessage {

	public static final int nMsgID = 1006633051;

	public int gameNo;
	public String gameId;
	public String name;
	public String iconUrl;
	public String statusCode;
	public long adminMemberNo;
	public String redirectionUrl;
	public String bundleId;
	public String customUrl;
	/**
	 * Load replaces this list's contents rather than appending to them; Save writes each element
	 * through SaveMessage after the list size.
	 */
	public Vector<GameClient3> gameClientList = new Vector<GameClient3>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "GameInfo";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("GameInfo.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// Without the flag, an ID other than nMsgID is rejected before any field changes.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("GameInfo.Load() - Invalid message identifier");
		}
		this.gameNo = Serializer.LoadInt(in);
		this.gameId = Serializer.LoadString(in, "");
		this.name = Serializer.LoadString(in, "");
		this.iconUrl = Serializer.LoadString(in, "");
		this.statusCode = Serializer.LoadString(in, "");
		// adminMemberNo is a long placed between statusCode and redirectionUrl, and Save and both
		// length methods expect it at exactly that position.
		this.adminMemberNo = Serializer.LoadLong(in);
		this.redirectionUrl = Serializer.LoadString(in, "");
		this.bundleId = Serializer.LoadString(in, "");
		this.customUrl = Serializer.LoadString(in, "");
		// A new GameClient3 is made for each element, so objects that were already in the list are
		// dropped, not refilled. A count of zero or less leaves the list empty.
		this.gameClientList.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			GameClient3 e = new GameClient3();
			Serializer.LoadMessage(in, e);
			this.gameClientList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveString(out, this.gameId, "");
		Serializer.SaveString(out, this.name, "");
		Serializer.SaveString(out, this.iconUrl, "");
		Serializer.SaveString(out, this.statusCode, "");
		Serializer.SaveLong(out, this.adminMemberNo);
		Serializer.SaveString(out, this.redirectionUrl, "");
		Serializer.SaveString(out, this.bundleId, "");
		Serializer.SaveString(out, this.customUrl, "");
		// The size goes first so that Load knows how many nested messages follow.
		Serializer.SaveInt(out, this.gameClientList.size());
		for (GameClient3 e : this.gameClientList) {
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
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetStringLength(this.gameId, "");
		n += Serializer.GetStringLength(this.name, "");
		n += Serializer.GetStringLength(this.iconUrl, "");
		n += Serializer.GetStringLength(this.statusCode, "");
		n += Serializer.GetLongLength(this.adminMemberNo);
		n += Serializer.GetStringLength(this.redirectionUrl, "");
		n += Serializer.GetStringLength(this.bundleId, "");
		n += Serializer.GetStringLength(this.customUrl, "");
		// The list count is added as a fixed 4 bytes; each client then adds its own
		// GetMessageLength.
		n += 4;
		for (GameClient3 e : this.gameClientList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetStringMaxLength(this.gameId, "");
		n += Serializer.GetStringMaxLength(this.name, "");
		n += Serializer.GetStringMaxLength(this.iconUrl, "");
		n += Serializer.GetStringMaxLength(this.statusCode, "");
		n += Serializer.GetLongLength(this.adminMemberNo);
		n += Serializer.GetStringMaxLength(this.redirectionUrl, "");
		n += Serializer.GetStringMaxLength(this.bundleId, "");
		n += Serializer.GetStringMaxLength(this.customUrl, "");
		n += 4;
		// Nested clients are counted with GetMessageLength here as well, so only the string fields
		// differ from GetLength.
		for (GameClient3 e : this.gameClientList) {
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
