/*
 * Carries a request made of a nested ReqHeader, six strings and one int game number, and encodes
 * or decodes it in a fixed field order. The two length methods, the two Load methods and the two
 * Save methods each walk that same order through Serializer. Because of this, an array made by
 * Save() can be read back by Load(byte[], int) or by Load(InputStream). A single private flag,
 * read by every one of these methods, controls whether a leading int message identifier is
 * present, and reader and writer must agree on it.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqToastResetDevice implements IMessage {

	/**
	 * Serves as the leading tag of the encoded form and as the value that GetID reports; Load
	 * refuses input that starts with any other int.
	 */
	public static final int nMsgID = 227751146;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String machineID;
	public String mac;
	public String udid;
	public String reserved;
	/**
	 * Defaults to false, so a new object writes and expects the identifier until
	 * SetSubMessageFlag(true) is called.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	/**
	 * Gives the exact size for the current field values, computed in the same order in which the
	 * fields are written.
	 */
	public int GetLength() throws XDRException {
		int ret = 0;
		
		if (!bSubMessageFlag)
			ret += Serializer.GetIntLength(nMsgID);
		
		ret += Serializer.GetMessageLength(header);
		ret += Serializer.GetStringLength(serviceDomain, "");
		ret += Serializer.GetStringLength(oAuthProvider, "");
		ret += Serializer.GetIntLength(gameNo);
		ret += Serializer.GetStringLength(machineID, "");
		ret += Serializer.GetStringLength(mac, "");
		ret += Serializer.GetStringLength(udid, "");
		ret += Serializer.GetStringLength(reserved, "");
		
		return ret;
	}

	/**
	 * Gives a bound rather than an exact size, and Save() allocates from it. The string terms come
	 * from Serializer's max-length variants, so the result can exceed what Save() actually writes.
	 */
	public int GetMaxLength() throws XDRException {
		int ret = 0;
		
		if (!bSubMessageFlag)
			ret += Serializer.GetIntLength(nMsgID);
		
		ret += Serializer.GetMessageLength(header);
		ret += Serializer.GetStringMaxLength(serviceDomain, "");
		ret += Serializer.GetStringMaxLength(oAuthProvider, "");
		ret += Serializer.GetIntLength(gameNo);
		ret += Serializer.GetStringMaxLength(machineID, "");
		ret += Serializer.GetStringMaxLength(mac, "");
		ret += Serializer.GetStringMaxLength(udid, "");
		ret += Serializer.GetStringMaxLength(reserved, "");


		return ret;
	}

	public String GetName() {
		return "ReqToastResetDevice";
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int Load(byte[] source, int offset) throws IOException,
			XDRException {
		// A negative offset, or one at or past the end of the array, throws XDRException before
		// the buffer is wrapped.
		if (offset >= source.length || offset < 0)
			throw new XDRException(
					"ReqToastResetDevice.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(source);
		((Buffer) buffer).position(offset);

		// With the flag set, reading begins directly at the header, so the identifier must not be
		// in the bytes at offset.
		if (!bSubMessageFlag) {
			int msgID = buffer.getInt();
			if (nMsgID != msgID)
				throw new XDRException(
						"ReqToastResetDevice.Load() - Invalid message identifier");
		}

		// Each call advances the shared buffer position, so these assignments must mirror Save
		// exactly; swapping two strings would misread every later field.
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		machineID = Serializer.LoadString(buffer, "");
		mac = Serializer.LoadString(buffer, "");
		udid = Serializer.LoadString(buffer, "");
		reserved = Serializer.LoadString(buffer, "");


		// Returns the length consumed relative to offset; for example, offset 8 and a final
		// position of 58 give 50.
		return buffer.position() - offset;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream din = new DataInputStream(in);

		if (!bSubMessageFlag) {
			int msgID = din.readInt();
			if (nMsgID != msgID)
				throw new XDRException(
						"ReqToastResetDevice.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(din, header);
		serviceDomain = Serializer.LoadString(din, "");
		oAuthProvider = Serializer.LoadString(din, "");
		gameNo = Serializer.LoadInt(din);
		machineID = Serializer.LoadString(din, "");
		mac = Serializer.LoadString(din, "");
		udid = Serializer.LoadString(din, "");
		reserved = Serializer.LoadString(din, "");

	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dout = new DataOutputStream(out);

		// The identifier goes through the same stream object before Serializer adds the header, so
		// both land on out in order.
		if (!bSubMessageFlag)
			dout.writeInt(nMsgID);

		Serializer.SaveMessage(dout, header);
		Serializer.SaveString(dout, serviceDomain, "");
		Serializer.SaveString(dout, oAuthProvider, "");
		Serializer.SaveInt(dout, gameNo);
		Serializer.SaveString(dout, machineID, "");
		Serializer.SaveString(dout, mac, "");
		Serializer.SaveString(dout, udid, "");
		Serializer.SaveString(dout, reserved, "");

	}
	
	public byte[] Save() throws IOException, XDRException {
		// Allocation follows GetMaxLength, and a ByteBuffer cannot grow, so the bound must cover
		// every byte written below.
		byte[] buf = new byte[this.GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(buf);

		if (!bSubMessageFlag)
			buffer.putInt(nMsgID);

		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, serviceDomain, "");
		Serializer.SaveString(buffer, oAuthProvider, "");
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveString(buffer, machineID, "");
		Serializer.SaveString(buffer, mac, "");
		Serializer.SaveString(buffer, udid, "");
		Serializer.SaveString(buffer, reserved, "");

		// Trims the result to the bytes actually written, so the returned array has exactly the
		// encoded length.
		if(buffer.position() != buf.length){
			byte[] result = new byte[buffer.position()];
			System.arraycopy(buf, 0, result, 0, buffer.position());
			return result;
		}else{
			return buf;
		}
	}


	public void SetSubMessageFlag(boolean b) {
		bSubMessageFlag = b;
	}
}
