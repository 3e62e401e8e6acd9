/*
 * Builds OrderInfo.Req and PaySubmit.Req with the terminal fields plus each non-null String field
 * of the entity; misc and msgExt are written before the entity's fields.
 */
package cn.com.lordavo.plugin.unionpay.xml;

import cn.com.lordavo.plugin.unionpay.entity.OrderInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;

public final class PaySubmitXmlCreator {
	public static String createOrderInfoXml(OrderInfoEntity order) {
		return UpompXml.build("OrderInfo.Req", true, order);
	}

	public static String createPaySubmitXml(String misc, String msgExt, PayforOrderXmlEntity pay) {
		return UpompXml.build("PaySubmit.Req", true, pay, "misc", misc, "msgExt", msgExt);
	}
}
