/*
 * Encodes and decodes a reply with an optional integer identifier, an AnsHeader, a
 * ToastLoginAnsMemberData, and the returnMessage and reserved strings, always in that order, using
 * the XDR Serializer. GetLength and GetMaxLength add up those parts. The Save overloads write them
 * to a stream or to a trimmed array, and the Load overloads verify the identifier before filling
 * the nested messages in place and assigning the strings. The sub-message flag, set through
 * SetSubMessageFlag, drops the identifier from every path, so the writer and the reader must agree
 * on it.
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

public class AnsTransferAccount implements IMessage
{
  /**
   * Compared with the first integer on load whenever the sub-message flag is clear; a mismatch
   * throws before any field is read.
   */
  public static final int nMsgID = 204448746;
  
  /*string*/
  public String returnMessage;
  
  /*string*/
  public String reserved;

  private boolean bSubMessageFlag = false;
  
  public AnsHeader header;
  
  /**
   * Built by the constructor and filled in place by Load, so its reference stays the same across
   * loads.
   */
  public ToastLoginAnsMemberData memberData;
  
  public AnsTransferAccount()
  {
	/*Message*/
    header = new AnsHeader();
    /*Message*/
	memberData = new ToastLoginAnsMemberData();
    
  }
  
  public int GetID() {
	  return nMsgID;
  	}
 
  public int GetLength()
    throws XDRException
  {
    // Field sizes are added in the same order and under the same condition Save uses; the two must
    // change together.
    int nLength = 0;
    if (!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

    	nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetMessageLength(memberData);
	nLength += Serializer.GetStringLength(returnMessage, "");
	nLength += Serializer.GetStringLength(reserved, "");

    return nLength;
  }
  
  /**
   * This total becomes the size of the scratch array in Save(), so it has to be at least the
   * encoded length.
   */
  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;
    if(!bSubMessageFlag)
      nLength+=Serializer.GetIntLength(nMsgID);

      nLength += Serializer.GetMessageLength(header);
	  nLength += Serializer.GetMessageLength(memberData);
	  
	  nLength += Serializer.GetStringMaxLength(returnMessage, "");
	  nLength += Serializer.GetStringMaxLength(reserved, "");

    return nLength;
  }
  
  public String GetName()
  {
      return "AnsTransferAccount";
  }
  
  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }  

  public int Load(byte [] buffer, int offset) throws IOException, XDRException{
	  
	// A negative offset, or an offset at or beyond the end of the array, fails with an
	// XDRException before reading starts.
	if ((offset < buffer.length) && (offset >= 0))	{
    	ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    	((Buffer) savebuffer).position(offset);  
    	// The identifier is consumed only when the flag is clear; otherwise the header is read
    	// from the offset itself.
    	if ((bSubMessageFlag) || (nMsgID == savebuffer.getInt()))	{
	            Serializer.LoadMessage(savebuffer, header);
				Serializer.LoadMessage(savebuffer, memberData);
				returnMessage = Serializer.LoadString(savebuffer,"");
				reserved = Serializer.LoadString(savebuffer,"");
     		// Returns the bytes consumed; for example, offset 16 and a final position of 116 give
     		// 100.
     		return savebuffer.position() - offset;
		} else {
	   		throw new XDRException("AnsTransferAccount.Load() - Invalid message identifier");
		}
	} else {
		throw new XDRException("AnsTransferAccount.Load() - Invalid value of offset");
	}
   }
  
  public void Load(InputStream input) throws IOException, XDRException
  {
    DataInputStream aDataStream = new DataInputStream(input);
    // The identifier is read only with the flag clear; readInt throws EOFException when the stream
    // has no four bytes left.
    if (bSubMessageFlag || (nMsgID == aDataStream.readInt()))
    {
      Serializer.LoadMessage(aDataStream,header);
			Serializer.LoadMessage(aDataStream,memberData);
			returnMessage = Serializer.LoadString(aDataStream,"");
			reserved = Serializer.LoadString(aDataStream,"");
    }
    else
      throw new XDRException("AnsTransferAccount.Load() - Invalid message identifier");
  }

  public void Save(OutputStream output) throws IOException, XDRException
  {
    DataOutputStream aDataStream = new DataOutputStream(output);
    // The identifier is emitted only for a top-level message, which matches the check in Load.
    if (!bSubMessageFlag)
      aDataStream.writeInt(nMsgID);
    
    Serializer.SaveMessage(aDataStream,header);
	Serializer.SaveMessage(aDataStream,memberData);
	Serializer.SaveString(aDataStream,returnMessage,"");
	Serializer.SaveString(aDataStream,reserved,"");
  }
  
  public byte[] Save() throws IOException, XDRException{
    // A scratch array of the maximum size; Save then writes the fields into it in load order.
    byte[] buffer = new byte[GetMaxLength()];
    ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    if (!bSubMessageFlag)
      savebuffer.putInt(nMsgID);

    Serializer.SaveMessage(savebuffer, header);
	Serializer.SaveMessage(savebuffer, memberData);
	Serializer.SaveString(savebuffer, returnMessage,"");
	Serializer.SaveString(savebuffer, reserved,"");

    byte[] result = null;
    // When the array is not filled exactly, only the written prefix is copied and returned; for
    // example, 140 allocated and 111 written give 111 bytes.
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
