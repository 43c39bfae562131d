/*
 * Encodes and decodes a reply made of an integer message identifier, an AnsHeader and a
 * returnMessage string, using the XDR Serializer. GetLength and GetMaxLength size the encoding,
 * the Save overloads write it to a stream or to a trimmed byte array, and the Load overloads read
 * it back in the same field order. The private sub-message flag, changed through
 * SetSubMessageFlag, removes the identifier from every one of these paths, so the writer and the
 * reader must use the same flag value.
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

public class AnsToastReleaseDevice implements IMessage
{
  /**
   * Written first and compared on load unless the sub-message flag is set; if the value read
   * differs, Load throws instead of reading the fields.
   */
  public static final int nMsgID = 4278138;
  
  public String returnMessage;

  private boolean bSubMessageFlag = false;
  
  public AnsHeader header;
  
  public AnsToastReleaseDevice()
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
    // Adds up the field sizes in the order Save writes them, and counts the identifier only when
    // it is actually written.
    int nLength = 0;
    if (!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetStringLength(returnMessage, "");

    return nLength;
  }
  
  /**
   * Save() sizes its scratch array from this sum, so the sum must cover every byte the Save calls
   * write.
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
      return "AnsToastReleaseDevice";
  }
  
  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }  

  public int Load(byte [] buffer, int offset) throws IOException, XDRException{
	  
	// The offset must point inside the array, so an empty array or an offset equal to its length
	// is rejected before anything is read.
	if ((offset < buffer.length) && (offset >= 0))	{
    	ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    	((Buffer) savebuffer).position(offset);  
    	// Because of short-circuit evaluation, the identifier is read only when the flag is clear;
    	// a sub-message starts directly at the header.
    	if ((bSubMessageFlag) || (nMsgID == savebuffer.getInt()))	{
	            Serializer.LoadMessage(savebuffer, header);
				returnMessage = Serializer.LoadString(savebuffer,"");
     		// Returns the number of bytes consumed; for example, offset 8 and a final position of
     		// 40 give 32, which lets a caller step past this message.
     		return savebuffer.position() - offset;
		} else {
	   		throw new XDRException("AnsToastReleaseDevice.Load() - Invalid message identifier");
		}
	} else {
		throw new XDRException("AnsToastReleaseDevice.Load() - Invalid value of offset");
	}
   }
  
  public void Load(InputStream input) throws IOException, XDRException
  {
    DataInputStream aDataStream = new DataInputStream(input);
    if (bSubMessageFlag || (nMsgID == aDataStream.readInt()))
    {
      Serializer.LoadMessage(aDataStream,header);
			returnMessage = Serializer.LoadString(aDataStream,"");
    }
    else
      throw new XDRException("AnsToastReleaseDevice.Load() - Invalid message identifier");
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
    // The encoding goes into an array of the maximum size, and then only the written prefix is
    // kept.
    byte[] buffer = new byte[GetMaxLength()];
    ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    if (!bSubMessageFlag)
      savebuffer.putInt(nMsgID);

    Serializer.SaveMessage(savebuffer, header);
	Serializer.SaveString(savebuffer, returnMessage,"");

    byte[] result = null;
    // For example, a 60-byte scratch array with 42 bytes written produces a new 42-byte copy; the
    // scratch array is returned itself only when it was filled exactly.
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
