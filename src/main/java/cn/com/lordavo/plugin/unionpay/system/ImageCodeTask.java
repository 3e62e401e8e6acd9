/*
 * Fetches a picture verification code on the calling thread: builds a request XML, posts it
 * through HttpEngine, screens the reply for sentinel strings, decodes it and then downloads the
 * image from the returned URL. Each path through run ends in a call to the callback's Failed or
 * Success, with exceptions caught and reported as a network error.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.graphics.Bitmap;
import android.util.Log;

import cn.com.lordavo.plugin.unionpay.xml.ImageCodeXmlCreator;
import cn.com.lordavo.plugin.unionpay.decoder.ImageCodeResponseDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ImageCodeEntity;

/**
 * 获取图形验证码
 */
final class ImageCodeTask implements Runnable {

	final OpenUPOMP openUPOMP;
	private final OpenUPOMPInterface.GetIMAGECodeInterface imageCodeCallback;

	ImageCodeTask(final OpenUPOMP openUPOMP, final OpenUPOMPInterface.GetIMAGECodeInterface imageCodeCallback) {
		this.openUPOMP = openUPOMP;
		this.imageCodeCallback = imageCodeCallback;
	}
	
	@Override
	public final void run() {
		try {
			String imageCodeXml = ImageCodeXmlCreator.createXml();
			// The XML builder signals failure with the literal "creatxml_false" instead of
			// throwing; a null return would throw here and be reported by the catch block as a
			// network error.
			if (imageCodeXml.equals("creatxml_false"))
			{
				imageCodeCallback.Failed("creatxml_false", "创建xml错误!");
				return;
			}
			
			// The reply is either a response body or one of the sentinel strings tested below, and
			// all of them are checked before decoding so that a sentinel is never parsed as XML.
			String imageCodeResp = HttpEngine.postRequest(imageCodeXml);
			if ("http_resp_error".equals(imageCodeResp)) {
				imageCodeCallback.Failed("http_resp_error", "网络错误!");
				return;
			}
			if ("http_resp_timeout".equals(imageCodeResp)) {
				imageCodeCallback.Failed("http_resp_timeout", "连接超时!");
				return;
			}
			if ("http_resp_nonet".equals(imageCodeResp)) {
				imageCodeCallback.Failed("http_resp_nonet", "没有网络!");
				return;
			}
			if ("HTTPSTATE_SESSION_TIMEOUT".equals(imageCodeResp)) {
				imageCodeCallback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");
				return;
			}
			if ("HTTPSTATE_RELOGIN_MOBILE".equals(imageCodeResp) || "HTTPSTATE_CHECK_FAIL".equals(imageCodeResp)) {
				// For these two cases the message comes from the static Configure.mErrorDesc, so
				// it is whatever text was last stored there rather than a fixed description.
				imageCodeCallback.Failed(imageCodeResp, Configure.mErrorDesc);
				return;
			}
			
			ImageCodeResponseDecoder imageCodeResponseDecoder = new ImageCodeResponseDecoder();
			ImageCodeEntity imageCodeEntity = imageCodeResponseDecoder.parse(imageCodeResp);
			// Only the code "0000" is success; any other code, null included, passes the server's
			// code and description straight to Failed.
			if ("0000".equals(imageCodeEntity.getRespCode())) {
				Bitmap bitmap = HttpEngine.loadImage(imageCodeEntity.getImageUrl());
				// A failed image download that yields null is reported the same way as a failed
				// request.
				if (bitmap == null) {
					imageCodeCallback.Failed("http_resp_error", "网络错误!");
					return;
				}
				imageCodeCallback.Success(bitmap);
			}
			else {
				imageCodeCallback.Failed(imageCodeEntity.getRespCode(), imageCodeEntity.getRespDesc());
			}
		}
		catch (Exception exception) {
			Log.e("error", exception.toString());
			imageCodeCallback.Failed("http_resp_error", "网络错误!");
			return;
		}
	}

}
