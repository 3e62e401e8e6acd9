/*
 * Builds ImageCode.Req, which carries only the terminal and plugin fields.
 */
package cn.com.lordavo.plugin.unionpay.xml;

public final class ImageCodeXmlCreator {
	public static String createXml() {
		return UpompXml.build("ImageCode.Req", true, null);
	}
}
