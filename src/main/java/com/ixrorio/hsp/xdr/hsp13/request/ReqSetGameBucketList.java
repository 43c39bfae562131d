/*
 * Carries a header, a game number and a list of key/value sub-messages, and converts them to and
 * from bytes through the XDR Serializer. The list is sent as an int count followed by each element
 * written as a nested message. Load clears the list and rebuilds it from the count it reads, and
 * Save writes the size of the list first. The sub-message flag decides whether the message ID
 * leads the bytes, and it is applied the same way in Load, Save and both length methods.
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

/** Request: set game bucket list. */
public class ReqSetGameBucketList implements IMessage {

	public static final int nMsgID = 973078584;

	public ReqHeader header = new ReqHeader();
	/**
	 * An int, so it is written and counted with the int routines; this request has no member
	 * number.
	 */
	public int gameNo;
	/**
	 * Never null to begin with, so Save can write its size straight away; an empty list is sent as
	 * a count of 0 with no elements.
	 */
	public Vector<GameBucketKeyValue> gameBucketKeyValueList = new Vector<GameBucketKeyValue>();

	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqSetGameBucketList";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {
		// Any offset outside 0 to length - 1 fails here, including every offset into an empty
		// array.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException("ReqSetGameBucketList.Load() - Invalid value of offset");
		}
		ByteArrayInputStream in = new ByteArrayInputStream(brr, nOffset, brr.length - nOffset);
		Load(in);
		// Worked case: for a 64-byte array at offset 4, with 20 bytes left unread, this returns 64
		// - 4 - 20 = 40.
		return brr.length - nOffset - in.available();
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);
		if (!this.bSubMessageFlag && Serializer.LoadInt(in) != nMsgID) {
			throw new XDRException("ReqSetGameBucketList.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(in, this.header);
		this.gameNo = Serializer.LoadInt(in);
		// The existing Vector is emptied and refilled, so any reference a caller holds sees the
		// loaded elements.
		this.gameBucketKeyValueList.clear();
		// A count that is zero or negative leaves the list empty; each pass loads one fresh
		// element from the stream.
		for (int i = Serializer.LoadInt(in); i > 0; i--) {
			GameBucketKeyValue e = new GameBucketKeyValue();
			Serializer.LoadMessage(in, e);
			this.gameBucketKeyValueList.add(e);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);
		if (!this.bSubMessageFlag) {
			Serializer.SaveInt(out, nMsgID);
		}
		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveInt(out, this.gameBucketKeyValueList.size());
		for (GameBucketKeyValue e : this.gameBucketKeyValueList) {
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
		n += Serializer.GetIntLength(this.gameNo);
		// Adds 4 bytes for the list count written by SaveInt.
		n += 4;
		for (GameBucketKeyValue e : this.gameBucketKeyValueList) {
			n += Serializer.GetMessageLength(e);
		}
		return n;
	}

	/**
	 * This is identical to GetLength, so the buffer Save allocates equals this sum.
	 */
	public int GetMaxLength() throws XDRException {
		int n = this.bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID);
		n += Serializer.GetMessageLength(this.header);
		n += Serializer.GetIntLength(this.gameNo);
		n += 4;
		for (GameBucketKeyValue e : this.gameBucketKeyValueList) {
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
