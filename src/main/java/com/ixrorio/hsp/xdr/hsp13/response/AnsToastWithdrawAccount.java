/*
 * Reads and writes a reply holding an optional integer identifier, an AnsHeader and a
 * returnMessage string through the XDR Serializer. GetLength and GetMaxLength sum the sizes of
 * these parts. Save emits them to a stream or to a trimmed byte array. Load checks the identifier
 * and then restores the header and the string in that order. The sub-message flag, when set, drops
 * the identifier everywhere, so a message written with the flag set must be read with it set.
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

public class AnsToastWithdrawAccount implements IMessage
{
  /**
   * A message tag that Load matches against the first four bytes; any other value causes an
   * XDRException.
   */
  public static final int nMsgID = 195100026;
  
  /*string*/
  public String returnMessage;

  /**
   * Shared by the length, Save and Load methods to decide whether the identifier is present.
   */
  private boolean bSubMessageFlag = false;
  
  public AnsHeader header;
  
  public AnsToastWithdrawAccount()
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
    // The identifier is included only when Save would write it, so this total matches the bytes
    // emitted.
    int nLength = 0;
    if (!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

    	nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetStringLength(returnMessage, "");

    return nLength;
  }
  
  /**
   * The total sizes the scratch array in Save(), so it must be at least the length that is
   * actually written.
   */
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
      return "AnsToastWithdrawAccount";
  }
  
  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }  

  public int Load(byte [] buffer, int offset) throws IOException, XDRException{
	  
	// Only offsets from 0 up to buffer.length - 1 are accepted; anything else throws before the
	// read begins.
	if ((offset < buffer.length) && (offset >= 0))	{
    	ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    	((Buffer) savebuffer).position(offset);  
    	// With the flag clear, getInt advances the position by four bytes, and fewer than four
    	// remaining bytes raise BufferUnderflowException.
    	if ((bSubMessageFlag) || (nMsgID == savebuffer.getInt()))	{
	            Serializer.LoadMessage(savebuffer, header);
				returnMessage = Serializer.LoadString(savebuffer,"");
     		// The count of bytes read since the offset, so a caller can continue with the next
     		// message in the same array.
     		return savebuffer.position() - offset;
		} else {
	   		throw new XDRException("AnsToastWithdrawAccount.Load() - Invalid message identifier");
		}
	} else {
		throw new XDRException("AnsToastWithdrawAccount.Load() - Invalid value of offset");
	}
   }
  
  public void Load(InputStream input) throws IOException, XDRException
  {
    DataInputStream aDataStream = new DataInputStream(input);
    // The stream overload reads the identifier only if the flag is clear and returns no byte
    // count.
    if (bSubMessageFlag || (nMsgID == aDataStream.readInt()))
    {
      Serializer.LoadMessage(aDataStream,header);
			returnMessage = Serializer.LoadString(aDataStream,"");
    }
    else
      throw new XDRException("AnsToastWithdrawAccount.Load() - Invalid message identifier");
  }

  public void Save(OutputStream output) throws IOException, XDRException
  {
    DataOutputStream aDataStream = new DataOutputStream(output);
    // The stream receives the identifier first, then the header and the string, which is the same
    // order Load reads them.
    if (!bSubMessageFlag)
      aDataStream.writeInt(nMsgID);
    
    Serializer.SaveMessage(aDataStream,header);
	Serializer.SaveString(aDataStream,returnMessage,"");
  }
  
  public byte[] Save() throws IOException, XDRException{
    // Sized by GetMaxLength, so writing past its capacity would throw BufferOverflowException.
    byte[] buffer = new byte[GetMaxLength()];
    ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    if (!bSubMessageFlag)
      savebuffer.putInt(nMsgID);

    Serializer.SaveMessage(savebuffer, header);
	Serializer.SaveString(savebuffer, returnMessage,"");

    byte[] result = null;
    // Trims the result to the written length; for example, 50 allocated and 33 written return a
    // new 33-byte array.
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
