/*
 * Encodes and decodes a response with an optional 4-byte message ID, an AnsHeader, a
 * count-prefixed list of nested messages and a reserved string. The size methods and both Save
 * overloads accept any IMessage in historyList and throw XDRException on anything else, while both
 * Load overloads rebuild the list from scratch. The sub-message flag is read by every encode,
 * decode and size method, so both ends must agree on it before any call.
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
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Response message carrying a list of JpIxrorioChargeCoinHistory entries and a reserved string.
 * Field order is the wire order and must match across all size, Load and Save methods.
 */
public class 
AnsJpIxrorioGetStrmChargeCoinHistory
	implements IMessage
{
	/**
	 * This matches the literal used by GetID, the size methods, Load and Save, none of which read
	 * this field.
	 */
	public static final int 	nMsgID 				= 139635626;
	public AnsHeader			header 				= new AnsHeader();

	
	/**
	 * Load mutates this Vector in place, so a caller keeping a reference to it sees it cleared and
	 * refilled.
	 */
	public Vector				historyList			= new Vector();	//	JpIxrorioChargeCoinHistory array
	public String 				reserved;	

	private boolean	bSubMessageFlag		= false;

	//#region IMessage Members

	public int GetID( )
	{
		return 139635626;
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		//	nMsgID
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(139635626);

		//	header
		nLength += Serializer.GetMessageLength(header);
		//	historyList (4-byte count followed by elements)
		nLength += 4;
		// A null element fails the instanceof test and so also raises XDRException.
		for (int i = 0; i < historyList.size(); i++)
		{
			Object o = ((Object)historyList.elementAt(i));
			if (o instanceof IMessage)
				nLength += Serializer.GetMessageLength((IMessage)o);
			else
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		//	reserved
		nLength += Serializer.GetStringLength(this.reserved, "");
		
		return nLength;
	}

	/**
	 * This mirrors GetLength apart from using the reserved string's maximum size; Save() relies on
	 * it being at least the number of bytes it writes.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		//	nMsgID
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(139635626);

		//	header
		nLength += Serializer.GetMessageLength(header);
		//	historyList (4-byte count followed by elements)
		nLength += 4;
		for (int i = 0; i < historyList.size(); i++)
		{
			Object o = ((Object)historyList.elementAt(i));
			if (o instanceof IMessage)
				nLength += Serializer.GetMessageLength((IMessage)o);
			else
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		//	reserved
		nLength += Serializer.GetStringMaxLength(this.reserved, "");
		
		return nLength;
	}

	public String
	GetName() { return "AnsJpIxrorioGetStrmChargeCoinHistory"; }

	public boolean
	GetSubMessageFlag(){ return bSubMessageFlag;}

	//#region Load buffer

	public int 
	Load( byte[] buffOut, int nStartOffset )
		throws IOException, XDRException
	{
		// An offset equal to the length is rejected, so an empty array always fails here.
		if (nStartOffset >= buffOut.length || nStartOffset < 0)
			throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid value of offset");

		ByteBuffer byteBuffer = ByteBuffer.wrap(buffOut);
		byteBuffer.position(nStartOffset);

		//	Check ID
		if (!bSubMessageFlag)
		{
			if (139635626 != byteBuffer.getInt())
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");
		}

		//	header
		Serializer.LoadMessage(byteBuffer, header);
		//	historyList
		historyList.clear();
		// The list is cleared before the count is read, so if decoding fails part way the list
		// keeps only the elements read so far.
		int nSize = Serializer.LoadInt(byteBuffer);
		// A count of zero or below runs no iterations and leaves the list empty, while a count of
		// 2 builds two entries in wire order.
		for (int i = 0; i < nSize; i++)
		{
			// Elements are always decoded as JpIxrorioChargeCoinHistory, whatever types were in
			// the list before clear().
			JpIxrorioChargeCoinHistory history = new JpIxrorioChargeCoinHistory();
			Serializer.LoadMessage(byteBuffer, history);
			historyList.addElement(history);
		}
		//	reserved
		this.reserved = Serializer.LoadString(byteBuffer, "");

		// It returns the bytes consumed from nStartOffset, which lets a caller advance to the next
		// message in the same array.
		return byteBuffer.position() - nStartOffset;
	}

	public void 
	Load( InputStream is )
		throws IOException, XDRException
	{
		
		DataInputStream dis = new DataInputStream(is );
		//	Check ID
		if (!bSubMessageFlag) {
			if (139635626 != dis.readInt())
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");
		}

		//	header
		Serializer.LoadMessage(dis, header);
		//	historyList
		historyList.clear();
		// Decoding is the same as in the array overload, but it reads from the stream and returns
		// no byte count.
		int nSize = Serializer.LoadInt(dis);
		for( int i = 0; i < nSize; i++ )
		{
			JpIxrorioChargeCoinHistory history = new JpIxrorioChargeCoinHistory();
			Serializer.LoadMessage(dis, history);
			historyList.addElement(history);
		}
		//	reserved
		this.reserved = Serializer.LoadString(dis, "");
	}


	/**
	 * Save to stream
	 * 
	 */
	public void 
	Save( OutputStream os )
		throws IOException, XDRException
	{
		DataOutputStream dos = new DataOutputStream( os );
		//	Write ID
		if (!bSubMessageFlag)
			dos.writeInt(139635626);

		//	header
		Serializer.SaveMessage(dos, header);
		//	historyList
		Serializer.SaveInt(dos, historyList.size());
		// If an element is rejected here, the ID, header, count and any earlier elements have
		// already been handed to the stream.
		for (int i = 0; i < historyList.size(); i++)
		{
			Object o = ((Object)historyList.elementAt(i));
			if (o instanceof IMessage)
				Serializer.SaveMessage(dos, (IMessage)o);
			else
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		//	reserved
		Serializer.SaveString(dos, this.reserved, "");

	}

	public byte[] 
	Save()
		throws IOException, XDRException
	{
		// The buffer is sized by GetMaxLength and trimmed at the end. Because GetMaxLength checks
		// every element first, a bad element throws before any bytes are written.
		byte[] buffOut = new byte[GetMaxLength()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffOut);

		//	Write ID
		if (!bSubMessageFlag)
			byteBuffer.putInt(139635626);

		//	header
		Serializer.SaveMessage(byteBuffer, header);
		//	historyList
		Serializer.SaveInt(byteBuffer, historyList.size());
		for (int i = 0; i < historyList.size(); i++)
		{
			Object o = ((Object)historyList.elementAt(i));
			if (o instanceof IMessage)
				Serializer.SaveMessage(byteBuffer, (IMessage)o);
			else
				throw new XDRException("AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
		}
		//	reserved
		Serializer.SaveString(byteBuffer, this.reserved, "");
	
		
		// It trims to the written length; a 90-byte allocation filled to 84 yields an 84-byte
		// copy, and an exact fill returns the buffer itself.
		if (byteBuffer.position() != buffOut.length)
		{
			byte[] buffOut2 = new byte[byteBuffer.position()];
			System.arraycopy(buffOut, 0, buffOut2, 0, byteBuffer.position());

			return buffOut2;
		}
		else
			return buffOut;
	}

	//#endregion

	public void
	SetSubMessageFlag(boolean bSubMessageFlag)	{ this.bSubMessageFlag = bSubMessageFlag; }

}
