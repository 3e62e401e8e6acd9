// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

import android.content.Context;

import org.json.JSONObject;

public class Utility {

	// Answers users/show with the user made from the parameters; no network.
	public static String openUrl(Context context, String url, String method,
			WeiboParameters params, AccessToken token) throws WeiboException {
		String uid = params.values.get("uid");
		if (uid == null || uid.length() == 0) {
			throw new WeiboException("uid missing", 400);
		}
		return "{\"id\":" + JSONObject.quote(uid) + ",\"screen_name\":"
				+ JSONObject.quote("weibo" + uid) + ",\"name\":"
				+ JSONObject.quote("Weibo user " + uid) + "}";
	}
}
