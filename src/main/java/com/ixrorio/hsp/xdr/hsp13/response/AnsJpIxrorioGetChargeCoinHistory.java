/*
 * Models a response holding a common header, a variable-length list of history entries and a
 * reserved string, serialized through the XDR Serializer. The list is encoded as an int count
 * followed by each entry as a nested message. Decoding clears the list and rebuilds it with new
 * JpIxrorioChargeCoinHistory objects. Encoding and the length methods accept any IMessage element
 * and raise XDRException for anything else. As in the sibling messages, bSubMessageFlag decides
 * whether the message ID leads the data.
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
import java.util.Vector;

/**
 *Define the response message about getting the history of charging coins
 **/

public class AnsJpIxrorioGetChargeCoinHistory implements IMessage {

  /**
   * When true, the ID is omitted on every path, so encoder and decoder must use the same setting.
   */
  private boolean bSubMessageFlag = false;

  /**
   * Message identifier
   */
  public static final int nMsgID = 206085370;

  /**
   * Common header (Mandatory)
   */
  public AnsHeader header = new AnsHeader();

  /**
   * History entries (JpIxrorioChargeCoinHistory)
   */
  public Vector historyList = new Vector();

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
    // The element count is counted as a fixed four bytes even when the list is empty, so an empty
    // list still adds 4 to the length.
    nLength += 4;  // element count
    for (int i = 0; i < historyList.size(); ++i) {
      Object objTmp = historyList.elementAt(i);
      // historyList is a raw Vector, so element types are checked at run time; any non-IMessage
      // element makes the whole length computation fail rather than skipping that element.
      if (!(objTmp instanceof IMessage))
        throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
      nLength += Serializer.GetMessageLength((IMessage)objTmp);
    }
    nLength += Serializer.GetStringLength(reserved, "");
    return nLength;
  }

  public int GetMaxLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += 4;  // element count
    // Entries use GetMessageLength here just as in GetLength, so only the reserved string differs
    // between the two sums.
    for (int i = 0; i < historyList.size(); ++i) {
      Object objTmp = historyList.elementAt(i);
      if (!(objTmp instanceof IMessage))
        throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
      nLength += Serializer.GetMessageLength((IMessage)objTmp);
    }
    nLength += Serializer.GetStringMaxLength(reserved, "");
    return nLength;
  }

  public String GetName() {
    return "AnsJpIxrorioGetChargeCoinHistory";
  }

  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }

  public int Load(byte[] arrBytes, int nOffset) throws java.io.IOException, XDRException {
    if (nOffset >= arrBytes.length || nOffset < 0)
      throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.Load() - Invalid value of offset");
    ByteBuffer bu = ByteBuffer.wrap(arrBytes);
    bu.position(nOffset);
    if (!bSubMessageFlag && nMsgID != bu.getInt())
      throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
    Serializer.LoadMessage(bu, header);
    // Clearing first means loading into a reused instance replaces the old entries instead of
    // appending to them.
    historyList.clear();
    // A count of zero or less leaves the loop unrun and the list empty; reserved is then read
    // right after the count.
    int nSize = Serializer.LoadInt(bu);
    for (int i = 0; i < nSize; ++i) {
      // Every decoded entry is a new JpIxrorioChargeCoinHistory, whatever IMessage type was saved,
      // so the saved element type must encode the same way as that class for a round trip to work.
      JpIxrorioChargeCoinHistory data = new JpIxrorioChargeCoinHistory();
      Serializer.LoadMessage(bu, data);
      historyList.addElement(data);
    }
    reserved = Serializer.LoadString(bu, "");
    // For example, loading from offset 20 with a final position of 300 returns 280.
    return bu.position() - nOffset;
  }

  /**
   * Applies the same count-then-entries sequence from a stream, clearing the list first; a short
   * stream fails inside DataInputStream.
   */
  public void Load(InputStream in) throws java.io.IOException, XDRException {
    DataInputStream dis = new DataInputStream(in);
    if (!bSubMessageFlag && nMsgID != dis.readInt())
      throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.Load() - Invalid message identifier");
    Serializer.LoadMessage(dis, header);
    historyList.clear();
    int nSize = Serializer.LoadInt(dis);
    for (int i = 0; i < nSize; ++i) {
      JpIxrorioChargeCoinHistory data = new JpIxrorioChargeCoinHistory();
      Serializer.LoadMessage(dis, data);
      historyList.addElement(data);
    }
    reserved = Serializer.LoadString(dis, "");
  }

  public void Save(OutputStream out) throws java.io.IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(out);
    if (!bSubMessageFlag)
      dos.writeInt(nMsgID);
    Serializer.SaveMessage(dos, header);
    // The count is taken from size() before the loop, so it equals the number of entries written
    // only if no element fails the type check.
    Serializer.SaveInt(dos, historyList.size());
    for (int i = 0; i < historyList.size(); ++i) {
      Object objTmp = historyList.elementAt(i);
      if (!(objTmp instanceof IMessage))
        throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
      Serializer.SaveMessage(dos, (IMessage)objTmp);
    }
    Serializer.SaveString(dos, reserved, "");
  }

  /**
   * The buffer comes from GetMaxLength, which walks the same elements; if historyList changes
   * between that call and the loop, the sizes can disagree.
   */
  public byte[] Save() throws java.io.IOException, XDRException {
    byte[] content = new byte[GetMaxLength()];
    ByteBuffer bu = ByteBuffer.wrap(content);

    if (!bSubMessageFlag)
      bu.putInt(nMsgID);
    Serializer.SaveMessage(bu, header);
    Serializer.SaveInt(bu, historyList.size());
    for (int i = 0; i < historyList.size(); ++i) {
      Object objTmp = historyList.elementAt(i);
      if (!(objTmp instanceof IMessage))
        throw new XDRException("AnsJpIxrorioGetChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
      Serializer.SaveMessage(bu, (IMessage)objTmp);
    }
    Serializer.SaveString(bu, reserved, "");
    // Returns only the written prefix when reserved used less than its maximum size.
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
