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
 * 계정이전 키 요청 데이터<br>
 * gameNo<br>
 * 게임번호<br>
 * memberNo<br>
 * 회원번호<br>
 * validTime<br>
 * key 유효시간<br>
 * reserved<br>
 * 예비필드<br>
 *
 *
 */
public class ReqGetTransferKey  implements IMessage {

    /**
     * Both Save methods write this first and both Load methods check it, except when the object is
     * a sub-message.
     */
    public static final int nMsgID = 4908186;

    public int GetID() {
        return nMsgID;
    }

    /**
     * When true, the identifier is left out of the length, the output and the load check, so the
     * body starts at the header. The writer and the reader must agree on this setting.
     */
    private boolean bSubMessageFlag = false;
    public ReqHeader header;
    public int gameNo;
    public long memberNo;
    /**
     * Carried as a plain int between memberNo and reserved; this class neither checks nor converts
     * its value.
     */
    public int validTime;
    public String reserved;


    public ReqGetTransferKey() {

        // Created here so that header is set before any length, Load or Save call passes it to
        // Serializer; Load reads into this same object.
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
        nSize += Serializer.GetIntLength(validTime);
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
        nSize += Serializer.GetIntLength(validTime);
        // Only reserved is counted differently from GetLength, at its maximum size, and this sum
        // is the buffer size Save() allocates.
        nSize += Serializer.GetStringMaxLength(reserved, "");

        return nSize;
    }

    public String GetName()
    {
        return "ReqGetTransferKey";
    }


    public void SetSubMessageFlag(boolean isSubMessage) {
        this.bSubMessageFlag = isSubMessage;
    }


    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }


    public int Load(byte[] byteArray, int nOffset) throws IOException, XDRException {
        // An empty array is always rejected, because offset 0 is not below length 0. An offset in
        // range does not ensure the rest of the message is present.
        if ( nOffset >= byteArray.length || nOffset < 0 ) {
            throw new XDRException("ReqGetTransferKey.Load() - Invalid value of offset");
        }

        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);
        oBuffer.position(nOffset);

        // For a sub-message no int is consumed here, so the header is read from nOffset.
        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != oBuffer.getInt() ) ) {
            throw new XDRException("ReqGetTransferKey.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( oBuffer, header );
        gameNo = Serializer.LoadInt(oBuffer);
        memberNo = Serializer.LoadLong(oBuffer);
        // validTime is read after memberNo and before reserved, which matches the order in both
        // Save methods and both length methods.
        validTime = Serializer.LoadInt(oBuffer);
        reserved = Serializer.LoadString(oBuffer, "");

        // Returns the bytes consumed; for example, nOffset 8 and a final position of 52 give 44.
        return oBuffer.position() - nOffset;
    }


    public void Load(InputStream value) throws IOException, XDRException {
        // The wrapper is not closed, so the caller's stream stays open. An early end of stream
        // makes readInt throw EOFException.
        DataInputStream dis = new DataInputStream(value);

        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != dis.readInt() ) ) {
            throw new XDRException("ReqGetTransferKey.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( dis, header );
        gameNo = Serializer.LoadInt(dis);
        memberNo = Serializer.LoadLong(dis);
        validTime = Serializer.LoadInt(dis);
        reserved = Serializer.LoadString(dis, "");
    }


    public void Save(OutputStream value) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(value);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage( dos, header );
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveLong(dos, memberNo);
        Serializer.SaveInt(dos, validTime);
        Serializer.SaveString(dos, reserved, "");

    }


    public byte[] Save() throws IOException, XDRException {
        // Allocated at the upper bound, so the writes below fit as long as GetMaxLength counts
        // every field, validTime included.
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
        Serializer.SaveInt(oBuffer, validTime);
        Serializer.SaveString(oBuffer, reserved, "");


        // If reserved was shorter than its maximum, the written prefix is copied into a
        // right-sized array. Otherwise, the buffer is returned as it is.
        if ( oBuffer.position() != byteArray.length ) {
            returnByteArray = new byte[oBuffer.position()];
            System.arraycopy(byteArray, 0, returnByteArray, 0, oBuffer.position() );
        } else {
            returnByteArray = byteArray;
        }

        return returnByteArray;
    }

}
