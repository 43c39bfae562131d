/*
 * Holds the fields of one response and converts them to and from binary, either through a byte
 * array or through a stream. Unless the sub-message flag is set, the layout starts with a message
 * ID int. It then has the header message, two strings, ten longs and a final string. Every sizing,
 * load and save method handles the fields in this same order. Load overwrites the public fields of
 * this instance and Save reads them. The array form of Save sizes its buffer with GetMaxLength and
 * then trims it.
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

public class AnsJpIxrorioUseCoin implements IMessage
{
  
  /**
   * GetID, the length methods, Load and Save each repeat this literal rather than reading the
   * constant, so changing the ID means changing every occurrence.
   */
  public static final int nMsgID = 95441690;

  /**
   * Created with the instance so it can go straight to Serializer; Load passes this existing
   * object to Serializer and never assigns a new one.
   */
  public AnsHeader header = new AnsHeader();
  public String rtnCd;
  public String rtnPaySeq;
  /**
   * The five *Amt longs and then the five *Bal longs follow declaration order in every method, and
   * each method's order must stay identical to the others'.
   */
  public long chrg1Amt;
  public long chrg2Amt;
  public long chrg3Amt;
  public long chrg4Amt;
  public long minusAmt;
  public long chrg1Bal;
  public long chrg2Bal;
  public long chrg3Bal;
  public long chrg4Bal;
  public long minusBal;
  public String reserved;
  
  /**
   * When true, the leading ID is not counted, written or checked, so the header starts at the
   * first byte; it is false by default.
   */
  private boolean bSubMessageFlag = false;
  
  
  public AnsJpIxrorioUseCoin()
  {
    super();
  }
  
  public int GetID()
  {
    return 95441690;
  }

  public boolean GetSubMessageFlag()
  {
    return this.bSubMessageFlag;
  }

  /**
   * Save() uses this sum as its allocation size; it differs from GetLength only in using
   * GetStringMaxLength for the three strings.
   */
  public int GetMaxLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 95441690 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetStringMaxLength(this.rtnCd, "");
    nSize += Serializer.GetStringMaxLength(this.rtnPaySeq, "");
    nSize += Serializer.GetLongLength(this.chrg1Amt);
    nSize += Serializer.GetLongLength(this.chrg2Amt);
    nSize += Serializer.GetLongLength(this.chrg3Amt);
    nSize += Serializer.GetLongLength(this.chrg4Amt);
    nSize += Serializer.GetLongLength(this.minusAmt);
    nSize += Serializer.GetLongLength(this.chrg1Bal);
    nSize += Serializer.GetLongLength(this.chrg2Bal);
    nSize += Serializer.GetLongLength(this.chrg3Bal);
    nSize += Serializer.GetLongLength(this.chrg4Bal);
    nSize += Serializer.GetLongLength(this.minusBal);
    nSize += Serializer.GetStringMaxLength(this.reserved, "");
    
    return nSize;
  }
  
  public int GetLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 95441690 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetStringLength(this.rtnCd, "");
    nSize += Serializer.GetStringLength(this.rtnPaySeq, "");
    nSize += Serializer.GetLongLength(this.chrg1Amt);
    nSize += Serializer.GetLongLength(this.chrg2Amt);
    nSize += Serializer.GetLongLength(this.chrg3Amt);
    nSize += Serializer.GetLongLength(this.chrg4Amt);
    nSize += Serializer.GetLongLength(this.minusAmt);
    nSize += Serializer.GetLongLength(this.chrg1Bal);
    nSize += Serializer.GetLongLength(this.chrg2Bal);
    nSize += Serializer.GetLongLength(this.chrg3Bal);
    nSize += Serializer.GetLongLength(this.chrg4Bal);
    nSize += Serializer.GetLongLength(this.minusBal);
    nSize += Serializer.GetStringLength(this.reserved, "");
    
    return nSize;
  }
  
  public String GetName()
  {
    return "AnsJpIxrorioUseCoin";
  }
  
  public void SetSubMessageFlag(final boolean bFlag)
  {
    this.bSubMessageFlag = bFlag;
  }

  /**
   * Returns the bytes consumed; for example, offset 8 and a final position of 120 give 112, so a
   * caller can step to whatever follows.
   */
  public int Load(final byte[] buffer, final int nOffset) throws java.io.IOException, XDRException
  {
    // An offset equal to the length is rejected, so an empty array always throws; a valid offset
    // can still hit BufferUnderflowException if the data runs short.
    if( nOffset >= buffer.length || nOffset < 0 )
    {
      throw new XDRException( "AnsJpIxrorioUseCoin.Load() - Invalid value of offset" );
    }
    
    // The caller's array is wrapped, not copied, and ByteBuffer's default big-endian order matches
    // readInt in the stream variant.
    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position( nOffset );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = bb.getInt();
      if ( 95441690 != msgid )
      {
          throw new XDRException( "AnsJpIxrorioUseCoin.Load() - Invalid message identifier" );
      }
    }
    
    // The ID check above runs before any field is assigned, so a mismatch leaves this object
    // unchanged; from here on, reads must follow Save's order exactly.
    Serializer.LoadMessage(bb, this.header);
    this.rtnCd = Serializer.LoadString(bb, "");
    this.rtnPaySeq = Serializer.LoadString(bb, "");
    this.chrg1Amt = Serializer.LoadLong(bb);
    this.chrg2Amt = Serializer.LoadLong(bb);
    this.chrg3Amt = Serializer.LoadLong(bb);
    this.chrg4Amt = Serializer.LoadLong(bb);
    this.minusAmt = Serializer.LoadLong(bb);
    this.chrg1Bal = Serializer.LoadLong(bb);
    this.chrg2Bal = Serializer.LoadLong(bb);
    this.chrg3Bal = Serializer.LoadLong(bb);
    this.chrg4Bal = Serializer.LoadLong(bb);
    this.minusBal = Serializer.LoadLong(bb);
    this.reserved = Serializer.LoadString(bb, "");
    
    return bb.position() - nOffset;
  }

  /**
   * Reads the same layout but returns no byte count; readInt throws EOFException if the stream
   * ends before the ID, and the caller's stream is left open.
   */
  public void Load(final InputStream is) throws java.io.IOException, XDRException
  {
    DataInputStream dis = new DataInputStream( is );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = dis.readInt();
      if ( 95441690 != msgid ) throw new XDRException( "AnsJpIxrorioUseCoin.Load() - Invalid message identifier" );
    }
    
    Serializer.LoadMessage(dis, this.header);
    this.rtnCd = Serializer.LoadString(dis, "");
    this.rtnPaySeq = Serializer.LoadString(dis, "");
    this.chrg1Amt = Serializer.LoadLong(dis);
    this.chrg2Amt = Serializer.LoadLong(dis);
    this.chrg3Amt = Serializer.LoadLong(dis);
    this.chrg4Amt = Serializer.LoadLong(dis);
    this.minusAmt = Serializer.LoadLong(dis);
    this.chrg1Bal = Serializer.LoadLong(dis);
    this.chrg2Bal = Serializer.LoadLong(dis);
    this.chrg3Bal = Serializer.LoadLong(dis);
    this.chrg4Bal = Serializer.LoadLong(dis);
    this.minusBal = Serializer.LoadLong(dis);
    this.reserved = Serializer.LoadString(dis, "");
  }

  /**
   * The ID goes out big-endian through writeInt, matching putInt in Save(); the wrapper is neither
   * flushed nor closed here.
   */
  public void Save(final OutputStream os) throws java.io.IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream( os );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      dos.writeInt(95441690);
    }

    Serializer.SaveMessage(dos, this.header);
    Serializer.SaveString(dos, this.rtnCd, "");
    Serializer.SaveString(dos, this.rtnPaySeq, "");
    Serializer.SaveLong(dos, this.chrg1Amt);
    Serializer.SaveLong(dos, this.chrg2Amt);
    Serializer.SaveLong(dos, this.chrg3Amt);
    Serializer.SaveLong(dos, this.chrg4Amt);
    Serializer.SaveLong(dos, this.minusAmt);
    Serializer.SaveLong(dos, this.chrg1Bal);
    Serializer.SaveLong(dos, this.chrg2Bal);
    Serializer.SaveLong(dos, this.chrg3Bal);
    Serializer.SaveLong(dos, this.chrg4Bal);
    Serializer.SaveLong(dos, this.minusBal);
    Serializer.SaveString(dos, this.reserved, "");
  }

  /**
   * Writes into a GetMaxLength-sized array from position 0 and returns it as is if filled; for
   * example, 140 allocated and 118 written returns a 118-byte copy.
   */
  public byte[] Save() throws java.io.IOException, XDRException
  {
    byte[] buffer = new byte[ this.GetMaxLength() ];

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      bb.putInt(95441690);
    }

    Serializer.SaveMessage(bb, this.header);
    Serializer.SaveString(bb, this.rtnCd, "");
    Serializer.SaveString(bb, this.rtnPaySeq, "");
    Serializer.SaveLong(bb, this.chrg1Amt);
    Serializer.SaveLong(bb, this.chrg2Amt);
    Serializer.SaveLong(bb, this.chrg3Amt);
    Serializer.SaveLong(bb, this.chrg4Amt);
    Serializer.SaveLong(bb, this.minusAmt);
    Serializer.SaveLong(bb, this.chrg1Bal);
    Serializer.SaveLong(bb, this.chrg2Bal);
    Serializer.SaveLong(bb, this.chrg3Bal);
    Serializer.SaveLong(bb, this.chrg4Bal);
    Serializer.SaveLong(bb, this.minusBal);
    Serializer.SaveString(bb, this.reserved, "");

    if( bb.position() == buffer.length )
    {
      return buffer;
    }
    else
    {
      byte[] buffer2 = new byte[ bb.position() ];
      System.arraycopy(buffer, 0, buffer2, 0, bb.position());
      return buffer2;
    }      
  }

}
