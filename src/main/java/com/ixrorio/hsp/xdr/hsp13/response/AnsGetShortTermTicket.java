/*
 * Holds a response made of a common header plus the ticket and reserved strings, and converts it
 * to and from bytes through the XDR Serializer. Every encoder, decoder and length method walks the
 * same field order: optional message ID, header, ticket, reserved. A field added to one of them
 * must go in the same place in all of them. The bSubMessageFlag state decides, in each method,
 * whether the leading ID belongs to the encoding.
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
 *Define the response message about getting ticket
 **/

public class AnsGetShortTermTicket implements IMessage {

  /**
   * When true, the ID is neither counted, written nor checked, so the reading and writing sides
   * must set the same value or every later field shifts by the ID's width.
   */
  private boolean bSubMessageFlag = false;

  /**
   * Message identifier
   */
  public static final int nMsgID = 68774202;

  /**
   * Common header (Mandatory)
   */
  public AnsHeader header = new AnsHeader();

  /**
   * Ticket
   */
  public String ticket;

  /**
   * Reserved field
   */
  public String reserved;
  
  public int GetID() {
    return nMsgID;
  }

  public int GetLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(ticket, "");
    nLength += Serializer.GetStringLength(reserved, "");
    return nLength;
  }

  /**
   * Differs from GetLength only in using maximum string sizes; Save() allocates exactly this many
   * bytes, so it must never be smaller than what Save() actually writes.
   */
  public int GetMaxLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(ticket, "");
    nLength += Serializer.GetStringMaxLength(reserved, "");
    return nLength;
  }

  public String GetName() {
    return "AnsGetShortTermTicket";
  }

  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }

  /**
   * Decodes starting at nOffset and returns the number of bytes consumed; any offset outside 0 to
   * length minus one fails before reading, which includes every offset into an empty array.
   */
  public int Load(byte[] arrBytes, int nOffset) throws java.io.IOException, XDRException {
    if (nOffset >= arrBytes.length || nOffset < 0)
      throw new XDRException("AnsGetShortTermTicket.Load() - Invalid value of offset");
    ByteBuffer bu = ByteBuffer.wrap(arrBytes);
    bu.position(nOffset);
    // The && short-circuits, so with the flag set getInt is never called and the position does not
    // move past an ID that is not there.
    if (!bSubMessageFlag && nMsgID != bu.getInt())
      throw new XDRException("AnsGetShortTermTicket.Load() - Invalid message identifier");
    Serializer.LoadMessage(bu, header);
    ticket = Serializer.LoadString(bu, "");
    reserved = Serializer.LoadString(bu, "");
    // For example, starting at offset 10 and finishing at position 58 returns 48.
    return bu.position() - nOffset;
  }

  /**
   * Has the same field order as the buffer variant but reports no byte count, and a stream that
   * ends early surfaces as the EOFException from DataInputStream.
   */
  public void Load(InputStream in) throws java.io.IOException, XDRException {
    DataInputStream dis = new DataInputStream(in);
    if (!bSubMessageFlag && nMsgID != dis.readInt())
      throw new XDRException("AnsGetShortTermTicket.Load() - Invalid message identifier");
    Serializer.LoadMessage(dis, header);
    ticket = Serializer.LoadString(dis, "");
    reserved = Serializer.LoadString(dis, "");
  }

  public void Save(OutputStream out) throws java.io.IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(out);
    if (!bSubMessageFlag)
      dos.writeInt(nMsgID);
    Serializer.SaveMessage(dos, header);
    Serializer.SaveString(dos, ticket, "");
    Serializer.SaveString(dos, reserved, "");
  }

  public byte[] Save() throws java.io.IOException, XDRException {
    byte[] content = new byte[GetMaxLength()];
    ByteBuffer bu = ByteBuffer.wrap(content);

    if (!bSubMessageFlag)
      bu.putInt(nMsgID);
    Serializer.SaveMessage(bu, header);
    Serializer.SaveString(bu, ticket, "");
    Serializer.SaveString(bu, reserved, "");
    // Strings may take fewer bytes than their maximum, so the used prefix is copied out; for
    // example, a 100-byte buffer with 72 bytes written yields a 72-byte array.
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
