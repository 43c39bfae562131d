/*
 * Encodes and decodes a request that adds a single overwriteYN string to the OAuth client, token
 * and device fields, and converts it through either a byte array or a Java stream. Sizes, both
 * loads and both saves walk one order: an optional int identifier, the header, serviceDomain,
 * oAuthProvider, gameNo, clientID, clientUUID, endpoint, token, overwriteYN and reserved, then the
 * profile, data and BI messages. A private sub-message flag decides whether the identifier is
 * present, and every method reads it. GetMaxLength provides the allocation size for the array
 * Save, which copies out only the bytes actually written.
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

public class ReqToastReMappingByOAuth implements IMessage
{
    /**
     * Type tag checked first on every standalone load; because it is final and static, all
     * instances share it.
     */
    static public final int nMsgID = (int)239772650;
    
    /**
     * Instantiated eagerly because Load and Save both work on these existing objects instead of
     * creating or assigning new ones.
     */
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;	//HSP 서비스 도메인명
    public String oAuthProvider;	//Id Provider 명
    public int gameNo;	//HSP 게임 번호
    public String clientID;	//OAuth Client ID
    public String clientUUID;	//디바이스 별 UUID
    public String endpoint;	//OAuth에 사용할 gateway endpoint
    public String token;	//access token
    public String overwriteYN;	//기존 매핑정보 덮어쓰기 여부
    public String reserved;	//reserved field
    public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();	//OAuth IdP 응답 profile 정보
    public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();	//OAuth IdP 추가 정보
    public ToastLoginReqBiData biData = new ToastLoginReqBiData();	//BI용 Device 정보
        
    /**
     * Starts false; when true the message is treated as embedded, so no identifier int is counted,
     * expected on load or emitted on save.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqToastReMappingByOAuth()
    {
    }
    
    public int GetID()
    {
        return nMsgID;
    }
    
    /**
     * Sums per-field encoded sizes in write order; overwriteYN is counted between token and
     * reserved, matching its position on the wire.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        
        nLength += (bSubMessageFlag)? 0 : Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oAuthProvider, "");
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetStringLength(clientID, "");
        nLength += Serializer.GetStringLength(clientUUID, "");
        nLength += Serializer.GetStringLength(endpoint, "");
        nLength += Serializer.GetStringLength(token, "");
        nLength += Serializer.GetStringLength(overwriteYN, "");
        nLength += Serializer.GetStringLength(reserved, "");
        nLength += Serializer.GetMessageLength(oAuthProfile);
        nLength += Serializer.GetMessageLength(oAuthData);
        nLength += Serializer.GetMessageLength(biData);
        
        return nLength;
    }
    
    /**
     * Allocation size for Save(): the same walk as GetLength, but strings use GetStringMaxLength,
     * which can exceed their current length.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        
        nLength += (bSubMessageFlag)? 0 : Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetStringMaxLength(clientID, "");
        nLength += Serializer.GetStringMaxLength(clientUUID, "");
        nLength += Serializer.GetStringMaxLength(endpoint, "");
        nLength += Serializer.GetStringMaxLength(token, "");
        nLength += Serializer.GetStringMaxLength(overwriteYN, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        nLength += Serializer.GetMessageLength(oAuthProfile);
        nLength += Serializer.GetMessageLength(oAuthData);
        nLength += Serializer.GetMessageLength(biData);
        
        return nLength;
    }
    
    public String GetName()
    {
        return "ReqToastReMappingByOAuth";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Returns bytes consumed from nOffset so a caller parsing several messages from one array can
     * advance; e.g. starting at 4 and ending at 100 returns 96.
     */
    public int Load(byte[] pbSource, int nOffset) throws IOException, XDRException
    {
        // Rejects negative offsets and offsets at or past the end; an array too short for the full
        // message still fails later, inside ByteBuffer.
        if (nOffset >= pbSource.length || nOffset < 0)
            throw new XDRException("ReqToastReMappingByOAuth.Load() - Invalid value of offset");
        
        ByteBuffer buffer = ByteBuffer.wrap(pbSource);
        buffer.position(nOffset);
        
        if (bSubMessageFlag == false) {
            // If the flag is false the first four bytes must equal nMsgID, otherwise the load
            // stops with XDRException and the fields keep their earlier values.
            if (nMsgID != buffer.getInt())
                throw new XDRException("ReqToastReMappingByOAuth.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(buffer, header);
        serviceDomain = Serializer.LoadString(buffer, "");
        oAuthProvider = Serializer.LoadString(buffer, "");
        gameNo = Serializer.LoadInt(buffer);
        clientID = Serializer.LoadString(buffer, "");
        clientUUID = Serializer.LoadString(buffer, "");
        endpoint = Serializer.LoadString(buffer, "");
        token = Serializer.LoadString(buffer, "");
        // overwriteYN is read after token and before reserved; moving it in only one method would
        // misalign reserved and every nested message that follows.
        overwriteYN = Serializer.LoadString(buffer, "");
        reserved = Serializer.LoadString(buffer, "");
        Serializer.LoadMessage(buffer, oAuthProfile);
        Serializer.LoadMessage(buffer, oAuthData);
        Serializer.LoadMessage(buffer, biData);
        
        return buffer.position() - nOffset;
    }
    
    /**
     * Stream counterpart of the array Load; it yields no byte count, and if the stream ends before
     * the identifier then readInt throws EOFException.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream input = new DataInputStream(in);
        
        if (bSubMessageFlag == false) {
            int MsgID = input.readInt();
            if (nMsgID != MsgID)
                throw new XDRException("ReqToastReMappingByOAuth.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(input, header);
        serviceDomain = Serializer.LoadString(input, "");
        oAuthProvider = Serializer.LoadString(input, "");
        gameNo = Serializer.LoadInt(input);
        clientID = Serializer.LoadString(input, "");
        clientUUID = Serializer.LoadString(input, "");
        endpoint = Serializer.LoadString(input, "");
        token = Serializer.LoadString(input, "");
        overwriteYN = Serializer.LoadString(input, "");
        reserved = Serializer.LoadString(input, "");
        Serializer.LoadMessage(input, oAuthProfile);
        Serializer.LoadMessage(input, oAuthData);
        Serializer.LoadMessage(input, biData);
    }
    
    /**
     * Emits the identifier first unless the flag is set, then the same field sequence that both
     * loads read back.
     */
    public void Save(OutputStream out) throws IOException, XDRException
    {
        DataOutputStream output = new DataOutputStream(out);
        
        if (bSubMessageFlag == false) {
            output.writeInt(nMsgID);
        }
        
        Serializer.SaveMessage(output, header);
        Serializer.SaveString(output, serviceDomain, "");
        Serializer.SaveString(output, oAuthProvider, "");
        Serializer.SaveInt(output, gameNo);
        Serializer.SaveString(output, clientID, "");
        Serializer.SaveString(output, clientUUID, "");
        Serializer.SaveString(output, endpoint, "");
        Serializer.SaveString(output, token, "");
        Serializer.SaveString(output, overwriteYN, "");
        Serializer.SaveString(output, reserved, "");
        Serializer.SaveMessage(output, oAuthProfile);
        Serializer.SaveMessage(output, oAuthData);
        Serializer.SaveMessage(output, biData);
    }
    
    /**
     * Allocates GetMaxLength bytes and writes the identifier and fields with ByteBuffer, which is
     * big-endian like the stream writer.
     */
    public byte[] Save() throws IOException, XDRException
    {
        byte[] pbTarget = new byte[this.GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(pbTarget);
        
        if (bSubMessageFlag == false) {
            buffer.putInt(nMsgID);
        }
        
        Serializer.SaveMessage(buffer, header);
        Serializer.SaveString(buffer, serviceDomain, "");
        Serializer.SaveString(buffer, oAuthProvider, "");
        Serializer.SaveInt(buffer, gameNo);
        Serializer.SaveString(buffer, clientID, "");
        Serializer.SaveString(buffer, clientUUID, "");
        Serializer.SaveString(buffer, endpoint, "");
        Serializer.SaveString(buffer, token, "");
        Serializer.SaveString(buffer, overwriteYN, "");
        Serializer.SaveString(buffer, reserved, "");
        Serializer.SaveMessage(buffer, oAuthProfile);
        Serializer.SaveMessage(buffer, oAuthData);
        Serializer.SaveMessage(buffer, biData);
        
        // Shorter strings leave trailing unused bytes, which are dropped by copying; e.g. 80
        // allocated and 64 written yields a 64-byte array, while an exact fit returns the buffer
        // itself.
        if (buffer.position() != pbTarget.length) {
            byte[] result = new byte[buffer.position()];
            System.arraycopy(pbTarget, 0, result, 0, buffer.position());
            return result;
        }
        
        return pbTarget;
    }
    
    /**
     * Changes the layout that later GetLength, Load and Save calls use, so set it before encoding
     * or decoding rather than between the two.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }
}
