/*
 * Represents a response carrying a common header, a transferKey string and a reserved string, with
 * symmetric encode and decode paths built on the XDR Serializer. Both Load overloads read the
 * fields in the same order that both Save overloads write them. GetMaxLength feeds Save() its
 * buffer size, while GetLength reports the size for the current contents. The bSubMessageFlag
 * setting controls whether a 4-byte-read message ID prefixes the data on every path.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 *Define the response message about getting transfer key
 **/

public class AnsGetTransferKey implements IMessage {

  /**
   * Set through SetSubMessageFlag; when true, every path drops the ID, so a producer and a
   * consumer that disagree will misread the header.
   */
  private boolean bSubMessageFlag = false;

  /**
   * Message identifier
   */
  public static final int nMsgID = 2429242;

  /**
   * Common header (Mandatory)
   */
  public AnsHeader header = new AnsHeader();

  /**
   * TransferKey
   */
  public String transferKey;

  /**
   * Reserved field
   */
  public String reserved;
  
  public int GetID() {
    return nMsgID;
  }

  /**
   * Adds up the encoded size of each field for the current contents, including the ID only when
   * the message is not flagged as a sub-message.
   */
  public int GetLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(transferKey, "");
    nLength += Serializer.GetStringLength(reserved, "");
    return nLength;
  }

  /**
   * Only the two string terms use the maximum variant; the ID and header terms match GetLength.
   */
  public int GetMaxLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(transferKey, "");
    nLength += Serializer.GetStringMaxLength(reserved, "");
    return nLength;
  }

  public String GetName() {
    return "AnsGetTransferKey";
  }

  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }

  /**
   * Returns the bytes consumed from nOffset; the bounds check rejects a negative offset and one at
   * or past the array end before the buffer is wrapped.
   */
  public int Load(byte[] arrBytes, int nOffset) throws java.io.IOException, XDRException {
    if (nOffset >= arrBytes.length || nOffset < 0)
      throw new XDRException("AnsGetTransferKey.Load() - Invalid value of offset");
    ByteBuffer bu = ByteBuffer.wrap(arrBytes);
    bu.position(nOffset);
    if (!bSubMessageFlag && nMsgID != bu.getInt())
      throw new XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
    Serializer.LoadMessage(bu, header);
    transferKey = Serializer.LoadString(bu, "");
    reserved = Serializer.LoadString(bu, "");
    return bu.position() - nOffset;
  }

  /**
   * Each call wraps the stream in a new DataInputStream and consumes exactly the fields in save
   * order, leaving any later bytes unread.
   */
  public void Load(InputStream in) throws java.io.IOException, XDRException {
    DataInputStream dis = new DataInputStream(in);
    if (!bSubMessageFlag && nMsgID != dis.readInt())
      throw new XDRException("AnsGetTransferKey.Load() - Invalid message identifier");
    Serializer.LoadMessage(dis, header);
    transferKey = Serializer.LoadString(dis, "");
    reserved = Serializer.LoadString(dis, "");
  }

  public void Save(OutputStream out) throws java.io.IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(out);
    if (!bSubMessageFlag)
      dos.writeInt(nMsgID);
    Serializer.SaveMessage(dos, header);
    Serializer.SaveString(dos, transferKey, "");
    Serializer.SaveString(dos, reserved, "");
  }

  /**
   * Writes into a buffer sized by GetMaxLength, so GetMaxLength must count every field written
   * here.
   */
  public byte[] Save() throws java.io.IOException, XDRException {
    byte[] content = new byte[GetMaxLength()];
    ByteBuffer bu = ByteBuffer.wrap(content);

    if (!bSubMessageFlag)
      bu.putInt(nMsgID);
    Serializer.SaveMessage(bu, header);
    Serializer.SaveString(bu, transferKey, "");
    Serializer.SaveString(bu, reserved, "");
    // When the strings were shorter than their maximum, only the written prefix is returned;
    // otherwise the buffer itself is returned without copying.
    if (bu.position() != content.length) {
      byte[] returnBytes = new byte[bu.position()];
      System.arraycopy(content, 0, returnBytes, 0, bu.position());
      return returnBytes;
    } else
      return content;
  }

  public void SetSubMessageFlag(boolean b) {
    bSubMessageFlag = b;
  }

}
