/*
 * Serializes a reply made of an answer header followed by a length-prefixed list of game info
 * entries, using the XDR Serializer. The write order in Save and the read order in Load match:
 * optional identifier, header, count, entries. The private sub-message flag decides whether the
 * identifier appears, and both length methods follow it. GetMaxLength and GetLength add up the
 * same parts, and Save uses GetMaxLength for its initial buffer size.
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

/** Answer: get game info list. */
public class AnsGetGameInfoList implements IMessage {

	public static final int nMsgID = 989855851;

	public AnsHeader header = new AnsHeader();
	public Vector<GameInfo> gameInfoList = new Vector<GameInfo>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetGameInfoList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		// A negative offset, or one at or past the end, throws XDRException before a stream is
		// built.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsGetGameInfoList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Returns how far Load advanced, which can be used as the next offset into the same array.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// The identifier is read and checked only for a standalone message; as a sub-message the
		// header comes first.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsGetGameInfoList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		// Cleared so that the loaded entries replace any already held.
		this.gameInfoList.clear();
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			GameInfo e = new GameInfo();
			Serializer.LoadMessage(in, e);
			this.gameInfoList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.gameInfoList.size());
		for (GameInfo e : this.gameInfoList) {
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
		// Counts 4 bytes for the size prefix written by SaveInt.
		n += 4;
		for (GameInfo e : this.gameInfoList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += 4;
		for (GameInfo e : this.gameInfoList) {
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
