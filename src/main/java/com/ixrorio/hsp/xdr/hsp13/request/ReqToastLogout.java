/*
 * Holds a logout request made of a header, domain, provider, game number, client ID, token and a
 * nested biData message, and converts it through Serializer. The two Load methods read and the two
 * Save methods write these fields in one fixed sequence, which GetLength and GetMaxLength also
 * follow. Save() reserves GetMaxLength bytes and trims the result to the position reached. The
 * sub-message flag decides across all of them whether the message begins with its ID int.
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

/**
 * @brief Logs out a login session.
 */
public class ReqToastLogout implements IMessage {

	/**
	 * Must match on both ends; it is written before the header and checked before anything else is
	 * parsed.
	 */
	public static final int nMsgID = 146154330;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String token;
	/**
	 * Allocated up front, so Load fills this object and Save always has a message to write.
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();

	/**
	 * Set to true when this message is nested in another one and omits its ID; a mismatch between
	 * writer and reader misaligns every later field by four bytes.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqToastLogout";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {

		// Rejects negative offsets and offsets at or beyond the end; with an empty array no offset
		// passes.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException(
					"ReqToastLogout.Load() - Invalid value of offset");
		}

		ByteBuffer bbr = ByteBuffer.wrap(brr);
		((Buffer) bbr).position(nOffset);

		if (!this.bSubMessageFlag) {
			int nID = bbr.getInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastLogout.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(bbr, this.header);

		this.serviceDomain = Serializer.LoadString(bbr, "");
		this.oAuthProvider = Serializer.LoadString(bbr, "");
		this.gameNo = Serializer.LoadInt(bbr);
		this.clientID = Serializer.LoadString(bbr, "");
		this.token = Serializer.LoadString(bbr, "");
		// biData is always the final element, so a caller reading further from the same array
		// starts right after it.
		Serializer.LoadMessage(bbr, this.biData);

		// Gives the bytes read, e.g. starting at offset 4 and ending at position 64 gives 60.
		return bbr.position() - nOffset;
	}

	public void Load(InputStream is) throws IOException, XDRException {

		DataInputStream dis = new DataInputStream(is);

		// In the stream form, reading the ID consumes four bytes from is even when the check then
		// fails.
		if (!this.bSubMessageFlag) {
			int nID = dis.readInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastLogout.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);

		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.clientID = Serializer.LoadString(dis, "");
		this.token = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, this.biData);
	}

	public void Save(OutputStream os) throws IOException, XDRException {

		DataOutputStream dos = new DataOutputStream(os);

		if (!this.bSubMessageFlag) {
			dos.writeInt(nMsgID);
		}

		Serializer.SaveMessage(dos, this.header);

		Serializer.SaveString(dos, this.serviceDomain, "");
		Serializer.SaveString(dos, this.oAuthProvider, "");
		Serializer.SaveInt(dos, this.gameNo);
		Serializer.SaveString(dos, this.clientID, "");
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveMessage(dos, this.biData);
	}

	public byte[] Save() throws IOException, XDRException {

		// The buffer is sized from the per-string maximums so that the writes below cannot run
		// past its end.
		byte[] brr = new byte[GetMaxLength()];
		ByteBuffer bbr = ByteBuffer.wrap(brr);

		if (!this.bSubMessageFlag) {
			bbr.putInt(nMsgID);
		}
		
		Serializer.SaveMessage(bbr, this.header);

		Serializer.SaveString(bbr, this.serviceDomain, "");
		Serializer.SaveString(bbr, this.oAuthProvider, "");
		Serializer.SaveInt(bbr, this.gameNo);
		Serializer.SaveString(bbr, this.clientID, "");
		Serializer.SaveString(bbr, this.token, "");
		Serializer.SaveMessage(bbr, this.biData);

		byte[] baSerializedData = brr;
		// Only the written prefix is copied out, so the returned length equals the bytes actually
		// produced.
		if (bbr.position() != brr.length) {

			baSerializedData = new byte[bbr.position()];
			System.arraycopy(brr, 0, baSerializedData, 0, bbr.position());
		}

		return baSerializedData;
	}

	public int GetLength() throws XDRException {

		int nLength = 0;

		// The ID is counted only when it is written, which keeps this total in step with Save.
		if (!this.bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.serviceDomain, "");
		nLength += Serializer.GetStringLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringLength(this.clientID, "");
		nLength += Serializer.GetStringLength(this.token, "");
		nLength += Serializer.GetMessageLength(this.biData);

		return nLength;
	}

	public int GetMaxLength() throws XDRException {

		int nLength = 0;

		if (!this.bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		// Repeats GetLength's sequence but takes each string at its maximum length; the result
		// sizes Save()'s buffer.
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringMaxLength(this.serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringMaxLength(this.clientID, "");
		nLength += Serializer.GetStringMaxLength(this.token, "");
		nLength += Serializer.GetMessageLength(this.biData);

		return nLength;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessageType) {
		this.bSubMessageFlag = bSubMessageType;
	}
}
