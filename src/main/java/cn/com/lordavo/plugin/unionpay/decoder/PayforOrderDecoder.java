/*
 * Reads a pay submit reply into PayforOrderXmlEntity; only children named like its fields, such as
 * respCode, are set.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class PayforOrderDecoder {
	public PayforOrderXmlEntity getParserData(String xml) {
		return UpompXml.read(new PayforOrderXmlEntity(), xml);
	}
}
