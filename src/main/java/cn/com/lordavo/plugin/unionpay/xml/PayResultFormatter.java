package cn.com.lordavo.plugin.unionpay.xml;

import cn.com.lordavo.plugin.unionpay.entity.PayOrderResultEntity;

/** The pay result handed back to the calling app. */
public final class PayResultFormatter {
	public static String format(PayOrderResultEntity result) {
		return UpompXml.build("PayResult.Rsp", false, result);
	}
}
