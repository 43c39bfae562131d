/*
 * Reads and writes one request as a big-endian record: an optional 4-byte identifier, a ReqHeader,
 * memberNo as a long, gameNo then provider as ints, and deviceToken, deviceId, countryCode and
 * languageCode as strings. Field declaration order is not the wire order, because provider is
 * declared first but travels after gameNo in all six size, read and write paths. Save() sizes its
 * buffer with GetMaxLength and trims to what was written. The two Load methods mirror the two Save
 * methods. bSubMessageFlag decides throughout whether the identifier is present.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqRegisterPushClientV2 implements IMessage
{
    /**
     * Allocated up front, so a new message can be sized and saved at once; Load passes this
     * instance to the serializer and keeps the same reference.
     */
    public ReqHeader header = new ReqHeader();

    /**
     * Declared first, yet serialized third, after memberNo and gameNo; any reordering must be made
     * in GetLength, GetMaxLength, both Load methods and both Save methods together.
     */
    public int provider = 0;    
    public long memberNo = 0;    
    public int gameNo = 0;    
    public String deviceToken;    
    public String deviceId;    
    public String countryCode;    
    public String languageCode;    

    /**
     * Default false keeps the identifier at the front of the record; true omits it everywhere, so
     * both ends must use the same value.
     */
    private boolean bSubMessageFlag = false;
    /**
     * Leading int of a standalone record, checked on load so a record of another type fails
     * instead of being misread field by field.
     */
    public static final int nMsgID = 77342074;

    public int GetID()
    {
        return nMsgID;
    }
    /**
     * Exact record size for the present values, summed in wire order: the optional identifier,
     * header, memberNo, gameNo, provider and four strings at their current lengths.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(GetID());
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(this.memberNo);
        nLength += Serializer.GetIntLength(this.gameNo);
        nLength += Serializer.GetIntLength(this.provider);
        nLength += Serializer.GetStringLength(this.deviceToken,  "");
        nLength += Serializer.GetStringLength(this.deviceId,  "");
        nLength += Serializer.GetStringLength(this.countryCode,  "");
        nLength += Serializer.GetStringLength(this.languageCode,  "");

        return nLength;
    }

    /**
     * Maximum record size that Save() allocates; only the four strings differ from GetLength,
     * being sized with GetStringMaxLength.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(GetID());
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(this.memberNo);
        nLength += Serializer.GetIntLength(this.gameNo);
        nLength += Serializer.GetIntLength(this.provider);
        nLength += Serializer.GetStringMaxLength(this.deviceToken,  "");
        nLength += Serializer.GetStringMaxLength(this.deviceId,  "");
        nLength += Serializer.GetStringMaxLength(this.countryCode,  "");
        nLength += Serializer.GetStringMaxLength(this.languageCode,  "");

        return nLength;
    }


    public String GetName()
    {
        return "ReqRegisterPushClientV2";
    }

    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    public int Load(byte[] rgbInput_, int nOffset_) throws IOException, XDRException
    {
        //Check Input Parameter
        if( (nOffset_ >= rgbInput_.length) || (nOffset_ < 0) )
        {
            // An offset below zero or at or beyond the array end is refused before any read, so an
            // empty array always ends here.
            throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid value of offset");
        }

        //ByteBuffer defaults to network byte order
        ByteBuffer oInputByteBuffer   = ByteBuffer.wrap(rgbInput_);
        ((Buffer) oInputByteBuffer).position(nOffset_);

        // With the flag set, short-circuit evaluation skips getInt, so no identifier is consumed;
        // otherwise fewer than 4 bytes left makes getInt throw BufferUnderflowException.
        if( (bSubMessageFlag == false) && (nMsgID != oInputByteBuffer.getInt()) )
        {
            throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputByteBuffer, this.header);
        this.memberNo = Serializer.LoadLong(oInputByteBuffer);
        this.gameNo = Serializer.LoadInt(oInputByteBuffer);
        // provider is read after gameNo to match the order Save writes, not the order the fields
        // are declared.
        this.provider = Serializer.LoadInt(oInputByteBuffer);
        this.deviceToken = Serializer.LoadString(oInputByteBuffer, "");
        this.deviceId = Serializer.LoadString(oInputByteBuffer, "");
        this.countryCode = Serializer.LoadString(oInputByteBuffer, "");
        this.languageCode = Serializer.LoadString(oInputByteBuffer, "");

        // Returns the record's length in bytes as measured from nOffset_; e.g. offset 20 and final
        // position 104 give 84.
        return oInputByteBuffer.position() - nOffset_;
    }

    /**
     * Same field order as the array-based Load but with no length result; readInt throws
     * EOFException if the stream has ended before the identifier.
     */
    public void Load(InputStream oInputStream_) throws IOException, XDRException
    {
        DataInputStream oInputStream = new DataInputStream(oInputStream_);

        if( (bSubMessageFlag == false) && (nMsgID != oInputStream.readInt()) )
        {
            throw new XDRException("ReqRegisterPushClientV2.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputStream, this.header);
        this.memberNo = Serializer.LoadLong(oInputStream);

        this.gameNo = Serializer.LoadInt(oInputStream);

        this.provider = Serializer.LoadInt(oInputStream);

        this.deviceToken = Serializer.LoadString(oInputStream, "");

        this.deviceId = Serializer.LoadString(oInputStream, "");

        this.countryCode = Serializer.LoadString(oInputStream, "");

        this.languageCode = Serializer.LoadString(oInputStream, "");
    }

    /**
     * Streams the record in Load's order with no staging buffer, so an exception partway leaves
     * the fields before it already handed to the stream.
     */
    public void Save(OutputStream oOutputStream_) throws IOException, XDRException
    {
        DataOutputStream oOutputStream = new DataOutputStream(oOutputStream_);

        if(bSubMessageFlag == false)
        {
            oOutputStream.writeInt(GetID());
        }

        Serializer.SaveMessage(oOutputStream, this.header);
        Serializer.SaveLong(oOutputStream, this.memberNo);

        Serializer.SaveInt(oOutputStream, this.gameNo);

        Serializer.SaveInt(oOutputStream, this.provider);

        Serializer.SaveString(oOutputStream, this.deviceToken,  "");

        Serializer.SaveString(oOutputStream, this.deviceId,  "");

        Serializer.SaveString(oOutputStream, this.countryCode,  "");

        Serializer.SaveString(oOutputStream, this.languageCode,  "");

    }

    /**
     * Fills a GetMaxLength-sized array, then trims it to the written prefix when that is shorter;
     * e.g. a bound of 140 with 101 bytes written returns a new 101-byte array, while exactly 140
     * returns rgbByte unchanged.
     */
    public byte[] Save() throws IOException, XDRException
    {
        byte[] rgbByte = new byte[GetMaxLength()];
        ByteBuffer oOutputByteBuffer = ByteBuffer.wrap(rgbByte);

        if(bSubMessageFlag == false)
        {
            oOutputByteBuffer.putInt(GetID());

        }

        Serializer.SaveMessage(oOutputByteBuffer, this.header);
        Serializer.SaveLong(oOutputByteBuffer, this.memberNo);

        Serializer.SaveInt(oOutputByteBuffer, this.gameNo);

        Serializer.SaveInt(oOutputByteBuffer, this.provider);

        Serializer.SaveString(oOutputByteBuffer, this.deviceToken,  "");

        Serializer.SaveString(oOutputByteBuffer, this.deviceId,  "");

        Serializer.SaveString(oOutputByteBuffer, this.countryCode,  "");

        Serializer.SaveString(oOutputByteBuffer, this.languageCode,  "");

        byte[] rgbOutput = null;
        if(oOutputByteBuffer.position() != rgbByte.length)
        {
            rgbOutput = new byte[oOutputByteBuffer.position()];
            System.arraycopy(rgbByte, 0, rgbOutput, 0, oOutputByteBuffer.position());
        }
        else
        {
            rgbOutput = rgbByte;
        }

        return rgbOutput;
    }
    
    /**
     * Set it before Load or Save; toggling it adds or removes 4 leading bytes and shifts the
     * position of every later field.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
}
