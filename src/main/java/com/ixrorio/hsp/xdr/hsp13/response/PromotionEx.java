/*
 * Holds one promotion record in public fields and converts it to and from a binary form, through
 * either streams or byte arrays. Each Save variant writes an optional int identifier and then
 * every field in one fixed sequence, and each Load variant reads them back in that same sequence.
 * The order must therefore stay identical across Save, Load, GetMaxLength and GetLength. The
 * sub-message flag is the only state besides the fields: when it is set, the identifier is skipped
 * on both the writing and the reading side. Save() sizes its array with GetMaxLength and trims it
 * to the bytes actually written.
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

public class PromotionEx implements IMessage {

    /**
     * Changed through SetSubMessageFlag. When true, every Save and Load variant and both length
     * methods skip the int identifier. Writer and reader must hold the same setting, or every
     * following field is read at the wrong position.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Written first when the sub-message flag is clear, and compared on Load. A mismatch raises
     * XDRException before any field is assigned.
     */
    public static final int nMsgID = 15402362;
/**
* 프로모션 관련 정보를 관리하기 위해서 이용
*/
public int promotionNo;
/**
* 프로모션의 이름
*/
public String promotionName;
/**
* 서비스 타입
*/
public int serviceType;
/**
* 이미 설치한 유저의 접근 가능여부
* true : 이미 설치한 사용자도 접근 가능
* false : 이미 설치한 사용자는 접근 불가능
*/
public boolean allowAlreadyInstalledUser;
/**
* 포스트뷰 노출게임번호
*/
public int adhostGameNo;
/**
* 포스트뷰 노출 게임의 회원 플랫폼
*/
public String adhostGamePlatform;
/**
* 해당 프로모션 링크를 클릭했을때 들어갈 게임의 번호
*/
public int targetGameNo;
/**
* 포스트뷰 노출 브라우저 정보
*/
public String impressionType;
/**
* 해당 미션에 연결된 보상 게임번호
*/
public int rewardGameNo;
/**
* 미션에 연결된 보상 type
*/
public String rewardType;
/**
* 미션에 연결된 보상 Code
*/
public String rewardCode;
/**
* 보상정책 확정수치(미션에 연결된 보상수치)
*/
public int rewardValue;
/**
* 앱스토어(스토어) URL
*/
public String storeUrl;
public String appId;
public String buttonUrl;
public String bubbleText;
/**
* 배너 이미지의 url. 가로형.
*/
public String imageLandUrl;
/**
* 배너 이미지의 url. 세로형.
*/
public String imagePortUrl;
/**
* 랜딩페이지 URL
*/
public String imagePageUrl;
/**
* 프로모션 타입
*/
public int promotionType;
/**
* 진행상태
*/
public int progressStatus;
/**
 * Last field in the byte sequence; both Load methods read it after progressStatus, so a field
 * appended later must go after it in all six methods.
 */
