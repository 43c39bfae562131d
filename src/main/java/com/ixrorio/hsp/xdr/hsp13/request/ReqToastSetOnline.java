/*
 * Encodes and decodes a request holding a nested ReqHeader, five strings, an int game number, a
 * long member number and a nested ToastLoginReqBiData. Lengths, loading and saving all traverse
 * the fields in one order: header, serviceDomain, oAuthProvider, gameNo, memberNo, endpoint,
 * clientID, token, biData. As a result, biData always comes last in the bytes. Both nested objects
 * are created with the instance, and Load fills them in place rather than replacing them. The
 * private flag, read by every length, load and save method, decides whether a leading int
 * identifier comes before the header.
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

public class ReqToastSetOnline implements IMessage {

	public static final int nMsgID = 246740298;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public long memberNo;
	public String endpoint;
	public String clientID;
	public String token;
	/**
	 * Created eagerly, like header, so it is non-null from construction unless a caller assigns
	 * null; Load fills this same object.
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	/**
	 * Gives the exact size, where the long member number and the nested biData add to the total
	 * alongside the header and the strings.
	 */
	public int GetLength() throws XDRException {
		int ret = 0;
		
		if (!bSubMessageFlag)
			ret += Serializer.GetIntLength(nMsgID);
		
		ret += Serializer.GetMessageLength(header);
		ret += Serializer.GetStringLength(serviceDomain, "");
		ret += Serializer.GetStringLength(oAuthProvider, "");
		ret += Serializer.GetIntLength(gameNo);
		ret += Serializer.GetLongLength(memberNo);
		ret += Serializer.GetStringLength(endpoint, "");
		ret += Serializer.GetStringLength(clientID, "");
		ret += Serializer.GetStringLength(token, "");
		ret += Serializer.GetMessageLength(biData);
		
		return ret;
	}

	/**
	 * Only the five strings switch to their maximum sizes; header and biData add their current
	 * lengths.
	 */
	public int GetMaxLength() throws XDRException {
		int ret = 0;
		
		if (!bSubMessageFlag)
			ret += Serializer.GetIntLength(nMsgID);
		
		ret += Serializer.GetMessageLength(header);
		ret += Serializer.GetStringMaxLength(serviceDomain, "");
		ret += Serializer.GetStringMaxLength(oAuthProvider, "");
		ret += Serializer.GetIntLength(gameNo);
		ret += Serializer.GetLongLength(memberNo);
		ret += Serializer.GetStringMaxLength(endpoint, "");
		ret += Serializer.GetStringMaxLength(clientID, "");
		ret += Serializer.GetStringMaxLength(token, "");
		ret += Serializer.GetMessageLength(biData);


		return ret;
	}

	public String GetName() {
		return "ReqToastSetOnline";
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public int Load(byte[] source, int offset) throws IOException,
			XDRException {
		// The offset must lie between zero and length minus one; any other value throws before
		// reading.
		if (offset >= source.length || offset < 0)
			throw new XDRException(
					"ReqToastSetOnline.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(source);
		((Buffer) buffer).position(offset);

		if (!bSubMessageFlag) {
			int msgID = buffer.getInt();
			// Any other leading int aborts the load and leaves the fields untouched.
			if (nMsgID != msgID)
				throw new XDRException(
						"ReqToastSetOnline.Load() - Invalid message identifier");
		}

		// header and biData are loaded into the existing objects, so on a reused instance their
		// contents are overwritten instead of replaced with fresh ones.
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		memberNo = Serializer.LoadLong(buffer);
		endpoint = Serializer.LoadString(buffer, "");
		clientID = Serializer.LoadString(buffer, "");
		token = Serializer.LoadString(buffer, "");
		Serializer.LoadMessage(buffer, biData);


		// Returns the number of bytes read from offset, including biData; for example, offset 0
		// and an end position of 140 give 140.
		return buffer.position() - offset;
	}

	public void Load(InputStream in) throws IOException, XDRException {
		DataInputStream din = new DataInputStream(in);

		if (!bSubMessageFlag) {
			// readInt takes four big-endian bytes, the same order that ByteBuffer.putInt uses by
			// default in Save(), so both forms share one layout.
			int msgID = din.readInt();
			if (nMsgID != msgID)
				throw new XDRException(
						"ReqToastSetOnline.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(din, header);
		serviceDomain = Serializer.LoadString(din, "");
		oAuthProvider = Serializer.LoadString(din, "");
		gameNo = Serializer.LoadInt(din);
		memberNo = Serializer.LoadLong(din);
		endpoint = Serializer.LoadString(din, "");
		clientID = Serializer.LoadString(din, "");
		token = Serializer.LoadString(din, "");
		Serializer.LoadMessage(din, biData);

	}

	public void Save(OutputStream out) throws IOException, XDRException {
		DataOutputStream dout = new DataOutputStream(out);

		if (!bSubMessageFlag)
			dout.writeInt(nMsgID);

		Serializer.SaveMessage(dout, header);
		Serializer.SaveString(dout, serviceDomain, "");
		Serializer.SaveString(dout, oAuthProvider, "");
		Serializer.SaveInt(dout, gameNo);
		Serializer.SaveLong(dout, memberNo);
		Serializer.SaveString(dout, endpoint, "");
		Serializer.SaveString(dout, clientID, "");
		Serializer.SaveString(dout, token, "");
		Serializer.SaveMessage(dout, biData);

	}
	
	public byte[] Save() throws IOException, XDRException {
		// The scratch array is sized from GetMaxLength and cannot grow, so every byte written
		// below must fit within that bound.
		byte[] buf = new byte[this.GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(buf);

		if (!bSubMessageFlag)
			buffer.putInt(nMsgID);

		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, serviceDomain, "");
		Serializer.SaveString(buffer, oAuthProvider, "");
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveLong(buffer, memberNo);
		Serializer.SaveString(buffer, endpoint, "");
		Serializer.SaveString(buffer, clientID, "");
		Serializer.SaveString(buffer, token, "");
		Serializer.SaveMessage(buffer, biData);

		// Returns a trimmed copy when fewer bytes were written than allocated; for example, 200
		// allocated and 150 written gives a 150-byte array. Otherwise the full scratch array is
		// returned as it is.
		if(buffer.position() != buf.length){
			byte[] result = new byte[buffer.position()];
			System.arraycopy(buf, 0, result, 0, buffer.position());
			return result;
		}else{
			return buf;
		}
	}


	/**
	 * Changes the layout used by every later GetLength, Load and Save call on this object, so it
	 * must be set before sizing or encoding.
	 */
	public void SetSubMessageFlag(boolean b) {
		bSubMessageFlag = b;
	}
}
