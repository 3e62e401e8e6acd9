/*
 * Posts a JSON string as a UTF-8 body to a URL and parses the reply as one JSON object, returning
 * null instead of throwing.
 */
package com.raltedex.utils;

import android.content.Context;
import android.util.Log;

import com.raltedex.network.NetworkManager;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONReader {
	// null without network or a good reply
	public static JSONObject readJSON(Context context, String url, String json) {
		if (!NetworkManager.isNetworkConnected(context))
			return null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The 15 s connect and 30 s read timeouts bound the wait. An HTTP error status makes
			// getInputStream throw, which ends in the catch, the same as a reply that is not a
			// JSON object.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				sb.append(buf, 0, n);
			in.close();
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			Log.e("JSONReader", url, e);
			return null;
		}
	}
}
