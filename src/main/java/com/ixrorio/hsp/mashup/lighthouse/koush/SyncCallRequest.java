/*
 * Pairs a synchronous call with its answer through a shared map keyed by transaction id. The
 * constructor registers the request; setResponse removes it, stores the message and unlocks the
 * waiter. waitResponse blocks until then or until the timeout.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import com.ixrorio.hsp.util.MutexLock;

import java.util.HashMap;
import java.util.Map;

/**
 * 트랜잭션 아이디로 응답을 기다리는 동기 요청이다.
 */
final class SyncCallRequest {
	private static final Map<Long, SyncCallRequest> sRequests = new HashMap<Long, SyncCallRequest>();

	private final long mTransactionId;
	private final MutexLock mLock = MutexLock.createLock();
	private byte[] mResponseMessage;

	SyncCallRequest(long transactionId) {
		mTransactionId = transactionId;
		synchronized (sRequests) {
			sRequests.put(transactionId, this);
		}
	}

	/**
	 * 기다리는 요청에 응답을 넘긴다. null은 요청 실패이다.
	 */
	static void setResponse(long transactionId, byte[] message) {
		// A response for an id that is no longer in the map is dropped.
		SyncCallRequest request;
		synchronized (sRequests) {
			request = sRequests.remove(transactionId);
		}
		if (request != null) {
			request.mResponseMessage = message;
			request.mLock.unlock();
		}
	}

	void waitResponse(long timeout) {
		mLock.lock(timeout);
		// Removes the entry after a timeout, so a late answer finds nothing. The message then
		// stays null.
		synchronized (sRequests) {
			sRequests.remove(mTransactionId);
		}
	}

	byte[] getResponseMessage() {
		return mResponseMessage;
	}
}
