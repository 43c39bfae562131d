/*
 * Encodes and decodes one member record as a long memberNo followed by nine strings, either into a
 * byte array or onto a stream. The int nMsgID leads the record unless the sub-message flag is set,
 * in which case the record can be embedded in another message without its own header. The
 * byte-array Save sizes its buffer with GetMaxLength, writes, then trims to the written length.
 * The byte-array Load mirrors it and reports how many bytes it consumed. Each of the four
 * encode/decode paths handles the fields in one fixed order, so adding or moving a field means
 * changing all four the same way.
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

public class ToastLoginAnsMemberData implements IMessage
{
    /**
     * Checked against the first int on load whenever the sub-message flag is clear; a mismatch
     * aborts decoding with XDRException.
     */
    public static final int nMsgID = 127277466;
    public long memberNo;
    public String birth;
    public String oAuthProvider;
    public String oAuthUserID;
    public String displayName;
    public String nickname;
    public String photoURL;
    public String thumbnailURL;
    public String idType;
    public String reserved;
    
    
    /**
     * Shared by every length, load and save method here: true drops the 4-byte ID from the
     * encoding entirely.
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

        // memberNo is counted by the same call in both GetLength and GetMaxLength, so only the
        // string fields make the two totals differ.
        nLength += Serializer.GetLongLength( memberNo );
        nLength += Serializer.GetStringLength( birth, "" );
        nLength += Serializer.GetStringLength( oAuthProvider, "" );
        nLength += Serializer.GetStringLength( oAuthUserID, "" );
        nLength += Serializer.GetStringLength( displayName, "" );
        nLength += Serializer.GetStringLength( nickname, "" );
        nLength += Serializer.GetStringLength( photoURL, "" );
        nLength += Serializer.GetStringLength( thumbnailURL, "" );
        nLength += Serializer.GetStringLength( idType, "" );
        nLength += Serializer.GetStringLength( reserved, "" );


        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int              nLength = 0;

        if( bSubMessageFlag == false )
        {
            nLength += Serializer.GetIntLength( nMsgID );
        }

        nLength += Serializer.GetLongLength( memberNo );
        nLength += Serializer.GetStringMaxLength( birth, "" );
        nLength += Serializer.GetStringMaxLength( oAuthProvider, "" );
        nLength += Serializer.GetStringMaxLength( oAuthUserID, "" );
        nLength += Serializer.GetStringMaxLength( displayName, "" );
        nLength += Serializer.GetStringMaxLength( nickname, "" );
        nLength += Serializer.GetStringMaxLength( photoURL, "" );
        nLength += Serializer.GetStringMaxLength( thumbnailURL, "" );
        nLength += Serializer.GetStringMaxLength( idType, "" );
        nLength += Serializer.GetStringMaxLength( reserved, "" );

        
        return nLength;
    }
    
    public String GetName()
    {
        return "ToastLoginAnsMemberData";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    public int Load( byte[] abMessage, int akOffset )
        throws IOException, XDRException
    {
        // Rejects negative offsets and any offset at or past the end; for example, with a 50-byte
        // array the valid offsets are 0 to 49.
        if ((akOffset >= abMessage.length) || (akOffset < 0))
        {
            throw( new XDRException( "ToastLoginAnsMemberData.Load() - Invalid value of offset" ) );
        }

        ByteBuffer       kBuffer = null;

        kBuffer = ByteBuffer.wrap( abMessage );
        ((Buffer) kBuffer).position( akOffset );

        // With the flag set, the && skips getInt, so the first bytes at akOffset are read as
        // memberNo rather than as an ID.
        if(( bSubMessageFlag == false ) && ( nMsgID != kBuffer.getInt() ))
        {
            throw( new XDRException( "ToastLoginAnsMemberData.Load() - Invalid message identifier" ) );
        }

        // Read order must match the write order in both Save methods; swapping any two lines here
        // desynchronises every later field.
        memberNo = Serializer.LoadLong( kBuffer );
        birth = Serializer.LoadString( kBuffer, "" );
        oAuthProvider = Serializer.LoadString( kBuffer, "" );
        oAuthUserID = Serializer.LoadString( kBuffer, "" );
        displayName = Serializer.LoadString( kBuffer, "" );
        nickname = Serializer.LoadString( kBuffer, "" );
        photoURL = Serializer.LoadString( kBuffer, "" );
        thumbnailURL = Serializer.LoadString( kBuffer, "" );
        idType = Serializer.LoadString( kBuffer, "" );
        reserved = Serializer.LoadString( kBuffer, "" );
        
        // The consumed byte count lets a caller continue parsing a larger array right after this
        // record.
        return( kBuffer.position() - akOffset );
    }

    public void Load( InputStream akBuffer )
        throws IOException, XDRException
    {
        DataInputStream  kBuffer = null;

        kBuffer = new DataInputStream( akBuffer );

        // Unlike the byte-array form, this path has no offset to check and returns no count; it
        // reads from wherever the stream currently is.
        if(( bSubMessageFlag == false ) && ( nMsgID != kBuffer.readInt() ))
        {
            throw( new XDRException( "ToastLoginAnsMemberData.Load() - Invalid message identifier" ) );
        }

        memberNo = Serializer.LoadLong( kBuffer );
        birth = Serializer.LoadString( kBuffer, "" );
        oAuthProvider = Serializer.LoadString( kBuffer, "" );
        oAuthUserID = Serializer.LoadString( kBuffer, "" );
        displayName = Serializer.LoadString( kBuffer, "" );
        nickname = Serializer.LoadString( kBuffer, "" );
        photoURL = Serializer.LoadString( kBuffer, "" );
        thumbnailURL = Serializer.LoadString( kBuffer, "" );
        idType = Serializer.LoadString( kBuffer, "" );
        reserved = Serializer.LoadString( kBuffer, "" );
        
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

        // The stream writer emits the same sequence as the array writer below, so either Load can
        // read what either Save produced.
        Serializer.SaveLong( kBuffer, memberNo );
        Serializer.SaveString( kBuffer, birth, "" );
        Serializer.SaveString( kBuffer, oAuthProvider, "" );
        Serializer.SaveString( kBuffer, oAuthUserID, "" );
        Serializer.SaveString( kBuffer, displayName, "" );
        Serializer.SaveString( kBuffer, nickname, "" );
        Serializer.SaveString( kBuffer, photoURL, "" );
        Serializer.SaveString( kBuffer, thumbnailURL, "" );
        Serializer.SaveString( kBuffer, idType, "" );
        Serializer.SaveString( kBuffer, reserved, "" );
    }

    public byte[] Save()
        throws IOException, XDRException
    {
        byte[]           abBuffer = null;
        byte[]           abNewBuf = null;
        ByteBuffer       kBuffer  = null;

        // GetMaxLength is the upper bound that keeps the ByteBuffer writes inside the array.
        abBuffer = new byte[ GetMaxLength() ];
        kBuffer  = ByteBuffer.wrap( abBuffer );

        if( bSubMessageFlag == false )
        {
            kBuffer.putInt( nMsgID );
        }

        Serializer.SaveLong( kBuffer, memberNo );
        Serializer.SaveString( kBuffer, birth, "" );
        Serializer.SaveString( kBuffer, oAuthProvider, "" );
        Serializer.SaveString( kBuffer, oAuthUserID, "" );
        Serializer.SaveString( kBuffer, displayName, "" );
        Serializer.SaveString( kBuffer, nickname, "" );
        Serializer.SaveString( kBuffer, photoURL, "" );
        Serializer.SaveString( kBuffer, thumbnailURL, "" );
        Serializer.SaveString( kBuffer, idType, "" );
        Serializer.SaveString( kBuffer, reserved, "" );

        // Trims to the written length; for example, if the bound was 200 but the strings used 140
        // bytes, a 140-byte copy is returned.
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
