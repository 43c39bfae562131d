/*
 * Handles a response carrying a header and one int result, converting it to and from a byte array
 * or a stream. A message ID is written first and checked on load unless the sub-message flag is
 * set, in which case the header begins at the start of the data. Every sizing, load and save
 * method handles the header before the result. Load overwrites the public fields and Save reads
 * them.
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

public class AnsReportPromotionScalableBI implements IMessage
{
  
  public static final int nMsgID = 201719434;

  public AnsHeader header = new AnsHeader();
  /**
   * Passed through Serializer's int methods after the header; no method here checks its value.
   */
  public int result;
  
  private boolean bSubMessageFlag = false;
  
  
  public AnsReportPromotionScalableBI()
  {
    super();
  }
  
  public int GetID()
  {
    return 201719434;
  }

  public boolean GetSubMessageFlag()
  {
    return this.bSubMessageFlag;
  }

  /**
   * Both length methods make the same calls here, so they return the same sum.
   */
  public int GetMaxLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 201719434 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetIntLength(this.result);
    
    return nSize;
  }
  
  public int GetLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 201719434 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetIntLength(this.result);
    
    return nSize;
  }
  
  public String GetName()
  {
    return "AnsReportPromotionScalableBI";
  }
  
  public void SetSubMessageFlag(final boolean bFlag)
  {
    this.bSubMessageFlag = bFlag;
  }

  /**
   * Returns the bytes consumed; for example, offset 16 and a final position of 40 give 24.
   */
  public int Load(final byte[] buffer, final int nOffset) throws java.io.IOException, XDRException
  {
    if( nOffset >= buffer.length || nOffset < 0 )
    {
      throw new XDRException( "AnsReportPromotionScalableBI.Load() - Invalid value of offset" );
    }
    
    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position( nOffset );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = bb.getInt();
      if ( 201719434 != msgid )
      {
          throw new XDRException( "AnsReportPromotionScalableBI.Load() - Invalid message identifier" );
      }
    }
    
    Serializer.LoadMessage(bb, this.header);
    // Read only after the header, in the order both Saves write them.
    this.result = Serializer.LoadInt(bb);
    
    return bb.position() - nOffset;
    
  }

  /**
   * Stream variant; readInt throws EOFException if the stream ends before the ID, and the stream
   * is not closed.
   */
  public void Load(final InputStream is) throws java.io.IOException, XDRException
  {
    DataInputStream dis = new DataInputStream( is );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = dis.readInt();
      if ( 201719434 != msgid ) throw new XDRException( "AnsReportPromotionScalableBI.Load() - Invalid message identifier" );
    }
    
    Serializer.LoadMessage(dis, this.header);
    this.result = Serializer.LoadInt(dis);
  }

  public void Save(final OutputStream os) throws java.io.IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream( os );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      dos.writeInt(201719434);
    }

    Serializer.SaveMessage(dos, this.header);
    Serializer.SaveInt(dos, this.result);
  }

  /**
   * Allocates GetMaxLength bytes and returns the array directly if exactly filled, otherwise a
   * copy of the written prefix.
   */
  public byte[] Save() throws java.io.IOException, XDRException
  {
    byte[] buffer = new byte[ this.GetMaxLength() ];

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      bb.putInt(201719434);
    }

    Serializer.SaveMessage(bb, this.header);
    Serializer.SaveInt(bb, this.result);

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
