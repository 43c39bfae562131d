/*
 * Encodes and decodes a request message that begins with an int version, ends with a string, and
 * in between holds ten strings followed by one long, using the XDR Serializer under the IMessage
 * contract. A top-level encoding is prefixed with the class's int identifier, which both Load
 * methods verify. Setting the sub-message flag drops that prefix for embedding. All six length,
 * load and save methods walk the fields in the same order. Save() allocates from GetMaxLength and
 * returns only the bytes actually written.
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

public class ToastLoginReqOAuthData implements IMessage
{
	/**
	 * Identifier that opens each top-level encoding. A mismatch on load raises XDRException before
	 * any field is read.
	 */
	static final public int nMsgID = 0x051c12fa;
	/**
	 * When true, none of the methods count, write or expect the identifier. The writer and the
	 * reader must match.
	 */
	private boolean bSubMessageFlag = false;
	
	public int version;
	public String verifier;
	public String consumerKey;
	public String nonce;
	public String signatureMethod;
	public String signature;
	public String token;
	public String timestamp;
	public String tokenSecret;
	public String consumerKeySecret;
	public String refreshToken;
	public long tokenExpireTime;
	public String reserved;
	
	public ToastLoginReqOAuthData()
	{
	}

	@Override
	public int GetID()
	{
		return nMsgID;
	}

	/**
	 * Adds up the encoded size of the current field values. The version int comes first, and the
	 * long is sized with GetLongLength.
	 */
	@Override
	public int GetLength() throws XDR.XDRException
	{
		int nLength = 0;
		{
			if( !bSubMessageFlag )
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			nLength += Serializer.GetIntLength(this.version);
			nLength += Serializer.GetStringLength(this.verifier, "");
			nLength += Serializer.GetStringLength(this.consumerKey, "");
			nLength += Serializer.GetStringLength(this.nonce, "");
			nLength += Serializer.GetStringLength(this.signatureMethod, "");
			nLength += Serializer.GetStringLength(this.signature, "");
			nLength += Serializer.GetStringLength(this.token, "");
			nLength += Serializer.GetStringLength(this.timestamp, "");
			nLength += Serializer.GetStringLength(this.tokenSecret, "");
			nLength += Serializer.GetStringLength(this.consumerKeySecret, "");
			nLength += Serializer.GetStringLength(this.refreshToken, "");
			// tokenExpireTime is the one long field, so it uses the long variants in every method.
			// An int call in any of them would misalign the following string.
			nLength += Serializer.GetLongLength(this.tokenExpireTime);
			nLength += Serializer.GetStringLength(this.reserved, "");
		}
		return nLength;
	}
	/**
	 * Upper bound for Save()'s buffer. Only the string terms differ from GetLength, which uses the
	 * exact string length.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		{
			if( !bSubMessageFlag )
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			nLength += Serializer.GetIntLength(this.version);
			nLength += Serializer.GetStringMaxLength(this.verifier, "");
			nLength += Serializer.GetStringMaxLength(this.consumerKey, "");
			nLength += Serializer.GetStringMaxLength(this.nonce, "");
			nLength += Serializer.GetStringMaxLength(this.signatureMethod, "");
			nLength += Serializer.GetStringMaxLength(this.signature, "");
			nLength += Serializer.GetStringMaxLength(this.token, "");
			nLength += Serializer.GetStringMaxLength(this.timestamp, "");
			nLength += Serializer.GetStringMaxLength(this.tokenSecret, "");
			nLength += Serializer.GetStringMaxLength(this.consumerKeySecret, "");
			nLength += Serializer.GetStringMaxLength(this.refreshToken, "");
			nLength += Serializer.GetLongLength(this.tokenExpireTime);
			nLength += Serializer.GetStringMaxLength(this.reserved, "");
		}
		return nLength;
	}

	@Override
	public String GetName()
	{
		return "ToastLoginReqOAuthData";
	}

	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	@Override
	public int Load(byte[] aBuf, int nOffset) throws IOException, XDRException
	{
		// Offsets must fall in [0, aBuf.length). Offset -1 or offset equal to the length throws
		// before the buffer is created.
		if( nOffset >= aBuf.length || nOffset < 0 )
			throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid value of offset");
			
		ByteBuffer buf = ByteBuffer.wrap(aBuf);
		buf.position(nOffset);
		
		if( !bSubMessageFlag )
		{
			int nID = buf.getInt();
			if( nMsgID != nID )
				throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid message identifier");
		}

		{
			// version is read before any string. Its position is fixed by the same order used in
			// Save.
			this.version = Serializer.LoadInt(buf);
			this.verifier = Serializer.LoadString(buf, "");
			this.consumerKey = Serializer.LoadString(buf, "");
			this.nonce = Serializer.LoadString(buf, "");
			this.signatureMethod = Serializer.LoadString(buf, "");
			this.signature = Serializer.LoadString(buf, "");
			this.token = Serializer.LoadString(buf, "");
			this.timestamp = Serializer.LoadString(buf, "");
			this.tokenSecret = Serializer.LoadString(buf, "");
			this.consumerKeySecret = Serializer.LoadString(buf, "");
			this.refreshToken = Serializer.LoadString(buf, "");
			this.tokenExpireTime = Serializer.LoadLong(buf);
			this.reserved = Serializer.LoadString(buf, "");
		}
		// Number of bytes consumed from nOffset. For example, beginning at 0 and ending at
		// position 312 returns 312.
		return buf.position() - nOffset;
	}
	
	@Override
	public void Load(InputStream is) throws IOException, XDRException
	{
		// Reads straight from the wrapped stream and leaves it open after the last field. The
		// stream path has no offset check and no returned length.
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag )
		{
			int nID = dis.readInt();
			if( nMsgID != nID )
				throw new XDRException("ToastLoginReqOAuthData.Load() - Invalid message identifier");
		}
		
		{
			this.version = Serializer.LoadInt( dis);
			this.verifier = Serializer.LoadString( dis, "");
			this.consumerKey = Serializer.LoadString( dis, "");
			this.nonce = Serializer.LoadString( dis, "");
			this.signatureMethod = Serializer.LoadString( dis, "");
			this.signature = Serializer.LoadString( dis, "");
			this.token = Serializer.LoadString( dis, "");
			this.timestamp = Serializer.LoadString( dis, "");
			this.tokenSecret = Serializer.LoadString( dis, "");
			this.consumerKeySecret = Serializer.LoadString( dis, "");
			this.refreshToken = Serializer.LoadString( dis, "");
			this.tokenExpireTime = Serializer.LoadLong( dis);
			this.reserved = Serializer.LoadString( dis, "");
		}
	}

	/**
	 * Writes through a DataOutputStream wrapper in the same order as Load(InputStream), starting
	 * with the identifier when the flag is clear.
	 */
	@Override
	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
		{
			dos.writeInt(nMsgID);
		}
		{
			Serializer.SaveInt( dos, this.version);
			Serializer.SaveString( dos, this.verifier, "");
			Serializer.SaveString( dos, this.consumerKey, "");
			Serializer.SaveString( dos, this.nonce, "");
			Serializer.SaveString( dos, this.signatureMethod, "");
			Serializer.SaveString( dos, this.signature, "");
			Serializer.SaveString( dos, this.token, "");
			Serializer.SaveString( dos, this.timestamp, "");
			Serializer.SaveString( dos, this.tokenSecret, "");
			Serializer.SaveString( dos, this.consumerKeySecret, "");
			Serializer.SaveString( dos, this.refreshToken, "");
			Serializer.SaveLong( dos, this.tokenExpireTime);
			Serializer.SaveString( dos, this.reserved, "");
		}
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		// GetMaxLength is evaluated for the current field values before writing. The array is that
		// large, and the ByteBuffer starts at position 0.
		byte[] aBuf = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(aBuf);
		if( !bSubMessageFlag )
		{
			buf.putInt(nMsgID);
		}
		{
			Serializer.SaveInt( buf, this.version);
			Serializer.SaveString( buf, this.verifier, "");
			Serializer.SaveString( buf, this.consumerKey, "");
			Serializer.SaveString( buf, this.nonce, "");
			Serializer.SaveString( buf, this.signatureMethod, "");
			Serializer.SaveString( buf, this.signature, "");
			Serializer.SaveString( buf, this.token, "");
			Serializer.SaveString( buf, this.timestamp, "");
			Serializer.SaveString( buf, this.tokenSecret, "");
			Serializer.SaveString( buf, this.consumerKeySecret, "");
			Serializer.SaveString( buf, this.refreshToken, "");
			Serializer.SaveLong( buf, this.tokenExpireTime);
			Serializer.SaveString( buf, this.reserved, "");
		}
		
		// When the written size is below the allocated maximum, for example 250 of 300, a 250-byte
		// copy is returned. Otherwise the allocated array is returned as is.
		if( buf.position() != aBuf.length )
		{
			byte[] aResult = new byte[buf.position()];
			System.arraycopy(aBuf, 0, aResult, 0, buf.position());
			return aResult;
		}
		else
		{
			return aBuf;
		}
	}

	/**
	 * Changing the flag changes the layout every other method produces or expects, so set it
	 * before calling any length, Load or Save method.
	 */
	@Override
	public void SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;
	}
}
