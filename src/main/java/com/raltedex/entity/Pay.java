/*
 * Parses the server's pay reply for one order: its status, info text, button flag, pay code,
 * formatted money and order number, plus one optional sub-object for each of three payment kinds.
 */
package com.raltedex.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {
	private int pay_status;
	private String pay_info;
	private int show_pay_btn;
	private String pay_code;
	private String pay_money_format;
	private String order_sn;
	private Malipay malipay;
	private Mchinapay ylpay;
	private Wtenpay wtenpay;

	public Pay(JSONObject obj) throws JSONException {
		pay_status = obj.getInt("pay_status");
		pay_info = obj.getString("pay_info");
		show_pay_btn = obj.getInt("show_pay_btn");
		pay_code = obj.getString("pay_code");
		pay_money_format = obj.getString("pay_money_format");
		order_sn = obj.getString("order_sn");
		// Each payment object is read only when its key is present, so its getter returns null
		// otherwise; an error inside a present one still propagates.
		if (obj.has("malipay"))
			malipay = new Malipay(obj.getJSONObject("malipay"));
		if (obj.has("ylpay"))
			ylpay = new Mchinapay(obj.getJSONObject("ylpay"));
		if (obj.has("wtenpay"))
			wtenpay = new Wtenpay(obj.getJSONObject("wtenpay"));
	}

	public int getPay_status() {
		return pay_status;
	}

	public String getPay_info() {
		return pay_info;
	}

	public int getShow_pay_btn() {
		return show_pay_btn;
	}

	public String getPay_code() {
		return pay_code;
	}

	public String getPay_money_format() {
		return pay_money_format;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public Malipay getMalipay() {
		return malipay;
	}

	public Mchinapay getYlpay() {
		return ylpay;
	}

	public Wtenpay getWtenpay() {
		return wtenpay;
	}
}
