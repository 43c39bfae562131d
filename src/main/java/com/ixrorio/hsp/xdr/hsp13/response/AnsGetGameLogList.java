/*
 * Converts a reply holding an answer header and a counted list of game log entries to and from XDR
 * bytes. Save writes the identifier unless the sub-message flag is set, then the header, the list
 * size and every entry in list order. Load reads them back in the same order, so both must change
 * together. GetLength and GetMaxLength compute the same total here; Save calls GetMaxLength to
 * pick its buffer capacity.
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

/** Answer: get game log list. */
public class AnsGetGameLogList implements IMessage {

	public static final int nMsgID = 989855852;

	public AnsHeader header = new AnsHeader();
	public Vector<GameLog> gameLogList = new Vector<GameLog>();

	/**
	 * Defaults to false, so a new instance writes and expects the leading identifier.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetGameLogList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		// Rejects offsets outside 0 to length minus 1, which also rules out an empty array.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetGameLogList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// For a 40-byte array at offset 0 with 8 bytes unread after Load, 40 - 0 - 8 = 32 bytes
		// were consumed.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetGameLogList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Reloading replaces the list contents instead of adding to them.
		this.gameLogList.clear();
		// The loop runs as many times as the count read; a count of 0 or below adds nothing.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			GameLog e = new GameLog();
			Serializer.LoadMessage(in, e);
			this.gameLogList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.gameLogList.size());
		for (GameLog e : this.gameLogList) {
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
		n += 4;
		for (GameLog e : this.gameLogList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (GameLog e : this.gameLogList) {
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
