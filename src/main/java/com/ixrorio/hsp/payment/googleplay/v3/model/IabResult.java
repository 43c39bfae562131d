package com.ixrorio.hsp.payment.googleplay.v3.model;

import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;

/**
 * Result of an in-app billing operation: a billing response code (0 = OK) or one of IabHelper's
 * own negative codes, and a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A blank message falls back to the code's description. Example: (7, "") gives "7:Item
		// Already Owned"; (7, "Buy") gives "Buy (response: 7:Item Already Owned)".
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public String getMessage() {
		return mMessage;
	}
	public int getResponse() {
		return mResponse;
	}
	public boolean isFailure() {
		return !isSuccess();
	}
	/**
	 * Only 0 is success; every other store code and all negative helper codes are failures.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
