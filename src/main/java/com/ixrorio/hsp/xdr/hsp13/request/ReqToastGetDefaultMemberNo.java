/*
 * Holds a request made of a header, service domain, OAuth provider, game number and three device
 * strings, and converts it to and from a byte array or a stream through Serializer. The Load and
 * Save methods walk the fields in one fixed order, so any change to that order must be made in all
 * four of them. Save() allocates a buffer from GetMaxLength and trims it to the bytes actually
 * written, while GetLength reports the exact size. Every method consults the sub-message flag to
 * decide whether a leading message ID is written, read or counted.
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
 * @brief Given device information, returns a Toast member number.
 */
public class ReqToastGetDefaultMemberNo implements IMessage {

	/**
	 * Written as the first int of a standalone message and compared on load, so a buffer holding a
	 * different message type is rejected instead of being parsed field by field.
	 */
	public static final int nMsgID = 26012090;

	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String machineID;
	public String mac;
	public String udid;

	/**
	 * When true, this message sits inside another one and carries no ID int. Saver and loader must
	 * agree on the flag, or every field after the ID shifts by four bytes.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqToastGetDefaultMemberNo";
	}

	public int Load(byte[] brr, int nOffset) throws IOException, XDRException {

		// Rejects an offset at or past the end, so an empty array is always refused. Data that
		// runs out later is left to ByteBuffer, which throws BufferUnderflowException.
		if (nOffset >= brr.length || nOffset < 0) {
			throw new XDRException(
					"ReqToastGetDefaultMemberNo.Load() - Invalid value of offset");
		}

		// Position is set through Buffer so the call binds to Buffer's own method rather than
		// ByteBuffer's covariant override.
		ByteBuffer bbr = ByteBuffer.wrap(brr);
		((Buffer) bbr).position(nOffset);

		if (!this.bSubMessageFlag) {
			int nID = bbr.getInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastGetDefaultMemberNo.Load() - Invalid message identifier");
			}
		}

		// The header comes first and the remaining fields follow in the order Save writes them.
		Serializer.LoadMessage(bbr, this.header);

		this.serviceDomain = Serializer.LoadString(bbr, "");
		this.oAuthProvider = Serializer.LoadString(bbr, "");
		this.gameNo = Serializer.LoadInt(bbr);
		this.machineID = Serializer.LoadString(bbr, "");
		this.mac = Serializer.LoadString(bbr, "");
		this.udid = Serializer.LoadString(bbr, "");

		// Returns the bytes consumed so a caller can step to whatever follows: starting at offset
		// 10 and ending at position 94 gives 84.
		return bbr.position() - nOffset;
	}

	public void Load(InputStream is) throws IOException, XDRException {

		DataInputStream dis = new DataInputStream(is);

		if (!this.bSubMessageFlag) {
			int nID = dis.readInt();
			if (nMsgID != nID) {
				throw new XDRException(
						"ReqToastGetDefaultMemberNo.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, this.header);

		this.serviceDomain = Serializer.LoadString(dis, "");
		this.oAuthProvider = Serializer.LoadString(dis, "");
		this.gameNo = Serializer.LoadInt(dis);
		this.machineID = Serializer.LoadString(dis, "");
		this.mac = Serializer.LoadString(dis, "");
		this.udid = Serializer.LoadString(dis, "");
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
		Serializer.SaveString(dos, this.machineID, "");
		Serializer.SaveString(dos, this.mac, "");
		Serializer.SaveString(dos, this.udid, "");
	}

	public byte[] Save() throws IOException, XDRException {

		// Sized by the maximum string lengths so that no field value can overflow the buffer; any
		// surplus is cut off below.
		byte[] brr = new byte[GetMaxLength()];
		ByteBuffer bbr = ByteBuffer.wrap(brr);

		if (!this.bSubMessageFlag) {
			bbr.putInt(nMsgID);
		}
		
		Serializer.SaveMessage(bbr, this.header);

		Serializer.SaveString(bbr, this.serviceDomain, "");
		Serializer.SaveString(bbr, this.oAuthProvider, "");
		Serializer.SaveInt(bbr, this.gameNo);
		Serializer.SaveString(bbr, this.machineID, "");
		Serializer.SaveString(bbr, this.mac, "");
		Serializer.SaveString(bbr, this.udid, "");

		byte[] baSerializedData = brr;
		// Copies only when fewer bytes were written than reserved; on an exact fit the allocated
		// array is returned as is.
		if (bbr.position() != brr.length) {

			baSerializedData = new byte[bbr.position()];
			System.arraycopy(brr, 0, baSerializedData, 0, bbr.position());
		}

		return baSerializedData;
	}

	/**
	 * Gives the exact size for the current field values, and follows the same sub-message rule as
	 * Save.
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
		nLength += Serializer.GetStringLength(this.machineID, "");
		nLength += Serializer.GetStringLength(this.mac, "");
		nLength += Serializer.GetStringLength(this.udid, "");

		return nLength;
	}

	/**
	 * Sums the same fields as GetLength, but uses Serializer's maximum string lengths in place of
	 * the actual ones.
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
		nLength += Serializer.GetStringMaxLength(this.machineID, "");
		nLength += Serializer.GetStringMaxLength(this.mac, "");
		nLength += Serializer.GetStringMaxLength(this.udid, "");

		return nLength;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessageType) {
		this.bSubMessageFlag = bSubMessageType;
	}
}
