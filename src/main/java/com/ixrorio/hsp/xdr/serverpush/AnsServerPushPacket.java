/*
 * Reads and writes an answer holding a game number, a type, a source member number and a byte
 * payload. Fields go out in a fixed order: the identifier (unless the sub-message flag is set),
 * gameNo, type, sourceMemberNo, the payload count, then each payload byte as its own int. The
 * stream Load reads back the same order, and both length methods add up the same items. A field
 * change must therefore touch the stream Load, the stream Save and both length methods.
 */
package com.ixrorio.hsp.xdr.serverpush;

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

/** Answer: server push packet. */
public class AnsServerPushPacket implements IMessage {

	public static final int nMsgID = 989855811;

	public int gameNo;
	public int type;
	public long sourceMemberNo;
	/**
	 * Each element takes a full int slot on the wire, not one byte.
	 */
	public Vector<Byte> packet = new Vector<Byte>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsServerPushPacket";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("AnsServerPushPacket.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		// With the flag set, the && short-circuits, so no identifier is read and the first int is
		// taken as gameNo.
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("AnsServerPushPacket.Load() - Invalid message identifier");
		}
		this.gameNo = Serializer.LoadInt(in);
		this.type = Serializer.LoadInt(in);
		this.sourceMemberNo = Serializer.LoadLong(in);
		// Cleared first so a reused object holds only the loaded bytes instead of appending to old
		// ones.
		this.packet.clear();
		// Counts down from the stored count, so a zero or negative count leaves the payload empty;
		// the cast keeps each int's low 8 bits.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			this.packet.add((byte) Serializer.LoadInt(in));
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveInt(out, this.type);
		Serializer.SaveLong(out, this.sourceMemberNo);
		Serializer.SaveInt(out, this.packet.size());
		for (Byte e : this.packet) {
			Serializer.SaveInt(out, e);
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
		n += Serializer.GetIntLength(this.type);
		n += Serializer.GetLongLength(this.sourceMemberNo);
		// The payload count is taken as a fixed 4 bytes rather than sized by the serializer.
		n += 4;
		for (Byte e : this.packet) {
			n += Serializer.GetIntLength(e);
		}
		return n;
	}

	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetIntLength(this.gameNo);
		n += Serializer.GetIntLength(this.type);
		n += Serializer.GetLongLength(this.sourceMemberNo);
		n += 4;
		for (Byte e : this.packet) {
			n += Serializer.GetIntLength(e);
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
