/*
 * Converts a reply between objects and bytes: an optional integer identifier, then an AnsHeader,
 * then a returnMessage string, all written or read through the XDR Serializer. The length methods
 * report how many bytes that layout takes. Save emits the fields to a stream or to a right-sized
 * array, and Load fills this instance from a stream or from an array at an offset.
 * SetSubMessageFlag decides whether the identifier takes part in any of this.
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

public class AnsToastResetDevice implements IMessage
{
  /**
   * Acts as a tag that Load checks before it reads any field, so bytes for another message type
   * are rejected rather than misparsed.
   */
  public static final int nMsgID = 222649034;
  
  /*string*/
  public String returnMessage;

  /**
   * When true, the identifier is neither counted, written nor read; the reader and the writer must
   * agree on this value.
   */
  private boolean bSubMessageFlag = false;
  
  /**
   * Created by the constructor and filled in place by Load, so the header object that was loaded
   * is the same one that was constructed.
   */
  public AnsHeader header;
  
  public AnsToastResetDevice()
  {
	/*Message*/
    header = new AnsHeader();
    
  }
  
  public int GetID() {
	  return nMsgID;
  	}
 
  public int GetLength()
    throws XDRException
  {
    // The sizes must follow the write order and conditions in Save exactly, or the counts drift
    // from what is emitted.
    int nLength = 0;
    if (!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

    	nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetStringLength(returnMessage, "");

    return nLength;
  }
  
  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;
    if(!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

      nLength += Serializer.GetMessageLength(header);
	  
	  nLength += Serializer.GetStringMaxLength(returnMessage, "");

    return nLength;
  }
  
  public String GetName()
  {
      return "AnsToastResetDevice";
  }
  
  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }  

  public int Load(byte [] buffer, int offset) throws IOException, XDRException{
	  
	// A negative offset, or one at or past the end of the array, is rejected with an XDRException.
	if ((offset < buffer.length) && (offset >= 0))	{
    	ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    	((Buffer) savebuffer).position(offset);  
    	// With the flag clear, getInt reads four bytes; if fewer than four remain from the offset,
    	// ByteBuffer throws BufferUnderflowException.
    	if ((bSubMessageFlag) || (nMsgID == savebuffer.getInt()))	{
	            Serializer.LoadMessage(savebuffer, header);
				returnMessage = Serializer.LoadString(savebuffer,"");
     		// Reports the bytes read from the offset, so a caller can find where the next message
     		// begins.
     		return savebuffer.position() - offset;
		} else {
	   		throw new XDRException("AnsToastResetDevice.Load() - Invalid message identifier");
		}
	} else {
		throw new XDRException("AnsToastResetDevice.Load() - Invalid value of offset");
	}
   }
  
  public void Load(InputStream input) throws IOException, XDRException
  {
    DataInputStream aDataStream = new DataInputStream(input);
    // DataInputStream.readInt throws EOFException if the stream ends before four bytes arrive;
    // this overload returns no count.
    if (bSubMessageFlag || (nMsgID == aDataStream.readInt()))
    {
      Serializer.LoadMessage(aDataStream,header);
			returnMessage = Serializer.LoadString(aDataStream,"");
    }
    else
      throw new XDRException("AnsToastResetDevice.Load() - Invalid message identifier");
  }

  public void Save(OutputStream output) throws IOException, XDRException
  {
    DataOutputStream aDataStream = new DataOutputStream(output);
    if (!bSubMessageFlag)
      aDataStream.writeInt(nMsgID);
    
    Serializer.SaveMessage(aDataStream,header);
	Serializer.SaveString(aDataStream,returnMessage,"");
  }
  
  public byte[] Save() throws IOException, XDRException{
    // A scratch array the size of GetMaxLength; a write past its capacity would throw
    // BufferOverflowException.
    byte[] buffer = new byte[GetMaxLength()];
    ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    if (!bSubMessageFlag)
      savebuffer.putInt(nMsgID);

    Serializer.SaveMessage(savebuffer, header);
	Serializer.SaveString(savebuffer, returnMessage,"");

    byte[] result = null;
    // The written prefix is copied out so that callers never see unused trailing bytes.
    if (savebuffer.position() != buffer.length){
      result = new byte[savebuffer.position()];
      System.arraycopy(buffer, 0, result, 0, savebuffer.position());
    }
    else
      result = buffer;
    return result;    
  }
  
  public void SetSubMessageFlag(boolean pSubMessageFlag)
  {
    bSubMessageFlag = pSubMessageFlag;
  }
}
