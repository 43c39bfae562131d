package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the result of an asynchronous request; called on the thread that finished it.
 */
public interface HSPResHandler {

	/**
	 * @param owner   object handed through by the requester (may be null)
	 * @param result  result of the request
	 * @param payload answer body (the XDR message for mashup requests), or null
	 */
	void onReceive(Object owner, HSPResult result, byte[] payload);
}
