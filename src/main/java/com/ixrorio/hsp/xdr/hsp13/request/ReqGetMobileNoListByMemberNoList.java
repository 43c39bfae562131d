package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 *
 * 여러 회원번호를 이용해서 휴대폰 번호를 얻는다.<br>
 * gameNo<br>
 * 게임번호<br>
 * memberNoList<br>
 * 조회할 회원번호 리스트<br>
 *
 *
 */
public class ReqGetMobileNoListByMemberNoList  implements IMessage {

    /**
     * Written first by both Save methods and checked by both Load methods, except when the
     * sub-message flag is set.
     */
    public static final int nMsgID = 89097306;

    public int GetID() {
        return nMsgID;
    }

    /**
     * When true, the identifier is neither counted, written nor checked, so the encoding starts at
     * the header. Both ends must agree on this setting.
     */
    private boolean bSubMessageFlag = false;
    public ReqHeader header;
    public int gameNo;
    /**
     * A raw Vector that must hold only Long values. The length and Save methods throw XDRException
     * on any other element type, and Load fills it only with Long objects. It is created empty in
     * the constructor, so a request with no members encodes as a count of zero.
     */
    public Vector memberNoList;
    /**
     * Read and written after the list; nothing in this class looks at its value.
     */
    public String reserved;

    public ReqGetMobileNoListByMemberNoList() {

        header = new ReqHeader();
        memberNoList = new Vector();
    }


    public int GetLength() throws XDRException {
        int nSize = 0;

        // Message Identifier(4 byte)
        if (false == this.GetSubMessageFlag() ) {
            nSize += Serializer.GetIntLength(nMsgID);
        }


        nSize += Serializer.GetMessageLength(header);
        nSize += Serializer.GetIntLength(gameNo);

        int count = memberNoList.size();
        // element count (4 byte)
        nSize += 4;
        for ( int i = 0; i < count; i++ ) {
            Object obj = memberNoList.elementAt(i);
            // Because the type is checked while sizing, a wrong element is caught before Save()
            // allocates or writes anything.
            if ( ( obj instanceof Long ) == false ) {
                throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }

            nSize += Serializer.GetLongLength( ( (Long) obj ).longValue() );
        }
        nSize += Serializer.GetStringLength(reserved, "");

        return nSize;
    }


    public int GetMaxLength() throws XDRException {
        int nSize = 0;

        // Message Identifier(4 byte)
        if (false == this.GetSubMessageFlag() ) {
            nSize += Serializer.GetIntLength(nMsgID);
        }


        nSize += Serializer.GetMessageLength(header);
        nSize += Serializer.GetIntLength(gameNo);

        int count = memberNoList.size();
        // element count (4 byte)
        nSize += 4;
        for ( int i = 0; i < count; i++ ) {
            Object obj = memberNoList.elementAt(i);
            if ( ( obj instanceof Long ) == false ) {
                throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }

            nSize += Serializer.GetLongLength( ( (Long) obj ).longValue() );
        }
        // This is the only place where GetMaxLength differs from GetLength: the reserved string is
        // counted at its maximum size.
        nSize += Serializer.GetStringMaxLength(reserved, "");

        return nSize;
    }

    public String GetName()
    {
        return "ReqGetMobileNoListByMemberNoList";
    }


