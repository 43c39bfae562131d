/*
 * Carries one user's ranking entry and encodes it to, or decodes it from, bytes through a stream
 * or an array. Every write and read path walks memberNo, rank, rankChange, score, extra and
 * lastUpdateTime in that order. The int identifier precedes them only when the sub-message flag is
 * clear. Save() allocates GetMaxLength bytes and returns a trimmed copy when fewer were written.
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

public class RankUserInfo implements IMessage {

    /**
     * When true, GetMaxLength, GetLength, both Save methods and both Load methods skip the
     * identifier, so a reader must use the same setting as the writer.
     */
    private boolean bSubMessageFlag = false;

    public static final int nMsgID = 40323850;
/**
* 회원 고유번호
*/
public long memberNo;
/**
* 순위
*/
public int rank;
/**
* 순위 변동치
*/
public int rankChange;
/**
* 점수
*/
public double score;
/**
* 추가 데이터
*/
public String extra;
/**
* 최근 갱신시간
*/
public String lastUpdateTime;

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
        return "RankUserInfo";
    }

    public void Save(OutputStream ostream)
        throws IOException, XDRException {
        DataOutputStream out = new DataOutputStream(ostream);

        // Write message identifier
        if (!bSubMessageFlag) {
            out.writeInt(nMsgID);
        }

        // memberNo goes through SaveLong and score through SaveDouble, and the readers use
        // LoadLong and LoadDouble in the same slots. Changing a field's type therefore means
        // changing the matching call in every method.
        Serializer.SaveLong(out, memberNo);
        Serializer.SaveInt(out, rank);
        Serializer.SaveInt(out, rankChange);
        Serializer.SaveDouble(out, score);
        Serializer.SaveString(out, extra, "");
        Serializer.SaveString(out, lastUpdateTime, "");
    }

    public byte [] Save()
        throws IOException, XDRException {
        // Any byte written beyond GetMaxLength makes the ByteBuffer throw BufferOverflowException,
        // so the bound must cover all six fields.
        byte [] buffer = new byte[GetMaxLength()];
        ByteBuffer oBuffer = ByteBuffer.wrap(buffer);
 
         // Write message identifier
        if (!bSubMessageFlag) {
            oBuffer.putInt(nMsgID);
        }

        Serializer.SaveLong(oBuffer, memberNo);
        Serializer.SaveInt(oBuffer, rank);
        Serializer.SaveInt(oBuffer, rankChange);
        Serializer.SaveDouble(oBuffer, score);
        Serializer.SaveString(oBuffer, extra, "");
        Serializer.SaveString(oBuffer, lastUpdateTime, "");

        // Re-allocate buffer if needed
        byte [] newBuffer = buffer;
        
        // Copies only the written prefix when the estimate was larger: for example, 120 bytes
        // allocated and 74 written returns a 74-byte array.
        if (oBuffer.position() != buffer.length) {
            newBuffer = new byte[oBuffer.position()];
            System.arraycopy(buffer, 0, newBuffer, 0, oBuffer.position());
        }

        return newBuffer;
    }

    /**
     * Returns the count of bytes consumed from nOffset, not the new offset itself: starting at 16
     * and ending at position 90 returns 74.
     */
    public int Load(byte [] buffer, int nOffset)
        throws IOException, XDRException {
        // An offset equal to buffer.length is rejected as well, so an empty array never gets past
        // this check.
        if (nOffset >= buffer.length || nOffset < 0) {
            throw new XDRException("RankUserInfo.Load() - Invalid value of offset");
        }

        // The wrapped buffer starts at position 0, so the cursor must be moved to nOffset before
        // anything is read.
        ByteBuffer iBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) iBuffer).position(nOffset);
        
        // Read message identifier to match
        if (!bSubMessageFlag) {
            // On a mismatch this throws after taking the four identifier bytes and before any
            // field changes.
            int val = iBuffer.getInt();
            if (nMsgID != val ) {
                throw new XDRException("RankUserInfo.Load() - Invalid message identifier");
            }
        }

        memberNo       = Serializer.LoadLong(iBuffer);
        rank           = Serializer.LoadInt(iBuffer);
        rankChange     = Serializer.LoadInt(iBuffer);
        score          = Serializer.LoadDouble(iBuffer);
        extra          = Serializer.LoadString(iBuffer, "");
        lastUpdateTime = Serializer.LoadString(iBuffer, "");

        // Return new offset
        return iBuffer.position() - nOffset;
    }

    /**
     * Reads the same sequence from a stream. Fields already read stay assigned if a later read
     * throws.
     */
    public void Load(InputStream istream)
        throws IOException, XDRException {
        DataInputStream iStream = new DataInputStream(istream);

        // Read message identifier to match
        if (!bSubMessageFlag) {
            int val = iStream.readInt();
            if (nMsgID != val ) {
                throw new XDRException("RankUserInfo.Load() - Invalid message identifier");
            }
        }

        memberNo       = Serializer.LoadLong(iStream);
        rank           = Serializer.LoadInt(iStream);
        rankChange     = Serializer.LoadInt(iStream);
        score          = Serializer.LoadDouble(iStream);
        extra          = Serializer.LoadString(iStream, "");
        lastUpdateTime = Serializer.LoadString(iStream, "");
    }

    /**
     * Uses the maximum string lengths so that Save() can size its array before writing.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(rank);
        nLength += Serializer.GetIntLength(rankChange);
        nLength += Serializer.GetDoubleLength(score);
        nLength += Serializer.GetStringMaxLength(extra, "");
        nLength += Serializer.GetStringMaxLength(lastUpdateTime, "");

        return nLength;
    }

    /**
     * Exact-size variant that uses GetStringLength; it skips the identifier under the same flag
     * test as Save.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetIntLength(rank);
        nLength += Serializer.GetIntLength(rankChange);
        nLength += Serializer.GetDoubleLength(score);
        nLength += Serializer.GetStringLength(extra, "");
        nLength += Serializer.GetStringLength(lastUpdateTime, "");

        return nLength;
    }
}
