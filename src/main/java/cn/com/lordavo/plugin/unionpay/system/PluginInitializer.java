/*
 * Prepares the plugin for a run: loads upomp.properties, fills Configure's terminal, key, version
 * and URL statics, then sends Init.Req and keeps the session id and the two code flags from the
 * reply.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import cn.com.lordavo.plugin.unionpay.entity.ConfigEntity;
import cn.com.lordavo.plugin.unionpay.xml.UpompXml;

final class PluginInitializer {
	/** Loads the settings, opens a gateway session; answers the reply's respCode or HttpEngine's failure word. */
	static String initialize(Context context, String serialNo) throws Exception {
		Properties p = new Properties();
		// Throws if the asset is missing, and the caller gets the exception.
		InputStream in = context.getAssets().open("upomp.properties");
		p.load(in);
		in.close();
		Configure.terminalPhysicalNo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Configure.terminalModel = Build.MODEL;
		Configure.terminalOs = "Android " + Build.VERSION.RELEASE;
		Configure.KEY = p.getProperty("key");
		Configure.PLUGIN_VERSION = p.getProperty("version");
		Configure.pluginSerialNo = serialNo;
		Configure.mConfigEntity = new ConfigEntity(p.getProperty("modulus"), p.getProperty("exponent"),
				String.valueOf(Math.abs(new Random().nextLong())));
		// ServerType picks the key, e.g. 0 reads url0, so it must be set before this runs.
		Configure.HTTP_REQUEST_URL = p.getProperty("url" + Configure.ServerType);
		// Cleared before the request, so a reply that isn't xml leaves the session id empty.
		Configure.sessionID = "";
		String reply = HttpEngine.postRequest(UpompXml.build("Init.Req", true, null,
				"paymentType", String.valueOf(Configure.PaymentType), "paymentMode", String.valueOf(Configure.PaymentMode)));
		// On such a reply the flags below keep whatever values they had before.
		if (!reply.startsWith("<")) {
			return reply;
		}
		Map<String, String> m = UpompXml.parse(reply, null);
		Configure.sessionID = m.get("sessionId");
		// True only for the text 1; a missing element or any other value gives false.
		Configure.isValiteCodeShow = "1".equals(m.get("isValiteCodeShow"));
		Configure.isPayValiteCodeShow = "1".equals(m.get("isPayValiteCodeShow"));
		// Null when the reply has no respCode element.
		return m.get("respCode");
	}
}
