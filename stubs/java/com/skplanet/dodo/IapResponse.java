// Stand-in for the T store IAP SDK's IapResponse (com.skplanet.dodo).
package com.skplanet.dodo;

import java.nio.charset.Charset;

/** The JSON body of a store answer. */
public class IapResponse {
	private final String mContent;

	public IapResponse(String content) {
		mContent = content;
	}

	public String getContentToString() {
		return mContent;
	}

	public int getContentLength() {
		return mContent.getBytes(Charset.forName("UTF-8")).length;
	}
}
