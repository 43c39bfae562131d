/*
 * Encodes and decodes a message of three strings (member id, opponent and result) either into a
 * byte array or onto a stream. Unless the sub-message flag is set, each encoding starts with the
 * int nMsgID and each decode checks that ID first, so both ends must set the flag the same way.
 * GetLength and GetMaxLength count the ID only when it is written. Save() sizes its buffer from
 * GetMaxLength. Fields are always written and read in the order memberId, opponent, result.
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

public class RelationResult implements IMessage
{
    /**
     * Written as a 4-byte header and compared on load, so data saved with any other value fails to
     * load.
     */
    public static final int nMsgID = 12339402;
    public String memberId;
    public String opponent;
    public String result;
    
    
    /**
     * When true, this message sits inside another, so the ID header is not counted, written or
     * read.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }

    public int GetLength() throws XDRException
    {
        int              nLength = 0;

        if( bSubMessageFlag == false )
        {
            nLength += Serializer.GetIntLength( nMsgID );
        }

        nLength += Serializer.GetStringLength( memberId, "" );
        nLength += Serializer.GetStringLength( opponent, "" );
        nLength += Serializer.GetStringLength( result, "" );

        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int              nLength = 0;

        if( bSubMessageFlag == false )
        {
            nLength += Serializer.GetIntLength( nMsgID );
        }

        nLength += Serializer.GetStringMaxLength( memberId, "" );
        nLength += Serializer.GetStringMaxLength( opponent, "" );
        nLength += Serializer.GetStringMaxLength( result, "" );
        
        return nLength;
    }
    
    public String GetName()
    {
        return "RelationResult";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    public int Load( byte[] abMessage, int akOffset )
        throws IOException, XDRException
    {
        // An offset equal to the array length is also rejected, because at least one byte must
        // follow it; for example, a 10-byte array allows offsets 0 to 9.
        if ((akOffset >= abMessage.length) || (akOffset < 0))
        {
            throw( new XDRException( "RelationResult.Load() - Invalid value of offset" ) );
        }

        ByteBuffer       kBuffer = null;

        kBuffer = ByteBuffer.wrap( abMessage );
        ((Buffer) kBuffer).position( akOffset );

        // Because && short-circuits, no int is consumed when the flag is set, and decoding starts
        // right at akOffset.
        if(( bSubMessageFlag == false ) && ( nMsgID != kBuffer.getInt() ))
        {
            throw( new XDRException( "RelationResult.Load() - Invalid message identifier" ) );
        }

        memberId = Serializer.LoadString( kBuffer, "" );
        opponent  = Serializer.LoadString( kBuffer, "" );
        result   = Serializer.LoadString( kBuffer, "" );


        // Returns the bytes consumed so a caller can step to the next message; for example,
        // starting at offset 4 and ending at position 30 gives 26.
        return( kBuffer.position() - akOffset );
    }

    public void Load( InputStream akBuffer )
        throws IOException, XDRException
    {
        DataInputStream  kBuffer = null;

        kBuffer = new DataInputStream( akBuffer );

        if(( bSubMessageFlag == false ) && ( nMsgID != kBuffer.readInt() ))
        {
            throw( new XDRException( "RelationResult.Load() - Invalid message identifier" ) );
        }

        memberId = Serializer.LoadString( kBuffer, "" );
        opponent  = Serializer.LoadString( kBuffer, "" );
        result   = Serializer.LoadString( kBuffer, "" );
    }

    public void Save( OutputStream akBuffer )
        throws IOException, XDRException
    {
        DataOutputStream kBuffer = null;

        kBuffer = new DataOutputStream( akBuffer );

        if( bSubMessageFlag == false )
        {
            kBuffer.writeInt( nMsgID );
        }

        Serializer.SaveString( kBuffer, memberId, "" );
        Serializer.SaveString( kBuffer, opponent, "" );
        Serializer.SaveString( kBuffer, result, "" );
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        byte[]           abBuffer = null;
        byte[]           abNewBuf = null;
        ByteBuffer       kBuffer  = null;

        // The buffer is sized by the upper bound so the writes below cannot overflow it; the
        // unused tail is trimmed afterwards.
        abBuffer = new byte[ GetMaxLength() ];
        kBuffer  = ByteBuffer.wrap( abBuffer );

        if( bSubMessageFlag == false )
        {
            kBuffer.putInt( nMsgID );
        }

        Serializer.SaveString( kBuffer, memberId, "" );
        Serializer.SaveString( kBuffer, opponent, "" );
        Serializer.SaveString( kBuffer, result, "" );

        // Copies only the bytes actually written, so the returned length equals the encoding; when
        // the bound was exact, the buffer is returned without a copy.
        if ( kBuffer.position() != abBuffer.length )
        {
            abNewBuf = new byte[kBuffer.position()];
            System.arraycopy( abBuffer, 0, abNewBuf, 0, kBuffer.position() );
        }
        else
        {
            abNewBuf = abBuffer;
        }

        return abNewBuf;
    }

    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    

}
