/*
 * Builds and parses a response of an AnsHeader, a ToastLoginAnsMemberData block and the strings
 * token, returnMessage and reserved. The six sizing, loading and saving methods share that field
 * order, and any change to it must be made in all of them at once. Top-level messages start with
 * the int nMsgID. Turning on the sub-message flag removes that ID from the count, the output and
 * the check. The array form of Save allocates by GetMaxLength and then cuts the result to
 * position(). The array form of Load returns how far it advanced.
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

public class AnsToastGuestLogin implements IMessage
{
    /**
     * Identifier written first and compared first; a different value makes Load throw
     * XDRException.
     */
    public static final int nMsgID = 68008890;
    public AnsHeader header = new AnsHeader();
    /**
     * Filled in place by Load, so references to it taken before loading see the loaded values.
     */
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    public String token;
    public String returnMessage;
    public String reserved;
    /**
     * Controls whether the ID is counted, written and expected; false by default.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }
    
    public int GetLength() throws XDRException
    {
        // Exact size for the present values, used where the precise length is needed rather than a
        // bound.
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(memberData);
        nLength += Serializer.GetStringLength(token, "");
        nLength += Serializer.GetStringLength(returnMessage, "");
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        // Counted only for a top-level message, as in GetLength.
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(memberData);
        nLength += Serializer.GetStringMaxLength(token, "");
        nLength += Serializer.GetStringMaxLength(returnMessage, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }
    
    public String GetName()
    {
        return "AnsToastGuestLogin";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Parses the fields from offset and returns the bytes consumed, so several messages packed in
     * one array can be read in turn. The offset must lie inside the array; otherwise XDRException
     * is thrown before reading.
     */
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // check offset
        if(offset >= buffer.length || offset < 0) throw new XDRException("AnsToastGuestLogin.Load() - Invalid value of offset");

        // wrap
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        // load message id
        if(bSubMessageFlag == false)
        {
            // With the flag set this check is skipped and the first bytes at offset are taken as
            // header.
            if(nMsgID != byteBuffer.getInt()) throw new XDRException("AnsToastGuestLogin.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(byteBuffer, this.header);
        Serializer.LoadMessage(byteBuffer, this.memberData);
        // The strings follow the two nested messages in the same order Save writes them.
        this.token = Serializer.LoadString(byteBuffer, "");
        this.returnMessage = Serializer.LoadString(byteBuffer, "");
        this.reserved = Serializer.LoadString(byteBuffer, "");
        
        // return length
        return byteBuffer.position() - offset;
    }
    
    /**
     * Reads from a stream without any offset check or length result; reading stops after reserved.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream din = new DataInputStream(in);
        
        // load and check message id
        if(bSubMessageFlag == false)
        {
            if(nMsgID != din.readInt()) throw new XDRException("AnsToastGuestLogin.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(din, this.header);
        Serializer.LoadMessage(din, this.memberData);
        this.token = Serializer.LoadString(din, "");
        this.returnMessage = Serializer.LoadString(din, "");
        this.reserved = Serializer.LoadString(din, "");
    }
    
    /**
     * Emits the ID, unless this is a sub-message, and then the fields in load order.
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
        Serializer.SaveString(dout, this.token, "");
        Serializer.SaveString(dout, this.returnMessage, "");
        Serializer.SaveString(dout, this.reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Upper-bound allocation, because string sizes are exact only after writing.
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
        Serializer.SaveString(buffer, this.token, "");
        Serializer.SaveString(buffer, this.returnMessage, "");
        Serializer.SaveString(buffer, this.reserved, "");
        
        // make final buffer
        byte[] finalBuffer = returnBuffer;
        // Returns a copy cut to the written length when it falls short of the allocated maximum.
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
