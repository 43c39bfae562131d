/*
 * Carries the answer to a single-game install reward request: a header and an int result. The
 * optional int identifier precedes them unless the sub-message flag is set. Length, load and save
 * methods all follow this order, and Save() sizes its buffer from GetMaxLength.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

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

public class AnsSingleGameRewardCompletedByInstall implements IMessage {

	public AnsHeader header = new AnsHeader();
	public int result;

	// 전문 구분자
	public static final int nMsgID = 31382538;

	/**
	 * When true, the identifier is left out of every length, load and save method, so the header
	 * starts the data. The writer and reader must use the same setting.
	 */
	private boolean bSubMessageFlag = false;

	public AnsSingleGameRewardCompletedByInstall() {		
	}

	public int GetID() {
		return AnsSingleGameRewardCompletedByInstall.nMsgID;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(AnsSingleGameRewardCompletedByInstall.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.result);

		return nLength;
	}

	/**
	 * Adds the same terms as GetLength, since the message has only a header and an int.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(AnsSingleGameRewardCompletedByInstall.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.result);

		return nLength;
	}

	public String GetName() {
		return "AnsSingleGameRewardCompletedByInstall";
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int Load(byte[] bytes, int nOffset) throws IOException,
			XDRException {
		// Offsets below zero or at or past the end of the array are rejected before reading.
		if (nOffset >= bytes.length || nOffset < 0) {
			throw new XDRException(
					"AnsSingleGameRewardCompletedByInstall.Load() - Invalid value of offset");
		}

		ByteBuffer buf = ByteBuffer.wrap(bytes);

		((Buffer) buf).position(nOffset);

		if (false == bSubMessageFlag) {
			// A wrong identifier throws before the header or result is overwritten.
			if (AnsSingleGameRewardCompletedByInstall.nMsgID != buf.getInt()) {
				throw new XDRException(
						"AnsSingleGameRewardCompletedByInstall.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(buf, this.header);
		this.result = Serializer.LoadInt(buf);

		// Returns the bytes consumed rather than the end position. For example, starting at 8 and
		// ending at 28 gives 20.
		return buf.position() - nOffset;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);

		if (false == bSubMessageFlag) {
			if (AnsSingleGameRewardCompletedByInstall.nMsgID != in.readInt()) {
				throw new XDRException(
						"AnsSingleGameRewardCompletedByInstall.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(in, this.header);
		this.result = Serializer.LoadInt(in);
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);

		if (false == bSubMessageFlag) {
			out.writeInt(AnsSingleGameRewardCompletedByInstall.nMsgID);
		}

		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.result);
	}

	/**
	 * Writes into a buffer of GetMaxLength bytes and returns a trimmed copy only if fewer bytes
	 * were written.
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] bytes = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		if (false == bSubMessageFlag) {
			buf.putInt(AnsSingleGameRewardCompletedByInstall.nMsgID);
		}

		Serializer.SaveMessage(buf, this.header);
		Serializer.SaveInt(buf, this.result);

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
