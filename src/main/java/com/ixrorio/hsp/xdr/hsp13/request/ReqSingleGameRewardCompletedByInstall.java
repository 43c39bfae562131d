/*
 * Carries a request to record a single-game reward completed by install, as a fixed layout. The
 * layout is an optional int identifier, then the header, promotionId, memberNo and gameNo. Length
 * methods size it, Save() and Save(OutputStream) write it, and the two Load overloads read it back
 * in the same order. A field change must therefore be made in every method at once.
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

public class ReqSingleGameRewardCompletedByInstall implements IMessage {

	public ReqHeader header = new ReqHeader();
	public int promotionId;
	public long memberNo;
	public int gameNo;

	// 전문 구분자
	public static final int nMsgID = 192619546;

	/**
	 * When true, the identifier is neither counted, written nor expected, and the header starts
	 * the data. Both ends must use the same setting.
	 */
	private boolean bSubMessageFlag = false;

	public ReqSingleGameRewardCompletedByInstall() {		
	}

	public int GetID() {
		return ReqSingleGameRewardCompletedByInstall.nMsgID;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(ReqSingleGameRewardCompletedByInstall.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.promotionId);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);

		return nLength;
	}

	/**
	 * Adds exactly the same terms as GetLength, since this message has no variable-length string
	 * or list. Save() allocates this many bytes.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(ReqSingleGameRewardCompletedByInstall.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.promotionId);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);

		return nLength;
	}

	public String GetName() {
		return "ReqSingleGameRewardCompletedByInstall";
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int Load(byte[] bytes, int nOffset) throws IOException,
			XDRException {
		// Negative offsets and offsets at or beyond the array end are rejected before the buffer
		// is created.
		if (nOffset >= bytes.length || nOffset < 0) {
			throw new XDRException(
					"ReqSingleGameRewardCompletedByInstall.Load() - Invalid value of offset");
		}

		ByteBuffer buf = ByteBuffer.wrap(bytes);

		((Buffer) buf).position(nOffset);

		if (false == bSubMessageFlag) {
			// A wrong identifier throws before the header or any field is overwritten.
			if (ReqSingleGameRewardCompletedByInstall.nMsgID != buf.getInt()) {
				throw new XDRException(
						"ReqSingleGameRewardCompletedByInstall.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(buf, this.header);
		this.promotionId = Serializer.LoadInt(buf);
		this.memberNo = Serializer.LoadLong(buf);
		this.gameNo = Serializer.LoadInt(buf);

		// Returns the bytes consumed from nOffset. For example, starting at 4 and ending at
		// position 40 gives 36.
		return buf.position() - nOffset;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);

		if (false == bSubMessageFlag) {
			if (ReqSingleGameRewardCompletedByInstall.nMsgID != in.readInt()) {
				throw new XDRException(
						"ReqSingleGameRewardCompletedByInstall.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(in, this.header);
		this.promotionId = Serializer.LoadInt(in);
		this.memberNo = Serializer.LoadLong(in);
		this.gameNo = Serializer.LoadInt(in);
	}

	/**
	 * Writes through a fresh DataOutputStream wrapper with no flush here, so any flushing is left
	 * to the caller's stream.
	 */
	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);

		if (false == bSubMessageFlag) {
			out.writeInt(ReqSingleGameRewardCompletedByInstall.nMsgID);
		}

		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.promotionId);
		Serializer.SaveLong(out, this.memberNo);
		Serializer.SaveInt(out, this.gameNo);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] bytes = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		if (false == bSubMessageFlag) {
			buf.putInt(ReqSingleGameRewardCompletedByInstall.nMsgID);
		}

		Serializer.SaveMessage(buf, this.header);
		Serializer.SaveInt(buf, this.promotionId);
		Serializer.SaveLong(buf, this.memberNo);
		Serializer.SaveInt(buf, this.gameNo);

		// The result is trimmed only when the writes stop short of the allocated size; otherwise
		// the buffer's own array is returned.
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
