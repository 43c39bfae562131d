/*
 * Encodes and decodes an available-amount request through the Serializer helpers. The request
 * holds a header, a game number, a member number and an item group string. Unless the sub-message
 * flag is set, each encoded form starts with the fixed message identifier, and both Load methods
 * reject input whose first int differs. GetLength, GetMaxLength, Load and Save all handle the
 * fields in one order, so a change to any one of them must be made in all four. Save() sizes its
 * buffer with GetMaxLength and then trims it to the bytes actually written.
 */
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
 * 사용 가능 수량 요청 데이터<br>
 * gameNo<br>
 * 게임 번호<br>
 * memberNo<br>
 * 회원 번호<br>
 * itemGroup<br>
 * 아이템 그룹<br>
 *
 *
 */
public class ReqAvailableAmount  implements IMessage {

    /**
     * Both Save methods write this as the first four bytes when the object is not a sub-message,
     * and both Load methods compare it with the first int they read.
     */
    public static final int nMsgID = 17572634;

    public int GetID() {
        return nMsgID;
    }

    /**
     * When true, the identifier is left out of the length, the output and the input check, so the
     * body begins directly with the header. The writer and the reader must use the same setting,
     * or the reader starts four bytes off.
     */
    private boolean bSubMessageFlag = false;
    public ReqHeader header;
    public int gameNo;
    public long memberNo;
    public String itemGroup;


    public ReqAvailableAmount() {

        // Created here so that header is already set before any length, Load or Save call passes
        // it to Serializer. Load then reads into this same object rather than replacing it.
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
        nSize += Serializer.GetStringLength(itemGroup, "");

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
        // Unlike GetLength, this counts the string at its maximum size, so the result is the
        // capacity Save() allocates, not the exact encoded size.
        nSize += Serializer.GetStringMaxLength(itemGroup, "");

        return nSize;
    }

    public String GetName()
    {
        return "ReqAvailableAmount";
    }


    public void SetSubMessageFlag(boolean isSubMessage) {
        this.bSubMessageFlag = isSubMessage;
    }


    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }


    public int Load(byte[] byteArray, int nOffset) throws IOException, XDRException {
        // An empty array is always rejected, because offset 0 is not below length 0. A valid
        // offset does not ensure that enough bytes remain; with too few left, the reads below fail
        // inside the ByteBuffer.
        if ( nOffset >= byteArray.length || nOffset < 0 ) {
            throw new XDRException("ReqAvailableAmount.Load() - Invalid value of offset");
        }

        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);
        oBuffer.position(nOffset);

        // For a sub-message the short-circuit skips getInt, so no bytes are consumed here and the
        // header is read starting at nOffset.
        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != oBuffer.getInt() ) ) {
            throw new XDRException("ReqAvailableAmount.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( oBuffer, header );
        gameNo = Serializer.LoadInt(oBuffer);
        memberNo = Serializer.LoadLong(oBuffer);
        itemGroup = Serializer.LoadString(oBuffer, "");

        // Returns the number of bytes consumed, which lets a caller step past this message in a
        // larger array; for example, nOffset 10 and a final position of 58 give 48.
        return oBuffer.position() - nOffset;
    }


    public void Load(InputStream value) throws IOException, XDRException {
        // The wrapper is not closed, so the caller's stream stays open. If the stream ends before
        // four bytes, readInt throws EOFException.
        DataInputStream dis = new DataInputStream(value);

        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != dis.readInt() ) ) {
            throw new XDRException("ReqAvailableAmount.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( dis, header );
        gameNo = Serializer.LoadInt(dis);
        memberNo = Serializer.LoadLong(dis);
        itemGroup = Serializer.LoadString(dis, "");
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
        Serializer.SaveString(dos, itemGroup, "");

    }


    public byte[] Save() throws IOException, XDRException {
        // The buffer is allocated at the upper bound, so the writes below cannot run past it as
        // long as GetMaxLength covers every field written.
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
        Serializer.SaveString(oBuffer, itemGroup, "");


        // If the string took less than its maximum, only the written prefix is copied out. When
        // the two sizes are equal, the allocated array is returned as it is, with no copy.
        if ( oBuffer.position() != byteArray.length ) {
            returnByteArray = new byte[oBuffer.position()];
            System.arraycopy(byteArray, 0, returnByteArray, 0, oBuffer.position() );
        } else {
            returnByteArray = byteArray;
        }

        return returnByteArray;
    }

}
