// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import org.json.JSONObject;

public class Utility {

	// Answers users/show with the user made from the parameters; no network. Like the network
	// call on a device, it throws on the main thread.
	public static String openUrl(Context context, String url, String method,
			WeiboParameters params, AccessToken token) throws WeiboException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new NetworkOnMainThreadException();
		}
		String uid = params.values.get("uid");
		if (uid == null || uid.length() == 0) {
			throw new WeiboException("uid missing", 400);
		}
		return "{\"id\":" + JSONObject.quote(uid) + ",\"screen_name\":"
				+ JSONObject.quote("weibo" + uid) + ",\"name\":"
				+ JSONObject.quote("Weibo user " + uid) + "}";
	}
}
