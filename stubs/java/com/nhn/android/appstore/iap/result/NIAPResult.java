// Stand-in for the Naver IAP SDK's NIAPResult (com.nhn.android.appstore.iap.result).
package com.nhn.android.appstore.iap.result;

/** A store answer: a JSON result and a JSON extra value (the signature of a payment). */
public class NIAPResult {
	private final String mResult;
	private final String mExtraValue;

	public NIAPResult(String result, String extraValue) {
		mResult = result;
		mExtraValue = extraValue;
	}

	public String getResult() {
		return mResult;
	}

	public String getExtraValue() {
		return mExtraValue;
	}
}
