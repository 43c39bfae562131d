/*
 * Encodes and decodes a coin-charge response made of a common header, the rtnCd and rtnPaySeq
 * strings, ten long amounts and a reserved string, using the XDR Serializer. Both save methods
 * write the fields in one fixed order, and both load methods read them back in that order. The two
 * length methods sum them in that order too. There are no names or tags on the wire, so the
 * position of each long is what identifies it, and reordering any method breaks compatibility. The
 * bSubMessageFlag state decides on every path whether a message ID leads the encoding.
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
 *Define the response message about charging coins
 **/

public class AnsJpIxrorioChargeCoin implements IMessage {

  /**
   * When true, the ID is skipped on save, load and in both lengths, so both ends of an exchange
   * must agree on this setting.
   */
  private boolean bSubMessageFlag = false;

  /**
   * Message identifier
   */
  public static final int nMsgID = 65282330;

  /**
   * Common header (Mandatory)
   */
  public AnsHeader header = new AnsHeader();

  /**
   * Return code
   */
  public String rtnCd;

  /**
   * Returned payment sequence
   */
  public String rtnPaySeq;

  /**
   * Charged amount 1
   */
  public long chrg1Amt;

  /**
   * Charged amount 2
   */
  public long chrg2Amt;

  /**
   * Charged amount 3
   */
  public long chrg3Amt;

  /**
   * Charged amount 4
   */
  public long chrg4Amt;

  /**
   * Deducted amount
   */
  public long minusAmt;

  /**
   * Balance 1
   */
  public long chrg1Bal;

  /**
   * Balance 2
   */
  public long chrg2Bal;

  /**
   * Balance 3
   */
  public long chrg3Bal;

  /**
   * Balance 4
   */
  public long chrg4Bal;

  /**
   * Balance after deduction
   */
  public long minusBal;

  /**
   * Reserved field
   */
  public String reserved;
  
  public int GetID() {
    return nMsgID;
  }

