/*
 * Sends binary request packets to a server over a WebSocket and blocks until the reply carrying
 * the same transaction id arrives. syncCall connects lazily: connect opens the socket and waits on
 * a MutexLock, which the handler releases on connect, disconnect or error. syncCall then reads the
 * transaction id from the request, creates a SyncCallRequest for it, sends the packet and waits.
 * Handler callbacks complete requests through SyncCallRequest.setResponse. A binary reply supplies
 * its own transaction id, and a JSON text frame is treated as an error that completes the request
 * with null. syncCall, asyncCall, disconnect and isConnected share one lock, and a failed or
 * timed-out call drops the socket so the next call reconnects.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class WebSocketConnectionManager implements ConnectionManager {
	private static final String TAG = "WebSocketConnectionManager";

	/**
	 * Request packets carry their transaction id as a long at byte offset 16. Replies start with a
	 * 4-byte command int, so their id sits at offset 4.
	 */
	private static final int INDEX_REQ_TRANSACTION_ID = 0x10;
	private static final int INDEX_ANS_TRANSACTION_ID = 0x04;

	/**
	 * Null whenever there is no connection. disconnect clears it, and so do the handler's
	 * onDisconnect and onError, so isConnected then reports false.
	 */
	private WebSocketClient webSocket;
	private final String mLightHouseUrl;

	private final Object lock = new Object();
	/**
	 * The id of the last request sent by syncCall. It completes the pending request when an error
	 * frame has trId 0, and getCurTransactionId returns it.
	 */
	private long currentTransactionId = 0L;
	
	/**
	 * Only checks and stores the URL; the socket is opened lazily on the first syncCall. A null or
	 * empty URL throws IllegalArgumentException.
	 */
	public WebSocketConnectionManager() throws URISyntaxException {
		Log.i(TAG, "WebSocketConnectionManager");

		String lightHouseUrl = LncInfoManager.getLightHouseUrl();
		if (TextUtils.isEmpty(lightHouseUrl)) {
			Log.e(TAG, "No LightHouse Server URL");
			throw new IllegalArgumentException("No LightHouse Server URL");
		}
		Log.i(TAG, "ConnectionManager: " + lightHouseUrl);
		mLightHouseUrl = lightHouseUrl;
	}
	
	public WebSocketConnectionManager(String url) throws URISyntaxException {
		Log.i(TAG, "WebSocketConnectionManager");

		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "No LightHouse Server URL");
			throw new IllegalArgumentException("No LightHouse Server URL");
		}
		Log.i(TAG, "ConnectionManager: " + url);
		mLightHouseUrl = url;
	}


	/**
	 * 라이트하우스 서버에 접속해야한다.
	 * 
	 * @throws Exception
	 */
	private void connect(long timeout) throws Exception {
		// Java monitors are reentrant, so syncCall can call this while it already holds the lock.
		// Callers must recheck isConnected afterwards, because the wait can also end by timeout,
		// disconnect or error.
		synchronized (lock) {
			Log.d(TAG, "connect");
			if (!isConnected()) {
				Log.i(TAG, "try connect: " + mLightHouseUrl);
				final MutexLock connectLock = MutexLock.createLock();
				try {
					// Each connection attempt gets its own handler bound to its own lock, so
					// callbacks release only the wait of their own attempt.
					webSocket = new WebSocketClient(URI.create(mLightHouseUrl), new WebSocketHandlerImpl(connectLock), null);
					webSocket.connect();
				} catch (Exception e) {
					Log.e(TAG, "connect failed", e);
				}
				connectLock.lock(timeout);
				Log.i(TAG, "connected: " + webSocket);
			}
		}
	}
	
	private class WebSocketHandlerImpl implements WebSocketClient.Handler {
		private final MutexLock connectLock;
		WebSocketHandlerImpl(MutexLock connectLock) {
			this.connectLock = connectLock;
		}
		@Override
		public void onConnect() {
			Log.d(TAG, "onConnect");
			try {
				connectLock.unlock();
			} catch (Exception e) {
				Log.e(TAG, "onConnect", e);
			}
		}
		@Override
		public void onDisconnect(int code, String reason) {
			Log.d(TAG, "onDisconnect: " + code);
			try {
				// Clearing the field makes the next syncCall reconnect instead of sending on a
				// closed socket.
				webSocket = null;
				connectLock.unlock();
			} catch (Exception e) {
				Log.e(TAG, "onDisconnect", e);
			}
		}
		@Override
		public void onError(Exception error) {
			Log.d(TAG, "onError: " + error, error);
			try {
				webSocket = null;
				connectLock.unlock();
			} catch (Exception e) {
				Log.e(TAG, "onDisconnect", e);
			}
		}
		@Override
		public void onMessage(String data) {
			Log.d(TAG, "onMessage: " + data);
			try {
				// Text frames are handled only as error arrays of the form [type, {reqUri, trId,
				// status}, {...}].
				JSONArray jsonArray = (JSONArray) JSONValue.parse(data);
	
				// 02 represents as 'error'
				// [02,{'reqUri':'xxx','trId':1,'status':1},{}]
				JSONObject errorObject = (JSONObject) jsonArray.get(1);
	
				String reqUri = (String) errorObject.get("reqUri");
				// json-simple parses JSON integers as Long, hence the Long casts.
				long trId = (Long) errorObject.get("trId");
				int status = ((Long) errorObject.get("status")).intValue();
	
				Log.w(TAG, "onError(type="+jsonArray.get(0)+",reqUri="+reqUri+",trId="+trId+",status="+status+")");
	
				// TODO 호출시 발생한 에러 처리
				JSONObject errorContentObject = (JSONObject) jsonArray.get(2);
				
				// For example, if the last request sent carried id 42 and the error has trId 0,
				// request 42 is completed with a null response.
				if (trId == 0) { // 트랜잭션아이디가 없을 경우 마지막 아이디 이용
					SyncCallRequest.setResponse(currentTransactionId, (byte[]) null);
				} else {
					SyncCallRequest.setResponse(trId, (byte[]) null);
				}
			} catch (Exception e) {
				Log.e(TAG, "onTextMessage", e);
			}
		}
	
		@Override
		public void onMessage(byte[] data) {
			// Response packet: command (int) at offset 0, transaction id (long) at offset 4

			Log.d(TAG, "onMessage: " + data);
			try {
				// A 4-byte frame holds only the command and has no transaction id. It is dropped,
				// so any waiting syncCall ends on its timeout.
				if (data.length == 4) {
					Log.e(TAG, "Invailed Response");
				} else {
					// For a reply whose bytes 4..11 encode 7, this reads command = int at bytes
					// 0..3 and transactionId = 7.
					final int action = ByteUtil.getInt(data, 0);
					final long transactionId = ByteUtil.getLong(data, INDEX_ANS_TRANSACTION_ID);
					
					Log.d(TAG, "onReceived: transactionId = " + transactionId);
					// Every reply passes through the hook before the waiting caller is released.
					HSPMashupService.handleResponseHooker(action, data);
					
					SyncCallRequest.setResponse(transactionId, data);
				}
			} catch (Exception e) {
				Log.e(TAG, "onBinaryMessage", e);
			}
		}
	}

	@Override
	public byte[] syncCall(byte[] message, long timeout) {
		synchronized (lock) {
			Log.i(TAG, "syncCall");
			try {
			    ProfilingManager.startTimeMeasure("LH");
				connect(timeout);
				ProfilingManager.endTimeMeasure("LH");

				if (!isConnected()) {
					return null;
				}

				// Reads bytes 16..23 of the request. A packet shorter than 24 bytes makes this
				// throw, which lands in the catch below.
				final long transactionId = ByteUtil.getLong(message, INDEX_REQ_TRANSACTION_ID);
				currentTransactionId = transactionId;
				Log.i(TAG, "request packet transaction id = " + transactionId);
				Log.i(TAG, "request packet length = " + message.length);

				final SyncCallRequest request = new SyncCallRequest(transactionId);

				webSocket.send(message);

				// A null result means the wait timed out or an error frame completed the request
				// with null. In both cases the socket is dropped so the next call starts fresh.
				request.waitResponse(timeout);
				byte[] result = request.getResponseMessage();
				if (result != null) {
					Log.i(TAG, "response packet length = " + result.length);
				} else {
					Log.e(TAG, "Timeout is occured.");
					disconnect();
				}
				return result;
			} catch (Exception e) {
				Log.e(TAG, "syncCall is failed", e);
				disconnect();
				return null;
			}
		}
	}

	@Override
	public void asyncCall(byte[] message) {
		synchronized (lock) {
			try {
				// Never connects and waits for no reply. When there is no connection the message
				// is silently skipped.
				if (isConnected()) {
					webSocket.send(message);
				}
			} catch (Exception e) {
				Log.e(TAG, "asyncCall is failed", e);
				disconnect();
			}
		}
	}

	@Override
	public void disconnect() {
		synchronized (lock) {
			Log.i(TAG, "disconnect");

			try {
				if (isConnected()) {
					webSocket.disconnect();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				// Runs even if closing throws, so the manager always ends up disconnected.
				webSocket = null;
			}
		}
	}

	@Override
	public boolean isConnected() {
		synchronized (lock) {
			return (webSocket != null) && webSocket.isConnected();
		}
	}

	@Override
	public long getCurTransactionId() {
		// Read without the lock, so it may trail a syncCall that is running on another thread.
		return currentTransactionId;
	}
}
