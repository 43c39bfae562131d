/*
 * Wraps the Java-WebSocket client and forwards its callbacks to one Handler. An open connection
 * reaches onConnect, text and binary frames reach the two onMessage methods, a close reaches
 * onDisconnect and errors reach onError. connect returns at once, and its outcome arrives through
 * these callbacks.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Java-WebSocket 위에서 라이트하우스 연결 이벤트를 Handler로 넘기는 웹소켓 클라이언트이다.
 */
public class WebSocketClient {
	public interface Handler {
		void onConnect();
		void onMessage(String message);
		void onMessage(byte[] data);
		void onDisconnect(int code, String reason);
		void onError(Exception error);
	}

	private final org.java_websocket.client.WebSocketClient mClient;

	public WebSocketClient(URI uri, final Handler handler, Map<String, String> extraHeaders) {
		mClient = new org.java_websocket.client.WebSocketClient(uri, extraHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.onConnect();
			}

			@Override
			public void onMessage(String message) {
				handler.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// Copies only the bytes from the buffer's position to its limit, which advances
				// the buffer's position.
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				handler.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				// The library's remote flag is dropped, so the Handler cannot tell which side
				// closed.
				handler.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception error) {
				handler.onError(error);
			}
		};
		// 소켓 스레드가 게임 프로세스의 종료를 막지 않게 한다.
		mClient.setDaemon(true);
	}

	/**
	 * 연결을 시작한다. 결과는 Handler로 온다.
	 */
	public void connect() {
		mClient.connect();
	}

	public void send(byte[] data) {
		mClient.send(data);
	}

	public void disconnect() {
		mClient.close();
	}

	public boolean isConnected() {
		// True only while the handshake has finished and no close has happened.
		return mClient.isOpen();
	}
}
