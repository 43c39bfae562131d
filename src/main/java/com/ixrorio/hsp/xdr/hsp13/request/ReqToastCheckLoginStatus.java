/*
 * Encodes and decodes a login-status request made of service and OAuth strings, a game number,
 * client identifiers, a token and two nested OAuth messages. Both Load overloads read, and both
 * Save overloads write, the same sequence: an optional 4-byte message ID, the header, seven scalar
 * fields, then oAuthProfile and oAuthData. The constructor creates the header and the nested
 * messages so that Load can fill them in place. GetMaxLength supplies the buffer size for the
 * byte-array Save, which then trims to the bytes used, and the sub-message flag must match on both
 * sides.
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

public class ReqToastCheckLoginStatus implements IMessage 
{
	/**
	 * GetID returns the same number as a literal, and Load compares the leading int against this
	 * constant.
	 */
	public static final int nMsgID = 27645098;
	public ReqHeader header;
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String clientUUID;
	public String token;
	public String reserved;
	public ToastLoginReqOAuthProfile oAuthProfile;
	public ToastLoginReqOAuthData oAuthData;
	
	public ReqToastCheckLoginStatus()
	{
		// These objects are reused by each Load, so data from a previous decode is overwritten
		// rather than reallocated.
		header = new ReqHeader();
		oAuthProfile = new ToastLoginReqOAuthProfile();
		oAuthData = new ToastLoginReqOAuthData();
		bSubMessageFlag = false;
	}
	
	public int GetID()
	{
		return 27645098;
	}
	
	public int GetLength()
		throws XDRException
	{
		int nLength = 0;
		// The int length of the ID counts only while the sub-message flag is false, matching
		// whether Save writes the ID.
		nLength += !bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(clientID, "");
		nLength += Serializer.GetStringLength(clientUUID, "");
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(reserved, "");
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(oAuthData);
		return nLength;
	}
	
	public int GetMaxLength()
		throws XDRException
	{
		// Using the string maximum lengths makes this at least the encoded size for the string
		// fields, which is what Save() needs from its initial allocation.
		int nLength = 0;
		nLength += !bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(clientID, "");
		nLength += Serializer.GetStringMaxLength(clientUUID, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(oAuthData);
		return nLength;
	}
	
	public String GetName()
	{
		return "ReqToastCheckLoginStatus";
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	public int Load(byte buf[], int nOffset)
		throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end are refused before wrapping.
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid value of offset");
		// The wrap is big-endian by default, the same as DataOutputStream, so arrays from either
		// Save overload decode here.
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		buffer.position(nOffset);
		if(!bSubMessageFlag)
		{
			// When the message stands alone, the first four bytes must equal nMsgID or an
			// XDRException is thrown.
			int postfix = buffer.getInt();
			if(nMsgID != postfix)
				throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		clientID = Serializer.LoadString(buffer, "");
		clientUUID = Serializer.LoadString(buffer, "");
		token = Serializer.LoadString(buffer, "");
		reserved = Serializer.LoadString(buffer, "");
		// The nested messages are read last, matching their position in both Save methods.
		Serializer.LoadMessage(buffer, oAuthProfile);
		Serializer.LoadMessage(buffer, oAuthData);
		// The result is the bytes consumed; for example, reading from 0 to 64 returns 64, which is
		// the offset of any following data.
		return buffer.position() - nOffset;
	}
	
	public void Load(InputStream in)
		throws IOException, XDRException
	{
		DataInputStream _in = new DataInputStream(in);
		if(!bSubMessageFlag)
		{
			// A stream that ends early makes readInt throw EOFException.
			int postfix = _in.readInt();
			if(nMsgID != postfix)
				throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(_in, header);
		serviceDomain = Serializer.LoadString(_in, "");
		oAuthProvider = Serializer.LoadString(_in, "");
		gameNo = Serializer.LoadInt(_in);
		clientID = Serializer.LoadString(_in, "");
		clientUUID = Serializer.LoadString(_in, "");
		token = Serializer.LoadString(_in, "");
		reserved = Serializer.LoadString(_in, "");
		Serializer.LoadMessage(_in, oAuthProfile);
		Serializer.LoadMessage(_in, oAuthData);
	}
	
	public void Save(OutputStream out)
		throws IOException, XDRException
	{
		// The caller's stream is not flushed or closed here, so buffering and closing stay with
		// the caller.
		DataOutputStream _out = new DataOutputStream(out);
		if(!bSubMessageFlag)
			_out.writeInt(nMsgID);
		Serializer.SaveMessage(_out, header);
		Serializer.SaveString(_out, serviceDomain, "");
		Serializer.SaveString(_out, oAuthProvider, "");
		Serializer.SaveInt(_out, gameNo);
		Serializer.SaveString(_out, clientID, "");
		Serializer.SaveString(_out, clientUUID, "");
		Serializer.SaveString(_out, token, "");
		Serializer.SaveString(_out, reserved, "");
		Serializer.SaveMessage(_out, oAuthProfile);
		Serializer.SaveMessage(_out, oAuthData);
	}
	
	public byte[] Save()
		throws IOException, XDRException
	{
		// Allocating the maximum length lets every string be written without a size check first.
		byte msg_buff[] = new byte[GetMaxLength()];
		ByteBuffer buffer = ByteBuffer.wrap(msg_buff);
		if(!bSubMessageFlag)
			buffer.putInt(nMsgID);
		Serializer.SaveMessage(buffer, header);
		Serializer.SaveString(buffer, serviceDomain, "");
		Serializer.SaveString(buffer, oAuthProvider, "");
		Serializer.SaveInt(buffer, gameNo);
		Serializer.SaveString(buffer, clientID, "");
		Serializer.SaveString(buffer, clientUUID, "");
		Serializer.SaveString(buffer, token, "");
		Serializer.SaveString(buffer, reserved, "");
		Serializer.SaveMessage(buffer, oAuthProfile);
		Serializer.SaveMessage(buffer, oAuthData);
		// For example, with a 128-byte bound and 96 bytes written, a 96-byte copy is returned, so
		// callers get no trailing zero bytes.
		if(buffer.position() != msg_buff.length)
		{
			byte _tmp[] = new byte[buffer.position()];
			System.arraycopy(msg_buff, 0, _tmp, 0, buffer.position());
			msg_buff = _tmp;
		}
		return msg_buff;
	}
	
	/**
	 * Nested use requires setting this to true before Load or Save, since each of them checks it
	 * to decide whether the ID is present.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	private boolean bSubMessageFlag;
}
