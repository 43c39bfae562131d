/*
 * Encodes and decodes a coin-balance query message made of a request header, channel, member
 * number, coin type and a reserved string. Each Load and Save variant handles the fields in the
 * same fixed order, and that order is the wire format, so reordering any one of them breaks the
 * others. The private sub-message flag decides whether a leading message identifier is written,
 * checked and counted in the length. Save() sizes its buffer from GetMaxLength and then trims it
 * to the bytes actually written.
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
 * 보유 코인 조회 요청.
 *
 */
public class ReqJpIxrorioGetCoinBalance implements IMessage {
	/**
	 * GetID returns this same literal, so the two must be changed together.
	 */
	public static final int nMsgID = 228223146;

	public int GetID() {
		return 228223146;
	}


	public int GetLength() throws XDRException {
		// The identifier's size is counted only for a standalone message, matching Save, which
		// writes no identifier when the sub-message flag is set.
		int length = (0 + (bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID)));
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringLength(chnl, "");
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetStringLength(coinType, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	
	/**
	 * Save() uses this upper bound to size its buffer; strings are measured with
	 * GetStringMaxLength, so the result can exceed the encoded size.
	 */
	public int GetMaxLength() throws XDRException {
		int length = (0 + (bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID)));
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringMaxLength(chnl, "");
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetStringMaxLength(coinType, "");
		length += Serializer.GetStringMaxLength(reserved, "");

		return length;
	}


	public String GetName() {
		return "ReqJpIxrorioGetCoinBalance";
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}


	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		// An empty buffer fails here for every offset, because any offset is then at least its
		// length.
		if(offset >= buffer.length || offset < 0)
			throw new XDRException("ReqJpIxrorioGetCoinBalance.Load() - Invalid value of offset");

		int old = offset;
		ByteBuffer buff = ByteBuffer.wrap(buffer);
		((Buffer) buff).position(offset);

		// A mismatched identifier throws before any field of this object is overwritten.
		if(!bSubMessageFlag) {
			if(nMsgID != buff.getInt())
				throw new XDRException("ReqJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
		}

		// Load message : header
		Serializer.LoadMessage(buff, this.header);
		// Load string : chnl
		this.chnl = Serializer.LoadString(buff, "");
		// Load long : memberNo
		this.memberNo = Serializer.LoadLong(buff);
		// Load string : coinType
		this.coinType = Serializer.LoadString(buff, "");
		// Load string : reserved
		this.reserved = Serializer.LoadString(buff, "");

		// Returns the bytes consumed, e.g. starting at offset 10 and ending at position 58 gives
		// 48, so a caller can step to the next message.
		return (buff.position() - old);
	}


	public void Load(InputStream stream) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(stream);

		// The stream variant reads in the same order but cannot report how many bytes it consumed.
		if(!bSubMessageFlag) {
			if(nMsgID != in.readInt())
				throw new XDRException("ReqJpIxrorioGetCoinBalance.Load() - Invalid message identifier");
		}

		// Load message : header
		Serializer.LoadMessage(in, this.header);
		// Load string : chnl
		this.chnl = Serializer.LoadString(in, "");
		// Load long : memberNo
		this.memberNo = Serializer.LoadLong(in);
		// Load string : coinType
		this.coinType = Serializer.LoadString(in, "");
		// Load string : reserved
		this.reserved = Serializer.LoadString(in, "");
	}


	public void Save(OutputStream stream) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(stream);

		// writeInt is big-endian, like the ByteBuffer default that Load(byte[], int) reads with.
		if(!bSubMessageFlag) {
			out.writeInt(nMsgID);
		}

		// Save message : header
		Serializer.SaveMessage(out, this.header);
		// Save string : chnl
		Serializer.SaveString(out, this.chnl, "");
		// Save long : memberNo
		Serializer.SaveLong(out, this.memberNo);
		// Save string : coinType
		Serializer.SaveString(out, this.coinType, "");
		// Save string : reserved
		Serializer.SaveString(out, this.reserved, "");
	}


	public byte[] Save() throws IOException, XDRException {
		int length = GetMaxLength();

		byte buffer[] = new byte[length];
		ByteBuffer out = ByteBuffer.wrap(buffer);

		if(!bSubMessageFlag) {
			out.putInt(nMsgID);
		}

		// Save message : header
		Serializer.SaveMessage(out, this.header);
		// Save string : chnl
		Serializer.SaveString(out, this.chnl, "");
		// Save long : memberNo
		Serializer.SaveLong(out, this.memberNo);
		// Save string : coinType
		Serializer.SaveString(out, this.coinType, "");
		// Save string : reserved
		Serializer.SaveString(out, this.reserved, "");

		// Trims the array when the maximum estimate was larger than the bytes written, so the
		// result carries no trailing unused bytes.
		if(out.position() != buffer.length) {
			byte temp[] = new byte[out.position()];
			System.arraycopy(buffer, 0, temp, 0, out.position());
			return temp;
		}

		return buffer;
	}


	/**
	 * The header is created here because Load fills it in place through LoadMessage rather than
	 * replacing it.
	 */
	public ReqJpIxrorioGetCoinBalance() {
		this.header = new ReqHeader();
	}


	public ReqHeader header;		// Header
	public String chnl;		// 쇼핑몰 아이디 구분자
	public long memberNo;		// 자식유저 식별자
	public String coinType;		// 코인구분
	public String reserved;		// 예비필드

	/**
	 * Defaults to standalone, so the identifier is written and checked unless a caller marks the
	 * message as nested.
	 */
	private boolean bSubMessageFlag = false;
}
