/*
 * Holds the out_trade_no string from the server's JSON; a missing key throws JSONException.
 */
package com.raltedex.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Wtenpay {
	private String out_trade_no;

	public Wtenpay(JSONObject obj) throws JSONException {
		out_trade_no = obj.getString("out_trade_no");
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}
}
