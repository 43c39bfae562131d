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
 * 푸시 알림 동의 정보 요청 데이터<br>
 * memberNo<br>
 * 회원번호<br>
 * gameNo<br>
 * 게임번호<br>
 * deviceToken<br>
 * 디바이스 토큰<br>
 * deviceId<br>
 * 디바이스 아이디<br>
 *
 *
 */
public class ReqGetPushAgreementInfo  implements IMessage {

    /**
     * The identifier written first and checked on load whenever the sub-message flag is false.
     */
    public static final int nMsgID = 197032090;

    public int GetID() {
        return nMsgID;
    }

    /**
     * When true, the identifier is skipped in the length sum, the output and the load check, so
     * the reader must use the same setting as the writer.
     */
    private boolean bSubMessageFlag = false;
    public ReqHeader header;
    public long memberNo;
    public int gameNo;
    public String deviceToken;
    public String deviceId;


    public ReqGetPushAgreementInfo() {

        // Created here so that every length, Load and Save call has a header object to pass to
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
        // The order here, long before int, must match the order used in Load and Save, or the
        // sizes and offsets no longer line up.
        nSize += Serializer.GetLongLength(memberNo);
        nSize += Serializer.GetIntLength(gameNo);
        nSize += Serializer.GetStringLength(deviceToken, "");
        nSize += Serializer.GetStringLength(deviceId, "");

        return nSize;
    }


    public int GetMaxLength() throws XDRException {
        int nSize = 0;

        // Message Identifier(4 byte)
        if (false == this.GetSubMessageFlag() ) {
            nSize += Serializer.GetIntLength(nMsgID);
        }


        nSize += Serializer.GetMessageLength(header);
        nSize += Serializer.GetLongLength(memberNo);
        nSize += Serializer.GetIntLength(gameNo);
        // Both strings are counted at their maximum size, which makes this the upper bound used to
        // size the Save() buffer rather than the exact length.
        nSize += Serializer.GetStringMaxLength(deviceToken, "");
        nSize += Serializer.GetStringMaxLength(deviceId, "");

        return nSize;
    }

    public String GetName()
    {
        return "ReqGetPushAgreementInfo";
    }


    public void SetSubMessageFlag(boolean isSubMessage) {
        this.bSubMessageFlag = isSubMessage;
    }


    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }


    public int Load(byte[] byteArray, int nOffset) throws IOException, XDRException {
        // An empty array is always rejected, since offset 0 is not below length 0. An in-range
        // offset does not ensure that the rest of the message is present.
        if ( nOffset >= byteArray.length || nOffset < 0 ) {
            throw new XDRException("ReqGetPushAgreementInfo.Load() - Invalid value of offset");
        }

        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);
        oBuffer.position(nOffset);

        // For a sub-message the identifier read is skipped, and the buffer stays at nOffset for
        // the header.
        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != oBuffer.getInt() ) ) {
            throw new XDRException("ReqGetPushAgreementInfo.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( oBuffer, header );
        memberNo = Serializer.LoadLong(oBuffer);
        gameNo = Serializer.LoadInt(oBuffer);
        deviceToken = Serializer.LoadString(oBuffer, "");
        deviceId = Serializer.LoadString(oBuffer, "");

        // Returns the bytes consumed; for example, nOffset 0 and a final position of 120 give 120.
        return oBuffer.position() - nOffset;
    }


    public void Load(InputStream value) throws IOException, XDRException {
        // The caller's stream is wrapped but not closed. A stream that runs out before an int is
        // complete makes readInt throw EOFException.
        DataInputStream dis = new DataInputStream(value);

        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != dis.readInt() ) ) {
            throw new XDRException("ReqGetPushAgreementInfo.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( dis, header );
        memberNo = Serializer.LoadLong(dis);
        gameNo = Serializer.LoadInt(dis);
        deviceToken = Serializer.LoadString(dis, "");
        deviceId = Serializer.LoadString(dis, "");
    }


    public void Save(OutputStream value) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(value);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage( dos, header );
        // memberNo is written before gameNo here, matching the read order in both Load methods.
        Serializer.SaveLong(dos, memberNo);
        Serializer.SaveInt(dos, gameNo);
        Serializer.SaveString(dos, deviceToken, "");
        Serializer.SaveString(dos, deviceId, "");

    }


    public byte[] Save() throws IOException, XDRException {
        // Sized by GetMaxLength, so the buffer has room for both strings at their largest and the
        // header, as long as that method counts every field written below.
        byte[] byteArray = new byte[ GetMaxLength() ];
        byte[] returnByteArray = null;
        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            oBuffer.putInt(nMsgID);
        }

        Serializer.SaveMessage( oBuffer, header );
        Serializer.SaveLong(oBuffer, memberNo);
        Serializer.SaveInt(oBuffer, gameNo);
        Serializer.SaveString(oBuffer, deviceToken, "");
        Serializer.SaveString(oBuffer, deviceId, "");


        // When either string was shorter than its maximum, only the written prefix is copied out.
        // If the sizes are equal, the allocated array is returned without a copy.
        if ( oBuffer.position() != byteArray.length ) {
            returnByteArray = new byte[oBuffer.position()];
            System.arraycopy(byteArray, 0, returnByteArray, 0, oBuffer.position() );
        } else {
            returnByteArray = byteArray;
        }

        return returnByteArray;
    }

}
