/*
 * Checked exception around an IabResult; its message is the result's composed message, and the
 * int/String constructor builds that result first.
 */
package com.ixrorio.hsp.payment.googleplay.v3.model;

/**
 * Thrown by IabHelper's blocking calls; carries the failing IabResult.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;
	private final IabResult mResult;

	public IabException(IabResult result) {
		super(result.getMessage());
		mResult = result;
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabResult getResult() {
		return mResult;
	}
}
