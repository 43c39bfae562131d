/*
 * Converts a request holding a nested header and three strings to and from a binary layout. The
 * layout is optionally prefixed by the message identifier int. The two Load methods read the
 * strings in the same order the two Save methods write them. GetLength and GetMaxLength add up
 * those same parts. The sub-message flag, set through SetSubMessageFlag, decides in every one of
 * these methods whether the identifier is present.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqUpdatePushDeviceToken  implements XDR.IMessage {
    public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
    public String  oldDeviceToken;
    public String  newDeviceToken;
    public String  deviceId      ;

    /**
     * Expected as the first int of a standalone message; both Load methods throw when the value
     * read differs.
     */
    public final static int nMsgID = 108864218;

    /**
     * When true, the identifier int is left out of reading, writing and length sums alike.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Returns the bytes consumed from nOffset, for instance 45 when parsing starts at offset 5 and
     * the buffer ends at position 50.
     */
    public int Load(byte[] pParserMemory, int nOffset)
        throws java.io.IOException, XDR.XDRException
    {

        // Offsets outside 0 to length - 1 throw, including one equal to the array length.
        if((nOffset >= pParserMemory.length) || (nOffset < 0))
            throw new XDR.XDRException("ReqUpdatePushDeviceToken.Load() - Invalid value of offset");

        int valueoset = 0;
           java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pParserMemory);
           bb.position(nOffset);

        if(!bSubMessageFlag)
        {
            // Only a standalone message carries the identifier; on a mismatch no field is
            // assigned.
            int nExpectedMsgID = bb.getInt();
            if(ReqUpdatePushDeviceToken.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(bb, header);
        
        // Old token, new token, then device id is the wire order shared by every Load, Save and
        // length method.
        oldDeviceToken  = XDR.Translator.Serializer.LoadString(bb, "");
        newDeviceToken  = XDR.Translator.Serializer.LoadString(bb, "");
        deviceId        = XDR.Translator.Serializer.LoadString(bb, "");

        valueoset = bb.position();

        return valueoset - nOffset;
    }
    
    public int GetID()
    {
        return ReqUpdatePushDeviceToken.nMsgID;
    }
    

    /**
     * Adds the identifier when present, the header, and each string's current encoded size.
     */
    public int GetLength() 
        throws XDR.XDRException 
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqUpdatePushDeviceToken.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetStringLength(oldDeviceToken   , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(newDeviceToken   , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(deviceId   , "");

        return messageLength;
    }
    
    /**
     * Same parts as GetLength, but with GetStringMaxLength for the strings; this sizes the
     * byte-array Save buffer.
     */
    public int GetMaxLength() 
        throws XDR.XDRException
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqUpdatePushDeviceToken.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(oldDeviceToken   , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(newDeviceToken   , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(deviceId   , "");

        return messageLength;
    }
    
    public String GetName()
    {
        return "ReqUpdatePushDeviceToken";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Stream form of Load that returns no length and leaves pStream open just past deviceId.
     */
    public void Load(java.io.InputStream pStream) 
        throws java.io.IOException, XDR.XDRException
    {
        
        java.io.DataInputStream dis = new java.io.DataInputStream(pStream);

        if(!bSubMessageFlag)
        {
            int nExpectedMsgID = dis.readInt();
            if(ReqUpdatePushDeviceToken.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier");
        }
        
        XDR.Translator.Serializer.LoadMessage(dis, header);
        
        oldDeviceToken  = XDR.Translator.Serializer.LoadString(dis, "");
        newDeviceToken  = XDR.Translator.Serializer.LoadString(dis, "");
        deviceId        = XDR.Translator.Serializer.LoadString(dis, "");

    }
    
    /**
     * Neither flushes nor closes pStream, leaving that to the caller.
     */
    public void Save(java.io.OutputStream pStream)
        throws java.io.IOException, XDR.XDRException
    {
        java.io.DataOutputStream dos = new java.io.DataOutputStream(pStream);
        if(!bSubMessageFlag)
        {
            dos.writeInt(ReqUpdatePushDeviceToken.nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(dos, header);
        
        XDR.Translator.Serializer.SaveString(dos, oldDeviceToken, "");
        XDR.Translator.Serializer.SaveString(dos, newDeviceToken, "");
        XDR.Translator.Serializer.SaveString(dos, deviceId, "");
    }
    
    /**
     * Writes into a GetMaxLength-sized array and returns only the bytes actually written.
     */
    public byte[] Save()
        throws java.io.IOException, XDR.XDRException
    {
        int nMaxLength = GetMaxLength();

        byte[] pBuffer = new byte[nMaxLength];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pBuffer);

        if(!bSubMessageFlag)
        {
            bb.putInt(ReqUpdatePushDeviceToken.nMsgID);
        }
        
        XDR.Translator.Serializer.SaveMessage(bb, header);
        
        XDR.Translator.Serializer.SaveString(bb, oldDeviceToken, "");
        XDR.Translator.Serializer.SaveString(bb, newDeviceToken, "");
        XDR.Translator.Serializer.SaveString(bb, deviceId, "");
        
        int nSaveLength = bb.position();
        
        // With 100 bytes reserved and 70 written, a new 70-byte array is returned; an exact fit
        // returns pBuffer itself.
        if(nSaveLength != pBuffer.length)
        {
             byte[] pTemp = new byte[nSaveLength];
             System.arraycopy(pBuffer, 0, pTemp, 0, bb.position());

             return pTemp;
        }
            
        return pBuffer;
    }

    /**
     * Must be set before Load, Save or either length method, since each reads the flag at its
     * start.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        this.bSubMessageFlag = bFlag;
    }

    public ReqUpdatePushDeviceToken()
    {
        
    }
}
