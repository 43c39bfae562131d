package com.ixrorio.hspls;

/**
 * 로그인 서버(connector) 요청의 처리 결과: result code (0 = success), message and an optional
 * value (member number, login type...).
 */
public class HandleResponse {
	private int mResultCode;
	private String mResultString;
	/**
	 * The value is untyped: readers cast it to whatever the handler stored. It stays null until
	 * set.
	 */
	private Object mResultData;

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public String getResultString() {
		return mResultString;
	}

	public void setResultString(String resultString) {
		mResultString = resultString;
	}

	public Object getResultData() {
		return mResultData;
	}

	public void setResultData(Object resultData) {
		mResultData = resultData;
	}
}
