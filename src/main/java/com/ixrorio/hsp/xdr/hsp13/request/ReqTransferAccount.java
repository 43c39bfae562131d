/*
 * Converts a request carrying a game number, a member number, two strings, a nested message and a
 * trailing string to and from a binary layout. A nested header and an optional identifier int come
 * first. The two Load methods and the two Save methods share one field order, with biData placed
 * before reserved, so reserved is the last item on the wire. GetLength and GetMaxLength sum the
 * same parts. The private sub-message flag decides everywhere whether the identifier is included.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqTransferAccount  implements XDR.IMessage {
    public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
    public int     gameNo        ;
    public long    memberNo      ;
    public String  transferKey   ;
    public String  endpoint      ;
    /**
     * Built at construction like header, so Load can fill it in place and Save can write it
     * without prior setup.
     */
    public com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData biData = new com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData();
    public String  reserved      ;

    /**
     * Written first by both Save methods and required as the first int by both Load methods unless
     * the sub-message flag is set.
     */
    public final static int nMsgID = 136760362;

    private boolean bSubMessageFlag = false;

    /**
     * Returns the count of bytes read from nOffset, for example 120 when reading starts at 40 and
     * ends at position 160.
     */
    public int Load(byte[] pParserMemory, int nOffset)
        throws java.io.IOException, XDR.XDRException
    {

        // Accepts only offsets from 0 to length - 1; an offset equal to the length throws before
        // any read.
        if((nOffset >= pParserMemory.length) || (nOffset < 0))
            throw new XDR.XDRException("ReqTransferAccount.Load() - Invalid value of offset");

        int valueoset = 0;
           // The wrap keeps the caller's array and big-endian order, so this parse sees the same
           // bytes as a DataInputStream over them.
           java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pParserMemory);
           bb.position(nOffset);

        if(!bSubMessageFlag)
        {
            // Read only for a standalone message; a mismatch throws before any field is assigned.
            int nExpectedMsgID = bb.getInt();
            if(ReqTransferAccount.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqTransferAccount.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(bb, header);
        
        // The int comes before the long here, and Save must keep that order or both values are
        // misread.
        gameNo         = XDR.Translator.Serializer.LoadInt   (bb);
        memberNo       = XDR.Translator.Serializer.LoadLong  (bb);
        transferKey    = XDR.Translator.Serializer.LoadString(bb, "");
        endpoint       = XDR.Translator.Serializer.LoadString(bb, "");
        // The nested biData sits between endpoint and reserved, so moving it in one method alone
        // shifts reserved in the others.
        XDR.Translator.Serializer.LoadMessage(bb, biData);
        
        reserved       = XDR.Translator.Serializer.LoadString(bb, "");

        valueoset = bb.position();

        return valueoset - nOffset;
    }
    
    public int GetID()
    {
        return ReqTransferAccount.nMsgID;
    }
    

    /**
     * Adds the identifier when written, then each part's current size in wire order, matching what
     * Save emits for the present values.
     */
    public int GetLength() 
        throws XDR.XDRException 
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqTransferAccount.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetIntLength   (gameNo          );
        messageLength += XDR.Translator.Serializer.GetLongLength  (memberNo        );
        messageLength += XDR.Translator.Serializer.GetStringLength(transferKey     , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(endpoint        , "");
        messageLength += XDR.Translator.Serializer.GetMessageLength(biData);
        messageLength += XDR.Translator.Serializer.GetStringLength(reserved        , "");

        return messageLength;
    }
    
    /**
     * Counts strings with GetStringMaxLength; the byte-array Save uses this total as its buffer
     * size.
     */
    public int GetMaxLength() 
        throws XDR.XDRException
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqTransferAccount.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetIntLength   (gameNo          );
        messageLength += XDR.Translator.Serializer.GetLongLength  (memberNo        );
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(transferKey     , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(endpoint        , "");
        messageLength += XDR.Translator.Serializer.GetMessageLength(biData);
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(reserved        , "");

        return messageLength;
    }
    
    public String GetName()
    {
        return "ReqTransferAccount";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Reads the same sequence from a stream and returns nothing; pStream stays open, positioned
     * after reserved.
     */
    public void Load(java.io.InputStream pStream) 
        throws java.io.IOException, XDR.XDRException
    {
        
        java.io.DataInputStream dis = new java.io.DataInputStream(pStream);

        if(!bSubMessageFlag)
        {
            int nExpectedMsgID = dis.readInt();
            if(ReqTransferAccount.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqTransferAccount.Load() - Invalid message identifier");
        }
        
        XDR.Translator.Serializer.LoadMessage(dis, header);
        
        gameNo         = XDR.Translator.Serializer.LoadInt   (dis);
        memberNo       = XDR.Translator.Serializer.LoadLong  (dis);
        transferKey    = XDR.Translator.Serializer.LoadString(dis, "");
        endpoint       = XDR.Translator.Serializer.LoadString(dis, "");
        XDR.Translator.Serializer.LoadMessage(dis, biData);
        
        reserved       = XDR.Translator.Serializer.LoadString(dis, "");

    }
    
    /**
     * Writes the layout to pStream without flushing or closing it.
     */
    public void Save(java.io.OutputStream pStream)
        throws java.io.IOException, XDR.XDRException
    {
        java.io.DataOutputStream dos = new java.io.DataOutputStream(pStream);
        if(!bSubMessageFlag)
        {
            dos.writeInt(ReqTransferAccount.nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(dos, header);
        
        XDR.Translator.Serializer.SaveInt   (dos, gameNo       );
        XDR.Translator.Serializer.SaveLong  (dos, memberNo     );
        XDR.Translator.Serializer.SaveString(dos, transferKey, "");
        XDR.Translator.Serializer.SaveString(dos, endpoint, "");
        XDR.Translator.Serializer.SaveMessage(dos, biData);
        
        XDR.Translator.Serializer.SaveString(dos, reserved, "");

    }
    
    /**
     * Fills a buffer of GetMaxLength bytes, then returns an exact-size copy when fewer bytes were
     * written, for example 64 of 150, or the buffer itself when they match.
     */
    public byte[] Save()
        throws java.io.IOException, XDR.XDRException
    {
        int nMaxLength = GetMaxLength();

        byte[] pBuffer = new byte[nMaxLength];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pBuffer);

        if(!bSubMessageFlag)
        {
            bb.putInt(ReqTransferAccount.nMsgID);
        }
        
        XDR.Translator.Serializer.SaveMessage(bb, header);
        
        XDR.Translator.Serializer.SaveInt   (bb, gameNo       );
        XDR.Translator.Serializer.SaveLong  (bb, memberNo     );
        XDR.Translator.Serializer.SaveString(bb, transferKey, "");
        XDR.Translator.Serializer.SaveString(bb, endpoint, "");
        XDR.Translator.Serializer.SaveMessage(bb, biData);
        
        XDR.Translator.Serializer.SaveString(bb, reserved, "");
        
        int nSaveLength = bb.position();
        if(nSaveLength != pBuffer.length)
        {
            byte[] pTemp = new byte[nSaveLength];
            System.arraycopy(pBuffer, 0, pTemp, 0, bb.position());
            return pTemp;
        }
            
        return pBuffer;
    }

    /**
     * The same setting must be used when saving and when loading, since it changes whether the
     * identifier int is present.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        this.bSubMessageFlag = bFlag;
    }

    public ReqTransferAccount()
    {
        
    }
}
