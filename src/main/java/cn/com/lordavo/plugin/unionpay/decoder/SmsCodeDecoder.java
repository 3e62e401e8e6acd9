/*
 * Reads an SMS code reply into SmsCodeResultEntity, setting respCode and respDesc from same-named
 * elements.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.SmsCodeResultEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class SmsCodeDecoder {
	public SmsCodeResultEntity decode(String xml) {
		return UpompXml.read(new SmsCodeResultEntity(), xml);
	}
}
