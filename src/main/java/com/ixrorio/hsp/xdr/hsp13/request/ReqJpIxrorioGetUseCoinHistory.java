/*
 * Carries a request for one member's coin usage history as public fields encoded in one fixed
 * order, with itemId sitting where the charge history request has its excluded pg ids. The sizing
 * methods, the two loaders and the two savers each walk that same order, and bSubMessageFlag
 * decides for all of them whether the message id int comes before the fields. Nothing here checks
 * the dates, page number or page size; they are written exactly as set.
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
 *  유저의 소플린 사용내역 조회
 * <pre>
 * struct JpIxrorioGetUseCoinHistory
 * {
 * 	ReqHeader   header;
 *
 * 	String		chnl;
 * 	long		memberNo;
 * 	String		coinType;
 * 	String		stDt;
 * 	String		edDt;
 * 	int 		pageNo;
 * 	int 		pageSize;
 * 	String		itemId;
 * 	String		reserved;
 * };
 * </pre>
 */
public class ReqJpIxrorioGetUseCoinHistory implements IMessage
{
	public static final int		nMsgID = 219880618;

							// 로그인 정보 헤더
	public ReqHeader		header = new ReqHeader();
							// 채널명
	public String			chnl;
							// 회원 회원번호
	public long				memberNo;
							// 암호화된 코인타입
	public String			coinType;
							// 조회시작일, 형식은 yyyyMMdd
	public String			stDt;
							// 조회종료일, 형식은 yyyyMMdd
	public String			edDt;
							// 조회 페이지번호
	public int				pageNo;
							// 조회 페이지 사이즈
	public int				pageSize;
							// 조회할 상품 ID
	public String			itemId;
							// 확장필드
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
		// The id is counted only for a standalone record, so a caller embedding this message must
		// set the flag before asking for the length or the count will include four extra bytes.
		// Field order here has to match Load and Save exactly.
		int length = 0;
		
		if( !bSubMessageFlag )
			length += Serializer.GetIntLength( nMsgID );

		length += Serializer.GetMessageLength( header );
		length += Serializer.GetStringLength( chnl, "" );
		length += Serializer.GetLongLength( memberNo );
		length += Serializer.GetStringLength( coinType, "" );
		length += Serializer.GetStringLength( stDt, "" );
		length += Serializer.GetStringLength( edDt, "" );
		length += Serializer.GetIntLength( pageNo );
		length += Serializer.GetIntLength( pageSize );
		length += Serializer.GetStringLength( itemId, "" );
		length += Serializer.GetStringLength( reserved, "" );
		
