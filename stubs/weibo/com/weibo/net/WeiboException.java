// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

public class WeiboException extends Exception {

	private int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
