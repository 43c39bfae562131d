package com.ixrorio.hsp.core;

import XDR.IMessage;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;

/**
 * static 메시지 처리 클래스
 *
 */
final public class MashupMessageUtil {

	private final static String TAG = "MashupMessageUtil" ;

	/**
	 *
	 * 빈 HSPXDRMessage 객체와 byte 배열을 전달 받아 객체에 load 한다.
	 *
	 * @param msg  			byte 배열에 명시된 메시지에 따라 빈 HSPXDRMessage 객체이다.
	 * @param responseBody  request 과 동일한 header, payload 형식의 message body
	 */
	public static void load(IMessage msg, byte[] responseBody) {
		Log.d(TAG, HSPInternalState.getCurrentState().toString()) ;
		try {
			// A load failure is only logged, so msg may be left partly or fully unfilled.
			msg.Load(responseBody, 0) ;
		}
		catch(Exception e) {
			Log.e(TAG, e.toString() + " in load()", e) ;
		}
	}

	/**
	 * 기본 값이 설정된 header 생성
	 *
	 * @param reqHeader 기본 값이 설정된 header
	 */
	public static void makeHeader(ReqHeader reqHeader) {
		makeHeader(reqHeader, true);
	}

	/**
	 * needUserStatus is passed through unchanged to HSPMashupService.makeHeader.
	 */
	public static void makeHeader(ReqHeader reqHeader, boolean needUserStatus) {
		HSPMashupService.makeHeader(reqHeader, needUserStatus);
	}

	/**
	 * Mashup Request 를 처리한다.
	 *
	 * @param reqMessage 요청 Message
	 * @param authProvider 데이터 사용 계좌를 지정한다.
	 * @param reqHandler 결과 전달 메시지 핸들러
	 */
	public static void request(IMessage reqMessage, long authProvider, HSPResHandler reqHandler) {
		request(null, reqMessage, authProvider, reqHandler);
	}

	/**
	 * Mashup Request 를 처리한다.
	 *
	 * @param reqMessage 요청 Message
	 * @param reqHandler 결과 전달 메시지 핸들러
	 */
	@SuppressWarnings("rawtypes")
	public static void request(IMessage reqMessage, HSPResHandler reqHandler) {
		request(null, reqMessage, reqHandler, true);
	}

	/**
	 * Mashup Request 를 처리한다.
	 *
	 * @param reqMessage 요청 Message
	 * @param reqHandler 결과 전달 메시지 핸들러
	 */
	@SuppressWarnings("rawtypes")
	public static void request(IMessage reqMessage, HSPResHandler reqHandler, boolean needUserStatus) {
		request(null, reqMessage, reqHandler, needUserStatus);
	}

	/**
	 * Mashup Request 를 처리한다.
	 *
	 * 온라인 상태가 아니면 핸들러에 오류 결과를 전달한다.
	 *
	 * @param requester 요청 Object (null 이어도 됨)
	 * @param reqMessage 요청 Message
	 * @param authProvider 데이터 사용 계좌를 지정한다.
	 * @param reqHandler 결과 전달 메시지 핸들러
	 */
	public static void request(Object requester, IMessage reqMessage, long authProvider, HSPResHandler reqHandler) {
		// When online, a serialization or send failure is logged, and reqHandler receives the same
		// error result. When offline, the handler receives LOGINSERVICE error 4105 without a network
		// call.
		Log.d(TAG, HSPInternalState.getCurrentState().toString()) ;
		if(HSPInternalState.isOnline()) {
			try {
				byte[] reqByte = reqMessage.Save() ;
				HSPMashupService.request(requester, reqByte, authProvider, reqHandler) ;
			}
			catch(Exception e) {
				Log.e(TAG, e.toString() + " in save()", e) ;
				HandlerDelegator.delegateEventHolder(reqHandler, null, HSPResult.getResult("LOGINSERVICE", 4105)) ;
			}
		}
		else {
			HandlerDelegator.delegateEventHolder(reqHandler, null, HSPResult.getResult("LOGINSERVICE", 4105)) ;
		}
	}

	/**
	 * Mashup Request 를 처리한다.
	 *
	 * @param requester 요청 Object (null 이어도 됨)
	 * @param reqMessage 요청 Message
	 * @param reqHandler 결과 전달 메시지 핸들러
	 */
	@SuppressWarnings("rawtypes")
	public static void request(Object requester, IMessage reqMessage, HSPResHandler reqHandler) {
		request(requester, reqMessage, reqHandler, true);
	}

	/**
	 * Mashup Request 를 처리한다.
	 *
	 * 온라인 상태가 아니면 핸들러에 오류 결과를 전달한다.
	 *
	 * @param requester 요청 Object (null 이어도 됨)
	 * @param reqMessage 요청 Message
	 * @param reqHandler 결과 전달 메시지 핸들러
	 */
	@SuppressWarnings("rawtypes")
	public static void request(Object requester, IMessage reqMessage, HSPResHandler reqHandler, boolean needUserStatus) {
		// Same rules as the authProvider overload: when offline, the handler gets LOGINSERVICE
		// 4105; when a save or request exception occurs, it is logged and the handler gets the same
		// error result.
		Log.d(TAG, HSPInternalState.getCurrentState().toString()) ;
		if(HSPInternalState.isOnline()) {
			try {
				byte[] reqByte = reqMessage.Save() ;
				HSPMashupService.request(requester, reqByte, reqHandler, needUserStatus) ;
			}
			catch(Exception e) {
				Log.e(TAG, e.toString() + " in save()", e) ;
				HandlerDelegator.delegateEventHolder(reqHandler, null, HSPResult.getResult("LOGINSERVICE", 4105)) ;
			}
		}
		else {
			HandlerDelegator.delegateEventHolder(reqHandler, null, HSPResult.getResult("LOGINSERVICE", 4105)) ;
		}
	}
}