		return length;
	}
	/**
	 * Fixed-size fields count the same as in GetLength; only strings use their maximum, which
	 * makes this an upper bound suited to sizing the array in Save().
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
		length += Serializer.GetStringMaxLength( stDt, "" );
		length += Serializer.GetStringMaxLength( edDt, "" );
		length += Serializer.GetIntLength( pageNo );
		length += Serializer.GetIntLength( pageSize );
		length += Serializer.GetStringMaxLength( itemId, "" );
		length += Serializer.GetStringMaxLength( reserved, "" );
		
		return length;
	}
	public String GetName()
	{
		return "ReqJpIxrorioGetUseCoinHistory";
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	public int Load( byte[] buf, int offset ) throws IOException, XDRException
	{
		// Rejects a negative offset or one at or past the end of buf before any byte is read.
		if( offset >= buf.length || offset < 0) 
			throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid value of offset"  );

		ByteBuffer buffer = ByteBuffer.wrap( buf );
		buffer.position( offset );

		// If fewer than four bytes remain, getInt throws BufferUnderflowException; on a mismatched
		// id the exception comes before any field is changed.
		if( !bSubMessageFlag )
			if( nMsgID != buffer.getInt() )
				throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");

		// Fields are assigned one by one in order, so if a later read throws, the earlier fields
		// already hold the new values; header is filled in place rather than replaced.
		Serializer.LoadMessage( buffer, header );
		chnl = Serializer.LoadString( buffer, "" );
		memberNo = Serializer.LoadLong( buffer );
		coinType = Serializer.LoadString( buffer, "" );
		stDt = Serializer.LoadString( buffer, "" );
		edDt = Serializer.LoadString( buffer, "" );
		pageNo = Serializer.LoadInt( buffer );
		pageSize = Serializer.LoadInt( buffer );
		itemId = Serializer.LoadString( buffer, "" );
		reserved = Serializer.LoadString( buffer, "" );
		
		// The count of bytes read from offset lets a caller step to whatever follows this record
		// in the same array.
		return buffer.position() - offset;
	}
	/**
	 * Unlike the array loader, gives back no byte count; it reads just the fields it needs from is
	 * and leaves any following bytes unread.
	 */
	public void Load( InputStream is ) throws IOException, XDRException
	{
		DataInputStream stream = new DataInputStream( is );
		
		if( !bSubMessageFlag )
			if( nMsgID != stream.readInt() )
				throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");

		Serializer.LoadMessage( stream, header );
		chnl = Serializer.LoadString( stream, "" );
		memberNo = Serializer.LoadLong( stream );
		coinType = Serializer.LoadString( stream, "" );
		stDt = Serializer.LoadString( stream, "" );
		edDt = Serializer.LoadString( stream, "" );
		pageNo = Serializer.LoadInt( stream );
		pageSize = Serializer.LoadInt( stream );
		itemId = Serializer.LoadString( stream, "" );
		reserved = Serializer.LoadString( stream, "" );
	}
	/**
	 * Writes the same field order as Save() straight to os, so no size bound or trimming is needed
	 * here.
	 */
	public void Save( OutputStream os ) throws IOException, XDRException
	{
		DataOutputStream stream = new DataOutputStream( os );
		
		if( !bSubMessageFlag )
			stream.writeInt( nMsgID );

		Serializer.SaveMessage( stream, header );
		Serializer.SaveString( stream, chnl, "" );
		Serializer.SaveLong( stream, memberNo );
		Serializer.SaveString( stream, coinType, "" );
		Serializer.SaveString( stream, stDt, "" );
		Serializer.SaveString( stream, edDt, "" );
		Serializer.SaveInt( stream, pageNo );
		Serializer.SaveInt( stream, pageSize );
		Serializer.SaveString( stream, itemId, "" );
		Serializer.SaveString( stream, reserved, "" );
	}
	public byte[] Save( ) throws IOException, XDRException
	{
		byte[] buf = new byte[ GetMaxLength() ];
		ByteBuffer buffer = ByteBuffer.wrap( buf );

		if( !bSubMessageFlag )
			buffer.putInt( nMsgID );

		Serializer.SaveMessage( buffer, header );
		Serializer.SaveString( buffer, chnl, "" );
		Serializer.SaveLong( buffer, memberNo );
		Serializer.SaveString( buffer, coinType, "" );
		Serializer.SaveString( buffer, stDt, "" );
		Serializer.SaveString( buffer, edDt, "" );
		Serializer.SaveInt( buffer, pageNo );
		Serializer.SaveInt( buffer, pageSize );
		Serializer.SaveString( buffer, itemId, "" );
		Serializer.SaveString( buffer, reserved, "" );

		byte[] newBuf = buf;

		// A copy is made only when fewer bytes were written than GetMaxLength reserved; otherwise
		// the scratch array itself is returned.
		if( buffer.position() != buf.length )
		{
			newBuf = new byte[ buffer.position() ];
			System.arraycopy( buf, 0, newBuf, 0, buffer.position() );
		}

		return newBuf;
	}
	public void SetSubMessageFlag( boolean bSubMessageFlag )
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	/**
	 * Starts false, so a newly built request writes and expects its message id until a caller
	 * marks it as embedded.
	 */
	private boolean	bSubMessageFlag = false;
}
