// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

public class Weibo {

	private static Weibo instance;
	private String consumerKey;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/**
	 * This stub ignores the secret, which the SDK keeps.
	 */
	public void setupConsumerConfig(String key, String secret) {
		consumerKey = key;
	}

	/**
	 * Empty here; the SDK keeps the URL as its OAuth redirect.
	 */
	public void setRedirectUrl(String url) {
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	// The sign-in: asks for the Weibo uid in a plain dialog.
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final EditText uid = new EditText(activity);
		uid.setHint("Weibo uid");
		new AlertDialog.Builder(activity).setTitle("Sina Weibo").setView(uid)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString("access_token", consumerKey + "." + uid.getText());
						values.putString("expires_in", "86400");
						values.putString("uid", uid.getText().toString());
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}
}
