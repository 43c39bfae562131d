// Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception).
package com.sina.weibo.sdk.exception;

/** A failure reported by the Weibo SDK. */
public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
