/*
 * Converts a request with a nested header and six scalar fields, five strings and one int, to and
 * from a binary layout. The layout is optionally prefixed by the message identifier. The two Load
 * methods and the two Save methods walk the fields in the same order, and GetLength and
 * GetMaxLength sum the same parts. The sub-message flag, changed only through SetSubMessageFlag,
 * controls in every one of them whether the identifier int is present.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqToastWithdrawAccount  implements XDR.IMessage {
    public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
    public String  serviceDomain ;
    public String  oAuthProvider ;
    public int     gameNo        ;
    public String  clientID      ;
    public String  clientUUID    ;
    public String  token         ;

    /**
     * Leading int of a standalone message; Load throws when the first int it reads differs from
     * this value.
     */
    public final static int nMsgID = 257179098;

    /**
     * When true, the identifier is neither written, read nor counted, so both ends must agree on
     * it.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Returns the bytes consumed from nOffset: starting at 0 and stopping at position 58 returns
     * 58.
     */
    public int Load(byte[] pParserMemory, int nOffset)
        throws java.io.IOException, XDR.XDRException
    {

        // Rejects negative offsets and any offset at or beyond the array length, even an offset
        // equal to the length.
        if((nOffset >= pParserMemory.length) || (nOffset < 0))
            throw new XDR.XDRException("ReqToastWithdrawAccount.Load() - Invalid value of offset");

        int valueoset = 0;
           // The buffer shares pParserMemory and reads big-endian, the same byte order as the
           // stream overload.
           java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pParserMemory);
           bb.position(nOffset);

        if(!bSubMessageFlag)
        {
            // Checked before the header, so a wrong identifier leaves every field unchanged.
            int nExpectedMsgID = bb.getInt();
            if(ReqToastWithdrawAccount.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqToastWithdrawAccount.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(bb, header);
        
        // This order, with gameNo as the only int between the strings, is the wire format and must
        // stay identical in Save, GetLength and GetMaxLength.
        serviceDomain  = XDR.Translator.Serializer.LoadString(bb, "");
        oAuthProvider  = XDR.Translator.Serializer.LoadString(bb, "");
        gameNo         = XDR.Translator.Serializer.LoadInt   (bb);
        clientID       = XDR.Translator.Serializer.LoadString(bb, "");
        clientUUID     = XDR.Translator.Serializer.LoadString(bb, "");
        token          = XDR.Translator.Serializer.LoadString(bb, "");

        valueoset = bb.position();

        return valueoset - nOffset;
    }
    
    public int GetID()
    {
        return ReqToastWithdrawAccount.nMsgID;
    }
    

    /**
     * Sums the identifier, when present, and the current encoded size of each part, which is what
     * the Save methods should emit for these values.
     */
    public int GetLength() 
        throws XDR.XDRException 
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqToastWithdrawAccount.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetStringLength(serviceDomain   , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(oAuthProvider   , "");
        messageLength += XDR.Translator.Serializer.GetIntLength   (gameNo          );
        messageLength += XDR.Translator.Serializer.GetStringLength(clientID        , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(clientUUID      , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(token           , "");

        return messageLength;
    }
    
    /**
     * Uses GetStringMaxLength for the strings; the byte-array Save allocates exactly this many
     * bytes before writing.
     */
    public int GetMaxLength() 
        throws XDR.XDRException
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqToastWithdrawAccount.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(serviceDomain   , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(oAuthProvider   , "");
        messageLength += XDR.Translator.Serializer.GetIntLength   (gameNo          );
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(clientID        , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(clientUUID      , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(token           , "");

        return messageLength;
    }
    
    public String GetName()
    {
        return "ReqToastWithdrawAccount";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Stream counterpart of the byte-array Load that reports no length; pStream is not closed and
     * ends just past the token string.
     */
    public void Load(java.io.InputStream pStream) 
        throws java.io.IOException, XDR.XDRException
    {
        
        java.io.DataInputStream dis = new java.io.DataInputStream(pStream);

        if(!bSubMessageFlag)
        {
            int nExpectedMsgID = dis.readInt();
            if(ReqToastWithdrawAccount.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqToastWithdrawAccount.Load() - Invalid message identifier");
        }
        
        XDR.Translator.Serializer.LoadMessage(dis, header);
        
        serviceDomain  = XDR.Translator.Serializer.LoadString(dis, "");
        oAuthProvider  = XDR.Translator.Serializer.LoadString(dis, "");
        gameNo         = XDR.Translator.Serializer.LoadInt   (dis);
        clientID       = XDR.Translator.Serializer.LoadString(dis, "");
        clientUUID     = XDR.Translator.Serializer.LoadString(dis, "");
        token          = XDR.Translator.Serializer.LoadString(dis, "");

    }
    
    /**
     * The DataOutputStream wrapper is not flushed or closed, so the caller remains responsible for
     * pStream.
     */
    public void Save(java.io.OutputStream pStream)
        throws java.io.IOException, XDR.XDRException
    {
        java.io.DataOutputStream dos = new java.io.DataOutputStream(pStream);
        if(!bSubMessageFlag)
        {
            dos.writeInt(ReqToastWithdrawAccount.nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(dos, header);
        
        XDR.Translator.Serializer.SaveString(dos, serviceDomain, "");
        XDR.Translator.Serializer.SaveString(dos, oAuthProvider, "");
        XDR.Translator.Serializer.SaveInt   (dos, gameNo       );
        XDR.Translator.Serializer.SaveString(dos, clientID, "");
        XDR.Translator.Serializer.SaveString(dos, clientUUID, "");
        XDR.Translator.Serializer.SaveString(dos, token, "");

    }
    
    /**
     * Writes into a buffer sized by GetMaxLength and returns only the written prefix.
     */
    public byte[] Save()
        throws java.io.IOException, XDR.XDRException
    {
        int nMaxLength = GetMaxLength();

        byte[] pBuffer = new byte[nMaxLength];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pBuffer);

        if(!bSubMessageFlag)
        {
            bb.putInt(ReqToastWithdrawAccount.nMsgID);
        }
        
        XDR.Translator.Serializer.SaveMessage(bb, header);
        
        XDR.Translator.Serializer.SaveString(bb, serviceDomain, "");
        XDR.Translator.Serializer.SaveString(bb, oAuthProvider, "");
        XDR.Translator.Serializer.SaveInt   (bb, gameNo       );
        XDR.Translator.Serializer.SaveString(bb, clientID, "");
        XDR.Translator.Serializer.SaveString(bb, clientUUID, "");
        XDR.Translator.Serializer.SaveString(bb, token, "");
        
        
        int nSaveLength = bb.position();
        // A shorter write is copied into an exact-size array: 200 bytes reserved and 90 written
        // yields a 90-byte result; an exact fit is returned as is.
        if(nSaveLength != pBuffer.length)
        {
            byte[] pTemp = new byte[nSaveLength];
            System.arraycopy(pBuffer, 0, pTemp, 0, bb.position());
            return pTemp;
        }
            
        return pBuffer;
    }

    /**
     * Affects every later Load, Save and length call, since each checks the flag at its start.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        this.bSubMessageFlag = bFlag;
    }

    public ReqToastWithdrawAccount()
    {
        
    }
}
