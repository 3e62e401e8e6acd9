/*
 * Builds SmsCode.Req with terminal fields, mobileNumber and type; a null value is left out.
 */
package cn.com.lordavo.plugin.unionpay.request;

import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public final class SmsCodeRequest {
	public static String build(String phone, String type) {
		return UpompXml.build("SmsCode.Req", true, null, "mobileNumber", phone, "type", type);
	}
}
