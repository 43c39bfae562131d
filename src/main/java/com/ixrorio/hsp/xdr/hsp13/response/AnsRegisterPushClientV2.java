/*
 * Handles a response holding a header, a string, and two pairs of a boolean followed by a long,
 * converting it to and from a byte array or a stream. Unless the sub-message flag is set, a
 * message ID comes first, and Load rejects data whose ID differs. The field order is header,
 * reserved, agreementYN, agreementDate, agreementForNightYN, agreementForNightDate. That order is
 * repeated in both length methods, both Loads and both Saves, so all six must change together.
 * Save() sizes its buffer with GetMaxLength and then trims the result.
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

public class AnsRegisterPushClientV2 implements IMessage
{
  
  public static final int nMsgID = 15163034;

  public AnsHeader header = new AnsHeader();
  /**
   * This is the only field counted differently by the two length methods: GetStringMaxLength in
   * GetMaxLength, GetStringLength in GetLength.
   */
  public String reserved;
  /**
   * Each boolean is written immediately before its paired long, so a boolean and its long cannot
   * be reordered without matching changes in every method.
   */
  public boolean agreementYN;
  public long agreementDate;
  public boolean agreementForNightYN;
  public long agreementForNightDate;
  
  private boolean bSubMessageFlag = false;
  
  
  public AnsRegisterPushClientV2()
  {
    super();
  }
  
  public int GetID()
  {
    return 15163034;
  }

  public boolean GetSubMessageFlag()
  {
    return this.bSubMessageFlag;
  }

  /**
   * Save() uses this value as its allocation size, and a write past it would raise
   * BufferOverflowException.
   */
  public int GetMaxLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 15163034 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetStringMaxLength(this.reserved, "");
    nSize += Serializer.GetBooleanLength(this.agreementYN);
    nSize += Serializer.GetLongLength(this.agreementDate);
    nSize += Serializer.GetBooleanLength(this.agreementForNightYN);
    nSize += Serializer.GetLongLength(this.agreementForNightDate);
    
    return nSize;
  }
  
  public int GetLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 15163034 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetStringLength(this.reserved, "");
    nSize += Serializer.GetBooleanLength(this.agreementYN);
    nSize += Serializer.GetLongLength(this.agreementDate);
    nSize += Serializer.GetBooleanLength(this.agreementForNightYN);
    nSize += Serializer.GetLongLength(this.agreementForNightDate);
    
    return nSize;
  }
  
  public String GetName()
  {
    return "AnsRegisterPushClientV2";
  }
  
  public void SetSubMessageFlag(final boolean bFlag)
  {
    this.bSubMessageFlag = bFlag;
  }

  /**
   * Returns the bytes consumed; offsets outside 0 to buffer.length - 1 throw, so an empty array
   * always fails.
   */
  public int Load(final byte[] buffer, final int nOffset) throws java.io.IOException, XDRException
  {
    if( nOffset >= buffer.length || nOffset < 0 )
    {
      throw new XDRException( "AnsRegisterPushClientV2.Load() - Invalid value of offset" );
    }
    
    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position( nOffset );
    
    if( !this.bSubMessageFlag )
    {
      // The ID is checked before any field is assigned, so a mismatch leaves all six fields as
      // they were.
      int msgid = bb.getInt();
      if ( 15163034 != msgid )
      {
          throw new XDRException( "AnsRegisterPushClientV2.Load() - Invalid message identifier" );
      }
    }
    
    // Reads follow Save's order exactly; reading a long where a boolean was written would shift
    // every later field.
    Serializer.LoadMessage(bb, this.header);
    this.reserved = Serializer.LoadString(bb, "");
    this.agreementYN = Serializer.LoadBoolean(bb);
    this.agreementDate = Serializer.LoadLong(bb);
    this.agreementForNightYN = Serializer.LoadBoolean(bb);
    this.agreementForNightDate = Serializer.LoadLong(bb);
    
    return bb.position() - nOffset;
    
  }

  /**
   * Same layout read from a stream; the stream is left open and no byte count is returned.
   */
  public void Load(final InputStream is) throws java.io.IOException, XDRException
  {
    DataInputStream dis = new DataInputStream( is );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = dis.readInt();
      if ( 15163034 != msgid ) throw new XDRException( "AnsRegisterPushClientV2.Load() - Invalid message identifier" );
    }
    
    Serializer.LoadMessage(dis, this.header);
    this.reserved = Serializer.LoadString(dis, "");
    this.agreementYN = Serializer.LoadBoolean(dis);
    this.agreementDate = Serializer.LoadLong(dis);
    this.agreementForNightYN = Serializer.LoadBoolean(dis);
    this.agreementForNightDate = Serializer.LoadLong(dis);
  }

  public void Save(final OutputStream os) throws java.io.IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream( os );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      dos.writeInt(15163034);
    }

    Serializer.SaveMessage(dos, this.header);
    Serializer.SaveString(dos, this.reserved, "");
    Serializer.SaveBoolean(dos, this.agreementYN);
    Serializer.SaveLong(dos, this.agreementDate);
    Serializer.SaveBoolean(dos, this.agreementForNightYN);
    Serializer.SaveLong(dos, this.agreementForNightDate);
  }

  /**
   * Writes from position 0 of a GetMaxLength-sized array and returns a copy trimmed to the written
   * position when fewer bytes were written than allocated.
   */
  public byte[] Save() throws java.io.IOException, XDRException
  {
    byte[] buffer = new byte[ this.GetMaxLength() ];

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      bb.putInt(15163034);
    }

    Serializer.SaveMessage(bb, this.header);
    Serializer.SaveString(bb, this.reserved, "");
    Serializer.SaveBoolean(bb, this.agreementYN);
    Serializer.SaveLong(bb, this.agreementDate);
    Serializer.SaveBoolean(bb, this.agreementForNightYN);
    Serializer.SaveLong(bb, this.agreementForNightDate);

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
