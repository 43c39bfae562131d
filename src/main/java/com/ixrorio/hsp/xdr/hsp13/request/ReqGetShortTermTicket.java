package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 *
 * 단기 티켓 요청 데이터<br>
 * gameNo<br>
 * 게임번호<br>
 * memberNo<br>
 * 회원번호<br>
 * reserved<br>
 * 예비 필드<br>
 *
 *
 */
public class ReqGetShortTermTicket  implements IMessage {

    /**
     * Written as the first int by both Save methods and compared with the first int read by both
     * Load methods, except for a sub-message.
     */
    public static final int nMsgID = 253711354;

    public int GetID() {
        return nMsgID;
    }

    /**
     * When true, the identifier is neither counted, written nor checked, so the encoding begins at
     * the header. Both sides must use the same setting.
     */
    private boolean bSubMessageFlag = false;
    public ReqHeader header;
    public int gameNo;
    public long memberNo;
    public String reserved;


    public ReqGetShortTermTicket() {

        // Created here so that header is set before it is handed to Serializer; Load reads into
        // this object rather than creating a new one.
        header = new ReqHeader();
    }


    public int GetLength() throws XDRException {
        int nSize = 0;

        // Message Identifier(4 byte)
        if (false == this.GetSubMessageFlag() ) {
            nSize += Serializer.GetIntLength(nMsgID);
        }


        nSize += Serializer.GetMessageLength(header);
        nSize += Serializer.GetIntLength(gameNo);
        nSize += Serializer.GetLongLength(memberNo);
        nSize += Serializer.GetStringLength(reserved, "");

        return nSize;
    }


    public int GetMaxLength() throws XDRException {
        int nSize = 0;

        // Message Identifier(4 byte)
        if (false == this.GetSubMessageFlag() ) {
            nSize += Serializer.GetIntLength(nMsgID);
        }


        nSize += Serializer.GetMessageLength(header);
        nSize += Serializer.GetIntLength(gameNo);
        nSize += Serializer.GetLongLength(memberNo);
        // Counting reserved at its maximum size is the only difference from GetLength, and it
        // makes this the capacity that Save() allocates.
        nSize += Serializer.GetStringMaxLength(reserved, "");

        return nSize;
    }

    public String GetName()
    {
        return "ReqGetShortTermTicket";
    }


    public void SetSubMessageFlag(boolean isSubMessage) {
        this.bSubMessageFlag = isSubMessage;
    }


    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }


    public int Load(byte[] byteArray, int nOffset) throws IOException, XDRException {
        if ( nOffset >= byteArray.length || nOffset < 0 ) {
            // An empty array is always rejected, because offset 0 is not below length 0. An offset
            // in range does not ensure the rest of the message fits.
            throw new XDRException("ReqGetShortTermTicket.Load() - Invalid value of offset");
        }

        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);
        oBuffer.position(nOffset);

        // For a sub-message, getInt is skipped by the short-circuit, so the header is read from
        // nOffset.
        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != oBuffer.getInt() ) ) {
            throw new XDRException("ReqGetShortTermTicket.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( oBuffer, header );
        gameNo = Serializer.LoadInt(oBuffer);
        memberNo = Serializer.LoadLong(oBuffer);
        reserved = Serializer.LoadString(oBuffer, "");

        // Returns the bytes consumed; for example, nOffset 4 and a final position of 40 give 36.
        return oBuffer.position() - nOffset;
    }


    public void Load(InputStream value) throws IOException, XDRException {
        // The caller's stream is not closed here. A stream that ends before four bytes makes
        // readInt throw EOFException.
        DataInputStream dis = new DataInputStream(value);

        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != dis.readInt() ) ) {
            throw new XDRException("ReqGetShortTermTicket.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( dis, header );
        gameNo = Serializer.LoadInt(dis);
        memberNo = Serializer.LoadLong(dis);
        reserved = Serializer.LoadString(dis, "");
    }


    public void Save(OutputStream value) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(value);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            // The identifier is written only for a top-level message, which matches the
            // conditional check in both Load methods.
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage( dos, header );
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveLong(dos, memberNo);
        Serializer.SaveString(dos, reserved, "");

    }


    public byte[] Save() throws IOException, XDRException {
        // The allocation uses the maximum length, so every write below fits as long as
        // GetMaxLength counts each field written.
        byte[] byteArray = new byte[ GetMaxLength() ];
        byte[] returnByteArray = null;
        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            oBuffer.putInt(nMsgID);
        }

        Serializer.SaveMessage( oBuffer, header );
        Serializer.SaveInt(oBuffer, gameNo);
        Serializer.SaveLong(oBuffer, memberNo);
        Serializer.SaveString(oBuffer, reserved, "");


        // If reserved took less than its maximum, only the written prefix is copied out. When the
        // sizes are equal, the allocated array itself is returned.
        if ( oBuffer.position() != byteArray.length ) {
            returnByteArray = new byte[oBuffer.position()];
            System.arraycopy(byteArray, 0, returnByteArray, 0, oBuffer.position() );
        } else {
            returnByteArray = byteArray;
        }

        return returnByteArray;
    }

}
