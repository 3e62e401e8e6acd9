/*
 * Reads an order info reply's same-named child elements into an OrderInfoEntity through
 * UpompXml.read.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.OrderInfoEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class OrderInfoDecoder {
	public OrderInfoEntity parse(String xml) {
		return UpompXml.read(new OrderInfoEntity(), xml);
	}
}
