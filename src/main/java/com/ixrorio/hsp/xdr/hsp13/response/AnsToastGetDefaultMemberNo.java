/*
 * Converts a response between objects and bytes. The response holds an AnsHeader, a long
 * defaultMemberNo, the string defaultNickname, a boolean isMapping and the strings returnMessage
 * and reserved. Every size, load and save method visits the fields in that order. The primitives
 * count the same in GetLength and GetMaxLength, so only the three strings make the two sums
 * differ. A leading int nMsgID is written and verified unless the sub-message flag is set. Save()
 * fills an array of the maximum size and returns a copy cut to the bytes used.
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

public class AnsToastGetDefaultMemberNo implements IMessage
{
    /**
     * First int of a top-level message; any other value makes Load throw XDRException.
     */
    public static final int nMsgID = 189499706;
    public AnsHeader header = new AnsHeader();
    /**
     * Primitive fields start at 0 and false until loaded or set.
     */
    public long defaultMemberNo;
    public String defaultNickname;
    public boolean isMapping;
    public String returnMessage;
    public String reserved;
    /**
     * False by default, so a new instance reads and writes the ID.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return nMsgID;
    }
    
    public int GetLength() throws XDRException
    {
        // Starts from zero and adds each field's size in wire order; the long and boolean terms
        // match those in GetMaxLength.
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(defaultMemberNo);
        nLength += Serializer.GetStringLength(defaultNickname, "");
        nLength += Serializer.GetBooleanLength(isMapping);
        nLength += Serializer.GetStringLength(returnMessage, "");
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        // Fixed-size fields need no separate maximum, so the same length calls appear in both
        // sums.
        nLength += Serializer.GetLongLength(defaultMemberNo);
        nLength += Serializer.GetStringMaxLength(defaultNickname, "");
        nLength += Serializer.GetBooleanLength(isMapping);
        nLength += Serializer.GetStringMaxLength(returnMessage, "");
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength;
    }
    
    public String GetName()
    {
        return "AnsToastGetDefaultMemberNo";
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Decodes from offset and returns the byte count used; for example, an offset of 4 and a final
     * position of 60 give 56. Negative offsets and offsets not inside the array throw XDRException
     * before any read.
     */
    public int Load(byte[] buffer, int offset) throws IOException, XDRException
    {
        // check offset
        if(offset >= buffer.length || offset < 0) throw new XDRException("AnsToastGetDefaultMemberNo.Load() - Invalid value of offset");

        // wrap
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        ((Buffer) byteBuffer).position(offset);
        
        // load message id
        if(bSubMessageFlag == false)
        {
            // Checked before the fields, so a mismatched message throws without changing this
            // object.
            if(nMsgID != byteBuffer.getInt()) throw new XDRException("AnsToastGetDefaultMemberNo.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(byteBuffer, this.header);
        // The long follows header directly; reading it in another position would shift every later
        // field.
        this.defaultMemberNo = Serializer.LoadLong(byteBuffer);
        this.defaultNickname = Serializer.LoadString(byteBuffer, "");
        // isMapping sits between defaultNickname and returnMessage, in the same place Save writes
        // it.
        this.isMapping = Serializer.LoadBoolean(byteBuffer);
        this.returnMessage = Serializer.LoadString(byteBuffer, "");
        this.reserved = Serializer.LoadString(byteBuffer, "");
        
        // return length
        return byteBuffer.position() - offset;
    }
    
    /**
     * Reads the identical layout from a stream and returns nothing; running out of bytes shows up
     * as an IOException from the DataInputStream reads.
     */
    public void Load(InputStream in) throws IOException, XDRException
    {
        DataInputStream din = new DataInputStream(in);
        
        // load and check message id
        if(bSubMessageFlag == false)
        {
            if(nMsgID != din.readInt()) throw new XDRException("AnsToastGetDefaultMemberNo.Load() - Invalid message identifier");
        }
        
        // load fields
        Serializer.LoadMessage(din, this.header);
        this.defaultMemberNo = Serializer.LoadLong(din);
        this.defaultNickname = Serializer.LoadString(din, "");
        this.isMapping = Serializer.LoadBoolean(din);
        this.returnMessage = Serializer.LoadString(din, "");
        this.reserved = Serializer.LoadString(din, "");
    }
    
    /**
     * Writes the ID, if any, and then the six fields through a DataOutputStream that is left open
     * for the caller.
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
        Serializer.SaveLong(dout, this.defaultMemberNo);
        Serializer.SaveString(dout, this.defaultNickname, "");
        Serializer.SaveBoolean(dout, this.isMapping);
        Serializer.SaveString(dout, this.returnMessage, "");
        Serializer.SaveString(dout, this.reserved, "");
    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // Working array sized by GetMaxLength, which covers each string's maximum size.
        byte[] returnBuffer = new byte[GetMaxLength()];
        ByteBuffer buffer = ByteBuffer.wrap(returnBuffer);

        // save message id
        if(bSubMessageFlag == false)
        {
            buffer.putInt(nMsgID);
        }

        // save fields
        Serializer.SaveMessage(buffer, this.header);
        Serializer.SaveLong(buffer, this.defaultMemberNo);
        Serializer.SaveString(buffer, this.defaultNickname, "");
        Serializer.SaveBoolean(buffer, this.isMapping);
        Serializer.SaveString(buffer, this.returnMessage, "");
        Serializer.SaveString(buffer, this.reserved, "");
        
        // make final buffer
        byte[] finalBuffer = returnBuffer;
        // When fewer bytes were written than allocated, only the written prefix is copied out;
        // otherwise the array is returned as is.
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
