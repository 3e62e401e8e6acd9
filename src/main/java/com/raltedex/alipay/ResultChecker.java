/*
 * Splits the service's answer into its status, memo and result parts at construction, reads quoted
 * values out of result, and verifies the result's sign against PUBLIC_KEY; isPayOk combines the
 * status, success and sign checks.
 */
package com.raltedex.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

// reads the service's answer: resultStatus={..};memo={..};result={key="value"&...}
public class ResultChecker {

	// the service's public key (base64 X.509)
	static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDXM37eF9Tu0hEDJ0n1dRAESGtAWYUSnkU1kNyYg7zTzYa/I4dMIhhnjoCrsTm2rFmohIphpMxAylu5ubKnpsP88vlZSJGFplL37dzx42mYFmodvkwmkPRXCfaIfSYlwrInZPpDSOQfI/FF2XRy4eAZeFwz6gro8IVp4Il4Wrd6BwIDAQAB";

	private String resultStatus;
	private String memo;
	private String result;

	public ResultChecker(String answer) {
		resultStatus = part(answer, "resultStatus");
		memo = part(answer, "memo");
		result = part(answer, "result");
	}

	/**
	 * For key memo in memo={};result={..}, the index moves 6 characters past the start of memo={
	 * and the empty text up to the next } is returned. An absent key also gives "", and a missing
	 * closing brace makes substring throw.
	 */
	private static String part(String answer, String key) {
		int i = answer.indexOf(key + "={");
		if (i < 0)
			return "";
		i += key.length() + 2;
		return answer.substring(i, answer.indexOf('}', i));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getValue(String key) {
		for (String pair : result.split("&")) {
			// For the pair success="true" and key success, substring(9, 13) drops the name, the
			// equals sign and both quotes, which leaves true.
			if (pair.startsWith(key + "=\""))
				return pair.substring(key.length() + 2, pair.length() - 1);
		}
		return null;
	}

	// 0: no sign, 1: sign does not verify, 2: sign verifies
	public int checkSign() {
		String sign = getValue("sign");
		if (sign == null)
			return 0;
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
			// The signed content is result up to &sign_type; if that marker is absent, substring
			// throws and the catch returns 1.
			verifier.update(result.substring(0, result.indexOf("&sign_type")).getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? 2 : 1;
		} catch (Exception e) {
			return 1;
		}
	}

	public boolean isPayOk() {
		return "9000".equals(resultStatus) && "true".equals(getValue("success")) && checkSign() == 2;
	}
}
