// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

import java.util.HashMap;
import java.util.Map;

public class WeiboParameters {

	final Map<String, String> values = new HashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}
}
