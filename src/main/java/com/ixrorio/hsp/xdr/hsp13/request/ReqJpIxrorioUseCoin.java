/*
 * Carries a request to spend coins for one member as public fields encoded in one fixed order,
 * from header and chnl through useAmt, the descriptive strings, chkDup and reserved. GetLength and
 * GetMaxLength size the record, the two Load methods read it from a byte array or a stream, and
 * the two Save methods write it, all walking the same field list. bSubMessageFlag, checked at the
 * start of each of those six methods, decides whether the int message id precedes the fields.
 * Every value, including useAmt and chkDup, is passed through as set, with no check in this class.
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
import java.nio.ByteBuffer;

/**
 * 코인을 사용한다.
 * <pre>
 * struct JpIxrorioUseCoin{
 * 	ReqHeader   header;
 *
 * 	String        chnl;
 * 	long        memberNo;
 * 	String        coinType;
 * 	String        cpId;
 * 	String        itemId;
 * 	int         useAmt;
 * 	String        location;
 * 	String        title;
 * 	String        memo;
 * 	String        mgrId;
 * 	String        svcInf;
 * 	String        chkDup;
 * 	String        reserved;
 * };
 * </pre>
 */
public class ReqJpIxrorioUseCoin implements IMessage
{
	/**
	 * The leading int of a standalone record; Load compares it against this value and throws
	 * before touching any field when they differ.
	 */
	public static final int		nMsgID = 133102394;

							// 로그인 정보 헤더
	public ReqHeader		header = new ReqHeader();
							// 채널명
	public String			chnl;
							// 회원 회원번호
	public long				memberNo;
							// 암호화 된 코인타입
	public String			coinType;
							// CP식별자
	public String			cpId;
							// 아이템 ID
	public String			itemId;
							// 코인 사용량
	public int				useAmt;
							// 사용위치
	public String			location;
							// App명
	public String			title;
							// 메모
	public String			memo;
							// 구매매니저 아이디
	public String			mgrId;
							// 부가정보
	public String			svcInf;
							// 중복 방지용 서비스 아이디
	public String			chkDup;
							// 예약필드
	public String			reserved;

	/**
	 * XDR에서 메시지 운송 시에 사용하는 ID값을 반환한다.
	 * 
	 * @return 메시지 ID
	 */
	public int GetID()
	{
		return nMsgID;
	}
	/**
	 * 메시지의 크기를 반환한다.
	 * 
	 * @return 메시지의 크기
	 */
	public int GetLength() throws XDRException
	{
		// Each field contributes its encoded size in the order Save writes it; fourteen entries
		// follow the optional id, and a field added to the struct needs a line here, in
		// GetMaxLength and in every Load and Save.
		int length = 0;
		
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );

		length += Serializer.GetMessageLength( header );
		length += Serializer.GetStringLength( chnl, "" );
		length += Serializer.GetLongLength( memberNo );
		length += Serializer.GetStringLength( coinType, "" );
		length += Serializer.GetStringLength( cpId, "" );
		length += Serializer.GetStringLength( itemId, "" );
		length += Serializer.GetIntLength( useAmt );
		length += Serializer.GetStringLength( location, "" );
		length += Serializer.GetStringLength( title, "" );
		length += Serializer.GetStringLength( memo, "" );
		length += Serializer.GetStringLength( mgrId, "" );
		length += Serializer.GetStringLength( svcInf, "" );
		length += Serializer.GetStringLength( chkDup, "" );
		length += Serializer.GetStringLength( reserved, "" );
		
