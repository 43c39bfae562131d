/*
 * Converts one request between a Java object and a big-endian byte record laid out as an optional
 * 4-byte identifier, a ReqHeader, memberNo as a long, gameNo and osNo as ints, then deviceToken,
 * deviceId, countryCode and languageCode as strings. The size methods walk that order to compute
 * an exact and a maximum length. Save() writes into an array of the maximum length and trims it.
 * Load(byte[], int) and Load(InputStream) read the fields back in the same order. bSubMessageFlag
 * is the one piece of state that changes the layout: it controls in every path whether the
 * identifier is written and expected.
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

public class ReqRegisterPushClientByCountry implements IMessage
{
    /**
     * Exists from construction, so GetLength and Save work on a new message without setup; loading
     * fills this same instance instead of replacing the reference.
     */
    public ReqHeader header = new ReqHeader();

    public long memberNo = 0;    
    public int gameNo = 0;    
    public int osNo = 0;    
    public String deviceToken;    
    public String deviceId;    
    public String countryCode;    
    public String languageCode;    

    /**
     * False by default, meaning the record carries its own identifier; true drops the identifier
     * from sizing, saving and loading alike.
     */
    private boolean bSubMessageFlag = false;
    /**
     * Leads every standalone record and is compared on load to reject data for a different message
     * type.
     */
    public static final int nMsgID = 230170554;

    public int GetID()
    {
        return nMsgID;
    }
    /**
     * Exact size of the record for the current field values: the identifier when standalone, the
     * header, one long, two ints and four strings sized by their present contents.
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
        nLength += Serializer.GetIntLength(this.osNo);
        nLength += Serializer.GetStringLength(this.deviceToken,  "");
        nLength += Serializer.GetStringLength(this.deviceId,  "");
        nLength += Serializer.GetStringLength(this.countryCode,  "");
        nLength += Serializer.GetStringLength(this.languageCode,  "");

        return nLength;
    }

    /**
     * Upper bound used by Save() to allocate its buffer; it differs from GetLength only in sizing
     * the four strings with GetStringMaxLength.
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
        nLength += Serializer.GetIntLength(this.osNo);
        nLength += Serializer.GetStringMaxLength(this.deviceToken,  "");
        nLength += Serializer.GetStringMaxLength(this.deviceId,  "");
        nLength += Serializer.GetStringMaxLength(this.countryCode,  "");
        nLength += Serializer.GetStringMaxLength(this.languageCode,  "");

        return nLength;
    }


    public String GetName()
    {
        return "ReqRegisterPushClientByCountry";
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
            // Rejects a negative offset or one at or beyond the array length before touching the
            // buffer; for a zero-length array every offset lands here.
            throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid value of offset");
        }

        //ByteBuffer defaults to network byte order
        ByteBuffer oInputByteBuffer   = ByteBuffer.wrap(rgbInput_);
        ((Buffer) oInputByteBuffer).position(nOffset_);

        // Because && short-circuits, a sub-message skips the identifier read entirely and the
        // header starts right at nOffset_; fewer than 4 remaining bytes make getInt throw
        // BufferUnderflowException.
        if( (bSubMessageFlag == false) && (nMsgID != oInputByteBuffer.getInt()) )
        {
            throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputByteBuffer, this.header);
        // memberNo comes straight after the header as a long, ahead of the two ints; Save writes
        // it in the same position, and the two must stay in step.
        this.memberNo = Serializer.LoadLong(oInputByteBuffer);
        this.gameNo = Serializer.LoadInt(oInputByteBuffer);
        this.osNo = Serializer.LoadInt(oInputByteBuffer);
        this.deviceToken = Serializer.LoadString(oInputByteBuffer, "");
        this.deviceId = Serializer.LoadString(oInputByteBuffer, "");
        this.countryCode = Serializer.LoadString(oInputByteBuffer, "");
        this.languageCode = Serializer.LoadString(oInputByteBuffer, "");

        // Count of bytes this record occupied, measured from nOffset_; e.g. starting at 0 and
        // ending at position 73 returns 73, the offset of whatever follows.
        return oInputByteBuffer.position() - nOffset_;
    }

    /**
     * Consumes exactly the record's bytes from the stream in the array variant's order but reports
     * no length; DataInputStream.readInt throws EOFException if the stream ends before the
     * identifier.
     */
    public void Load(InputStream oInputStream_) throws IOException, XDRException
    {
        DataInputStream oInputStream = new DataInputStream(oInputStream_);

        if( (bSubMessageFlag == false) && (nMsgID != oInputStream.readInt()) )
        {
            throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputStream, this.header);
        this.memberNo = Serializer.LoadLong(oInputStream);

        this.gameNo = Serializer.LoadInt(oInputStream);

        this.osNo = Serializer.LoadInt(oInputStream);

        this.deviceToken = Serializer.LoadString(oInputStream, "");

        this.deviceId = Serializer.LoadString(oInputStream, "");

        this.countryCode = Serializer.LoadString(oInputStream, "");

        this.languageCode = Serializer.LoadString(oInputStream, "");
    }

    /**
     * Emits the identifier only for a standalone record, then the header and fields in Load's
     * order; a failure midway leaves the fields before it already handed to the stream.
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

        Serializer.SaveInt(oOutputStream, this.osNo);

        Serializer.SaveString(oOutputStream, this.deviceToken,  "");

        Serializer.SaveString(oOutputStream, this.deviceId,  "");

        Serializer.SaveString(oOutputStream, this.countryCode,  "");

        Serializer.SaveString(oOutputStream, this.languageCode,  "");

    }

    /**
     * Writes the record into a GetMaxLength-sized array, then returns either that array, when it
     * was filled exactly, or a copy of just the written prefix; e.g. a bound of 150 with 112 bytes
     * written yields a fresh 112-byte array.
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

        Serializer.SaveInt(oOutputByteBuffer, this.osNo);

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
     * Must match on both ends and be set before Load or Save, since it adds or removes the leading
     * 4-byte identifier and moves every following field by that amount.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
}
