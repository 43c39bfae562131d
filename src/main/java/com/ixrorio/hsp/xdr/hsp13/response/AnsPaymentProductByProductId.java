/*
 * Handles a response made of a header message followed by a ProductInfoResult message, converting
 * it to and from a byte array or a stream. Unless the sub-message flag is set, a message ID int
 * precedes both. Every sizing, load and save method handles the header first and the result
 * second. Both nested objects are created with the instance and passed to Serializer in place.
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

public class AnsPaymentProductByProductId implements IMessage
{
  
  public static final int nMsgID = 17509450;

  public AnsHeader header = new AnsHeader();
  /**
   * Created with the instance like header, so the length, load and save methods can hand it to
   * Serializer without a null check.
   */
  public ProductInfoResult productInfoResult = new ProductInfoResult();
  
  private boolean bSubMessageFlag = false;
  
  
  public AnsPaymentProductByProductId()
  {
    super();
  }
  
  public int GetID()
  {
    return 17509450;
  }

  public boolean GetSubMessageFlag()
  {
    return this.bSubMessageFlag;
  }

  /**
   * Adds only the ID and the two nested message lengths, so it makes the same calls as GetLength;
   * Save() allocates by this value.
   */
  public int GetMaxLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 17509450 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetMessageLength(this.productInfoResult);
    
    return nSize;
  }
  
  public int GetLength() throws XDRException
  {
    int nSize = 0;
    
    if( !this.bSubMessageFlag )
        nSize += Serializer.GetIntLength( 17509450 ); // indicate message type identifier.

    nSize += Serializer.GetMessageLength(this.header);
    nSize += Serializer.GetMessageLength(this.productInfoResult);
    
    return nSize;
  }
  
  public String GetName()
  {
    return "AnsPaymentProductByProductId";
  }
  
  public void SetSubMessageFlag(final boolean bFlag)
  {
    this.bSubMessageFlag = bFlag;
  }

  /**
   * Returns the bytes consumed from nOffset; getInt throws BufferUnderflowException if fewer than
   * four bytes remain there.
   */
  public int Load(final byte[] buffer, final int nOffset) throws java.io.IOException, XDRException
  {
    if( nOffset >= buffer.length || nOffset < 0 )
    {
      throw new XDRException( "AnsPaymentProductByProductId.Load() - Invalid value of offset" );
    }
    
    ByteBuffer bb = ByteBuffer.wrap( buffer );
    bb.position( nOffset );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = bb.getInt();
      if ( 17509450 != msgid )
      {
          throw new XDRException( "AnsPaymentProductByProductId.Load() - Invalid message identifier" );
      }
    }
    
    Serializer.LoadMessage(bb, this.header);
    // Read after the header because both Saves write it there; swapping the two calls in any one
    // method would desynchronize reading from writing.
    Serializer.LoadMessage(bb, this.productInfoResult);
    
    return bb.position() - nOffset;
    
  }

  public void Load(final InputStream is) throws java.io.IOException, XDRException
  {
    DataInputStream dis = new DataInputStream( is );
    
    if( !this.bSubMessageFlag )
    {
      int msgid = dis.readInt();
      if ( 17509450 != msgid ) throw new XDRException( "AnsPaymentProductByProductId.Load() - Invalid message identifier" );
    }
    
    Serializer.LoadMessage(dis, this.header);
    Serializer.LoadMessage(dis, this.productInfoResult);
  }

  public void Save(final OutputStream os) throws java.io.IOException, XDRException
  {
    DataOutputStream dos = new DataOutputStream( os );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      dos.writeInt(17509450);
    }

    Serializer.SaveMessage(dos, this.header);
    Serializer.SaveMessage(dos, this.productInfoResult);
    
  }

  /**
   * Allocates by GetMaxLength and returns a trimmed copy only when fewer bytes were written than
   * allocated.
   */
  public byte[] Save() throws java.io.IOException, XDRException
  {
    byte[] buffer = new byte[ this.GetMaxLength() ];

    ByteBuffer bb = ByteBuffer.wrap( buffer );
    
    if( !this.bSubMessageFlag )
    {
      // 메시지 아이디 쓰기
      bb.putInt(17509450);
    }

    Serializer.SaveMessage(bb, this.header);
    Serializer.SaveMessage(bb, this.productInfoResult);
    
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
