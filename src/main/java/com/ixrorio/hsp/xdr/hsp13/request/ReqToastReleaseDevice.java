/*
 * Holds one request made of a nested header, six strings and an int game number, and converts it
 * to and from a binary form. GetLength and GetMaxLength add up field sizes through Serializer.
 * Load reads from a byte array or a stream, and Save writes to a stream or a new array. All of
 * them visit the fields in one fixed order: header, serviceDomain, oAuthProvider, gameNo,
 * machineID, mac, udid, reserved. The shared bSubMessageFlag decides whether a leading int
 * identifier is written and checked, so the writing side and the reading side must set it the same
 * way before any call.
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

public class ReqToastReleaseDevice implements IMessage {

	/**
	 * Written first, and compared on load, unless the flag is set; input whose first int differs
	 * is rejected.
	 */
	public static final int nMsgID = 176880954;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String machineID;
	public String mac;
	public String udid;
	public String reserved;
	/**
	 * When true, the leading identifier is left out of the lengths, both Load methods and both
	 * Save methods, so the bytes start at the header.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	/**
	 * Sums the exact encoded sizes in the order Save writes them. A new field must be added here,
	 * in GetMaxLength, in both Load methods and in both Save methods.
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
	 * Gives the upper bound that Save() uses to size its scratch array. Only the strings use a
	 * max-length variant; the header still adds its current length.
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
		return "ReqToastReleaseDevice";
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int Load(byte[] source, int offset) throws IOException,
			XDRException {
		// Offsets outside zero to length minus one are refused before any read, so an offset equal
		// to the array length fails here rather than inside the buffer.
		if (offset >= source.length || offset < 0)
			throw new XDRException(
					"ReqToastReleaseDevice.Load() - Invalid value of offset");
		// The position call goes through Buffer so that it binds to the Buffer method, which also
		// exists on runtimes where ByteBuffer has no override of its own.
		ByteBuffer buffer = ByteBuffer.wrap(source);
		((Buffer) buffer).position(offset);

		if (!bSubMessageFlag) {
			int msgID = buffer.getInt();
			// A mismatch throws before any field is assigned, so the object keeps its earlier
			// values.
			if (nMsgID != msgID)
				throw new XDRException(
						"ReqToastReleaseDevice.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		machineID = Serializer.LoadString(buffer, "");
		mac = Serializer.LoadString(buffer, "");
		udid = Serializer.LoadString(buffer, "");
		reserved = Serializer.LoadString(buffer, "");


		// Returns the bytes consumed, not the end position: starting at offset 16 and ending at
		// position 96 gives 80, which lets a caller step to the next message.
		return buffer.position() - offset;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		// DataInputStream reads the identifier big-endian, which matches the default order of the
		// ByteBuffer used by the array forms; the stream is not closed here.
		DataInputStream din = new DataInputStream(in);

		if (!bSubMessageFlag) {
			int msgID = din.readInt();
			if (nMsgID != msgID)
				throw new XDRException(
						"ReqToastReleaseDevice.Load() - Invalid message identifier");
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
		// Writes into an array of the maximum size, then trims it. With a 300-byte bound and 120
		// bytes written, a 120-byte copy is returned; when the two are equal, the scratch array
		// itself is returned.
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
