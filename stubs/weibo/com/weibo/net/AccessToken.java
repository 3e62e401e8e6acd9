// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

public class AccessToken {

	private String token;
	private String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
