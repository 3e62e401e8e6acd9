/*
 * Wraps the single lanchPayxml string from the server's JSON; a missing key throws JSONException.
 */
package com.raltedex.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Mchinapay {
	private String lanchPayxml;

	public Mchinapay(JSONObject obj) throws JSONException {
		lanchPayxml = obj.getString("lanchPayxml");
	}

	public String getLanchPayxml() {
		return lanchPayxml;
	}
}
