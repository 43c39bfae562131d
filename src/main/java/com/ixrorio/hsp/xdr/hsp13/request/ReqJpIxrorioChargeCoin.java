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
 * 정액 코인 충전 요청.
 *
 */
public class ReqJpIxrorioChargeCoin implements IMessage {
	/**
	 * Identifier written ahead of the body and checked on load; GetID returns the same literal, so
	 * both must change together or Load rejects messages this class saved.
	 */
	public static final int nMsgID = 95976346;

	public int GetID() {
		return 95976346;
	}


	/**
	 * Exact encoded size for the current field values; the leading identifier counts only when
	 * this is not a sub-message, matching what Save writes.
	 */
	public int GetLength() throws XDRException {
		int length = (0 + (bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID)));
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringLength(chnl, "");
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetStringLength(pgId, "");
		length += Serializer.GetStringLength(coinType, "");
		length += Serializer.GetIntLength(payAmt);
		length += Serializer.GetStringLength(location, "");
		length += Serializer.GetStringLength(title, "");
		length += Serializer.GetStringLength(memo, "");
		length += Serializer.GetStringLength(mgrId, "");
		length += Serializer.GetStringLength(svcInf, "");
		length += Serializer.GetStringLength(chkDup, "");
		length += Serializer.GetStringLength(reserved, "");

