/*
 * Serializes a reply whose only body is an AnsHeader, optionally preceded by an integer message
 * identifier. GetLength and GetMaxLength add the identifier's size to the header's size. The Save
 * overloads write the identifier and then the header, and the Load overloads check the identifier
 * and then fill the header in place. When the sub-message flag is set, the identifier is skipped
 * on every path, so both sides must set the flag the same way.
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

public class AnsToastSetOnline implements IMessage
{
  /**
   * Compared with the first integer on load while the flag is clear; a different value ends the
   * load with an XDRException.
   */
  public static final int nMsgID = 154490890;

  private boolean bSubMessageFlag = false;
  
  public AnsHeader header;
  
  public AnsToastSetOnline()
  {
	/*Message*/
    header = new AnsHeader();
    
  }
  
  public int GetID() {
	  return nMsgID;
  	}
 
  /**
   * The identifier counts only when it will be written, matching the condition used in both Save
   * overloads.
   */
  public int GetLength()
    throws XDRException
  {
    int nLength = 0;
    if (!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

    	nLength += Serializer.GetMessageLength(header);
	

    return nLength;
  }
  
  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;
    if(!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

      nLength += Serializer.GetMessageLength(header);
	  

    return nLength;
  }
  
  public String GetName()
  {
      return "AnsToastSetOnline";
  }
  
  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }  

  public int Load(byte [] buffer, int offset) throws IOException, XDRException{
	  
	// The offset must satisfy 0 <= offset < buffer.length; otherwise an exception is thrown before
	// the buffer is wrapped.
	if ((offset < buffer.length) && (offset >= 0))	{
    	ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    	((Buffer) savebuffer).position(offset);  
    	// The identifier comparison runs only with the flag clear, and in that case it advances
    	// the position by four bytes before the header is read.
    	if ((bSubMessageFlag) || (nMsgID == savebuffer.getInt()))	{
	            Serializer.LoadMessage(savebuffer, header);
			
     		// For example, offset 0 and a final position of 20 return 20, which is the whole
     		// message including the identifier.
     		return savebuffer.position() - offset;
		} else {
	   		throw new XDRException("AnsToastSetOnline.Load() - Invalid message identifier");
		}
	} else {
		throw new XDRException("AnsToastSetOnline.Load() - Invalid value of offset");
	}
   }
  
  public void Load(InputStream input) throws IOException, XDRException
  {
    DataInputStream aDataStream = new DataInputStream(input);
    // The identifier is read from the stream only if the flag is clear; readInt fails with
    // EOFException on a stream that has already ended.
    if (bSubMessageFlag || (nMsgID == aDataStream.readInt()))
    {
      Serializer.LoadMessage(aDataStream,header);
			
    }
    else
      throw new XDRException("AnsToastSetOnline.Load() - Invalid message identifier");
  }

  public void Save(OutputStream output) throws IOException, XDRException
  {
    DataOutputStream aDataStream = new DataOutputStream(output);
    if (!bSubMessageFlag)
      aDataStream.writeInt(nMsgID);
    
    Serializer.SaveMessage(aDataStream,header);
	
  }
  
  public byte[] Save() throws IOException, XDRException{
    // GetMaxLength sizes the scratch array, so it bounds everything the writes below emit.
    byte[] buffer = new byte[GetMaxLength()];
    ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    if (!bSubMessageFlag)
      savebuffer.putInt(nMsgID);

    Serializer.SaveMessage(savebuffer, header);
	

    byte[] result = null;
    // If fewer bytes were written than the array holds, the written part is copied into a new
    // array; otherwise the scratch array is returned.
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