    public void SetSubMessageFlag(boolean isSubMessage) {
        this.bSubMessageFlag = isSubMessage;
    }


    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }


    public int Load(byte[] byteArray, int nOffset) throws IOException, XDRException {
        // An empty array never passes this check. An offset inside the array still does not
        // guarantee that the whole message fits after it.
        if ( nOffset >= byteArray.length || nOffset < 0 ) {
            throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid value of offset");
        }

        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);
        oBuffer.position(nOffset);

        // When the object is a sub-message, no int is consumed, so the header is read from
        // nOffset.
        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != oBuffer.getInt() ) ) {
            throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( oBuffer, header );
        gameNo = Serializer.LoadInt(oBuffer);

        // The list is cleared first, so loading into a reused object replaces the old members
        // instead of appending to them.
        memberNoList.clear();
        // The element count comes from the data itself. Zero or a negative value runs the loop no
        // times and leaves the list empty before reserved is read.
        int arrayCount = Serializer.LoadInt(oBuffer);

        for ( int i = 0; i < arrayCount; i++ ) {
            Long _value = new Long( Serializer.LoadLong(oBuffer) );
            memberNoList.addElement(_value);
        }
        reserved = Serializer.LoadString(oBuffer, "");

        // Returns the bytes consumed from nOffset, including the count and every element read.
        return oBuffer.position() - nOffset;
    }


    public void Load(InputStream value) throws IOException, XDRException {
        DataInputStream dis = new DataInputStream(value);

        // The first int is consumed only when this is not a sub-message. A stream that ends early
        // makes readInt throw EOFException.
        if ( ( this.GetSubMessageFlag() == false ) && ( nMsgID != dis.readInt() ) ) {
            throw new XDRException("ReqGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage( dis, header );
        gameNo = Serializer.LoadInt(dis);

        memberNoList.clear();
        int arrayCount = Serializer.LoadInt(dis);

        for ( int i = 0; i < arrayCount; i++ ) {
            Long _value = new Long( Serializer.LoadLong(dis) );
            memberNoList.addElement(_value);
        }
        reserved = Serializer.LoadString(dis, "");
    }


    public void Save(OutputStream value) throws IOException, XDRException {
        DataOutputStream dos = new DataOutputStream(value);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            dos.writeInt(nMsgID);
        }

        Serializer.SaveMessage( dos, header );
        Serializer.SaveInt(dos, gameNo);

        int arrayCount = memberNoList.size();
        int idx;

        // The count must be written before the elements, because both Load methods read it first
        // to know how many longs follow.
        Serializer.SaveInt(dos, arrayCount);

        // Types are checked only while writing here. A non-Long element therefore throws
        // XDRException after the identifier, header, game number, count and any earlier elements
        // have already reached the stream.
        for ( idx = 0; idx < arrayCount; idx++ ) {
            Object _value = memberNoList.elementAt(idx);
            if ( ( _value instanceof Long ) == false ) {
                throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Serializer.SaveLong( dos, ((Long) _value).longValue() );
        }
        Serializer.SaveString(dos, reserved, "");

    }


    public byte[] Save() throws IOException, XDRException {
        // GetMaxLength runs the same element check, so with a non-Long element Save() throws
        // before any byte is written.
        byte[] byteArray = new byte[ GetMaxLength() ];
        byte[] returnByteArray = null;
        ByteBuffer oBuffer = ByteBuffer.wrap(byteArray);

        // Message Identifier
        if ( this.GetSubMessageFlag() == false ) {
            oBuffer.putInt(nMsgID);
        }

        Serializer.SaveMessage( oBuffer, header );
        Serializer.SaveInt(oBuffer, gameNo);

        int arrayCount = memberNoList.size();
        int idx;

        Serializer.SaveInt(oBuffer, arrayCount);

        for ( idx = 0; idx < arrayCount; idx++ ) {
            Object _value = memberNoList.elementAt(idx);
            if ( ( _value instanceof Long ) == false ) {
                throw new XDRException("ReqGetMobileNoListByMemberNoList.GetLength() - Invalid element type. Element type must be Long.");
            }
            Serializer.SaveLong( oBuffer, ((Long) _value).longValue() );
        }
        Serializer.SaveString(oBuffer, reserved, "");


        // If the reserved string was shorter than its maximum, the written prefix is copied into a
        // right-sized array. Otherwise, the buffer itself is returned.
        if ( oBuffer.position() != byteArray.length ) {
            returnByteArray = new byte[oBuffer.position()];
            System.arraycopy(byteArray, 0, returnByteArray, 0, oBuffer.position() );
        } else {
            returnByteArray = byteArray;
        }

        return returnByteArray;
    }

}
