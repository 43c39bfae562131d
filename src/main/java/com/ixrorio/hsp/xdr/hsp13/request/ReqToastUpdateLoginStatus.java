/*
 * Converts one request message to and from a flat binary layout: an optional int message
 * identifier, a nested header, nine scalar fields, then three nested messages. The byte-array and
 * stream Load methods read that layout. The two Save methods write it. GetLength and GetMaxLength
 * add up the same parts. All six methods must therefore list the fields in one order. The private
 * sub-message flag, set through SetSubMessageFlag before any of them runs, decides whether the
 * identifier is part of the layout at all.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqToastUpdateLoginStatus  implements XDR.IMessage {
    /**
     * Created eagerly, like the three nested messages below, so a fresh instance can be loaded
     * into or saved without assigning them first.
     */
    public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
    public String  serviceDomain ;
    public String  oAuthProvider ;
    public int     gameNo        ;
    public String  clientID      ;
    public String  clientUUID    ;
    public String  token         ;
    public long    memberNo      ;
    public String  endpoint      ;
    public String  reserved      ;
    public com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile oAuthProfile = new com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile();
    public com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData oAuthData = new com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData();
    public com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData biData = new com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData();

    /**
     * Written as the first int of a standalone message and compared against the first int read
     * back by either Load; GetID returns it unchanged.
     */
    public final static int nMsgID = 252488234;

    /**
     * When true, every read, write and length sum skips the identifier int, so writer and reader
     * must use the same setting; it starts false.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Parses from nOffset onward and returns how many bytes it consumed: starting at offset 10 and
     * ending at position 74 gives 64, which lets a caller step to the next message in the same
     * array.
     */
    public int Load(byte[] pParserMemory, int nOffset)
        throws java.io.IOException, XDR.XDRException
    {

        // Only offsets from 0 to length - 1 pass, so an offset equal to the array length is
        // rejected before any read is attempted.
        if((nOffset >= pParserMemory.length) || (nOffset < 0))
            throw new XDR.XDRException("ReqToastUpdateLoginStatus.Load() - Invalid value of offset");

        int valueoset = 0;
           // wrap shares the caller's array rather than copying it, and its default big-endian
           // order matches the DataInputStream reads in the stream overload.
           java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pParserMemory);
           bb.position(nOffset);

        if(!bSubMessageFlag)
        {
            // A mismatch throws before any field is assigned, so the object keeps its previous
            // values.
            int nExpectedMsgID = bb.getInt();
            if(ReqToastUpdateLoginStatus.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqToastUpdateLoginStatus.Load() - Invalid message identifier");
        }
        XDR.Translator.Serializer.LoadMessage(bb, header);
        
        // Fields are read in exactly the order both Save methods write them; moving one here
        // without changing Save, GetLength and GetMaxLength shifts every later field.
        serviceDomain  = XDR.Translator.Serializer.LoadString(bb, "");
        oAuthProvider  = XDR.Translator.Serializer.LoadString(bb, "");
        gameNo         = XDR.Translator.Serializer.LoadInt   (bb);
        clientID       = XDR.Translator.Serializer.LoadString(bb, "");
        clientUUID     = XDR.Translator.Serializer.LoadString(bb, "");
        token          = XDR.Translator.Serializer.LoadString(bb, "");
        memberNo       = XDR.Translator.Serializer.LoadLong  (bb);
        endpoint       = XDR.Translator.Serializer.LoadString(bb, "");
        reserved       = XDR.Translator.Serializer.LoadString(bb, "");
        XDR.Translator.Serializer.LoadMessage(bb, oAuthProfile);
        
        XDR.Translator.Serializer.LoadMessage(bb, oAuthData);
        
        XDR.Translator.Serializer.LoadMessage(bb, biData);
        
        
        // The buffer position after the last nested message marks the end of this message;
        // subtracting nOffset turns it into a byte count.
        valueoset = bb.position();

        return valueoset - nOffset;
    }
    
    public int GetID()
    {
        return ReqToastUpdateLoginStatus.nMsgID;
    }
    

    /**
     * Adds the identifier when it is written, then the current encoded size of each part in wire
     * order, giving the size Save should produce for the present field values.
     */
    public int GetLength() 
        throws XDR.XDRException 
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqToastUpdateLoginStatus.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetStringLength(serviceDomain   , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(oAuthProvider   , "");
        messageLength += XDR.Translator.Serializer.GetIntLength   (gameNo          );
        messageLength += XDR.Translator.Serializer.GetStringLength(clientID        , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(clientUUID      , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(token           , "");
        messageLength += XDR.Translator.Serializer.GetLongLength  (memberNo        );
        messageLength += XDR.Translator.Serializer.GetStringLength(endpoint        , "");
        messageLength += XDR.Translator.Serializer.GetStringLength(reserved        , "");
        messageLength += XDR.Translator.Serializer.GetMessageLength(oAuthProfile);
        messageLength += XDR.Translator.Serializer.GetMessageLength(oAuthData);
        messageLength += XDR.Translator.Serializer.GetMessageLength(biData);

        return messageLength;
    }
    
    /**
     * Same sum as GetLength but with GetStringMaxLength for each string, while the header and
     * nested messages still count their GetMessageLength; Save sizes its buffer from this total.
     */
    public int GetMaxLength() 
        throws XDR.XDRException
    {
        int messageLength = 0;
        if(!bSubMessageFlag)
            messageLength += XDR.Translator.Serializer.GetIntLength(ReqToastUpdateLoginStatus.nMsgID);
        messageLength += XDR.Translator.Serializer.GetMessageLength(header);
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(serviceDomain   , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(oAuthProvider   , "");
        messageLength += XDR.Translator.Serializer.GetIntLength   (gameNo          );
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(clientID        , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(clientUUID      , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(token           , "");
        messageLength += XDR.Translator.Serializer.GetLongLength  (memberNo        );
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(endpoint        , "");
        messageLength += XDR.Translator.Serializer.GetStringMaxLength(reserved        , "");
        messageLength += XDR.Translator.Serializer.GetMessageLength(oAuthProfile);
        messageLength += XDR.Translator.Serializer.GetMessageLength(oAuthData);
        messageLength += XDR.Translator.Serializer.GetMessageLength(biData);

        return messageLength;
    }
    
    public String GetName()
    {
        return "ReqToastUpdateLoginStatus";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
    
    /**
     * Reads the same layout as the byte-array Load but returns no count. The DataInputStream
     * wrapper is not closed here, so the caller keeps ownership of pStream, which is left just
     * past the last field read.
     */
    public void Load(java.io.InputStream pStream) 
        throws java.io.IOException, XDR.XDRException
    {
        
        java.io.DataInputStream dis = new java.io.DataInputStream(pStream);

        if(!bSubMessageFlag)
        {
            int nExpectedMsgID = dis.readInt();
            if(ReqToastUpdateLoginStatus.nMsgID != nExpectedMsgID)
                throw new XDR.XDRException("ReqToastUpdateLoginStatus.Load() - Invalid message identifier");
        }
        
        XDR.Translator.Serializer.LoadMessage(dis, header);
        
        serviceDomain  = XDR.Translator.Serializer.LoadString(dis, "");
        oAuthProvider  = XDR.Translator.Serializer.LoadString(dis, "");
        gameNo         = XDR.Translator.Serializer.LoadInt   (dis);
        clientID       = XDR.Translator.Serializer.LoadString(dis, "");
        clientUUID     = XDR.Translator.Serializer.LoadString(dis, "");
        token          = XDR.Translator.Serializer.LoadString(dis, "");
        memberNo       = XDR.Translator.Serializer.LoadLong  (dis);
        endpoint       = XDR.Translator.Serializer.LoadString(dis, "");
        reserved       = XDR.Translator.Serializer.LoadString(dis, "");
        XDR.Translator.Serializer.LoadMessage(dis, oAuthProfile);
        
        XDR.Translator.Serializer.LoadMessage(dis, oAuthData);
        
        XDR.Translator.Serializer.LoadMessage(dis, biData);
        
        

    }
    
    /**
     * Writes the identifier, when the flag allows, and then each part in the order Load reads
     * them. The wrapper is neither flushed nor closed, so flushing and closing pStream is left to
     * the caller.
     */
    public void Save(java.io.OutputStream pStream)
        throws java.io.IOException, XDR.XDRException
    {
        java.io.DataOutputStream dos = new java.io.DataOutputStream(pStream);
        if(!bSubMessageFlag)
        {
            dos.writeInt(ReqToastUpdateLoginStatus.nMsgID);
        }
        XDR.Translator.Serializer.SaveMessage(dos, header);
        
        XDR.Translator.Serializer.SaveString(dos, serviceDomain, "");
        XDR.Translator.Serializer.SaveString(dos, oAuthProvider, "");
        XDR.Translator.Serializer.SaveInt   (dos, gameNo       );
        XDR.Translator.Serializer.SaveString(dos, clientID, "");
        XDR.Translator.Serializer.SaveString(dos, clientUUID, "");
        XDR.Translator.Serializer.SaveString(dos, token, "");
        XDR.Translator.Serializer.SaveLong  (dos, memberNo     );
        XDR.Translator.Serializer.SaveString(dos, endpoint, "");
        XDR.Translator.Serializer.SaveString(dos, reserved, "");
        XDR.Translator.Serializer.SaveMessage(dos, oAuthProfile);
        
        XDR.Translator.Serializer.SaveMessage(dos, oAuthData);
        
        XDR.Translator.Serializer.SaveMessage(dos, biData);
        

    }
    
    /**
     * Allocates GetMaxLength bytes and writes into them, then trims the result. With a maximum of
     * 300 and 120 bytes written it returns a new 120-byte copy; when the two are equal it returns
     * the buffer itself.
     */
    public byte[] Save()
        throws java.io.IOException, XDR.XDRException
    {
        int nMaxLength = GetMaxLength();

        byte[] pBuffer = new byte[nMaxLength];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(pBuffer);

        if(!bSubMessageFlag)
        {
            // putInt writes four big-endian bytes, matching getInt and readInt on the load side.
            bb.putInt(ReqToastUpdateLoginStatus.nMsgID);
        }
        
        XDR.Translator.Serializer.SaveMessage(bb, header);
        
        XDR.Translator.Serializer.SaveString(bb, serviceDomain, "");
        XDR.Translator.Serializer.SaveString(bb, oAuthProvider, "");
        XDR.Translator.Serializer.SaveInt   (bb, gameNo       );
        XDR.Translator.Serializer.SaveString(bb, clientID, "");
        XDR.Translator.Serializer.SaveString(bb, clientUUID, "");
        XDR.Translator.Serializer.SaveString(bb, token, "");
        XDR.Translator.Serializer.SaveLong  (bb, memberNo     );
        XDR.Translator.Serializer.SaveString(bb, endpoint, "");
        XDR.Translator.Serializer.SaveString(bb, reserved, "");
        XDR.Translator.Serializer.SaveMessage(bb, oAuthProfile);
        
        XDR.Translator.Serializer.SaveMessage(bb, oAuthData);
        
        XDR.Translator.Serializer.SaveMessage(bb, biData);
        
        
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
     * Set this before calling Load, Save or either length method, since each of them checks the
     * flag at its start.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
        this.bSubMessageFlag = bFlag;
    }

    public ReqToastUpdateLoginStatus()
    {
        
    }
}
