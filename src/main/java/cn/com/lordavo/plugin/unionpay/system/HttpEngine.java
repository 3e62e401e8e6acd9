/*
 * Sends the plugin's requests to the payment gateway and loads images from it over
 * HttpURLConnection. postRequest creates a fresh DESede key for each call, wraps it with the
 * server's RSA public key, sends the key together with the encrypted message and an MD5 check
 * value, and then decrypts and checks the reply with the same key. doPost and openConnection do
 * the HTTP work and turn failures into sentinel strings, which postRequest passes on or replaces
 * with a decoded reply or a sentinel of its own. postRequest and loadImage are static
 * synchronized, so they share the class lock and at most one of them runs at a time.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.http.conn.ConnectTimeoutException;

import cn.com.lordavo.plugin.unionpay.crypto.HexCodec;
import cn.com.lordavo.plugin.unionpay.crypto.Md5Util;
import cn.com.lordavo.plugin.unionpay.crypto.RsaUtil;
import cn.com.lordavo.plugin.unionpay.crypto.TripleDes;

public final class HttpEngine {

	/**
	 * Both postRequest (through doPost) and loadImage open their connections with this method.
	 */
	private static String requestMethod = "POST";

	/**
	 * Returns the decrypted reply, the decoded updateConfig text, or one of the sentinels
	 * http_resp_nonet, http_resp_timeout, http_resp_error, HTTPSTATE_SESSION_TIMEOUT,
	 * HTTPSTATE_RELOGIN_MOBILE and HTTPSTATE_CHECK_FAIL.
	 */
	public static synchronized String postRequest(String sendMsg)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String retMsg = null;
		String responseMsg = null;
		String requestStr = "";
		// String.valueOf turns an unset URL into the text "null", so the resulting address is
		// malformed and doPost reports http_resp_error.
		StringBuilder url = new StringBuilder(String.valueOf(Configure.HTTP_REQUEST_URL));
		url.append("/qzjy/GateWay/deal.action");

		// 获取kt
		KeyGenerator kgen = KeyGenerator.getInstance("DESede");
		// A new key is made for each call, and the reply below is decrypted with this same key, so
		// the key cannot be reused across calls.
		SecretKey key = kgen.generateKey();
		byte[] kt = key.getEncoded();
		// 用rsa公钥加密kt
		PublicKey publicKey = RsaUtil.getPublicKey(
				Configure.mConfigEntity.getModulus(), Configure.mConfigEntity.getExponent());
		// Configure.mConfigEntity must be set before this point, because the public key parts and
		// the random value all come from it.
		String random = Configure.mConfigEntity.getRandom();

		// random|kt|3des加密密文组成packet
		StringBuffer buff = new StringBuffer();
		// The request is four pipe-separated fields: the random value in hex, the RSA-wrapped key,
		// the DESede ciphertext of the message and the MD5 check value.
		buff.append(HexCodec.encodeHex(random.getBytes()));
		buff.append("|");
		buff.append(RsaUtil.encrypt(publicKey, kt));
		buff.append("|");
		buff.append(TripleDes.encrypt(kt, sendMsg));
		buff.append("|");
		// The check value hashes the plaintext with Configure.KEY appended, e.g. message "abc" and
		// key "k" hash the text "abck".
		buff.append(Md5Util.md5Hex((sendMsg + Configure.KEY)));
		requestStr = buff.toString();

		retMsg = doPost(url.toString(), requestStr, Configure.sessionID);

		// Sentinels from doPost are passed through under the same names; only other text is parsed
		// as a gateway reply.
		if (retMsg == null || retMsg.equals("http_resp_nonet")) {
			retMsg = "http_resp_nonet";
		} else if (retMsg.equals("http_resp_timeout")) {
			retMsg = "http_resp_timeout";
		} else if (retMsg.equals("http_resp_error")) {
			retMsg = "http_resp_error";
		} else {

			// The pipe is escaped because split takes a regular expression, in which a bare |
			// means alternation.
			String[] split = retMsg.split("\\|");
			// A first field of "1" marks an encrypted reply laid out as 1|ciphertext hex|MD5 hex
			// of the plaintext.
			if ("1".equals(split[0])) {

				responseMsg = TripleDes.decrypt(kt, split[1]);
				String md5Show = split[2];
				boolean v3des = true;
				if (responseMsg == null || md5Show == null) {
					v3des = false;

				} else {
					// The MD5 of the decrypted text over UTF-8 must match the third field,
					// ignoring surrounding whitespace; on a mismatch the reply is discarded as
					// http_resp_error.
					MessageDigest messageDigest = MessageDigest
							.getInstance("MD5");
					messageDigest.update(responseMsg.getBytes("utf-8"));
					byte[] buf = messageDigest.digest();
					String md5Hex = HexCodec.encodeHex(buf);
					if (md5Hex.trim().equals(md5Show.trim())) {
						v3des = true;
					} else {
						v3des = false;
					}
				}
				if (!v3des) {
					retMsg = "http_resp_error";
				} else {
					retMsg = responseMsg;
				}
			} else { // 返回错误码
				// Error replies carry a code in the second field and hex-encoded text in the
				// third; line breaks are removed before the text is decoded.
				String retMsgTemp = split[2].replaceAll("\n", "");
				retMsgTemp = retMsgTemp.replaceAll("\r", "");
				retMsgTemp = HexCodec.decodeHexString(retMsgTemp);
				Log.e("Class(HttpEngine)[RetMsg][2]:", retMsgTemp);
				if ("3022".equals(split[1])) {
					// Clearing the session id means openConnection sends no sessionId header on
					// the next request.
					Configure.sessionID = "";
					retMsg = "HTTPSTATE_SESSION_TIMEOUT";
				} else if ("5309".equals(split[1])) {
					// 卸载重装提示
					Configure.mErrorDesc = retMsgTemp;
					retMsg = "HTTPSTATE_RELOGIN_MOBILE";
				} else if ("5710".equals(split[1])) {
					// 重新检测提示
					Configure.mErrorDesc = retMsgTemp;
					retMsg = "HTTPSTATE_CHECK_FAIL";
				} else if ("updateConfig".equals(split[1])) {
					// Here the third field is decoded as received, without the line-break
					// stripping above, and becomes the return value itself.
					retMsg = HexCodec.decodeHexString(split[2]);
				} else {
					retMsg = "http_resp_error";
					// For any other code the decoded text is kept in Configure.mErrorDesc, and
					// callers see only http_resp_error.
					Configure.mErrorDesc = retMsgTemp;
				}

			}
		}

		return retMsg;
	}

	/**
	 * Returns the response body on HTTP 200, http_resp_nonet on any other status, and
	 * http_resp_error or http_resp_timeout when an exception is caught.
	 */
	private static String doPost(String url, String msg, String sessionID) {
		String soapResult = "";
		HttpURLConnection httpConn = null;
		try {
			if (url == null || "".equals(url)) {
				return "http_resp_error";
			}

			httpConn = openConnection(url, requestMethod, sessionID);

			httpConn.connect();

			// An empty or null message sends no body at all.
			if (msg == null || "".equals(msg)) {

			} else {
				byte[] bytes = msg.getBytes();
				DataOutputStream dos = new DataOutputStream(httpConn
						.getOutputStream());
				dos.write(bytes);
				dos.flush();
				dos.close();
			}

			if (httpConn.getResponseCode() == 200) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				InputStream is = httpConn.getInputStream();

				int ch = 0;
				// The body is read byte by byte into a buffer and then turned into a String in the
				// platform's default charset.
				while ((ch = is.read()) != -1) {
					bos.write(ch);
				}
				byte[] data = bos.toByteArray();
				bos.close();
				soapResult = new String(data);
			} else {
				// Any status other than 200, including a redirect that is not followed, is
				// reported as no network.
				soapResult = "http_resp_nonet";
			}
			httpConn.disconnect();
		} catch (MalformedURLException e) {
			Log.e("error", e.getMessage());
			soapResult = "http_resp_error";
		} catch (ProtocolException e) {
			Log.e("error", e.getMessage());
			soapResult = "http_resp_error";
		} catch (ConnectTimeoutException e) {
			Log.e("error", e.getMessage());
			soapResult = "http_resp_timeout";
		} catch (Exception e) {
			Log.e("error", e.getMessage());
			soapResult = "http_resp_error";
		}
		return soapResult;
	}


	/**
	 * 获取Bitmap图片
	 * 
	 * @param path 图片路径
	 */
	public static synchronized Bitmap loadImage(String path) {
		// The session id goes into the query string, and openConnection gets an empty session id,
		// so no sessionId header is sent for images.
		InputStream is = null;
		Bitmap bm = null;
		String url = new StringBuilder(String.valueOf(Configure.HTTP_REQUEST_URL)).append(
				path).append("?sessionId=").append(Configure.sessionID)
				.toString();
		if (url == null || "".equals(url)) {
			return bm;
		}
		HttpURLConnection httpConn = null;
		try {
			httpConn = openConnection(url, requestMethod,
					"");
			is = httpConn.getInputStream();
			// decodeStream returns null when the data is not an image, and this method then
			// returns null as well.
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			// On an IOException the method logs it and returns null.
			Log.e("error", e.getMessage());
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return bm;
	}

	// 从url打开网络连接
	private static HttpURLConnection openConnection(String url,
			String requestMethod, String sessionId)
			throws IOException {
		HttpURLConnection urlConnection = null;

		URL urlObject = new URL(url);

		urlConnection = (HttpURLConnection) urlObject.openConnection();
		// Connecting and reading each time out after 30 seconds.
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);

		if (sessionId != null && !"".equals(sessionId)) {
			urlConnection.setRequestProperty("sessionId",
					sessionId);
		}
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setRequestMethod(requestMethod);

		// POST requests bypass the cache; other methods may use it.
		if (requestMethod.equals("POST")) {
			urlConnection.setUseCaches(false);
		} else {
			urlConnection.setUseCaches(true);
		}
		// Redirects are not followed, so a 3xx reply reaches the caller as its own status code.
		urlConnection.setInstanceFollowRedirects(false);
		urlConnection.setRequestProperty("Content-Type", "text/plain");

		return urlConnection;
	}

}
