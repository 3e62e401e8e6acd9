/*
 * Builds CardList.Req with the terminal fields plus Configure's login name, user id and launch
 * order id.
 */
package cn.com.lordavo.plugin.unionpay.request;

import cn.com.lordavo.plugin.unionpay.entity.CardDetailEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public final class CardListRequest {
	public static String build() {
		CardDetailEntity order = Configure.mLanchPayOrderEntity;
		// build skips null values, so with no launch order the orderId element is left out.
		return UpompXml.build("CardList.Req", true, null, "loginName", Configure.mLoginName,
				"userId", Configure.mUserId, "orderId", order == null ? null : order.getOrderId());
	}
}