  /**
   * Sums each field in save order: the two leading strings and reserved at their actual sizes, and
   * the ten longs through GetLongLength.
   */
  public int GetLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(rtnCd, "");
    nLength += Serializer.GetStringLength(rtnPaySeq, "");
    nLength += Serializer.GetLongLength(chrg1Amt);
    nLength += Serializer.GetLongLength(chrg2Amt);
    nLength += Serializer.GetLongLength(chrg3Amt);
    nLength += Serializer.GetLongLength(chrg4Amt);
    nLength += Serializer.GetLongLength(minusAmt);
    nLength += Serializer.GetLongLength(chrg1Bal);
    nLength += Serializer.GetLongLength(chrg2Bal);
    nLength += Serializer.GetLongLength(chrg3Bal);
    nLength += Serializer.GetLongLength(chrg4Bal);
    nLength += Serializer.GetLongLength(minusBal);
    nLength += Serializer.GetStringLength(reserved, "");
    return nLength;
  }

  /**
   * The longs use the same GetLongLength term here as in GetLength, so only rtnCd, rtnPaySeq and
   * reserved can make this larger; Save() sizes its buffer from it.
   */
  public int GetMaxLength() throws XDRException {
    int nLength = 0;
    
    if (!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(rtnCd, "");
    nLength += Serializer.GetStringMaxLength(rtnPaySeq, "");
    nLength += Serializer.GetLongLength(chrg1Amt);
    nLength += Serializer.GetLongLength(chrg2Amt);
    nLength += Serializer.GetLongLength(chrg3Amt);
    nLength += Serializer.GetLongLength(chrg4Amt);
    nLength += Serializer.GetLongLength(minusAmt);
    nLength += Serializer.GetLongLength(chrg1Bal);
    nLength += Serializer.GetLongLength(chrg2Bal);
    nLength += Serializer.GetLongLength(chrg3Bal);
    nLength += Serializer.GetLongLength(chrg4Bal);
    nLength += Serializer.GetLongLength(minusBal);
    nLength += Serializer.GetStringMaxLength(reserved, "");
    return nLength;
  }

  public String GetName() {
    return "AnsJpIxrorioChargeCoin";
  }

  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }

  /**
   * Returns bytes consumed from nOffset, which must lie in 0 to length minus one, so an empty
   * array is always rejected.
   */
  public int Load(byte[] arrBytes, int nOffset) throws java.io.IOException, XDRException {
    if (nOffset >= arrBytes.length || nOffset < 0)
      throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid value of offset");
    ByteBuffer bu = ByteBuffer.wrap(arrBytes);
    bu.position(nOffset);
    // Short-circuit evaluation means a flagged sub-message never reads an ID and its header starts
    // exactly at nOffset.
    if (!bSubMessageFlag && nMsgID != bu.getInt())
      throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid message identifier");
    Serializer.LoadMessage(bu, header);
    rtnCd = Serializer.LoadString(bu, "");
    rtnPaySeq = Serializer.LoadString(bu, "");
    // The ten longs are read strictly in this sequence: chrg1Amt to chrg4Amt, minusAmt, chrg1Bal
    // to chrg4Bal, then minusBal. Swapping any two lines would silently assign one value to
    // another field, because nothing in the data marks which is which.
    chrg1Amt = Serializer.LoadLong(bu);
    chrg2Amt = Serializer.LoadLong(bu);
    chrg3Amt = Serializer.LoadLong(bu);
    chrg4Amt = Serializer.LoadLong(bu);
    minusAmt = Serializer.LoadLong(bu);
    chrg1Bal = Serializer.LoadLong(bu);
    chrg2Bal = Serializer.LoadLong(bu);
    chrg3Bal = Serializer.LoadLong(bu);
    chrg4Bal = Serializer.LoadLong(bu);
    minusBal = Serializer.LoadLong(bu);
    reserved = Serializer.LoadString(bu, "");
    // For example, loading from offset 0 a buffer whose fields end at position 150 returns 150.
    return bu.position() - nOffset;
  }

  /**
   * Mirrors the buffer Load field for field but returns no count; a stream that ends before
   * minusBal or reserved fails inside DataInputStream with EOFException.
   */
  public void Load(InputStream in) throws java.io.IOException, XDRException {
    DataInputStream dis = new DataInputStream(in);
    if (!bSubMessageFlag && nMsgID != dis.readInt())
      throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid message identifier");
    Serializer.LoadMessage(dis, header);
    rtnCd = Serializer.LoadString(dis, "");
    rtnPaySeq = Serializer.LoadString(dis, "");
    chrg1Amt = Serializer.LoadLong(dis);
    chrg2Amt = Serializer.LoadLong(dis);
    chrg3Amt = Serializer.LoadLong(dis);
    chrg4Amt = Serializer.LoadLong(dis);
    minusAmt = Serializer.LoadLong(dis);
    chrg1Bal = Serializer.LoadLong(dis);
    chrg2Bal = Serializer.LoadLong(dis);
    chrg3Bal = Serializer.LoadLong(dis);
    chrg4Bal = Serializer.LoadLong(dis);
    minusBal = Serializer.LoadLong(dis);
    reserved = Serializer.LoadString(dis, "");
  }

  /**
   * Writes through a fresh DataOutputStream on each call, in exactly the order the loaders expect,
   * and leaves the caller's stream open.
   */
  public void Save(OutputStream out) throws java.io.IOException, XDRException {
    DataOutputStream dos = new DataOutputStream(out);
    if (!bSubMessageFlag)
      dos.writeInt(nMsgID);
    Serializer.SaveMessage(dos, header);
    Serializer.SaveString(dos, rtnCd, "");
    Serializer.SaveString(dos, rtnPaySeq, "");
    Serializer.SaveLong(dos, chrg1Amt);
    Serializer.SaveLong(dos, chrg2Amt);
    Serializer.SaveLong(dos, chrg3Amt);
    Serializer.SaveLong(dos, chrg4Amt);
    Serializer.SaveLong(dos, minusAmt);
    Serializer.SaveLong(dos, chrg1Bal);
    Serializer.SaveLong(dos, chrg2Bal);
    Serializer.SaveLong(dos, chrg3Bal);
    Serializer.SaveLong(dos, chrg4Bal);
    Serializer.SaveLong(dos, minusBal);
    Serializer.SaveString(dos, reserved, "");
  }

  /**
   * Fills a buffer of GetMaxLength bytes; the ten long writes here must match the ten long terms
   * counted there, or the buffer overflows.
   */
  public byte[] Save() throws java.io.IOException, XDRException {
    byte[] content = new byte[GetMaxLength()];
    ByteBuffer bu = ByteBuffer.wrap(content);

    if (!bSubMessageFlag)
      bu.putInt(nMsgID);
    Serializer.SaveMessage(bu, header);
    Serializer.SaveString(bu, rtnCd, "");
    Serializer.SaveString(bu, rtnPaySeq, "");
    Serializer.SaveLong(bu, chrg1Amt);
    Serializer.SaveLong(bu, chrg2Amt);
    Serializer.SaveLong(bu, chrg3Amt);
    Serializer.SaveLong(bu, chrg4Amt);
    Serializer.SaveLong(bu, minusAmt);
    Serializer.SaveLong(bu, chrg1Bal);
    Serializer.SaveLong(bu, chrg2Bal);
    Serializer.SaveLong(bu, chrg3Bal);
    Serializer.SaveLong(bu, chrg4Bal);
    Serializer.SaveLong(bu, minusBal);
    Serializer.SaveString(bu, reserved, "");
    // Trims to the written length when strings used less than their maximum; for example, if max
    // length is 200 and 164 bytes were written, a 164-byte copy is returned.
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