		return length;
	}
	/**
	 * Differs from GetLength only in that the ten string fields use their maximum size, giving the
	 * upper bound Save() uses to allocate its array before writing.
	 */
	public int GetMaxLength() throws XDRException
	{
		int length = 0;
		
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );

		length += Serializer.GetMessageLength( header );
		length += Serializer.GetStringMaxLength( chnl, "" );
		length += Serializer.GetLongLength( memberNo );
		length += Serializer.GetStringMaxLength( coinType, "" );
		length += Serializer.GetStringMaxLength( cpId, "" );
		length += Serializer.GetStringMaxLength( itemId, "" );
		length += Serializer.GetIntLength( useAmt );
		length += Serializer.GetStringMaxLength( location, "" );
		length += Serializer.GetStringMaxLength( title, "" );
		length += Serializer.GetStringMaxLength( memo, "" );
		length += Serializer.GetStringMaxLength( mgrId, "" );
		length += Serializer.GetStringMaxLength( svcInf, "" );
		length += Serializer.GetStringMaxLength( chkDup, "" );
		length += Serializer.GetStringMaxLength( reserved, "" );
		
		return length;
	}
	public String GetName()
	{
		return "ReqJpIxrorioUseCoin";
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	public int Load( byte[] buf, int offset ) throws IOException, XDRException
	{
		// Accepts only offsets inside buf, from 0 up to buf.length - 1; anything else ends the
		// load with an XDRException before the buffer is wrapped.
		if( offset >= buf.length || offset < 0) 
			throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid value of offset"  );

		ByteBuffer buffer = ByteBuffer.wrap( buf );
		buffer.position( offset );

		// The id is read and compared only for a standalone record; an embedded one starts
		// directly with the header, so the flag must match how the bytes were written.
		if( !bSubMessageFlag )
			if( nMsgID != buffer.getInt() )
				throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid message identifier");

		// The header is loaded first and in place, then each field overwrites its old value in
		// turn; if a read fails partway, the fields before it already carry the new data.
		Serializer.LoadMessage( buffer, header );
		chnl = Serializer.LoadString( buffer, "" );
		memberNo = Serializer.LoadLong( buffer );
		coinType = Serializer.LoadString( buffer, "" );
		cpId = Serializer.LoadString( buffer, "" );
		itemId = Serializer.LoadString( buffer, "" );
		useAmt = Serializer.LoadInt( buffer );
		location = Serializer.LoadString( buffer, "" );
		title = Serializer.LoadString( buffer, "" );
		memo = Serializer.LoadString( buffer, "" );
		mgrId = Serializer.LoadString( buffer, "" );
		svcInf = Serializer.LoadString( buffer, "" );
		chkDup = Serializer.LoadString( buffer, "" );
		reserved = Serializer.LoadString( buffer, "" );
		
		// Gives the number of bytes this record took from buf, e.g. offset 20 with the buffer
		// ending at position 150 returns 130.
		return buffer.position() - offset;
	}
	public void Load( InputStream is ) throws IOException, XDRException
	{
		DataInputStream stream = new DataInputStream( is );
		
		// Reads with DataInputStream, which is big-endian like the default ByteBuffer used by the
		// array loader, so both loaders read the id from the same bytes.
		if( !bSubMessageFlag )
			if( nMsgID != stream.readInt() )
				throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid message identifier");

		Serializer.LoadMessage( stream, header );
		chnl = Serializer.LoadString( stream, "" );
		memberNo = Serializer.LoadLong( stream );
		coinType = Serializer.LoadString( stream, "" );
		cpId = Serializer.LoadString( stream, "" );
		itemId = Serializer.LoadString( stream, "" );
		useAmt = Serializer.LoadInt( stream );
		location = Serializer.LoadString( stream, "" );
		title = Serializer.LoadString( stream, "" );
		memo = Serializer.LoadString( stream, "" );
		mgrId = Serializer.LoadString( stream, "" );
		svcInf = Serializer.LoadString( stream, "" );
		chkDup = Serializer.LoadString( stream, "" );
		reserved = Serializer.LoadString( stream, "" );
	}
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream stream = new DataOutputStream( os );
		
		if( !bSubMessageFlag )
			stream.writeInt( nMsgID );

		Serializer.SaveMessage( stream, header );
		Serializer.SaveString( stream, chnl, "" );
		Serializer.SaveLong( stream, memberNo );
		Serializer.SaveString( stream, coinType, "" );
		Serializer.SaveString( stream, cpId, "" );
		Serializer.SaveString( stream, itemId, "" );
		Serializer.SaveInt( stream, useAmt );
		Serializer.SaveString( stream, location, "" );
		Serializer.SaveString( stream, title, "" );
		Serializer.SaveString( stream, memo, "" );
		Serializer.SaveString( stream, mgrId, "" );
		Serializer.SaveString( stream, svcInf, "" );
		Serializer.SaveString( stream, chkDup, "" );
		Serializer.SaveString( stream, reserved, "" );
	}
	public byte[] Save( ) throws IOException, XDRException
	{
		// Allocates for the largest possible record, writes every field, then shrinks the result
		// below if less space was used.
		byte[] buf = new byte[ GetMaxLength() ];
		ByteBuffer buffer = ByteBuffer.wrap( buf );

		if( !bSubMessageFlag )
			buffer.putInt( nMsgID );

		Serializer.SaveMessage( buffer, header );
		Serializer.SaveString( buffer, chnl, "" );
		Serializer.SaveLong( buffer, memberNo );
		Serializer.SaveString( buffer, coinType, "" );
		Serializer.SaveString( buffer, cpId, "" );
		Serializer.SaveString( buffer, itemId, "" );
		Serializer.SaveInt( buffer, useAmt );
		Serializer.SaveString( buffer, location, "" );
		Serializer.SaveString( buffer, title, "" );
		Serializer.SaveString( buffer, memo, "" );
		Serializer.SaveString( buffer, mgrId, "" );
		Serializer.SaveString( buffer, svcInf, "" );
		Serializer.SaveString( buffer, chkDup, "" );
		Serializer.SaveString( buffer, reserved, "" );

		byte[] newBuf = buf;

		// When the written size matches the bound the array is returned unchanged; otherwise only
		// the first position() bytes are copied into a new array of exactly that length.
		if( buffer.position() != buf.length )
		{
			newBuf = new byte[ buffer.position() ];
			System.arraycopy( buf, 0, newBuf, 0, buffer.position() );
		}

		return newBuf;
	}
	/**
	 * Set this before sizing, loading or saving, since each of those calls reads the flag at its
	 * start and skips the message id when it is true.
	 */
	public void SetSubMessageFlag( boolean bSubMessageFlag )
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	private boolean	bSubMessageFlag = false;
}
