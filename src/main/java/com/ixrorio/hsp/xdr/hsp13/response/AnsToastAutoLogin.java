/*
 * Serializes a response holding two nested messages, header and memberData, followed by four
 * strings: oAuthAccessToken, token, returnMessage and reserved. GetLength, GetMaxLength, both Load
 * methods and both Save methods walk these fields in that one order, so adding or moving a field
 * means changing all six together. A leading int nMsgID frames the message unless the sub-message
 * flag is set. With the flag set, the ID is neither counted, written nor checked. Save() writes
 * into an array sized by GetMaxLength and returns a trimmed copy when fewer bytes were used.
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

public class AnsToastAutoLogin implements IMessage
{
    /**
     * Leading identifier; Load throws XDRException when the first int read differs from it.
     */
    public static final int nMsgID = 75774378;
    /**
     * Nested messages are created with the object so Load can fill them in place instead of
     * replacing them.
     */
    public AnsHeader header = new AnsHeader();
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    /**
     * The string fields start null until Load assigns them or a caller sets them.
     */
    public String oAuthAccessToken;
    public String token;
    public String returnMessage;
    public String reserved;
    /**
     * Defaults to false, so a fresh instance expects and writes its ID.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }
    
    public int GetLength() throws XDRException
    {
        // Exact encoded size for the current field values, counting the ID only for a top-level
        // message.
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(memberData);
        nLength += Serializer.GetStringLength(oAuthAccessToken, "");
        nLength += Serializer.GetStringLength(token, "");
        nLength += Serializer.GetStringLength(returnMessage, "");
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        // The ID is counted here only when it is also written, matching the conditional writes in
        // both Save methods.
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(memberData);
        nLength += Serializer.GetStringMaxLength(oAuthAccessToken, "");
        nLength += Serializer.GetStringMaxLength(token, "");
        nLength += Serializer.GetStringMaxLength(returnMessage, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }
    
    public String GetName()
    {
        return "AnsToastAutoLogin";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Returns how many bytes this message used, so a caller can go on at offset plus the result.
     * Offsets below zero, or at or past the end of the array, are rejected before the buffer is
     * wrapped.
     */
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // check offset
        if(offset >= buffer.length || offset < 0) throw new XDRException("AnsToastAutoLogin.Load() - Invalid value of offset");

        // wrap
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        // load message id
        if(bSubMessageFlag == false)
        {
            // A wrong ID stops the load before any field is touched, leaving this object as it
            // was.
            if(nMsgID != byteBuffer.getInt()) throw new XDRException("AnsToastAutoLogin.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(byteBuffer, this.header);
        // memberData follows header directly, just as both Save methods write it.
        Serializer.LoadMessage(byteBuffer, this.memberData);
        // The four strings are read in their fixed order; a different order here than in Save
        // would put, for instance, the token's bytes into oAuthAccessToken.
        this.oAuthAccessToken = Serializer.LoadString(byteBuffer, "");
        this.token = Serializer.LoadString(byteBuffer, "");
        this.returnMessage = Serializer.LoadString(byteBuffer, "");
        this.reserved = Serializer.LoadString(byteBuffer, "");
        
        // return length
        return byteBuffer.position() - offset;
    }
    
    /**
     * Unlike the array form, this cannot report the bytes consumed and has no offset to check;
     * reading stops after reserved, leaving any later bytes in the stream.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream din = new DataInputStream(in);
        
        // load and check message id
        if(bSubMessageFlag == false)
        {
            if(nMsgID != din.readInt()) throw new XDRException("AnsToastAutoLogin.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(din, this.header);
        Serializer.LoadMessage(din, this.memberData);
        this.oAuthAccessToken = Serializer.LoadString(din, "");
        this.token = Serializer.LoadString(din, "");
        this.returnMessage = Serializer.LoadString(din, "");
        this.reserved = Serializer.LoadString(din, "");
    }
    
    /**
     * Streams the same byte layout as Save() straight to out, ID first unless this is a
     * sub-message.
     */
    public void Save(OutputStream out) throws IOException, XDRException
    {
        DataOutputStream dout = new DataOutputStream(out);
        
        // save message id
        if(bSubMessageFlag == false)
        {
            dout.writeInt(nMsgID);
        }
        
        // save fields
        Serializer.SaveMessage(dout, this.header);
        Serializer.SaveMessage(dout, this.memberData);
        Serializer.SaveString(dout, this.oAuthAccessToken, "");
        Serializer.SaveString(dout, this.token, "");
        Serializer.SaveString(dout, this.returnMessage, "");
        Serializer.SaveString(dout, this.reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Working array sized for the worst case of every field.
        byte[] returnBuffer = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(returnBuffer);

        // save message id
        if(bSubMessageFlag == false)
        {
            buffer.putInt(nMsgID);
        }

        // save fields
        Serializer.SaveMessage(buffer, this.header);
        Serializer.SaveMessage(buffer, this.memberData);
        Serializer.SaveString(buffer, this.oAuthAccessToken, "");
        Serializer.SaveString(buffer, this.token, "");
        Serializer.SaveString(buffer, this.returnMessage, "");
        Serializer.SaveString(buffer, this.reserved, "");
        
        // make final buffer
        byte[] finalBuffer = returnBuffer;
        // Copies only the written prefix when the maximum was not reached.
        if(buffer.position() != returnBuffer.length)
        {
            finalBuffer = new byte[buffer.position()];
            System.arraycopy(returnBuffer, 0, finalBuffer, 0, buffer.position());
        }
        
        // return buffer
        return finalBuffer;
    }
    
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
}
