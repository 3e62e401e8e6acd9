// Stand-in for the Alipay secure-pay service (an IAlixPay binder), used by tests; not the real service.
package com.raltedex.stubs;

import com.alipay.android.app.IAlixPay;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlixPayService extends IAlixPay.Stub {

	// private half of ResultChecker's public key (base64 PKCS8)
	static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgJKHbTSAHcycu5A1B6VOKFdRnF1UPRSj1GJxOElPIJZ0LuSwBBJlv9nq1wiZQkEeBkrUfliXmuDdvFrpFCLF3c5ikmud/sx+MkVhVHwPrln5SBndVzPye0+AHqD7TkE6tk5VtYTrzmf+pSW2B4n0CIGzJVj3Hf1JZMcYicqdOnszNpex9xDTbRGKGHYmJZ0Jrt5mxZvRlHyxZW29Uv4uB6estq5LsjxEE+eu0cfE5v3HaqHGgQuh5GTbpJ5v2NYkfi4dEetvssfTh1J/sARvypn4ut77NS3RV8PLLn87/urfvDUqPrAK0ipm4XqHir2MsBco9uy9YVIuLRB4auxc1aPz7bgCNfvKa7UOjdziAKCOVe+jSI5P75rv2VSt6OXc1Hukk0pSRuxI2Da3LQD4wLMDiSdbI5vChAc/dydeplQ1PVK8TBNvlryTnn2NjP6JsoFZSLynjM7SrxCHaYI8p96NkZJvwBf3tFrqVAMnY5LsPxAWODwDPSp6TP1veymx45IROxo/eY+6/jvP+iyRH9U7p4WVtWWr6V6XRgHhmjOA+Rjam91puTSZG6GErW9GOp/sU3vuDavG6akeAHHdzzALgjoRhy/TJLyPmw+L7gbaN57005+NVDFKHppbFEsPMAVd+6oLc6YFUSAzoNcXv6rCv1BMBDoEl9CJSOY6rGYMa2yLWUH4fJb1h515pAt73Iq1umlJ9DtrliYYZK0lWEyTXmNNFeNt3MqhCssJmHaV3044uufaCBo7SagfUwNcPBPqlKlEGZOUBS8KENy0Io6vPMBZVqU8l5N2u05";

	private boolean paid;

	// only tests call this; the service answers unpaid otherwise
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public String Pay(String info) {
		// This stub answers at once, unpaid unless setPaid(true) was called; Alipay's own service
		// shows its payment screens and answers from what the user does there.
		if (!paid)
			return "resultStatus={6001};memo={支付未完成};result={}";
		try {
			String content = info.substring(0, info.indexOf("&sign=")) + "&success=\"true\"";
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
			signer.update(content.getBytes("UTF-8"));
			String sign = Base64.getEncoder().encodeToString(signer.sign());
			notifyMerchant(info);
			return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// posts the paid notice to the notify_url named in info, as the service does after a payment
	private static void notifyMerchant(String info) throws Exception {
		String url = field(info, "notify_url");
		if (url == null)
			return;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		// This notice carries only out_trade_no and trade_status and no signature; Alipay's own
		// notices are signed and carry more fields.
		conn.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(field(info, "out_trade_no"), "UTF-8")
				+ "&trade_status=TRADE_FINISHED").getBytes("UTF-8"));
		conn.getInputStream().close();
	}

	private static String field(String info, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(info);
		return m.find() ? m.group(1) : null;
	}
}
