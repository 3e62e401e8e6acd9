/*
 * Splits a card list reply: top-level children fill CardListEntity's own fields, and each card
 * element's children become one CardInfoEntity, appended in document order.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardListEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class CardListDecoder {
	public CardListEntity decode(String xml) {
		List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		CardListEntity list = UpompXml.fill(new CardListEntity(), UpompXml.parse(xml, cards));
		for (Map<String, String> card : cards) {
			list.getCardList().add(UpompXml.fill(new CardInfoEntity(), card));
		}
		return list;
	}
}