		return length;
	}

	
	/**
	 * Upper bound used by Save() to size its buffer; string fields use their maximum length,
	 * fixed-width fields their exact size.
	 */
	public int GetMaxLength() throws XDRException {
		int length = (0 + (bSubMessageFlag ? 0 : Serializer.GetIntLength(nMsgID)));
		length += Serializer.GetMessageLength(header);
		length += Serializer.GetStringMaxLength(chnl, "");
		length += Serializer.GetLongLength(memberNo);
		length += Serializer.GetStringMaxLength(pgId, "");
		length += Serializer.GetStringMaxLength(coinType, "");
		length += Serializer.GetIntLength(payAmt);
		length += Serializer.GetStringMaxLength(location, "");
		length += Serializer.GetStringMaxLength(title, "");
		length += Serializer.GetStringMaxLength(memo, "");
		length += Serializer.GetStringMaxLength(mgrId, "");
		length += Serializer.GetStringMaxLength(svcInf, "");
		length += Serializer.GetStringMaxLength(chkDup, "");
		length += Serializer.GetStringMaxLength(reserved, "");

		return length;
	}


	public String GetName() {
		return "ReqJpIxrorioChargeCoin";
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}


	/**
	 * Reads from buffer starting at offset and returns the number of bytes consumed, so a caller
	 * can continue with the next message at offset plus the result.
	 */
	public int Load(byte[] buffer, int offset) throws IOException, XDRException {
		// An offset equal to buffer.length is rejected too, so an empty remainder never reaches
		// the reads below.
		if(offset >= buffer.length || offset < 0)
			throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid value of offset");

		int old = offset;
		ByteBuffer buff = ByteBuffer.wrap(buffer);
		((Buffer) buff).position(offset);

		// A sub-message is embedded in a parent that carries no identifier for it, so the check
		// applies only to top-level messages.
		if(!bSubMessageFlag) {
			if(nMsgID != buff.getInt())
				throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid message identifier");
		}

		// Load message : header
		Serializer.LoadMessage(buff, this.header);
		// Load string : chnl
		this.chnl = Serializer.LoadString(buff, "");
		// Load long : memberNo
		this.memberNo = Serializer.LoadLong(buff);
		// Load string : pgId
		this.pgId = Serializer.LoadString(buff, "");
		// Load string : coinType
		this.coinType = Serializer.LoadString(buff, "");
		// Load int : payAmt
		this.payAmt = Serializer.LoadInt(buff);
		// Load string : location
		this.location = Serializer.LoadString(buff, "");
		// Load string : title
		this.title = Serializer.LoadString(buff, "");
		// Load string : memo
		this.memo = Serializer.LoadString(buff, "");
		// Load string : mgrId
		this.mgrId = Serializer.LoadString(buff, "");
		// Load string : svcInf
		this.svcInf = Serializer.LoadString(buff, "");
		// Load string : chkDup
		this.chkDup = Serializer.LoadString(buff, "");
		// Load string : reserved
		this.reserved = Serializer.LoadString(buff, "");

		return (buff.position() - old);
	}


	/**
	 * Field order must match Save and Load(byte[], int) exactly; the format carries no field tags,
	 * so any reordering shifts every later field.
	 */
	public void Load(InputStream stream) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(stream);

		if(!bSubMessageFlag) {
			if(nMsgID != in.readInt())
				throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid message identifier");
		}

		// Load message : header
		Serializer.LoadMessage(in, this.header);
		// Load string : chnl
		this.chnl = Serializer.LoadString(in, "");
		// Load long : memberNo
		this.memberNo = Serializer.LoadLong(in);
		// Load string : pgId
		this.pgId = Serializer.LoadString(in, "");
		// Load string : coinType
		this.coinType = Serializer.LoadString(in, "");
		// Load int : payAmt
		this.payAmt = Serializer.LoadInt(in);
		// Load string : location
		this.location = Serializer.LoadString(in, "");
		// Load string : title
		this.title = Serializer.LoadString(in, "");
		// Load string : memo
		this.memo = Serializer.LoadString(in, "");
		// Load string : mgrId
		this.mgrId = Serializer.LoadString(in, "");
		// Load string : svcInf
		this.svcInf = Serializer.LoadString(in, "");
		// Load string : chkDup
		this.chkDup = Serializer.LoadString(in, "");
		// Load string : reserved
		this.reserved = Serializer.LoadString(in, "");
	}


	/**
	 * Writes in the same order Load reads; the identifier is omitted for sub-messages, as in
	 * GetLength.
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
		// Save string : pgId
		Serializer.SaveString(out, this.pgId, "");
		// Save string : coinType
		Serializer.SaveString(out, this.coinType, "");
		// Save int : payAmt
		Serializer.SaveInt(out, this.payAmt);
		// Save string : location
		Serializer.SaveString(out, this.location, "");
		// Save string : title
		Serializer.SaveString(out, this.title, "");
		// Save string : memo
		Serializer.SaveString(out, this.memo, "");
		// Save string : mgrId
		Serializer.SaveString(out, this.mgrId, "");
		// Save string : svcInf
		Serializer.SaveString(out, this.svcInf, "");
		// Save string : chkDup
		Serializer.SaveString(out, this.chkDup, "");
		// Save string : reserved
		Serializer.SaveString(out, this.reserved, "");
	}


	/**
	 * Allocates the maximum size, then trims when the actual content is shorter, so the returned
	 * array holds only the written bytes.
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
		// Save string : pgId
		Serializer.SaveString(out, this.pgId, "");
		// Save string : coinType
		Serializer.SaveString(out, this.coinType, "");
		// Save int : payAmt
		Serializer.SaveInt(out, this.payAmt);
		// Save string : location
		Serializer.SaveString(out, this.location, "");
		// Save string : title
		Serializer.SaveString(out, this.title, "");
		// Save string : memo
		Serializer.SaveString(out, this.memo, "");
		// Save string : mgrId
		Serializer.SaveString(out, this.mgrId, "");
		// Save string : svcInf
		Serializer.SaveString(out, this.svcInf, "");
		// Save string : chkDup
		Serializer.SaveString(out, this.chkDup, "");
		// Save string : reserved
		Serializer.SaveString(out, this.reserved, "");

		// A shorter position means strings used less than their maximum; the copy drops the unused
		// tail.
		if(out.position() != buffer.length) {
			byte temp[] = new byte[out.position()];
			System.arraycopy(buffer, 0, temp, 0, out.position());
			return temp;
		}

		return buffer;
	}


	/**
	 * header is created here because Load fills the existing object rather than replacing it.
	 */
	public ReqJpIxrorioChargeCoin() {
		this.header = new ReqHeader();
	}


	public ReqHeader header;		// Header
	public String chnl;		// 쇼핑몰 아이디 구분자
	public long memberNo;		// 자식유저 식별자
	public String pgId;		// pg처리시 할당받은 키
	public String coinType;		// 코인구분
	public int payAmt;		// 정액금액
	public String location;		// 결제장소
	public String title;		// 주문명
	public String memo;		// 결제 메시지
	public String mgrId;		// 결제담당자
	public String svcInf;		// 거래 서비스정보
	public String chkDup;		// 거래 중복여부구분
	public String reserved;		// 예비필드

	/**
	 * Defaults to a top-level message, so the identifier is written and checked unless the caller
	 * changes it.
	 */
	private boolean bSubMessageFlag = false;
}
