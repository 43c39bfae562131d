/*
 * Holds one request message of strings, a game number and three nested messages, and converts it
 * to and from bytes through either a byte array or a Java stream. Every length, load and save
 * method walks the same fixed order: an optional int message identifier, the header,
 * serviceDomain, oAuthProvider, gameNo, clientID, clientUUID, endpoint, token and reserved, then
 * the profile, data and BI messages. The sub-message flag is the only state that changes the
 * layout. When it is set, the leading identifier is neither counted, read nor written, so the
 * sender and the receiver must agree on the flag. The array Save sizes its buffer with
 * GetMaxLength and then trims the result.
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

public class ReqToastMappingByOAuth implements IMessage
{
    /**
     * Written as the first int of a standalone message and compared on every load, so changing it
     * makes previously encoded messages of this type fail to load.
     */
    static public final int nMsgID = (int)249132266;
    
    /**
     * Nested messages are created up front because Load fills these existing objects in place
     * rather than assigning new ones.
     */
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;	//HSP 서비스 도메인명
    public String oAuthProvider;	//Id Provider 명
    public int gameNo;	//HSP 게임 번호
    public String clientID;	//OAuth Client ID
    public String clientUUID;	//디바이스 별 UUID
    public String endpoint;	//OAuth에 사용할 gateway endpoint
    public String token;	//access token
    public String reserved;	//reserved field
    public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();	//OAuth IdP 응답 profile 정보
    public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();	//OAuth IdP 추가 정보
    public ToastLoginReqBiData biData = new ToastLoginReqBiData();	//BI용 Device 정보
        
    /**
     * Defaults to false, meaning a standalone message that carries its identifier; true means it
     * is embedded in another message without one.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqToastMappingByOAuth()
    {
    }
    
    public int GetID()
    {
        return nMsgID;
    }
    
    /**
     * Exact encoded size, summed in the same order that Save writes the fields; a field added here
     * but not to Load and Save makes the size disagree with the real bytes.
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
        nLength += Serializer.GetStringLength(reserved, "");
        nLength += Serializer.GetMessageLength(oAuthProfile);
        nLength += Serializer.GetMessageLength(oAuthData);
        nLength += Serializer.GetMessageLength(biData);
        
        return nLength;
    }
    
    /**
     * Upper bound used by Save() to allocate its array; only the strings switch to their maximum
     * length, while ints and nested messages are counted as in GetLength.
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
        nLength += Serializer.GetStringMaxLength(reserved, "");
        nLength += Serializer.GetMessageLength(oAuthProfile);
        nLength += Serializer.GetMessageLength(oAuthData);
        nLength += Serializer.GetMessageLength(biData);
        
        return nLength;
    }
    
    public String GetName()
    {
        return "ReqToastMappingByOAuth";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Returns the number of bytes consumed so a caller can step to whatever follows; e.g. starting
     * at offset 10 and ending at position 74 returns 64.
     */
    public int Load(byte[] pbSource, int nOffset) throws IOException, XDRException
    {
        // An empty array fails for every offset; a valid offset with too few bytes left still
        // fails later, when ByteBuffer throws BufferUnderflowException.
        if (nOffset >= pbSource.length || nOffset < 0)
            throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid value of offset");
        
        ByteBuffer buffer = ByteBuffer.wrap(pbSource);
        buffer.position(nOffset);
        
        if (bSubMessageFlag == false) {
            // ByteBuffer reads big-endian, like DataOutputStream.writeInt, so an identifier
            // written by either Save matches here; a mismatch aborts before any field is changed.
            if (nMsgID != buffer.getInt())
                throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid message identifier");
        }
        
        // The order must stay identical to Save and GetLength, because a moved field shifts every
        // field after it.
        Serializer.LoadMessage(buffer, header);
        serviceDomain = Serializer.LoadString(buffer, "");
        oAuthProvider = Serializer.LoadString(buffer, "");
        gameNo = Serializer.LoadInt(buffer);
        clientID = Serializer.LoadString(buffer, "");
        clientUUID = Serializer.LoadString(buffer, "");
        endpoint = Serializer.LoadString(buffer, "");
        token = Serializer.LoadString(buffer, "");
        reserved = Serializer.LoadString(buffer, "");
        Serializer.LoadMessage(buffer, oAuthProfile);
        Serializer.LoadMessage(buffer, oAuthData);
        Serializer.LoadMessage(buffer, biData);
        
        return buffer.position() - nOffset;
    }
    
    /**
     * Same checks and order as the array Load, but no byte count is returned; a stream that ends
     * before the identifier makes readInt throw EOFException.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream input = new DataInputStream(in);
        
        if (bSubMessageFlag == false) {
            int MsgID = input.readInt();
            if (nMsgID != MsgID)
                throw new XDRException("ReqToastMappingByOAuth.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(input, header);
        serviceDomain = Serializer.LoadString(input, "");
        oAuthProvider = Serializer.LoadString(input, "");
        gameNo = Serializer.LoadInt(input);
        clientID = Serializer.LoadString(input, "");
        clientUUID = Serializer.LoadString(input, "");
        endpoint = Serializer.LoadString(input, "");
        token = Serializer.LoadString(input, "");
        reserved = Serializer.LoadString(input, "");
        Serializer.LoadMessage(input, oAuthProfile);
        Serializer.LoadMessage(input, oAuthData);
        Serializer.LoadMessage(input, biData);
    }
    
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
        Serializer.SaveString(output, reserved, "");
        Serializer.SaveMessage(output, oAuthProfile);
        Serializer.SaveMessage(output, oAuthData);
        Serializer.SaveMessage(output, biData);
    }
    
    /**
     * Writes into a fresh array of GetMaxLength bytes using the same order as the stream Save.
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
        Serializer.SaveString(buffer, reserved, "");
        Serializer.SaveMessage(buffer, oAuthProfile);
        Serializer.SaveMessage(buffer, oAuthData);
        Serializer.SaveMessage(buffer, biData);
        
        // Strings can be shorter than their maximum, leaving an unused tail; e.g. a 120-byte
        // buffer with 90 bytes written returns a new 90-byte copy, while an exact fit returns the
        // buffer itself.
        if (buffer.position() != pbTarget.length) {
            byte[] result = new byte[buffer.position()];
            System.arraycopy(pbTarget, 0, result, 0, buffer.position());
            return result;
        }
        
        return pbTarget;
    }
    
    /**
     * Set this before any length, Load or Save call, since each one reads it to decide whether the
     * identifier int is present.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }
}
