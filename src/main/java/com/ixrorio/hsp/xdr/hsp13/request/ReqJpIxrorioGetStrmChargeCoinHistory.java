/*
 * Carries a request for one member's charge history as public fields that are turned into bytes
 * and back in one fixed order: header, chnl, memberNo, coinType, stDt, edDt, pageNo, pageSize,
 * excludePgIds, reserved. GetLength and GetMaxLength size that record, the two Load methods fill
 * the fields from a byte array or a stream, and the two Save methods write them out. Each of these
 * six first checks bSubMessageFlag, which decides whether an int message id leads the record, so
 * both ends must set it the same way before any call.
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
 *  회원의 스트림포인트(소플린) 충전 내역 조회 요청 정보
 * <pre>
 * struct JpIxrorioGetStrmChargeCoinHistory
 * {
 * 	ReqHeader 	header;
 *
 * 	String		chnl;
 * 	long		memberNo;
 * 	String		coinType;
 * 	String		stDt;
 * 	String		edDt;
 * 	int 		pageNo;
 * 	int 		pageSize;
 * 	String		excludePgIds;
 * 	String		reserved;
 * };
 * </pre>
 */
public class ReqJpIxrorioGetStrmChargeCoinHistory implements IMessage
{
	/**
	 * Save writes this id first and Load checks it first when the record stands alone; a record
	 * whose leading int differs is rejected before any field is assigned.
	 */
	public static final int		nMsgID = 112154618;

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
							// 충전내역에서 제외할 결제자원, pgId 기준으로 delimiter는 |이다.
	public String			excludePgIds;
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
		// Sums the encoded size of each field in the same order Save writes them, so adding or
		// moving a field means changing this sum, GetMaxLength, both Load methods and both Save
		// methods together.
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
		length += Serializer.GetStringLength( excludePgIds, "" );
		length += Serializer.GetStringLength( reserved, "" );
		
		return length;
	}
	public int GetMaxLength() throws XDRException
	{
		// Same sum as GetLength except that strings are counted with GetStringMaxLength; Save()
		// sizes its scratch array from this total, so it must not come out smaller than what Save
		// writes.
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
		length += Serializer.GetStringMaxLength( excludePgIds, "" );
		length += Serializer.GetStringMaxLength( reserved, "" );
		
		return length;
	}
	public String GetName()
	{
		return "ReqJpIxrorioGetStrmChargeCoinHistory";
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	public int Load( byte[] buf, int offset ) throws IOException, XDRException
	{
		// Only offsets from 0 to buf.length - 1 pass; an offset equal to the length, which leaves
		// nothing to read, is refused with an XDRException.
		if( offset >= buf.length || offset < 0) 
			throw new XDRException("ReqJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid value of offset"  );

		ByteBuffer buffer = ByteBuffer.wrap( buf );
		buffer.position( offset );

		// ByteBuffer.wrap reads big-endian by default, the same order DataInputStream.readInt
		// uses, so this path and the stream path read the id the same way.
		if( !bSubMessageFlag )
			if( nMsgID != buffer.getInt() )
				throw new XDRException("ReqJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");

		Serializer.LoadMessage( buffer, header );
		chnl = Serializer.LoadString( buffer, "" );
		memberNo = Serializer.LoadLong( buffer );
		coinType = Serializer.LoadString( buffer, "" );
		stDt = Serializer.LoadString( buffer, "" );
		edDt = Serializer.LoadString( buffer, "" );
		pageNo = Serializer.LoadInt( buffer );
		pageSize = Serializer.LoadInt( buffer );
		excludePgIds = Serializer.LoadString( buffer, "" );
		reserved = Serializer.LoadString( buffer, "" );
		
		// Returns the bytes consumed, not the end position: starting at offset 10 and stopping at
		// position 74 gives 64, which a caller can add to the offset to reach the next record.
		return buffer.position() - offset;
	}
	public void Load( InputStream is ) throws IOException, XDRException
	{
		DataInputStream stream = new DataInputStream( is );
		
		if( !bSubMessageFlag )
			if( nMsgID != stream.readInt() )
				throw new XDRException("ReqJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");

		Serializer.LoadMessage( stream, header );
		chnl = Serializer.LoadString( stream, "" );
		memberNo = Serializer.LoadLong( stream );
		coinType = Serializer.LoadString( stream, "" );
		stDt = Serializer.LoadString( stream, "" );
		edDt = Serializer.LoadString( stream, "" );
		pageNo = Serializer.LoadInt( stream );
		pageSize = Serializer.LoadInt( stream );
		excludePgIds = Serializer.LoadString( stream, "" );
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
		Serializer.SaveString( stream, stDt, "" );
		Serializer.SaveString( stream, edDt, "" );
		Serializer.SaveInt( stream, pageNo );
		Serializer.SaveInt( stream, pageSize );
		Serializer.SaveString( stream, excludePgIds, "" );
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
		Serializer.SaveString( buffer, excludePgIds, "" );
		Serializer.SaveString( buffer, reserved, "" );

		byte[] newBuf = buf;

		// Trims the array when the strings were shorter than their maximum, e.g. 87 bytes written
		// into a 120-byte array gives a new 87-byte copy; an exact fit returns the original array.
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
	private boolean	bSubMessageFlag = false;
}
