/*
 * Encodes and decodes a response made of an AnsHeader sub-message followed by one string,
 * reserved. The length, load and save methods all use the same field order. Unless the sub-message
 * flag is set, the int nMsgID is written first on save and checked first on load. With the flag
 * set, the ID is neither counted, written nor read, so writer and reader must agree on the flag.
 * Save() sizes its array from GetMaxLength and trims it to the bytes actually written.
 * Load(byte[], int) reports how many bytes it consumed.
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

public class AnsSetPushAgreementInfo implements IMessage
{
    /**
     * Identifier that frames the message; both Load methods throw XDRException when the first int
     * read differs from it.
     */
    public static final int nMsgID = 34425498;
    public AnsHeader header = new AnsHeader();
    public String reserved;
    /**
     * When true, the ID is left out of every length, load and save, as for a message nested in
     * another; it starts false.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }
    
    public int GetLength() throws XDRException
    {
        // Sums the encoded sizes for the values held now; GetMaxLength differs only in asking
        // Serializer for the string's maximum size.
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
        // Upper bound that Save() uses to allocate its working array before any field is written.
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }
    
    public String GetName()
    {
        return "AnsSetPushAgreementInfo";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Reads the fields from buffer starting at offset and returns the bytes consumed; for example,
     * starting at 10 and ending at position 46 returns 36. An offset equal to the buffer length is
     * rejected, and a buffer too short for the ID makes ByteBuffer throw BufferUnderflowException.
     */
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // check offset
        if(offset >= buffer.length || offset < 0) throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid value of offset");

        // wrap
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        // load message id
        if(bSubMessageFlag == false)
        {
            // ByteBuffer reads the ID big-endian, the same order that DataOutputStream.writeInt
            // and ByteBuffer.putInt write it in.
            if(nMsgID != byteBuffer.getInt()) throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(byteBuffer, this.header);
        // Read after header, in the same order Save writes them; swapping the two lines would
        // misread every byte that follows.
        this.reserved = Serializer.LoadString(byteBuffer, "");
        
        // return length
        return byteBuffer.position() - offset;
    }
    
    /**
     * Stream form of Load: it reads the same layout but returns no length, and
     * DataInputStream.readInt throws EOFException if the stream ends before the ID.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream din = new DataInputStream(in);
        
        // load and check message id
        if(bSubMessageFlag == false)
        {
            if(nMsgID != din.readInt()) throw new XDRException("AnsSetPushAgreementInfo.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(din, this.header);
        this.reserved = Serializer.LoadString(din, "");
    }
    
    /**
     * Writes the same layout as Save(); the DataOutputStream wrapper is neither flushed nor closed
     * here, so out stays open for the caller.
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
        Serializer.SaveString(dout, this.reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Sized from GetMaxLength because the exact length is known only once the fields are
        // written.
        byte[] returnBuffer = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(returnBuffer);

        // save message id
        if(bSubMessageFlag == false)
        {
            buffer.putInt(nMsgID);
        }

        // save fields
        Serializer.SaveMessage(buffer, this.header);
        Serializer.SaveString(buffer, this.reserved, "");
        
        // make final buffer
        byte[] finalBuffer = returnBuffer;
        // Trims the unused tail: if the maximum was 40 bytes and 28 were written, a 28-byte copy
        // is returned; when they match, the working array itself is returned.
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
