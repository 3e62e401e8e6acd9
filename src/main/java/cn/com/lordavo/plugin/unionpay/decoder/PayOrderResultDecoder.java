/*
 * Reads a pay result xml into PayOrderResultEntity by field name; elements without a matching
 * field are ignored.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.PayOrderResultEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class PayOrderResultDecoder {
	public PayOrderResultEntity getParserData(String xml) {
		return UpompXml.read(new PayOrderResultEntity(), xml);
	}
}
