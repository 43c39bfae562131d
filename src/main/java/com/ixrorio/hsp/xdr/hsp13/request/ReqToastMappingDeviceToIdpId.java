/*
 * Holds a request that carries device identifiers (machineID, mac and udid) alongside OAuth client
 * settings, and converts it to and from bytes through either a byte array or a Java stream. All
 * length, load and save methods follow one fixed order: an optional int identifier, the header,
 * serviceDomain, oAuthProvider, gameNo, machineID, mac, udid, clientID, endpoint and reserved,
 * then the profile, data and BI messages. Only the private sub-message flag changes the layout:
 * when set, the identifier is dropped from every size, read and write. GetMaxLength sizes the
 * array Save, which trims the result to the bytes actually written.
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

public class ReqToastMappingDeviceToIdpId implements IMessage
{
    /**
     * Identifier that marks a standalone message of this type; a load that reads a different int
     * throws XDRException.
     */
    static public final int nMsgID = (int)234809002;
    
    /**
     * Created at construction so Load can fill the header and the nested messages in place and
     * Save can encode them without any assignment.
     */
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;	//HSP 서비스 도메인명
    public String oAuthProvider;	//Id Provider 명
    public int gameNo;	//HSP 게임 번호
    public String machineID;	//TOAST 호환 머신 아이디
    public String mac;	//device의 MAC Address
    public String udid;	//Unique Device Id
    public String clientID;	//OAuth Client ID
    public String endpoint;	//OAuth에 사용할 gateway endpoint
    public String reserved;	//reserved field
    public ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();	//OAuth IdP 응답 profile 정보
    public ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();	//OAuth IdP 추가 정보
    public ToastLoginReqBiData biData = new ToastLoginReqBiData();	//BI용 Device 정보
        
    /**
     * False by default, so a newly constructed message reads and writes its identifier unless
     * SetSubMessageFlag(true) is called.
     */
    private boolean bSubMessageFlag = false;
    
    public ReqToastMappingDeviceToIdpId()
    {
    }
    
    public int GetID()
    {
        return nMsgID;
    }
    
    /**
     * Exact size in bytes: the identifier's int length unless the flag is set, plus each field in
     * wire order; it must list exactly the fields that Save writes.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        
        nLength += (bSubMessageFlag)? 0 : Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oAuthProvider, "");
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetStringLength(machineID, "");
        nLength += Serializer.GetStringLength(mac, "");
        nLength += Serializer.GetStringLength(udid, "");
        nLength += Serializer.GetStringLength(clientID, "");
        nLength += Serializer.GetStringLength(endpoint, "");
        nLength += Serializer.GetStringLength(reserved, "");
        nLength += Serializer.GetMessageLength(oAuthProfile);
        nLength += Serializer.GetMessageLength(oAuthData);
        nLength += Serializer.GetMessageLength(biData);
        
        return nLength;
    }
    
    /**
     * Upper bound for the array Save; only the string fields use their maximum length, so it is at
     * least GetLength whenever each string's maximum is at least its actual length.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        
        nLength += (bSubMessageFlag)? 0 : Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
        nLength += Serializer.GetIntLength(gameNo);
        nLength += Serializer.GetStringMaxLength(machineID, "");
        nLength += Serializer.GetStringMaxLength(mac, "");
        nLength += Serializer.GetStringMaxLength(udid, "");
        nLength += Serializer.GetStringMaxLength(clientID, "");
        nLength += Serializer.GetStringMaxLength(endpoint, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        nLength += Serializer.GetMessageLength(oAuthProfile);
        nLength += Serializer.GetMessageLength(oAuthData);
        nLength += Serializer.GetMessageLength(biData);
        
        return nLength;
    }
    
    public String GetName()
    {
        return "ReqToastMappingDeviceToIdpId";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Decodes from pbSource starting at nOffset and returns the bytes read; e.g. with nOffset 0
     * and a final position of 150 the result is 150.
     */
    public int Load(byte[] pbSource, int nOffset) throws IOException, XDRException
    {
        // Only the start offset is validated here; running out of bytes partway through shows up
        // later as a BufferUnderflowException from ByteBuffer.
        if (nOffset >= pbSource.length || nOffset < 0)
            throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid value of offset");
        
        ByteBuffer buffer = ByteBuffer.wrap(pbSource);
        buffer.position(nOffset);
        
        if (bSubMessageFlag == false) {
            // The identifier is consumed before any field, so a wrong message type is rejected
            // before header or the strings are overwritten.
            if (nMsgID != buffer.getInt())
                throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid message identifier");
        }
        
        // machineID, mac and udid sit between gameNo and clientID on the wire, so they must keep
        // that position in every method.
        Serializer.LoadMessage(buffer, header);
        serviceDomain = Serializer.LoadString(buffer, "");
        oAuthProvider = Serializer.LoadString(buffer, "");
        gameNo = Serializer.LoadInt(buffer);
        machineID = Serializer.LoadString(buffer, "");
        mac = Serializer.LoadString(buffer, "");
        udid = Serializer.LoadString(buffer, "");
        clientID = Serializer.LoadString(buffer, "");
        endpoint = Serializer.LoadString(buffer, "");
        reserved = Serializer.LoadString(buffer, "");
        Serializer.LoadMessage(buffer, oAuthProfile);
        Serializer.LoadMessage(buffer, oAuthData);
        Serializer.LoadMessage(buffer, biData);
        
        return buffer.position() - nOffset;
    }
    
    /**
     * Stream decode with the same order; it returns nothing, so a caller that needs the size must
     * use GetLength, and an early end at the identifier raises EOFException from readInt.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream input = new DataInputStream(in);
        
        if (bSubMessageFlag == false) {
            int MsgID = input.readInt();
            if (nMsgID != MsgID)
                throw new XDRException("ReqToastMappingDeviceToIdpId.Load() - Invalid message identifier");
        }
        
        Serializer.LoadMessage(input, header);
        serviceDomain = Serializer.LoadString(input, "");
        oAuthProvider = Serializer.LoadString(input, "");
        gameNo = Serializer.LoadInt(input);
        machineID = Serializer.LoadString(input, "");
        mac = Serializer.LoadString(input, "");
        udid = Serializer.LoadString(input, "");
        clientID = Serializer.LoadString(input, "");
        endpoint = Serializer.LoadString(input, "");
        reserved = Serializer.LoadString(input, "");
        Serializer.LoadMessage(input, oAuthProfile);
        Serializer.LoadMessage(input, oAuthData);
        Serializer.LoadMessage(input, biData);
    }
    
    /**
     * Writes the identifier in big-endian via DataOutputStream unless the flag is set, then each
     * field in the order Load expects.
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
        Serializer.SaveString(output, machineID, "");
        Serializer.SaveString(output, mac, "");
        Serializer.SaveString(output, udid, "");
        Serializer.SaveString(output, clientID, "");
        Serializer.SaveString(output, endpoint, "");
        Serializer.SaveString(output, reserved, "");
        Serializer.SaveMessage(output, oAuthProfile);
        Serializer.SaveMessage(output, oAuthData);
        Serializer.SaveMessage(output, biData);
    }
    
    /**
     * Encodes into an array allocated at the upper bound from GetMaxLength, so the written bytes
     * never need to grow the buffer.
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
        Serializer.SaveString(buffer, machineID, "");
        Serializer.SaveString(buffer, mac, "");
        Serializer.SaveString(buffer, udid, "");
        Serializer.SaveString(buffer, clientID, "");
        Serializer.SaveString(buffer, endpoint, "");
        Serializer.SaveString(buffer, reserved, "");
        Serializer.SaveMessage(buffer, oAuthProfile);
        Serializer.SaveMessage(buffer, oAuthData);
        Serializer.SaveMessage(buffer, biData);
        
        // Removes the unused tail left when strings come in under their maximum; e.g. 200
        // allocated and 160 written returns a new 160-byte array, while an exact fit returns the
        // buffer itself.
        if (buffer.position() != pbTarget.length) {
            byte[] result = new byte[buffer.position()];
            System.arraycopy(pbTarget, 0, result, 0, buffer.position());
            return result;
        }
        
        return pbTarget;
    }
    
    /**
     * Must match on both ends: a receiver whose flag differs from the sender's reads the
     * identifier as part of the header or skips four real bytes.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        bSubMessageFlag = bFlag;
    }
}
