/*
 * Holds one relation record, made of string fields plus a long social point, and serializes it to
 * and from bytes through streams or arrays. All six methods walk groupId, memberId, opponent,
 * relationCode, socialPoint, extraData and regDate in that order; socialPoint is the only
 * non-string field. The int identifier comes first unless the sub-message flag is set. Save()
 * sizes its array with GetMaxLength, writes, and returns a trimmed copy when fewer bytes were
 * used.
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

public class RelationInfo implements IMessage {

    /**
     * Governs whether the identifier is written, expected, and counted in both lengths. Both sides
     * must agree on it, or the reader starts its fields four bytes off.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Compared against the first int on Load; GetID returns the same value.
     */
    public static final int nMsgID = 47694970;

    /**
     * 그룹아이디
     */
    public String groupId;
    /**
     * 입력한 회원아이디
     */
    public String memberId;
    /**
     * 입력한 회원아이디와 친구 관계를 맺은 회원아이디
     */
    public String opponent;
    /**
     * 관계상태 코드
     */
    public String relationCode;
    /**
     * 소셜 포인트
     */
    public long socialPoint;
    /**
     * 확장 데이타
     */
    public String extraData;
    /**
     * 친구 등록일시
     */
    public String regDate;

    public int GetID() {
        return nMsgID;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

    public void SetSubMessageFlag(boolean bFlag) {
        bSubMessageFlag = bFlag;
    }

    public String GetName() {
        return "RelationInfo";
    }

    /**
     * Streams the fields without computing any length first. The order here must match both Load
     * methods, since they read purely by position.
     */
    public void Save(OutputStream ostream) throws IOException, XDRException {
        DataOutputStream out = new DataOutputStream(ostream);

        if (!bSubMessageFlag) {
            out.writeInt(nMsgID);
        }

        Serializer.SaveString(out, groupId, "");
        Serializer.SaveString(out, memberId, "");
        Serializer.SaveString(out, opponent, "");
        Serializer.SaveString(out, relationCode, "");
        // socialPoint sits between relationCode and extraData. Its long encoding must pair with
        // LoadLong in the same slot of each reader.
        Serializer.SaveLong(out, socialPoint);
        Serializer.SaveString(out, extraData, "");
        Serializer.SaveString(out, regDate, "");
    }

    public byte[] Save() throws IOException, XDRException {
        // The array must be large enough for every write below. Otherwise ByteBuffer throws
        // BufferOverflowException partway through and nothing is returned.
        byte[] buffer = new byte[GetMaxLength()];
        ByteBuffer oBuffer = ByteBuffer.wrap(buffer);

        if (!bSubMessageFlag) {
            oBuffer.putInt(nMsgID);
        }

        Serializer.SaveString(oBuffer, groupId, "");
        Serializer.SaveString(oBuffer, memberId, "");
        Serializer.SaveString(oBuffer, opponent, "");
        Serializer.SaveString(oBuffer, relationCode, "");
        Serializer.SaveLong(oBuffer, socialPoint);
        Serializer.SaveString(oBuffer, extraData, "");
        Serializer.SaveString(oBuffer, regDate, "");

        byte[] newBuffer = buffer;

        // For example, if 150 bytes were allocated and 96 were written, a new 96-byte array
        // holding just that prefix is returned. If they are equal, the original array is returned.
        if (oBuffer.position() != buffer.length) {
            newBuffer = new byte[oBuffer.position()];
            System.arraycopy(buffer, 0, newBuffer, 0, oBuffer.position());
        }

        return newBuffer;
    }

    /**
     * Returns the number of bytes read from nOffset, so the next message in the same array begins
     * at nOffset plus this value.
     */
    public int Load(byte[] buffer, int nOffset) throws IOException,
            XDRException {
        // Only the starting offset is validated. An offset equal to buffer.length fails, which
        // means an empty array always throws here.
        if (nOffset >= buffer.length || nOffset < 0) {
            throw new XDRException(
                    "RelationInfo.Load() - Invalid value of offset");
        }

        // wrap reuses the caller's array, and its cursor starts at 0 until the next line moves it
        // to nOffset.
        ByteBuffer iBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) iBuffer).position(nOffset);

        if (!bSubMessageFlag) {
            int val = iBuffer.getInt();
            // The identifier bytes are already consumed when this throws, but no field has been
            // assigned yet.
            if (nMsgID != val) {
                throw new XDRException(
                        "RelationInfo.Load() - Invalid message identifier");
            }
        }

        groupId = Serializer.LoadString(iBuffer, "");
        memberId = Serializer.LoadString(iBuffer, "");
        opponent = Serializer.LoadString(iBuffer, "");
        relationCode = Serializer.LoadString(iBuffer, "");
        socialPoint = Serializer.LoadLong(iBuffer);
        extraData = Serializer.LoadString(iBuffer, "");
        regDate = Serializer.LoadString(iBuffer, "");

        // Return new offset
        return iBuffer.position() - nOffset;
    }

    /**
     * Consumes the message from the stream in the same order, leaving the stream just after
     * regDate. Fields read before a failing read remain assigned.
     */
    public void Load(InputStream istream) throws IOException, XDRException {
        DataInputStream iStream = new DataInputStream(istream);

        if (!bSubMessageFlag) {
            int val = iStream.readInt();
            if (nMsgID != val) {
                throw new XDRException(
                        "RelationInfo.Load() - Invalid message identifier");
            }
        }

        groupId = Serializer.LoadString(iStream, "");
        memberId = Serializer.LoadString(iStream, "");
        opponent = Serializer.LoadString(iStream, "");
        relationCode = Serializer.LoadString(iStream, "");
        socialPoint = Serializer.LoadLong(iStream);
        extraData = Serializer.LoadString(iStream, "");
        regDate = Serializer.LoadString(iStream, "");
    }

    /**
     * Feeds Save(), which allocates this many bytes and trims afterward, so the value must not be
     * smaller than what Save actually writes.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetStringMaxLength(groupId, "");
        nLength += Serializer.GetStringMaxLength(memberId, "");
        nLength += Serializer.GetStringMaxLength(opponent, "");
        nLength += Serializer.GetStringMaxLength(relationCode, "");
        nLength += Serializer.GetLongLength(socialPoint);
        nLength += Serializer.GetStringMaxLength(extraData, "");
        nLength += Serializer.GetStringMaxLength(regDate, "");

        return nLength;
    }

    /**
     * Exact-size counterpart using GetStringLength. A new field must be added here as well as in
     * the other five methods, at the same position.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetStringLength(groupId, "");
        nLength += Serializer.GetStringLength(memberId, "");
        nLength += Serializer.GetStringLength(opponent, "");
        nLength += Serializer.GetStringLength(relationCode, "");
        nLength += Serializer.GetLongLength(socialPoint);
        nLength += Serializer.GetStringLength(extraData, "");
        nLength += Serializer.GetStringLength(regDate, "");

        return nLength;
    }
}
