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
 * 충전 내역 조회 요청.
 *
 */
public class ReqJpIxrorioGetChargeCoinHistory implements IMessage {
	/**
	 * Identifier written ahead of the body and checked on load; GetID returns the same literal, so
	 * both must change together.
	 */
	public static final int nMsgID = 170290714;

	public int GetID() {
		return 170290714;
	}


	/**
	 * Exact encoded size; pageNo and pageSize are fixed-width ints whatever their values.
	 */
	public int GetLength() throws XDRException {
		int length = (0 + (bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID)));
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringLength(chnl, "");
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetStringLength(coinType, "");
		length += Serializer.GetStringLength(stDt, "");
		length += Serializer.GetStringLength(edDt, "");
		length += Serializer.GetIntLength(pageNo);
		length += Serializer.GetIntLength(pageSize);
		length += Serializer.GetStringLength(excludePgIds, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	
	/**
	 * Upper bound for Save()'s buffer; each string contributes its maximum length.
	 */
	public int GetMaxLength() throws XDRException {
		int length = (0 + (bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID)));
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringMaxLength(chnl, "");
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetStringMaxLength(coinType, "");
		length += Serializer.GetStringMaxLength(stDt, "");
		length += Serializer.GetStringMaxLength(edDt, "");
		length += Serializer.GetIntLength(pageNo);
		length += Serializer.GetIntLength(pageSize);
		length += Serializer.GetStringMaxLength(excludePgIds, "");
		length += Serializer.GetStringMaxLength(reserved, "");

		return length;
	}


	public String GetName() {
		return "ReqJpIxrorioGetChargeCoinHistory";
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}


	/**
	 * Returns bytes consumed from offset; an offset at or past the end, or negative, is rejected
	 * before any read.
	 */
	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		if(offset >= buffer.length || offset < 0)
			throw new XDRException("ReqJpIxrorioGetChargeCoinHistory.Load() - Invalid value of offset");

		int old = offset;
		ByteBuffer buff = ByteBuffer.wrap(buffer);
		((Buffer) buff).position(offset);

		// Sub-messages carry no identifier of their own, so only top-level messages are checked.
		if(!bSubMessageFlag) {
			if(nMsgID != buff.getInt())
				throw new XDRException("ReqJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
		}

		// Load message : header
		Serializer.LoadMessage(buff, this.header);
		// Load string : chnl
		this.chnl = Serializer.LoadString(buff, "");
		// Load long : memberNo
		this.memberNo = Serializer.LoadLong(buff);
		// Load string : coinType
		this.coinType = Serializer.LoadString(buff, "");
		// Load string : stDt
		this.stDt = Serializer.LoadString(buff, "");
		// Load string : edDt
		this.edDt = Serializer.LoadString(buff, "");
		// Load int : pageNo
		this.pageNo = Serializer.LoadInt(buff);
		// Load int : pageSize
		this.pageSize = Serializer.LoadInt(buff);
		// Load string : excludePgIds
		this.excludePgIds = Serializer.LoadString(buff, "");
		// Load string : reserved
		this.reserved = Serializer.LoadString(buff, "");

		return (buff.position() - old);
	}


	/**
	 * Field order must match both Save methods; the stream carries no field tags.
	 */
	public void Load(InputStream stream) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(stream);

		if(!bSubMessageFlag) {
			if(nMsgID != in.readInt())
				throw new XDRException("ReqJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
		}

		// Load message : header
		Serializer.LoadMessage(in, this.header);
		// Load string : chnl
		this.chnl = Serializer.LoadString(in, "");
		// Load long : memberNo
		this.memberNo = Serializer.LoadLong(in);
		// Load string : coinType
		this.coinType = Serializer.LoadString(in, "");
		// Load string : stDt
		this.stDt = Serializer.LoadString(in, "");
		// Load string : edDt
		this.edDt = Serializer.LoadString(in, "");
		// Load int : pageNo
		this.pageNo = Serializer.LoadInt(in);
		// Load int : pageSize
		this.pageSize = Serializer.LoadInt(in);
		// Load string : excludePgIds
		this.excludePgIds = Serializer.LoadString(in, "");
		// Load string : reserved
		this.reserved = Serializer.LoadString(in, "");
	}


	/**
	 * Same field order as Load; the identifier is written only for top-level messages.
	 */
	public void Save(OutputStream stream) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(stream);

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
		// Save string : stDt
		Serializer.SaveString(out, this.stDt, "");
		// Save string : edDt
		Serializer.SaveString(out, this.edDt, "");
		// Save int : pageNo
		Serializer.SaveInt(out, this.pageNo);
		// Save int : pageSize
		Serializer.SaveInt(out, this.pageSize);
		// Save string : excludePgIds
		Serializer.SaveString(out, this.excludePgIds, "");
		// Save string : reserved
		Serializer.SaveString(out, this.reserved, "");
	}


	/**
	 * Sized by GetMaxLength, then trimmed to the bytes actually written.
	 */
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
		// Save string : stDt
		Serializer.SaveString(out, this.stDt, "");
		// Save string : edDt
		Serializer.SaveString(out, this.edDt, "");
		// Save int : pageNo
		Serializer.SaveInt(out, this.pageNo);
		// Save int : pageSize
		Serializer.SaveInt(out, this.pageSize);
		// Save string : excludePgIds
		Serializer.SaveString(out, this.excludePgIds, "");
		// Save string : reserved
		Serializer.SaveString(out, this.reserved, "");

		// The copy drops the unused tail when strings are shorter than their maximum.
		if(out.position() != buffer.length) {
			byte temp[] = new byte[out.position()];
			System.arraycopy(buffer, 0, temp, 0, out.position());
			return temp;
		}

		return buffer;
	}


	/**
	 * Load fills this header in place, so it must exist before any Load call.
	 */
	public ReqJpIxrorioGetChargeCoinHistory() {
		this.header = new ReqHeader();
	}


	public ReqHeader header;		// Header
	public String chnl;		// 쇼핑몰 아이디 구분자
	public long memberNo;		// 자식유저 식별자
	public String coinType;		// 코인구분
	public String stDt;		// 시작 날자
	public String edDt;		// 종료 날자
	public int pageNo;		// 요청 페이지 번호
	public int pageSize;		// 페이지 크기
	public String excludePgIds;		// 제외할 PgId
	public String reserved;		// 예비필드

	/**
	 * False means the identifier is written and checked.
	 */
	private boolean bSubMessageFlag = false;
}
