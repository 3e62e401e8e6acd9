/*
 * Reads an image code reply into ImageCodeEntity, setting each field from the child element of the
 * same name.
 */
package cn.com.lordavo.plugin.unionpay.decoder;

import cn.com.lordavo.plugin.unionpay.entity.ImageCodeEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

public class ImageCodeResponseDecoder {
	public ImageCodeEntity parse(String xml) {
		return UpompXml.read(new ImageCodeEntity(), xml);
	}
}
