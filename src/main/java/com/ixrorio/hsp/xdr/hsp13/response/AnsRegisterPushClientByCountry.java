/*
 * Handles a response made only of a header message, converting it to and from a byte array or a
 * stream. With the sub-message flag off, Save writes the ID and then the header, and Load checks
 * the ID before reading into the existing header object. With the flag on, only the header is
 * written and read. The length methods must agree with this layout.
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

public class AnsRegisterPushClientByCountry implements IMessage
{
  
  /**
   * The other methods repeat this literal instead of reading the constant, so a changed ID must be
   * updated everywhere.
   */
  public static final int nMsgID = 140744074;

  public AnsHeader header = new AnsHeader();
  
  private boolean bSubMessageFlag = false;
  
  
  public AnsRegisterPushClientByCountry()
  {
    super();
  }
  
  public int GetID()
  {
    return 140744074;
  }

  public boolean GetSubMessageFlag()
  {
    return this.bSubMessageFlag;
  }

  /**
   * With no fields besides the header, this is the ID length plus the header's length, or the
   * header alone as a sub-message.
   */
  public int GetMaxLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 140744074 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    
    return nSize;
  }
  
  public int GetLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 140744074 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    
    return nSize;
  }
  
  public String GetName()
  {
    return "AnsRegisterPushClientByCountry";
  }
  
  public void SetSubMessageFlag(final boolean bFlag)
  {
    this.bSubMessageFlag = bFlag;
  }

  /**
   * Returns the bytes consumed; at offset 0 as a top-level message, that is the four ID bytes read
   * by getInt plus what the header used.
   */
  public int Load(final byte[] buffer, final int nOffset) throws java.io.IOException, XDRException
  {
    if( nOffset >= buffer.length || nOffset < 0 )
    {
      throw new XDRException( "AnsRegisterPushClientByCountry.Load() - Invalid value of offset" );
    }
    
    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position( nOffset );
    
    if( !this.bSubMessageFlag )
    {
      // A wrong ID throws before the header is read, so the header keeps its previous values.
      int msgid = bb.getInt();
      if ( 140744074 != msgid )
      {
          throw new XDRException( "AnsRegisterPushClientByCountry.Load() - Invalid message identifier" );
      }
    }
    
    Serializer.LoadMessage(bb, this.header);
    
    return bb.position() - nOffset;
    
  }

  /**
   * Stream variant with no return value; readInt throws EOFException on an empty stream, and the
   * stream is not closed.
   */
  public void Load(final InputStream is) throws java.io.IOException, XDRException
  {
    DataInputStream dis = new DataInputStream( is );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = dis.readInt();
      if ( 140744074 != msgid ) throw new XDRException( "AnsRegisterPushClientByCountry.Load() - Invalid message identifier" );
    }
    
    Serializer.LoadMessage(dis, this.header);
  }

  public void Save(final OutputStream os) throws java.io.IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream( os );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      dos.writeInt(140744074);
    }

    Serializer.SaveMessage(dos, this.header);
    
  }

  /**
   * The buffer comes from GetMaxLength; the copy branch runs only when fewer bytes were written
   * than allocated.
   */
  public byte[] Save() throws java.io.IOException, XDRException
  {
    byte[] buffer = new byte[ this.GetMaxLength() ];

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      bb.putInt(140744074);
    }

    Serializer.SaveMessage(bb, this.header);
    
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
