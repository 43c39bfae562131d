/*
 * Encodes and decodes one request as a flat big-endian record: an optional 4-byte message
 * identifier, a ReqHeader, then svcCode, storeId, gameNo and productId in that fixed order.
 * GetLength and GetMaxLength size the record. Save() allocates the GetMaxLength bound and trims
 * the result, and the two Load methods read the fields back in the same order the two Save methods
 * write them. bSubMessageFlag, set through SetSubMessageFlag, decides in all six size, read and
 * write paths whether the identifier is present, so writer and reader must agree on it.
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

public class ReqPaymentProductByProductId implements IMessage
{
    /**
     * Created with the object, so a fresh message can be sized and saved without assigning a
     * header first; Load hands this same instance to the serializer rather than assigning a new
     * one.
     */
    public ReqHeader header = new ReqHeader();

    public String svcCode;    
    public String storeId;    
    public int gameNo = 0;    
    public String productId;    

    /**
     * When true the identifier is neither written nor checked; the default false means a
     * standalone record that starts with its identifier.
     */
    private boolean bSubMessageFlag = false;
    /**
     * Written as the leading int of a standalone record and compared on load, so bytes of another
     * message type are rejected before any field is read.
     */
    public static final int nMsgID = 248626458;

    public int GetID()
    {
        return nMsgID;
    }
    /**
     * Sums the serializer's per-field sizes in wire order, counting the identifier only for a
     * standalone record; strings use their current contents.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(GetID());
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(this.svcCode,  "");
        nLength += Serializer.GetStringLength(this.storeId,  "");
        nLength += Serializer.GetIntLength(this.gameNo);
        nLength += Serializer.GetStringLength(this.productId,  "");

        return nLength;
    }

    /**
     * Same sum as GetLength except that strings use GetStringMaxLength, giving the upper bound
     * that Save() allocates; the header and gameNo add the same amounts in both methods.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(GetID());
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(this.svcCode,  "");
        nLength += Serializer.GetStringMaxLength(this.storeId,  "");
        nLength += Serializer.GetIntLength(this.gameNo);
        nLength += Serializer.GetStringMaxLength(this.productId,  "");

        return nLength;
    }


    public String GetName()
    {
        return "ReqPaymentProductByProductId";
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
            // A negative offset, or one at or past the array end, fails before any read, so an
            // empty array always fails here.
            throw new XDRException("ReqPaymentProductByProductId.Load() - Invalid value of offset");
        }

        //ByteBuffer defaults to network byte order
        ByteBuffer oInputByteBuffer   = ByteBuffer.wrap(rgbInput_);
        ((Buffer) oInputByteBuffer).position(nOffset_);

        // The && short-circuits, so for a sub-message no identifier is consumed and the header is
        // read starting at nOffset_; with fewer than 4 bytes left, getInt throws
        // BufferUnderflowException.
        if( (bSubMessageFlag == false) && (nMsgID != oInputByteBuffer.getInt()) )
        {
            throw new XDRException("ReqPaymentProductByProductId.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputByteBuffer, this.header);
        this.svcCode = Serializer.LoadString(oInputByteBuffer, "");
        this.storeId = Serializer.LoadString(oInputByteBuffer, "");
        this.gameNo = Serializer.LoadInt(oInputByteBuffer);
        this.productId = Serializer.LoadString(oInputByteBuffer, "");

        // Returns the bytes consumed from nOffset_, letting a caller step to the next record; e.g.
        // offset 10 and final position 58 give 48.
        return oInputByteBuffer.position() - nOffset_;
    }

    /**
     * Reads the same fields in the same order as the array variant but returns no count; readInt
     * throws EOFException if the stream ends before the identifier.
     */
    public void Load(InputStream oInputStream_) throws IOException, XDRException
    {
        DataInputStream oInputStream = new DataInputStream(oInputStream_);

        if( (bSubMessageFlag == false) && (nMsgID != oInputStream.readInt()) )
        {
            throw new XDRException("ReqPaymentProductByProductId.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputStream, this.header);
        this.svcCode = Serializer.LoadString(oInputStream, "");

        this.storeId = Serializer.LoadString(oInputStream, "");

        this.gameNo = Serializer.LoadInt(oInputStream);

        this.productId = Serializer.LoadString(oInputStream, "");
    }

    /**
     * Writes directly to the stream in Load's order, so an exception partway leaves the earlier
     * fields already passed to the stream.
     */
    public void Save(OutputStream oOutputStream_) throws IOException, XDRException
    {
        DataOutputStream oOutputStream = new DataOutputStream(oOutputStream_);

        if(bSubMessageFlag == false)
        {
            oOutputStream.writeInt(GetID());
        }

        Serializer.SaveMessage(oOutputStream, this.header);
        Serializer.SaveString(oOutputStream, this.svcCode,  "");

        Serializer.SaveString(oOutputStream, this.storeId,  "");

        Serializer.SaveInt(oOutputStream, this.gameNo);

        Serializer.SaveString(oOutputStream, this.productId,  "");

    }

    /**
     * Writes into a GetMaxLength-sized array, then copies out only the written prefix when it is
     * shorter; e.g. a bound of 120 with 95 bytes written returns a new 95-byte array, while
     * exactly 120 returns rgbByte itself.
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
        Serializer.SaveString(oOutputByteBuffer, this.svcCode,  "");

        Serializer.SaveString(oOutputByteBuffer, this.storeId,  "");

        Serializer.SaveInt(oOutputByteBuffer, this.gameNo);

        Serializer.SaveString(oOutputByteBuffer, this.productId,  "");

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
     * Set this before Load or Save, since toggling it adds or removes the 4-byte identifier and
     * shifts every later field by 4 bytes.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
}
