/*
 * Encodes and decodes a login request built from service and OAuth strings, a game number, client
 * identifiers and three nested message objects. Every encode and decode path uses the same order:
 * an optional 4-byte message ID, the header, eight scalar fields, then oAuthProfile, oAuthData and
 * biData. The nested objects and the header are created by the constructor and filled in place by
 * Load, so replacing one of them only changes what the next Save writes. GetLength and
 * GetMaxLength mirror this order, and the byte-array Save depends on GetMaxLength being at least
 * the encoded size.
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

public class ReqToastAutoLogin implements IMessage 
{
	/**
	 * This value is written as a leading int unless the sub-message flag is set, and GetID repeats
	 * it as a literal.
	 */
	public static final int nMsgID = 60203786;
	public ReqHeader header;
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String clientUUID;
	public String token;
	public String endpoint;
	public String reserved;
	public ToastLoginReqOAuthProfile oAuthProfile;
	public ToastLoginReqOAuthData oAuthData;
	public ToastLoginReqBiData biData;
	
	public ReqToastAutoLogin()
	{
		// All four nested messages exist from construction because Load passes the current
		// instances to Serializer.LoadMessage rather than assigning the fields.
		header = new ReqHeader();
		oAuthProfile = new ToastLoginReqOAuthProfile();
		oAuthData = new ToastLoginReqOAuthData();
		biData = new ToastLoginReqBiData();
		bSubMessageFlag = false;
	}
	
	public int GetID()
	{
		return 60203786;
	}
	
	public int GetLength()
		throws XDRException
	{
		int nLength = 0;
		// A nested use of this message drops the 4-byte ID from the count.
		nLength += !bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(clientID, "");
		nLength += Serializer.GetStringLength(clientUUID, "");
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(endpoint, "");
		nLength += Serializer.GetStringLength(reserved, "");
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(oAuthData);
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}
	
	public int GetMaxLength()
		throws XDRException
	{
		int nLength = 0;
		// Strings use their maximum lengths here while the nested messages still use
		// GetMessageLength, and the sum becomes the allocation size in Save().
		nLength += !bSubMessageFlag ? Serializer.GetIntLength(nMsgID) : 0;
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(clientID, "");
		nLength += Serializer.GetStringMaxLength(clientUUID, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(endpoint, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(oAuthData);
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}
	
	public String GetName()
	{
		return "ReqToastAutoLogin";
	}
	
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	public int Load(byte buf[], int nOffset)
		throws IOException, XDRException
	{
		// The offset must lie within 0 to buf.length-1, otherwise no bytes are read.
		if(nOffset >= buf.length || nOffset < 0)
			throw new XDRException("ReqToastAutoLogin.Load() - Invalid value of offset");
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		// Reading starts at nOffset, so the ID check below looks at the four bytes beginning
		// there.
		buffer.position(nOffset);
		if(!bSubMessageFlag)
		{
			int postfix = buffer.getInt();
			// A mismatch stops decoding before the header, so no field is changed when the ID is
			// wrong.
			if(nMsgID != postfix)
				throw new XDRException("ReqToastAutoLogin.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(buffer, header);
		serviceDomain = Serializer.LoadString(buffer, "");
		oAuthProvider = Serializer.LoadString(buffer, "");
		gameNo = Serializer.LoadInt(buffer);
		clientID = Serializer.LoadString(buffer, "");
		clientUUID = Serializer.LoadString(buffer, "");
		token = Serializer.LoadString(buffer, "");
		endpoint = Serializer.LoadString(buffer, "");
		reserved = Serializer.LoadString(buffer, "");
		// The nested messages come after all scalar fields, so a change to any string before them
		// shifts where these reads begin.
		Serializer.LoadMessage(buffer, oAuthProfile);
		Serializer.LoadMessage(buffer, oAuthData);
		Serializer.LoadMessage(buffer, biData);
		// The result is the count of bytes consumed from nOffset, for example 24 when reading
		// starts at 16 and ends at 40.
		return buffer.position() - nOffset;
	}
	
	public void Load(InputStream in)
		throws IOException, XDRException
	{
		// The stream variant has no offset to check, and readInt throws EOFException when fewer
		// than four bytes remain.
		DataInputStream _in = new DataInputStream(in);
		if(!bSubMessageFlag)
		{
			int postfix = _in.readInt();
			if(nMsgID != postfix)
				throw new XDRException("ReqToastAutoLogin.Load() - Invalid message identifier");
		}
		Serializer.LoadMessage(_in, header);
		serviceDomain = Serializer.LoadString(_in, "");
		oAuthProvider = Serializer.LoadString(_in, "");
		gameNo = Serializer.LoadInt(_in);
		clientID = Serializer.LoadString(_in, "");
		clientUUID = Serializer.LoadString(_in, "");
		token = Serializer.LoadString(_in, "");
		endpoint = Serializer.LoadString(_in, "");
		reserved = Serializer.LoadString(_in, "");
		Serializer.LoadMessage(_in, oAuthProfile);
		Serializer.LoadMessage(_in, oAuthData);
		Serializer.LoadMessage(_in, biData);
	}
	
	public void Save(OutputStream out)
		throws IOException, XDRException
	{
		// DataOutputStream writes the ID big-endian, matching the default order of the ByteBuffer
		// used by the array Load.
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
		Serializer.SaveString(_out, endpoint, "");
		Serializer.SaveString(_out, reserved, "");
		Serializer.SaveMessage(_out, oAuthProfile);
		Serializer.SaveMessage(_out, oAuthData);
		Serializer.SaveMessage(_out, biData);
	}
	
	public byte[] Save()
		throws IOException, XDRException
	{
		// The array is sized by the upper bound and then trimmed below, so the returned length is
		// always the number of bytes actually written.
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
		Serializer.SaveString(buffer, endpoint, "");
		Serializer.SaveString(buffer, reserved, "");
		Serializer.SaveMessage(buffer, oAuthProfile);
		Serializer.SaveMessage(buffer, oAuthData);
		Serializer.SaveMessage(buffer, biData);
		// With a 300-byte bound and 220 bytes written, this copies the first 220 bytes into a new
		// array.
		if(buffer.position() != msg_buff.length)
		{
			byte _tmp[] = new byte[buffer.position()];
			System.arraycopy(msg_buff, 0, _tmp, 0, buffer.position());
			msg_buff = _tmp;
		}
		return msg_buff;
	}
	
	/**
	 * The flag must be set before Save or Load, since each of them reads it to decide whether the
	 * ID is present.
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	private boolean bSubMessageFlag;
}
