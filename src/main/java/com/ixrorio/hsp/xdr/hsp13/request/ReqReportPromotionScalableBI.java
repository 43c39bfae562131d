/*
 * Serializes one request to and from a big-endian record that ends in a variable-length string
 * map: an optional 4-byte identifier, a ReqHeader, version, promotionId, memberNo, deviceId and
 * gameNo, then an int entry count followed by one key and value string per entry. GetLength,
 * GetMaxLength, both Save methods and both Load methods walk the same order. The size methods and
 * the save methods also require every key and value in param to be a String, throwing XDRException
 * otherwise. Save() sizes its array with GetMaxLength, so a bad entry fails there before any byte
 * is written. bSubMessageFlag decides everywhere whether the identifier is present.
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
import java.util.HashMap;
import java.util.Vector;

public class ReqReportPromotionScalableBI implements IMessage
{
    /**
     * Exists from construction so a new message can be sized and saved immediately; Load passes
     * this same instance to the serializer.
     */
    public ReqHeader header = new ReqHeader();

    public String version;    
    public int promotionId = 0;    
    public long memberNo = 0;    
    public int gameNo = 0;    
    public String deviceId;    
    /**
     * Raw HashMap whose entries must all be String to String; null keys or values fail the
     * instanceof checks too, and Load clears it before refilling.
     */
    public HashMap param = new HashMap();    

    /**
     * False means the record begins with its identifier; true leaves it out of sizing, saving and
     * loading alike.
     */
    private boolean bSubMessageFlag = false;
    /**
     * Leading int of a standalone record, compared on load so other message types are rejected
     * before any field is parsed.
     */
    public static final int nMsgID = 238857866;

    public int GetID()
    {
        return nMsgID;
    }
    /**
     * Sums fixed fields in wire order, then the map: 4 bytes for the count plus each key and value
     * string at its current length; e.g. an empty map adds just those 4 bytes.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(GetID());
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(this.version,  "");
        nLength += Serializer.GetIntLength(this.promotionId);
        nLength += Serializer.GetLongLength(this.memberNo);
        nLength += Serializer.GetStringLength(this.deviceId,  "");
        nLength += Serializer.GetIntLength(this.gameNo);
        // The entry count is charged as a literal 4 rather than through GetIntLength, matching the
        // int the save methods write before the pairs.
        nLength += 4;    // entry count of param
        // Keys are copied into a Vector so they can be walked by index; the order is whatever
        // order the HashMap iterates in, not insertion or sorted order.
        Vector vKeys = new Vector(param.keySet());
        for(int i = 0; i < vKeys.size(); i++)
        {
            Object Key = vKeys.elementAt(i);
            Object Value = param.get(Key);

            // The key is checked before its value, so an entry with both a bad key and a bad value
            // reports the key.
            if (Key instanceof String)
            {
                nLength = nLength + Serializer.GetStringLength((String)Key, "");
            }
            else
            {
                throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid key type. Key must be String.");
            }
            if (Value instanceof String)
            {
                nLength = nLength + Serializer.GetStringLength((String)Value, "");
            }
            else
            {
                throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid value type. Value must be String.");
            }
        }
        return nLength;
    }

    /**
     * Upper bound used by Save(); fixed fields match GetLength, but every string, including each
     * map key and value, is sized with GetStringMaxLength.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if(bSubMessageFlag == false)
        {
            nLength += Serializer.GetIntLength(GetID());
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(this.version,  "");
        nLength += Serializer.GetIntLength(this.promotionId);
        nLength += Serializer.GetLongLength(this.memberNo);
        nLength += Serializer.GetStringMaxLength(this.deviceId,  "");
        nLength += Serializer.GetIntLength(this.gameNo);
        nLength += 4;    // entry count of param
        // Applies the same String-only rule as GetLength, so Save() fails here for a bad entry
        // before it writes anything.
        Vector vKeys = new Vector(param.keySet());
        for(int i = 0; i < vKeys.size(); i++)
        {
            Object Key = vKeys.elementAt(i);
            Object Value = param.get(Key);

            if (Key instanceof String)
            {
                nLength = nLength + Serializer.GetStringMaxLength((String)Key, "");
            }
            else
            {
                throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid key type. Key must be String.");
            }
            if (Value instanceof String)
            {
                nLength = nLength + Serializer.GetStringMaxLength((String)Value, "");
            }
            else
            {
                throw new XDRException("ReqReportPromotionScalableBI.GetLength() - Invalid value type. Value must be String.");
            }
        }
        return nLength;
    }


    public String GetName()
    {
        return "ReqReportPromotionScalableBI";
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
            // A negative offset, or one at or past the array end, is refused before reading, so a
            // zero-length array always fails.
            throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid value of offset");
        }

        //ByteBuffer defaults to network byte order
        ByteBuffer oInputByteBuffer   = ByteBuffer.wrap(rgbInput_);
        ((Buffer) oInputByteBuffer).position(nOffset_);

        // When the flag is set, short-circuiting skips getInt and no identifier is consumed;
        // otherwise fewer than 4 remaining bytes make getInt throw BufferUnderflowException.
        if( (bSubMessageFlag == false) && (nMsgID != oInputByteBuffer.getInt()) )
        {
            throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputByteBuffer, this.header);
        this.version = Serializer.LoadString(oInputByteBuffer, "");
        this.promotionId = Serializer.LoadInt(oInputByteBuffer);
        this.memberNo = Serializer.LoadLong(oInputByteBuffer);
        // deviceId is read before gameNo, the reverse of the declaration order, to match what the
        // save methods write.
        this.deviceId = Serializer.LoadString(oInputByteBuffer, "");
        this.gameNo = Serializer.LoadInt(oInputByteBuffer);
        // Clears any earlier entries, reads the count, then reads that many key and value pairs; a
        // count of zero or below leaves the map empty, and a repeated key keeps the later value,
        // e.g. pairs ("k","1") then ("k","2") leave k mapped to "2".
        param.clear();         int KeysSize = 0;        KeysSize = Serializer.LoadInt(oInputByteBuffer);        for (int i = 0; i < KeysSize; i++)        {            String key_ = "";            key_ = Serializer.LoadString(oInputByteBuffer, "");            String value_ = "";            value_ = Serializer.LoadString(oInputByteBuffer, "");            param.put(key_, value_);        }

        // Bytes consumed from nOffset_, including every map entry; e.g. offset 8 and final
        // position 200 give 192.
        return oInputByteBuffer.position() - nOffset_;
    }

    /**
     * Mirrors the array-based Load in the same field order without returning a length; readInt
     * throws EOFException if the stream ends before the identifier.
     */
    public void Load(InputStream oInputStream_) throws IOException, XDRException
    {
        DataInputStream oInputStream = new DataInputStream(oInputStream_);

        if( (bSubMessageFlag == false) && (nMsgID != oInputStream.readInt()) )
        {
            throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(oInputStream, this.header);
        this.version = Serializer.LoadString(oInputStream, "");

        this.promotionId = Serializer.LoadInt(oInputStream);

        this.memberNo = Serializer.LoadLong(oInputStream);

        this.deviceId = Serializer.LoadString(oInputStream, "");

        this.gameNo = Serializer.LoadInt(oInputStream);
        // Same clear-then-fill map read as the array variant, so this object's previous entries
        // never survive a load.
        param.clear();         int KeysSize = 0;        KeysSize = Serializer.LoadInt(oInputStream);        for (int i = 0; i < KeysSize; i++)        {            String key_ = "";            key_ = Serializer.LoadString(oInputStream, "");            String value_ = "";            value_ = Serializer.LoadString(oInputStream, "");            param.put(key_, value_);        }    }

    /**
     * Writes to the stream as it goes, so a rejected map entry throws after the fixed fields and
     * the count are already written.
     */
    public void Save(OutputStream oOutputStream_) throws IOException, XDRException
    {
        DataOutputStream oOutputStream = new DataOutputStream(oOutputStream_);

        if(bSubMessageFlag == false)
        {
            oOutputStream.writeInt(GetID());
        }

        Serializer.SaveMessage(oOutputStream, this.header);
        Serializer.SaveString(oOutputStream, this.version,  "");

        Serializer.SaveInt(oOutputStream, this.promotionId);

        Serializer.SaveLong(oOutputStream, this.memberNo);

        Serializer.SaveString(oOutputStream, this.deviceId,  "");

        Serializer.SaveInt(oOutputStream, this.gameNo);
        // Writes the key count, then each pair in HashMap iteration order; a non-String key or
        // value throws midway, leaving a partial record on the stream.
        Vector vKeys = new Vector(param.keySet());        Serializer.SaveInt(oOutputStream, vKeys.size());        for(int i = 0; i < vKeys.size(); i++)        {            Object Key = vKeys.elementAt(i);            Object Value = param.get(Key);            if (Key instanceof String)            {                Serializer.SaveString(oOutputStream, (String)Key, "");            }            else            {                throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid key type. Key must be String.");            }            if (Value instanceof String)            {                Serializer.SaveString(oOutputStream, (String)Value, "");            }            else            {                throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid value type. Value must be String.");            }        }
    }

    /**
     * Calls GetMaxLength first, which both allocates the bound and rejects any non-String entry
     * before anything is written into the array.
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
        Serializer.SaveString(oOutputByteBuffer, this.version,  "");

        Serializer.SaveInt(oOutputByteBuffer, this.promotionId);

        Serializer.SaveLong(oOutputByteBuffer, this.memberNo);

        Serializer.SaveString(oOutputByteBuffer, this.deviceId,  "");

        Serializer.SaveInt(oOutputByteBuffer, this.gameNo);
        // The count and pairs are written in the same iteration order GetMaxLength just sized, so
        // the written length cannot exceed rgbByte.
        Vector vKeys = new Vector(param.keySet());        Serializer.SaveInt(oOutputByteBuffer, vKeys.size());        for(int i = 0; i < vKeys.size(); i++)        {            Object Key = vKeys.elementAt(i);            Object Value = param.get(Key);            if (Key instanceof String)            {                Serializer.SaveString(oOutputByteBuffer, (String)Key, "");            }            else            {                throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid key type. Key must be String.");            }            if (Value instanceof String)            {                Serializer.SaveString(oOutputByteBuffer, (String)Value, "");            }            else            {                throw new XDRException("ReqReportPromotionScalableBI.Save() - Invalid value type. Value must be String.");            }        }

        // Trims to the written prefix when shorter than the bound; e.g. a bound of 300 with 214
        // bytes written returns a new 214-byte array, while exactly 300 returns rgbByte itself.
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
     * Must be set before Load or Save and match on both ends, since it adds or removes the leading
     * 4-byte identifier.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
}
