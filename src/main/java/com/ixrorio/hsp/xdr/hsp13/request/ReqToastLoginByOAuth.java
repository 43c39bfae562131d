/*
 * Holds an OAuth login request made of a header, domain, provider, game number, client ID,
 * endpoint and reserved string, followed by three nested messages: the OAuth profile, the OAuth
 * data and biData. Serializer converts it to and from a byte array or a stream. Every Load and
 * Save method, and both length methods, visit the fields in the same fixed sequence, with the
 * three nested messages always last and in that order. Save() writes into a buffer sized by
 * GetMaxLength and returns only the filled part. The shared sub-message flag governs the optional
 * leading ID int throughout.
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
 * @brief Processes OAuth login.
 */
public class ReqToastLoginByOAuth implements IMessage {

	/**
	 * The leading ID of a standalone message; Load throws XDRException when the int it reads
	 * differs from it.
	 */
	public static final int nMsgID = 34969978;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String endpoint;
	public String reserved;
	/** @brief OAuth profile information. */
	public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
	/** @brief OAuth authorization information. */
	public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
	/**
	 * Like the other two nested messages, it is allocated at construction so that Load fills an
	 * existing object instead of creating one.
	 */
	public ToastLoginReqBiData biData = new ToastLoginReqBiData();

	/**
	 * Suppresses the leading ID in all six methods when this message is embedded in another; it
	 * must be set before calling Load or Save, and identically on both sides.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqToastLoginByOAuth";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {

		// Guards only the starting offset; an empty array fails this check for every offset, and a
		// truncated message fails later inside a read.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException(
					"ReqToastLoginByOAuth.Load() - Invalid value of offset");
		}

		ByteBuffer bbr = ByteBuffer.wrap(brr);
		((Buffer) bbr).position(nOffset);

		// Skipped for sub-messages, where the parent's layout has already identified what follows.
		if (!this.bSubMessageFlag) {
			int nID = bbr.getInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastLoginByOAuth.Load() - Invalid message identifier");
			}
		}

		// The fields after the header are read in exactly the order Save writes them; each read
		// advances bbr, so every later field depends on the earlier ones being correct.
		Serializer.LoadMessage(bbr, this.header);

		this.serviceDomain = Serializer.LoadString(bbr, "");
		this.oAuthProvider = Serializer.LoadString(bbr, "");
		this.gameNo = Serializer.LoadInt(bbr);
		this.clientID = Serializer.LoadString(bbr, "");
		this.endpoint = Serializer.LoadString(bbr, "");
		this.reserved = Serializer.LoadString(bbr, "");
		// The nested messages are read after the reserved string in the order profile, data,
		// biData.
		Serializer.LoadMessage(bbr, this.oAuthProfile);
		Serializer.LoadMessage(bbr, this.oAuthData);
		Serializer.LoadMessage(bbr, this.biData);

		// Gives the bytes consumed from nOffset, e.g. 25 to 185 gives 160, so a caller can locate
		// the next message in the array.
		return bbr.position() - nOffset;
	}

	/**
	 * The stream form reads the same sequence but cannot validate an offset and does not report
	 * how much it consumed.
	 */
	public void Load(InputStream is) throws IOException, XDRException {

		DataInputStream dis = new DataInputStream(is);

		if (!this.bSubMessageFlag) {
			int nID = dis.readInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastLoginByOAuth.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);

		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.clientID = Serializer.LoadString(dis, "");
		this.endpoint = Serializer.LoadString(dis, "");
		this.reserved = Serializer.LoadString(dis, "");
		Serializer.LoadMessage(dis, this.oAuthProfile);
		Serializer.LoadMessage(dis, this.oAuthData);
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
		Serializer.SaveString(dos, this.endpoint, "");
		Serializer.SaveString(dos, this.reserved, "");
		Serializer.SaveMessage(dos, this.oAuthProfile);
		Serializer.SaveMessage(dos, this.oAuthData);
		Serializer.SaveMessage(dos, this.biData);
	}

	public byte[] Save() throws IOException, XDRException {

		// GetMaxLength must not underestimate the size, or the puts below throw
		// BufferOverflowException.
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
		Serializer.SaveString(bbr, this.endpoint, "");
		Serializer.SaveString(bbr, this.reserved, "");
		Serializer.SaveMessage(bbr, this.oAuthProfile);
		Serializer.SaveMessage(bbr, this.oAuthData);
		Serializer.SaveMessage(bbr, this.biData);

		byte[] baSerializedData = brr;
		// An exact fit returns the allocated array itself; otherwise only the written prefix is
		// copied into a new array.
		if (bbr.position() != brr.length) {

			baSerializedData = new byte[bbr.position()];
			System.arraycopy(brr, 0, baSerializedData, 0, bbr.position());
		}

		return baSerializedData;
	}

	/**
	 * Gives the exact encoded size and is not used by Save(), which sizes from GetMaxLength
	 * instead.
	 */
	public int GetLength() throws XDRException {

		int nLength = 0;

		if (!this.bSubMessageFlag) {
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.serviceDomain, "");
		nLength += Serializer.GetStringLength(this.oAuthProvider, "");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringLength(this.clientID, "");
		nLength += Serializer.GetStringLength(this.endpoint, "");
		nLength += Serializer.GetStringLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.oAuthProfile);
		nLength += Serializer.GetMessageLength(this.oAuthData);
		nLength += Serializer.GetMessageLength(this.biData);

		return nLength;
	}

	/**
	 * Bounds each string by Serializer's maximum length while the nested messages are counted by
	 * their regular message length.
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
		nLength += Serializer.GetStringMaxLength(this.endpoint, "");
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		nLength += Serializer.GetMessageLength(this.oAuthProfile);
		nLength += Serializer.GetMessageLength(this.oAuthData);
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
