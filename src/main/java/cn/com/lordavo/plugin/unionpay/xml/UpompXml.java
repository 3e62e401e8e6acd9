package cn.com.lordavo.plugin.unionpay.xml;

import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import cn.com.lordavo.plugin.unionpay.system.Configure;

/**
 * Plugin messages: root element upomp, its attribute application names the message, one child
 * element per field, named as the entity's field (a card list holds one element per card).
 */
public final class UpompXml {
	/**
	 * Writes the name/value pairs and the entity's String fields (nulls left out), after the
	 * terminal and plugin fields of Configure when terminal is set; "creatxml_false" on failure.
	 */
	public static String build(String application, boolean terminal, Object entity, String... pairs) {
		try {
			XmlSerializer s = Xml.newSerializer();
			StringWriter w = new StringWriter();
			s.setOutput(w);
			s.startDocument("UTF-8", null);
			s.startTag(null, "upomp").attribute(null, "application", application);
			if (terminal) {
				tags(s, "terminalPhysicalNo", Configure.terminalPhysicalNo, "terminalModel", Configure.terminalModel,
						"terminalOs", Configure.terminalOs, "pluginSerialNo", Configure.pluginSerialNo,
						"pluginVersion", Configure.PLUGIN_VERSION);
			}
			tags(s, pairs);
			if (entity != null) {
				for (Field f : entity.getClass().getDeclaredFields()) {
					f.setAccessible(true);
					if (f.get(entity) instanceof String) {
						tags(s, f.getName(), (String) f.get(entity));
					}
				}
			}
			s.endTag(null, "upomp").endDocument();
			return w.toString();
		} catch (Exception e) {
			return "creatxml_false";
		}
	}

	private static void tags(XmlSerializer s, String... pairs) throws Exception {
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				s.startTag(null, pairs[i]).text(pairs[i + 1]).endTag(null, pairs[i]);
			}
		}
	}

	/**
	 * Texts of the root's children by name, plus "application"; the fields of each grandchild
	 * (a card) go to items as one map. What can't be read is left out.
	 */
	public static Map<String, String> parse(String xml, List<Map<String, String>> items) {
		Map<String, String> m = new HashMap<String, String>();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			String name = null;
			for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t == XmlPullParser.START_TAG) {
					name = p.getName();
					if (p.getDepth() == 1) {
						m.put("application", p.getAttributeValue(null, "application"));
					} else if (p.getDepth() == 3) {
						items.add(new HashMap<String, String>());
					}
				} else if (t == XmlPullParser.END_TAG) {
					name = null;
				} else if (t == XmlPullParser.TEXT && name != null) {
					(p.getDepth() > 3 ? items.get(items.size() - 1) : m).put(name, p.getText());
				}
			}
		} catch (Exception e) {
		}
		return m;
	}

	/** Sets the entity's fields named as the map's keys. */
	public static <T> T fill(T entity, Map<String, String> m) {
		try {
			for (Field f : entity.getClass().getDeclaredFields()) {
				if (m.containsKey(f.getName())) {
					f.setAccessible(true);
					f.set(entity, m.get(f.getName()));
				}
			}
		} catch (Exception e) {
		}
		return entity;
	}

	public static <T> T read(T entity, String xml) {
		return fill(entity, parse(xml, null));
	}
}
