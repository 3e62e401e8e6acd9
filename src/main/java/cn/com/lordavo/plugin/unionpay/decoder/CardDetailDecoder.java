/*
 * Reads the launch xml into a CardDetailEntity, matching child element names to its fields through
 * UpompXml.read.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.CardDetailEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class CardDetailDecoder {
	public CardDetailEntity parse(String xml) {
		return UpompXml.read(new CardDetailEntity(), xml);
	}
}
