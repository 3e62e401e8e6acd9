/*
 * Holds the order fields the server sends for this kind of payment, read once from JSON and
 * exposed only through getters.
 */
package com.raltedex.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Malipay {
	private String order_spec;
	private String sign;
	private String partner;
	private String seller;
	private String out_trade_no;
	private String subject;
	private String body;
	private Double total_fee;
	private String notify_url;

	/**
	 * Every key is required: getString and getDouble throw JSONException when one is missing, and
	 * getDouble also accepts a numeric string such as "10.00".
	 */
	public Malipay(JSONObject obj) throws JSONException {
		order_spec = obj.getString("order_spec");
		sign = obj.getString("sign");
		partner = obj.getString("partner");
		seller = obj.getString("seller");
		out_trade_no = obj.getString("out_trade_no");
		subject = obj.getString("subject");
		body = obj.getString("body");
		total_fee = obj.getDouble("total_fee");
		notify_url = obj.getString("notify_url");
	}

	public String getOrder_spec() {
		return order_spec;
	}

	public String getSign() {
		return sign;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller() {
		return seller;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public Double getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
