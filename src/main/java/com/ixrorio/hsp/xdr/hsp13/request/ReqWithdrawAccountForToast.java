/*
 * Encodes and decodes one request message made of a nested header message, three strings and an
 * int, using the XDR Serializer under the IMessage contract. Unless the sub-message flag is set, a
 * top-level encoding starts with the class's int identifier, and both Load methods check it before
 * reading any field. The two length methods, both Loads and both Saves use the same field order:
 * header, serviceDomain, oAuthProvider, gameNo, toastNo. A field that is added or moved must
 * change in all six.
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

public class ReqWithdrawAccountForToast implements IMessage
{
	static final public int nMsgID = 0x04c0723a;
	/**
	 * When true, the identifier is not counted, written or expected, so the fields can sit inside
	 * an enclosing message. The writer and the reader must set it the same way.
	 */
	private boolean bSubMessageFlag = false;
	
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String toastNo;
	
	public ReqWithdrawAccountForToast()
	{
	}

	@Override
	public int GetID()
	{
		return nMsgID;
	}

	@Override
	public int GetLength() throws XDR.XDRException
	{
		int nLength = 0;
		{
			if( !bSubMessageFlag )
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			nLength += Serializer.GetMessageLength(this.header);
			nLength += Serializer.GetStringLength(this.serviceDomain, "");
			nLength += Serializer.GetStringLength(this.oAuthProvider, "");
			nLength += Serializer.GetIntLength(this.gameNo);
			nLength += Serializer.GetStringLength(this.toastNo, "");
		}
		return nLength;
	}
	/**
	 * Save() uses this upper bound to size its buffer. It differs from GetLength only in the three
	 * string terms. The header is sized by GetMessageLength in both methods.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		{
			if( !bSubMessageFlag )
			{
				nLength += Serializer.GetIntLength(nMsgID);
			}
			nLength += Serializer.GetMessageLength(this.header);
			nLength += Serializer.GetStringMaxLength(this.serviceDomain, "");
			nLength += Serializer.GetStringMaxLength(this.oAuthProvider, "");
			nLength += Serializer.GetIntLength(this.gameNo);
			nLength += Serializer.GetStringMaxLength(this.toastNo, "");
		}
		return nLength;
	}

	@Override
	public String GetName()
	{
		return "ReqWithdrawAccountForToast";
	}

	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	@Override
	public int Load(byte[] aBuf, int nOffset) throws IOException, XDRException
	{
		// The offset must lie in [0, aBuf.length). For a 10-byte array, offset 10 throws, and an
		// empty array always throws.
		if( nOffset >= aBuf.length || nOffset < 0 )
			throw new XDRException("ReqWithdrawAccountForToast.Load() - Invalid value of offset");
			
		ByteBuffer buf = ByteBuffer.wrap(aBuf);
		buf.position(nOffset);
		
		if( !bSubMessageFlag )
		{
			int nID = buf.getInt();
			if( nMsgID != nID )
				throw new XDRException("ReqWithdrawAccountForToast.Load() - Invalid message identifier");
		}

		{
			Serializer.LoadMessage(buf, header);
			this.serviceDomain = Serializer.LoadString(buf, "");
			this.oAuthProvider = Serializer.LoadString(buf, "");
			this.gameNo = Serializer.LoadInt(buf);
			this.toastNo = Serializer.LoadString(buf, "");
		}
		// Bytes consumed: starting at offset 4 and ending at position 60 returns 56, which a
		// caller can add to the offset to reach what follows.
		return buf.position() - nOffset;
	}
	
	@Override
	public void Load(InputStream is) throws IOException, XDRException
	{
		DataInputStream dis = new DataInputStream(is);
		if( !bSubMessageFlag )
		{
			int nID = dis.readInt();
			if( nMsgID != nID )
				throw new XDRException("ReqWithdrawAccountForToast.Load() - Invalid message identifier");
		}
		
		{
			Serializer.LoadMessage( dis, header);
			this.serviceDomain = Serializer.LoadString( dis, "");
			this.oAuthProvider = Serializer.LoadString( dis, "");
			this.gameNo = Serializer.LoadInt( dis);
			this.toastNo = Serializer.LoadString( dis, "");
		}
	}

	@Override
	public void Save(OutputStream os) throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream(os);
		if( !bSubMessageFlag )
		{
			dos.writeInt(nMsgID);
		}
		{
			Serializer.SaveMessage( dos, header);
			Serializer.SaveString( dos, this.serviceDomain, "");
			Serializer.SaveString( dos, this.oAuthProvider, "");
			Serializer.SaveInt( dos, this.gameNo);
			Serializer.SaveString( dos, this.toastNo, "");
		}
	}

	@Override
	public byte[] Save() throws IOException, XDRException
	{
		byte[] aBuf = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(aBuf);
		if( !bSubMessageFlag )
		{
			buf.putInt(nMsgID);
		}
		{
			Serializer.SaveMessage( buf, header);
			Serializer.SaveString( buf, this.serviceDomain, "");
			Serializer.SaveString( buf, this.oAuthProvider, "");
			Serializer.SaveInt( buf, this.gameNo);
			Serializer.SaveString( buf, this.toastNo, "");
		}
		
		// The array was sized for the maximum. When fewer bytes were written, say 87 of 120, only
		// the first 87 are copied out. An exact fit returns the array itself.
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

	@Override
	public void SetSubMessageFlag(boolean flag)
	{
		this.bSubMessageFlag = flag;
	}
}
