/*
 * Holds a guest-login request, with a header, domain, provider, game number, client ID and UUID,
 * token, endpoint, a reserved string and a nested biData message. It converts the request to and
 * from bytes through Serializer. Each Load/Save pair visits these fields in one fixed order,
 * ending with biData, and the two length methods sum the same sequence. Save() reserves
 * GetMaxLength bytes, writes into them and trims the result. The sub-message flag decides in every
 * method whether the leading ID int is present.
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
 * @brief Processes a Toast guest login.
 */
public class ReqToastGuestLogin implements IMessage {

	/**
	 * Identifies this message type on the wire: it is emitted first when standalone and checked
	 * before any field is read.
	 */
	public static final int nMsgID = 263180170;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	/** @brief Unique identifier for each login client. */
	public String clientUUID;
	public String token;
	public String endpoint;
	public String reserved;
	/**
	 * Created eagerly so that Load can fill it in place and Save never meets a null nested
	 * message; replacing it with null would break both.
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();

	/**
	 * True when the message is embedded in a parent and written without its own ID. Both ends must
	 * use the same setting, because the field layout otherwise starts four bytes off.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqToastGuestLogin";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {

		// An offset equal to the length is refused as well, since not even the ID could be read
		// there; a zero-length array therefore always throws.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException(
					"ReqToastGuestLogin.Load() - Invalid value of offset");
		}

		ByteBuffer bbr = ByteBuffer.wrap(brr);
		((Buffer) bbr).position(nOffset);

		// Reads four big-endian bytes, which is ByteBuffer's default order and matches
		// DataOutputStream.writeInt in Save(OutputStream).
		if (!this.bSubMessageFlag) {
			int nID = bbr.getInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastGuestLogin.Load() - Invalid message identifier");
			}
		}

		// From here the fields must be read in the order they are written; swapping any two reads
		// misparses everything after them.
		Serializer.LoadMessage(bbr, this.header);

		this.serviceDomain = Serializer.LoadString(bbr, "");
		this.oAuthProvider = Serializer.LoadString(bbr, "");
		this.gameNo = Serializer.LoadInt(bbr);
		this.clientID = Serializer.LoadString(bbr, "");
		this.clientUUID = Serializer.LoadString(bbr, "");
		this.token = Serializer.LoadString(bbr, "");
		this.endpoint = Serializer.LoadString(bbr, "");
		this.reserved = Serializer.LoadString(bbr, "");
		// The nested biData message is loaded last, after the reserved string, as its own
		// Serializer message.
		Serializer.LoadMessage(bbr, this.biData);

		// Gives the number of bytes this message occupied, e.g. starting at offset 0 and stopping
		// at position 120 gives 120.
		return bbr.position() - nOffset;
	}

	public void Load(InputStream is) throws IOException, XDRException {

		DataInputStream dis = new DataInputStream(is);

		// The stream variant has no offset check and returns no count; a stream that ends early
		// surfaces as an IOException from DataInputStream.
		if (!this.bSubMessageFlag) {
			int nID = dis.readInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastGuestLogin.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);

		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.clientID = Serializer.LoadString(dis, "");
		this.clientUUID = Serializer.LoadString(dis, "");
		this.token = Serializer.LoadString(dis, "");
		this.endpoint = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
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
		Serializer.SaveString(dos, this.clientUUID, "");
		Serializer.SaveString(dos, this.token, "");
		Serializer.SaveString(dos, this.endpoint, "");
		Serializer.SaveString(dos, this.reserved, "");
		Serializer.SaveMessage(dos, this.biData);
	}

	public byte[] Save() throws IOException, XDRException {

		// The worst-case size is reserved up front because the exact string encodings are known
		// only after they are written.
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
		Serializer.SaveString(bbr, this.clientUUID, "");
		Serializer.SaveString(bbr, this.token, "");
		Serializer.SaveString(bbr, this.endpoint, "");
		Serializer.SaveString(bbr, this.reserved, "");
		Serializer.SaveMessage(bbr, this.biData);

		byte[] baSerializedData = brr;
		// Trims the buffer to the written position, so the returned array never carries unused
		// zero bytes at its end.
		if (bbr.position() != brr.length) {

			baSerializedData = new byte[bbr.position()];
			System.arraycopy(brr, 0, baSerializedData, 0, bbr.position());
		}

		return baSerializedData;
	}

	public int GetLength() throws XDRException {

		int nLength = 0;

		// The ID is counted only for a standalone message, mirroring the write in Save.
		if (!this.bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.serviceDomain, "");
		nLength += Serializer.GetStringLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringLength(this.clientID, "");
		nLength += Serializer.GetStringLength(this.clientUUID, "");
		nLength += Serializer.GetStringLength(this.token, "");
		nLength += Serializer.GetStringLength(this.endpoint, "");
		nLength += Serializer.GetStringLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.biData);

		return nLength;
	}

	/**
	 * Counts the strings at their maximum lengths while the header and biData use their ordinary
	 * message lengths; Save() depends on this total being large enough.
	 */
	public int GetMaxLength() throws XDRException {

		int nLength = 0;

		if (!this.bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringMaxLength(this.serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringMaxLength(this.clientID, "");
		nLength += Serializer.GetStringMaxLength(this.clientUUID, "");
		nLength += Serializer.GetStringMaxLength(this.token, "");
		nLength += Serializer.GetStringMaxLength(this.endpoint, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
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