public String reserved;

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
        return "PromotionEx";
    }

    /**
     * Writes directly to the given stream with no size calculation. The readers take fields back
     * purely by position, so this sequence must match Load(InputStream) and Load(byte[], int)
     * exactly.
     */
    public void Save(OutputStream ostream)
        throws IOException, XDRException {
        DataOutputStream out = new DataOutputStream(ostream);

        // Write message identifier
        if (!bSubMessageFlag) {
            // DataOutputStream.writeInt writes four big-endian bytes, the same layout
            // ByteBuffer.putInt uses by default in Save(), so both Save variants produce identical
            // identifier bytes.
            out.writeInt(nMsgID);
        }

        Serializer.SaveInt(out, promotionNo);
        Serializer.SaveString(out, promotionName, "");
        Serializer.SaveInt(out, serviceType);
        Serializer.SaveBoolean(out, allowAlreadyInstalledUser);
        Serializer.SaveInt(out, adhostGameNo);
        Serializer.SaveString(out, adhostGamePlatform, "");
        Serializer.SaveInt(out, targetGameNo);
        Serializer.SaveString(out, impressionType, "");
        Serializer.SaveInt(out, rewardGameNo);
        Serializer.SaveString(out, rewardType, "");
        Serializer.SaveString(out, rewardCode, "");
        Serializer.SaveInt(out, rewardValue);
        Serializer.SaveString(out, storeUrl, "");
        Serializer.SaveString(out, appId, "");
        Serializer.SaveString(out, buttonUrl, "");
        Serializer.SaveString(out, bubbleText, "");
        Serializer.SaveString(out, imageLandUrl, "");
        Serializer.SaveString(out, imagePortUrl, "");
        Serializer.SaveString(out, imagePageUrl, "");
        Serializer.SaveInt(out, promotionType);
        Serializer.SaveInt(out, progressStatus);
        Serializer.SaveString(out, reserved, "");
    }

    public byte [] Save()
        throws IOException, XDRException {
        // GetMaxLength must count every byte written below. If a write runs past the array end,
        // ByteBuffer throws BufferOverflowException and nothing is returned.
        byte [] buffer = new byte[GetMaxLength()];
        ByteBuffer oBuffer = ByteBuffer.wrap(buffer);
 
         // Write message identifier
        if (!bSubMessageFlag) {
            // The buffer position is still 0 here, so the identifier always occupies the first
            // bytes of the returned array.
            oBuffer.putInt(nMsgID);
        }

        Serializer.SaveInt(oBuffer, promotionNo);
        Serializer.SaveString(oBuffer, promotionName, "");
        Serializer.SaveInt(oBuffer, serviceType);
        Serializer.SaveBoolean(oBuffer, allowAlreadyInstalledUser);
        Serializer.SaveInt(oBuffer, adhostGameNo);
        Serializer.SaveString(oBuffer, adhostGamePlatform, "");
        Serializer.SaveInt(oBuffer, targetGameNo);
        Serializer.SaveString(oBuffer, impressionType, "");
        Serializer.SaveInt(oBuffer, rewardGameNo);
        Serializer.SaveString(oBuffer, rewardType, "");
        Serializer.SaveString(oBuffer, rewardCode, "");
        Serializer.SaveInt(oBuffer, rewardValue);
        Serializer.SaveString(oBuffer, storeUrl, "");
        Serializer.SaveString(oBuffer, appId, "");
        Serializer.SaveString(oBuffer, buttonUrl, "");
        Serializer.SaveString(oBuffer, bubbleText, "");
        Serializer.SaveString(oBuffer, imageLandUrl, "");
        Serializer.SaveString(oBuffer, imagePortUrl, "");
        Serializer.SaveString(oBuffer, imagePageUrl, "");
        Serializer.SaveInt(oBuffer, promotionType);
        Serializer.SaveInt(oBuffer, progressStatus);
        Serializer.SaveString(oBuffer, reserved, "");

        // Re-allocate buffer if needed
        byte [] newBuffer = buffer;
        
        // position() equals the number of bytes actually written. When it falls short of the
        // allocated maximum, only that prefix is copied: for example, a maximum of 300 with 212
        // bytes written yields a 212-byte array. When the two are equal, the original array is
        // returned without copying.
        if (oBuffer.position() != buffer.length) {
            newBuffer = new byte[oBuffer.position()];
            System.arraycopy(buffer, 0, newBuffer, 0, oBuffer.position());
        }

        return newBuffer;
    }

    /**
     * Reads from the array starting at nOffset and returns how many bytes were consumed, not an
     * absolute position. Starting at offset 10 and ending at position 58 returns 48, so a caller
     * reading several messages in a row adds the result to its own offset. Fields are assigned one
     * by one, so a failure partway leaves the earlier fields already overwritten.
     */
    public int Load(byte [] buffer, int nOffset)
        throws IOException, XDRException {
        // Rejects negative offsets and any offset at or past the end, so an empty array always
        // fails here. This bounds only the starting point; running out of bytes later is reported
        // by the reads themselves, for example getInt throws BufferUnderflowException with fewer
        // than four bytes left.
        if (nOffset >= buffer.length || nOffset < 0) {
            throw new XDRException("PromotionEx.Load() - Invalid value of offset");
        }

        // wrap shares the caller's array without copying and starts at position 0. Without the
        // next line, reading would begin at the array start instead of at nOffset.
        ByteBuffer iBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) iBuffer).position(nOffset);
        
        // Read message identifier to match
        if (!bSubMessageFlag) {
            // These four bytes are consumed even when they do not match. In that case the method
            // throws and no field is assigned.
            int val = iBuffer.getInt();
            if (nMsgID != val ) {
                throw new XDRException("PromotionEx.Load() - Invalid message identifier");
            }
        }

        // Each call advances iBuffer, which is how the final position yields the consumed length.
        promotionNo               = Serializer.LoadInt(iBuffer);
        promotionName             = Serializer.LoadString(iBuffer, "");
        serviceType               = Serializer.LoadInt(iBuffer);
        allowAlreadyInstalledUser = Serializer.LoadBoolean(iBuffer);
        adhostGameNo              = Serializer.LoadInt(iBuffer);
        adhostGamePlatform        = Serializer.LoadString(iBuffer, "");
        targetGameNo              = Serializer.LoadInt(iBuffer);
        impressionType            = Serializer.LoadString(iBuffer, "");
        rewardGameNo              = Serializer.LoadInt(iBuffer);
        rewardType                = Serializer.LoadString(iBuffer, "");
        rewardCode                = Serializer.LoadString(iBuffer, "");
        rewardValue               = Serializer.LoadInt(iBuffer);
        storeUrl                  = Serializer.LoadString(iBuffer, "");
        appId                     = Serializer.LoadString(iBuffer, "");
        buttonUrl                 = Serializer.LoadString(iBuffer, "");
        bubbleText                = Serializer.LoadString(iBuffer, "");
        imageLandUrl              = Serializer.LoadString(iBuffer, "");
        imagePortUrl              = Serializer.LoadString(iBuffer, "");
        imagePageUrl              = Serializer.LoadString(iBuffer, "");
        promotionType             = Serializer.LoadInt(iBuffer);
        progressStatus            = Serializer.LoadInt(iBuffer);
        reserved                  = Serializer.LoadString(iBuffer, "");

        // Return new offset
        return iBuffer.position() - nOffset;
    }

    /**
     * Stream counterpart of Load(byte[], int). It returns nothing, so the caller cannot learn how
     * many bytes were read. DataInputStream adds no buffering of its own, so the wrapper pulls
     * nothing from istream beyond what the reads below take.
     */
    public void Load(InputStream istream)
        throws IOException, XDRException {
        DataInputStream iStream = new DataInputStream(istream);

        // Read message identifier to match
        if (!bSubMessageFlag) {
            // readInt waits for four bytes and throws EOFException if the stream ends first.
            int val = iStream.readInt();
            if (nMsgID != val ) {
                throw new XDRException("PromotionEx.Load() - Invalid message identifier");
            }
        }

        promotionNo               = Serializer.LoadInt(iStream);
        promotionName             = Serializer.LoadString(iStream, "");
        serviceType               = Serializer.LoadInt(iStream);
        allowAlreadyInstalledUser = Serializer.LoadBoolean(iStream);
        adhostGameNo              = Serializer.LoadInt(iStream);
        adhostGamePlatform        = Serializer.LoadString(iStream, "");
        targetGameNo              = Serializer.LoadInt(iStream);
        impressionType            = Serializer.LoadString(iStream, "");
        rewardGameNo              = Serializer.LoadInt(iStream);
        rewardType                = Serializer.LoadString(iStream, "");
        rewardCode                = Serializer.LoadString(iStream, "");
        rewardValue               = Serializer.LoadInt(iStream);
        storeUrl                  = Serializer.LoadString(iStream, "");
        appId                     = Serializer.LoadString(iStream, "");
        buttonUrl                 = Serializer.LoadString(iStream, "");
        bubbleText                = Serializer.LoadString(iStream, "");
        imageLandUrl              = Serializer.LoadString(iStream, "");
        imagePortUrl              = Serializer.LoadString(iStream, "");
        imagePageUrl              = Serializer.LoadString(iStream, "");
        promotionType             = Serializer.LoadInt(iStream);
        progressStatus            = Serializer.LoadInt(iStream);
        reserved                  = Serializer.LoadString(iStream, "");
    }

    /**
     * Save() calls this before writing to allocate its array. Strings go through
     * GetStringMaxLength rather than GetStringLength, and Save() trims away any difference between
     * this bound and what was actually written.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        // Mirrors the identifier branch in Save, so the bound is smaller when the flag is set.
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetIntLength(promotionNo);
        nLength += Serializer.GetStringMaxLength(promotionName, "");
        nLength += Serializer.GetIntLength(serviceType);
        nLength += Serializer.GetBooleanLength(allowAlreadyInstalledUser);
        nLength += Serializer.GetIntLength(adhostGameNo);
        nLength += Serializer.GetStringMaxLength(adhostGamePlatform, "");
        nLength += Serializer.GetIntLength(targetGameNo);
        nLength += Serializer.GetStringMaxLength(impressionType, "");
        nLength += Serializer.GetIntLength(rewardGameNo);
        nLength += Serializer.GetStringMaxLength(rewardType, "");
        nLength += Serializer.GetStringMaxLength(rewardCode, "");
        nLength += Serializer.GetIntLength(rewardValue);
        nLength += Serializer.GetStringMaxLength(storeUrl, "");
        nLength += Serializer.GetStringMaxLength(appId, "");
        nLength += Serializer.GetStringMaxLength(buttonUrl, "");
        nLength += Serializer.GetStringMaxLength(bubbleText, "");
        nLength += Serializer.GetStringMaxLength(imageLandUrl, "");
        nLength += Serializer.GetStringMaxLength(imagePortUrl, "");
        nLength += Serializer.GetStringMaxLength(imagePageUrl, "");
        nLength += Serializer.GetIntLength(promotionType);
        nLength += Serializer.GetIntLength(progressStatus);
        nLength += Serializer.GetStringMaxLength(reserved, "");

        return nLength;
    }

    /**
     * Walks the same fields as GetMaxLength, but uses GetStringLength for strings. Adding a field
     * requires the matching line here, in GetMaxLength, and in both Save and both Load methods.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetIntLength(promotionNo);
        nLength += Serializer.GetStringLength(promotionName, "");
        nLength += Serializer.GetIntLength(serviceType);
        nLength += Serializer.GetBooleanLength(allowAlreadyInstalledUser);
        nLength += Serializer.GetIntLength(adhostGameNo);
        nLength += Serializer.GetStringLength(adhostGamePlatform, "");
        nLength += Serializer.GetIntLength(targetGameNo);
        nLength += Serializer.GetStringLength(impressionType, "");
        nLength += Serializer.GetIntLength(rewardGameNo);
        nLength += Serializer.GetStringLength(rewardType, "");
        nLength += Serializer.GetStringLength(rewardCode, "");
        nLength += Serializer.GetIntLength(rewardValue);
        nLength += Serializer.GetStringLength(storeUrl, "");
        nLength += Serializer.GetStringLength(appId, "");
        nLength += Serializer.GetStringLength(buttonUrl, "");
        nLength += Serializer.GetStringLength(bubbleText, "");
        nLength += Serializer.GetStringLength(imageLandUrl, "");
        nLength += Serializer.GetStringLength(imagePortUrl, "");
        nLength += Serializer.GetStringLength(imagePageUrl, "");
        nLength += Serializer.GetIntLength(promotionType);
        nLength += Serializer.GetIntLength(progressStatus);
        nLength += Serializer.GetStringLength(reserved, "");

        return nLength;
    }
}
