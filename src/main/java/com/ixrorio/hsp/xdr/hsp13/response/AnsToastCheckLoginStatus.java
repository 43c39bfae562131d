/*
 * Reads and writes a response that carries an AnsHeader, a ToastLoginAnsMemberData block and the
 * strings returnMessage and reserved, in that order. The size methods, both loaders and both
 * savers must list the fields identically, or bytes written by one side would be split wrongly by
 * the other. A leading nMsgID marks a top-level message. Setting the sub-message flag drops that
 * ID from sizing, reading and writing alike. The array Save() overestimates with GetMaxLength and
 * then trims, while the array Load returns the bytes it read so callers can walk packed data.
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

public class AnsToastCheckLoginStatus implements IMessage
{
    /**
     * Checked against the first int read on load, and written first on save, for top-level
     * messages only.
     */
    public static final int nMsgID = 159167210;
    public AnsHeader header = new AnsHeader();
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    public String returnMessage;
    public String reserved;
    /**
     * Must match on both ends: a reader with the flag set treats the sender's ID bytes as the
     * start of header.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }
    
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        // Only the strings differ between this sum and the maximum; the nested messages count the
        // same in both.
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(memberData);
        nLength += Serializer.GetStringLength(returnMessage, "");
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetMessageLength(memberData);
        nLength += Serializer.GetStringMaxLength(returnMessage, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }
    
    public String GetName()
    {
        return "AnsToastCheckLoginStatus";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Fields are assigned one after another, so if a later read throws, header and any earlier
     * fields keep the values already loaded.
     */
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // check offset
        if(offset >= buffer.length || offset < 0) throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid value of offset");

        // wrap
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        // load message id
        if(bSubMessageFlag == false)
        {
            // Skipped entirely when the flag is set, so no ID bytes are consumed from the buffer.
            if(nMsgID != byteBuffer.getInt()) throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(byteBuffer, this.header);
        // Loaded in place into the existing memberData object, right after header.
        Serializer.LoadMessage(byteBuffer, this.memberData);
        this.returnMessage = Serializer.LoadString(byteBuffer, "");
        this.reserved = Serializer.LoadString(byteBuffer, "");
        
        // return length
        return byteBuffer.position() - offset;
    }
    
    /**
     * Reads the same layout from a stream; a stream that ends early surfaces as an IOException
     * from the underlying reads.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream din = new DataInputStream(in);
        
        // load and check message id
        if(bSubMessageFlag == false)
        {
            if(nMsgID != din.readInt()) throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(din, this.header);
        Serializer.LoadMessage(din, this.memberData);
        this.returnMessage = Serializer.LoadString(din, "");
        this.reserved = Serializer.LoadString(din, "");
    }
    
    /**
     * Writing order matches both Load methods field for field.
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
        Serializer.SaveString(dout, this.returnMessage, "");
        Serializer.SaveString(dout, this.reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Allocates the upper bound first, since string sizes are only final once written.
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
        Serializer.SaveString(buffer, this.returnMessage, "");
        Serializer.SaveString(buffer, this.reserved, "");
        
        // make final buffer
        byte[] finalBuffer = returnBuffer;
        // position() equals the bytes written, so the copy keeps exactly the encoded message.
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
