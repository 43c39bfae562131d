/*
 * Carries one promotion-list request and converts it between public fields and bytes. The layout
 * is fixed: an optional int identifier, then the header, memberNo, gameNo, gameVersion,
 * deviceInfo, deviceId and countryCode. GetLength and GetMaxLength size this layout, Save()
 * allocates its buffer from GetMaxLength, and both Load overloads read the layout back. Adding or
 * reordering a field means changing all six methods together.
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

public class ReqGetPromotionList implements IMessage {

	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
	public String gameVersion;
	public int deviceInfo;
	public String deviceId;
	public String countryCode;

	// 전문 구분자
	public static final int nMsgID = 133036266;

	/**
	 * When true, every length, load and save skips the leading identifier, so the header comes
	 * first. Writer and reader must agree on this flag, or every field is shifted by the
	 * identifier's size.
	 */
	private boolean bSubMessageFlag = false;

	public ReqGetPromotionList() {		
	}

	public int GetID() {
		return ReqGetPromotionList.nMsgID;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(ReqGetPromotionList.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringLength(this.gameVersion, "");
		nLength += Serializer.GetIntLength(this.deviceInfo);
		nLength += Serializer.GetStringLength(this.deviceId, "");
		nLength += Serializer.GetStringLength(this.countryCode, "");

		return nLength;
	}

	/**
	 * Save() uses this sum as its buffer capacity, so it must cover every byte Save() writes. That
	 * is why strings are sized with GetStringMaxLength here rather than GetStringLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(ReqGetPromotionList.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringMaxLength(this.gameVersion, "");
		nLength += Serializer.GetIntLength(this.deviceInfo);
		nLength += Serializer.GetStringMaxLength(this.deviceId, "");
		nLength += Serializer.GetStringMaxLength(this.countryCode, "");

		return nLength;
	}

	public String GetName() {
		return "ReqGetPromotionList";
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int Load(byte[] bytes, int nOffset) throws IOException,
			XDRException {
		// Only offsets from 0 to bytes.length - 1 pass this check. Reading past the end of the
		// array is not checked here.
		if (nOffset >= bytes.length || nOffset < 0) {
			throw new XDRException(
					"ReqGetPromotionList.Load() - Invalid value of offset");
		}

		// The buffer is moved to nOffset through a Buffer cast, so the call binds to
		// Buffer.position(int) whichever runtime supplies ByteBuffer.
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		((Buffer) buf).position(nOffset);

		if (false == bSubMessageFlag) {
			// The identifier is checked before any field is assigned, so bytes of another message
			// type leave this object unchanged.
			if (ReqGetPromotionList.nMsgID != buf.getInt()) {
				throw new XDRException(
						"ReqGetPromotionList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(buf, this.header);
		this.memberNo = Serializer.LoadLong(buf);
		this.gameNo = Serializer.LoadInt(buf);
		this.gameVersion = Serializer.LoadString(buf, "");
		this.deviceInfo = Serializer.LoadInt(buf);
		this.deviceId = Serializer.LoadString(buf, "");
		this.countryCode = Serializer.LoadString(buf, "");

		// Returns the number of bytes consumed, not the end position. Loading from offset 10 and
		// ending at position 58 returns 48, which a caller can add to the offset to reach the next
		// message.
		return buf.position() - nOffset;
	}

	/**
	 * Reads the same layout from the stream's current position, with no offset check and no count
	 * returned.
	 */
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);

		if (false == bSubMessageFlag) {
			if (ReqGetPromotionList.nMsgID != in.readInt()) {
				throw new XDRException(
						"ReqGetPromotionList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(in, this.header);
		this.memberNo = Serializer.LoadLong(in);
		this.gameNo = Serializer.LoadInt(in);
		this.gameVersion = Serializer.LoadString(in, "");
		this.deviceInfo = Serializer.LoadInt(in);
		this.deviceId = Serializer.LoadString(in, "");
		this.countryCode = Serializer.LoadString(in, "");
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);

		if (false == bSubMessageFlag) {
			out.writeInt(ReqGetPromotionList.nMsgID);
		}

		Serializer.SaveMessage(out, this.header);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveInt(out, this.gameNo);
		Serializer.SaveString(out, this.gameVersion, "");
		Serializer.SaveInt(out, this.deviceInfo);
		Serializer.SaveString(out, this.deviceId, "");
		Serializer.SaveString(out, this.countryCode, "");
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocates the upper bound, then writes fields in the same order Load reads them. If
		// GetMaxLength gives 120 and writing ends at position 97, a 97-byte copy is returned; if
		// the two match, the array itself is returned.
		byte[] bytes = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		if (false == bSubMessageFlag) {
			buf.putInt(ReqGetPromotionList.nMsgID);
		}

		Serializer.SaveMessage(buf, this.header);
		Serializer.SaveLong(buf, this.memberNo);
		Serializer.SaveInt(buf, this.gameNo);
		Serializer.SaveString(buf, this.gameVersion, "");
		Serializer.SaveInt(buf, this.deviceInfo);
		Serializer.SaveString(buf, this.deviceId, "");
		Serializer.SaveString(buf, this.countryCode, "");

		if (buf.position() != bytes.length) {
			byte[] newBytes = new byte[buf.position()];
			System.arraycopy(bytes, 0, newBytes, 0, buf.position());
			return newBytes;
		}

		return bytes;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	}
