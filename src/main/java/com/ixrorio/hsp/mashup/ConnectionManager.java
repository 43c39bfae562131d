package com.ixrorio.hsp.mashup;

/**
 * 매시업(라이트하우스) 서버와의 연결을 관리한다.
 */
public interface ConnectionManager {
	/**
	 * 요청을 보내고 응답을 timeout(ms)까지 기다린다. 실패하면 null을 돌려준다.
	 */
	byte[] syncCall(byte[] message, long timeout);

	/**
	 * 응답을 기다리지 않고 요청을 보낸다.
	 */
	void asyncCall(byte[] message);

	void disconnect();

	boolean isConnected();

	long getCurTransactionId();
}
