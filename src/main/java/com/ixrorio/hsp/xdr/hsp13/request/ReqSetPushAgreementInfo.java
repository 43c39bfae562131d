/*
 * Encodes and decodes one request carrying a member number, game number, device identifiers and
 * two promotion-consent flags in a fixed binary layout. All four Load and Save paths use the same
 * field order: an optional 4-byte message ID, then the header, then the fields in declaration
 * order. Reordering any one path without the others breaks round-trips. The sub-message flag is
 * false after construction and decides whether the ID is written and checked, so the encoder and
 * decoder must agree on it.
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
import java.nio.ByteBuffer;

public class ReqSetPushAgreementInfo implements IMessage 
{
	/**
	 * GetID returns this same value as a separate literal, so the two must be changed together.
	 */
	public static final int nMsgID = 217225018;
	public ReqHeader header;
	public long memberNo; // 맴버 식별자 넘버
	public int gameNo; // 게임 식별자 넘버
	public String deviceId; // 디바이스 식별자
	public String deviceToken;
	public boolean allowPromotionMsg; // 프로모션 노티 전송 허용 기본 false
	public boolean allowPromotionMsgAtNight; // 야간 발송 허용 기본 fasle
	public String reserved; // 기본값 ''
	
	public ReqSetPushAgreementInfo()
	{
		// The header is created here because Load fills the existing object in place through
		// Serializer.LoadMessage instead of assigning a new one.
		header = new ReqHeader();
		bSubMessageFlag = false;
	}
	
	public int GetID()
	{
		return 217225018;
	}
	
	public int GetLength()
		throws XDRException
	{
		int nLength = 0;
		// The ID's int length counts only when the message stands alone; as a sub-message it is
		// encoded without the ID.
		nLength += !bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(deviceId, "");
		nLength += Serializer.GetStringLength(deviceToken, "");
		nLength += Serializer.GetBooleanLength(allowPromotionMsg);
		nLength += Serializer.GetBooleanLength(allowPromotionMsgAtNight);
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}
	
	/**
	 * This is the same sum as GetLength but with the string maximum lengths, giving the upper
	 * bound that Save() allocates before trimming.
	 */
	public int GetMaxLength()
		throws XDRException
	{
		int nLength = 0;
		nLength += !bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(deviceId, "");
		nLength += Serializer.GetStringMaxLength(deviceToken, "");
		nLength += Serializer.GetBooleanLength(allowPromotionMsg);
		nLength += Serializer.GetBooleanLength(allowPromotionMsgAtNight);
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}
	
	public String GetName()
	{
		return "ReqSetPushAgreementInfo";
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	public int Load(byte buf[], int nOffset)
		throws IOException, XDRException
	{
		// Offsets outside 0 to buf.length-1 are rejected before anything is read.
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid value of offset");
		// ByteBuffer.wrap shares buf and defaults to big-endian, the order DataOutputStream uses,
		// so output from either Save overload can be read here.
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		buffer.position(nOffset);
		if(!bSubMessageFlag)
		{
			int postfix = buffer.getInt();
			if(nMsgID != postfix)
				throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(buffer, header);
		memberNo = Serializer.LoadLong(buffer);
		gameNo = Serializer.LoadInt(buffer);
		deviceId = Serializer.LoadString(buffer, "");
		deviceToken = Serializer.LoadString(buffer, "");
		allowPromotionMsg = Serializer.LoadBoolean(buffer);
		allowPromotionMsgAtNight = Serializer.LoadBoolean(buffer);
		reserved = Serializer.LoadString(buffer, "");
		// The result is the number of bytes consumed; for example, offset 10 with a final position
		// of 90 returns 80, so a caller can step to the next message in the same array.
		return buffer.position() - nOffset;
	}
	
	public void Load(InputStream in)
		throws IOException, XDRException
	{
		DataInputStream _in = new DataInputStream(in);
		if(!bSubMessageFlag)
		{
			// readInt throws EOFException if the stream ends before four bytes arrive.
			int postfix = _in.readInt();
			if(nMsgID != postfix)
				throw new XDRException("ReqSetPushAgreementInfo.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(_in, header);
		memberNo = Serializer.LoadLong(_in);
		gameNo = Serializer.LoadInt(_in);
		deviceId = Serializer.LoadString(_in, "");
		deviceToken = Serializer.LoadString(_in, "");
		allowPromotionMsg = Serializer.LoadBoolean(_in);
		allowPromotionMsgAtNight = Serializer.LoadBoolean(_in);
		reserved = Serializer.LoadString(_in, "");
	}
	
	public void Save(OutputStream out)
		throws IOException, XDRException
	{
		// The caller's stream is wrapped but not flushed or closed here.
		DataOutputStream _out = new DataOutputStream(out);
		if(!bSubMessageFlag)
			_out.writeInt(nMsgID);
		Serializer.SaveMessage(_out, header);
		Serializer.SaveLong(_out, memberNo);
		Serializer.SaveInt(_out, gameNo);
		Serializer.SaveString(_out, deviceId, "");
		Serializer.SaveString(_out, deviceToken, "");
		Serializer.SaveBoolean(_out, allowPromotionMsg);
		Serializer.SaveBoolean(_out, allowPromotionMsgAtNight);
		Serializer.SaveString(_out, reserved, "");
	}
	
	public byte[] Save()
		throws IOException, XDRException
	{
		// GetMaxLength is taken as the size so that every field fits without the buffer growing.
		byte msg_buff[] = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(msg_buff);
		if(!bSubMessageFlag)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveLong(buffer, memberNo);
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveString(buffer, deviceId, "");
		Serializer.SaveString(buffer, deviceToken, "");
		Serializer.SaveBoolean(buffer, allowPromotionMsg);
		Serializer.SaveBoolean(buffer, allowPromotionMsgAtNight);
		Serializer.SaveString(buffer, reserved, "");
		// This keeps only the bytes written; for example, a 200-byte bound with 150 bytes written
		// yields a 150-byte copy.
		if(buffer.position() != msg_buff.length)
		{
			byte _tmp[] = new byte[buffer.position()];
			System.arraycopy(msg_buff, 0, _tmp, 0, buffer.position());
			msg_buff = _tmp;
		}
		return msg_buff;
	}
	
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	private boolean bSubMessageFlag;
}
