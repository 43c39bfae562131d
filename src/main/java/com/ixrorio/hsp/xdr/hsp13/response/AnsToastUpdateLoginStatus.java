/*
 * Maps a reply between objects and XDR bytes in a fixed order: an optional integer identifier, an
 * AnsHeader, a ToastLoginAnsMemberData, then the returnMessage and reserved strings. The length
 * methods count those fields. The Save overloads emit them, and the Load overloads read them back
 * in the same order, filling the two nested messages in place and assigning the strings. The
 * sub-message flag controls whether the identifier is included, and it must match between the
 * writer and the reader.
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

public class AnsToastUpdateLoginStatus implements IMessage
{
  /**
   * Read and compared before any field while the sub-message flag is clear; on a mismatch Load
   * throws and leaves the fields unread.
   */
  public static final int nMsgID = 154070874;
  
  /*string*/
  public String returnMessage;
  
  /*string*/
  public String reserved;

  private boolean bSubMessageFlag = false;
  
  public AnsHeader header;
  
  /**
   * Created by the constructor and passed to Serializer.LoadMessage without reassignment, so
   * loading reuses this object.
   */
  public ToastLoginAnsMemberData memberData;
  
  public AnsToastUpdateLoginStatus()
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
    // Each added size mirrors one write in Save, in the same order; a field added to the encoding
    // must be added here as well.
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
   * Save() uses this total as the scratch array size, so a total smaller than the bytes actually
   * written would make the writes overflow.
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
      return "AnsToastUpdateLoginStatus";
  }
  
  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }  

  public int Load(byte [] buffer, int offset) throws IOException, XDRException{
	  
	// Rejects a negative offset, or one at or past the end of the array, before any byte is read.
	if ((offset < buffer.length) && (offset >= 0))	{
    	ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    	((Buffer) savebuffer).position(offset);  
    	// Short-circuit evaluation means the identifier is consumed only with the flag clear; with
    	// the flag set, decoding starts at the header.
    	if ((bSubMessageFlag) || (nMsgID == savebuffer.getInt()))	{
	            Serializer.LoadMessage(savebuffer, header);
				Serializer.LoadMessage(savebuffer, memberData);
				returnMessage = Serializer.LoadString(savebuffer,"");
				reserved = Serializer.LoadString(savebuffer,"");
     		// Returns the bytes consumed; for example, starting at offset 4 and ending at position
     		// 84 gives 80.
     		return savebuffer.position() - offset;
		} else {
	   		throw new XDRException("AnsToastUpdateLoginStatus.Load() - Invalid message identifier");
		}
	} else {
		throw new XDRException("AnsToastUpdateLoginStatus.Load() - Invalid value of offset");
	}
   }
  
  public void Load(InputStream input) throws IOException, XDRException
  {
    DataInputStream aDataStream = new DataInputStream(input);
    // Reads the four-byte identifier only when the flag is clear; a closed or short stream ends in
    // EOFException from readInt.
    if (bSubMessageFlag || (nMsgID == aDataStream.readInt()))
    {
      Serializer.LoadMessage(aDataStream,header);
			Serializer.LoadMessage(aDataStream,memberData);
			returnMessage = Serializer.LoadString(aDataStream,"");
			reserved = Serializer.LoadString(aDataStream,"");
    }
    else
      throw new XDRException("AnsToastUpdateLoginStatus.Load() - Invalid message identifier");
  }

  public void Save(OutputStream output) throws IOException, XDRException
  {
    DataOutputStream aDataStream = new DataOutputStream(output);
    if (!bSubMessageFlag)
      aDataStream.writeInt(nMsgID);
    
    Serializer.SaveMessage(aDataStream,header);
	Serializer.SaveMessage(aDataStream,memberData);
	Serializer.SaveString(aDataStream,returnMessage,"");
	Serializer.SaveString(aDataStream,reserved,"");
  }
  
  public byte[] Save() throws IOException, XDRException{
    // Writes into an array of the maximum length and then trims it to the bytes actually used.
    byte[] buffer = new byte[GetMaxLength()];
    ByteBuffer savebuffer = ByteBuffer.wrap(buffer);
    if (!bSubMessageFlag)
      savebuffer.putInt(nMsgID);

    Serializer.SaveMessage(savebuffer, header);
	Serializer.SaveMessage(savebuffer, memberData);
	Serializer.SaveString(savebuffer, returnMessage,"");
	Serializer.SaveString(savebuffer, reserved,"");

    byte[] result = null;
    // For example, 120 bytes allocated and 97 written produce a 97-byte copy; an exact fit returns
    // the allocated array itself.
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
