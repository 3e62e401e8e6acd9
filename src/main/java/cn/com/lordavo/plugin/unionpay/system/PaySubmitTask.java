/*
 * Pays with a card already bound on this device by chaining three requests on one thread. It
 * fetches the card list and finds the card whose bind id matches. It then sends the merchant order
 * fields from cardXml to get the full order info. Last, it sends a payment request built from that
 * order info plus the card's phone and pan, the mobile mac and the validation code. Login name,
 * user id and the decoded order info are written to static fields of Configure and read back by
 * later steps. Any failure stops the chain at that step and goes to the callback's Failed; only a
 * fully successful chain produces the formatted result passed to Success.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lordavo.plugin.unionpay.xml.PayResultFormatter;
import cn.com.lordavo.plugin.unionpay.xml.PaySubmitXmlCreator;
import cn.com.lordavo.plugin.unionpay.decoder.CardDetailDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardListDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.OrderInfoDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardDetailEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardListEntity;
import cn.com.lordavo.plugin.unionpay.entity.OrderInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayOrderResultEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;

/**
 * 提交支付信息
 */
final class PaySubmitTask implements Runnable {

	final OpenUPOMP openUPOMP;
	private final String loginName;
	private final String userId;
	private final Context context;
	private final String bindId;
	private final String cardXml;
	private final OpenUPOMPInterface.GetPaySubmitInterface paySubmitCallback;
	private final String mobileMac;
	private final String validateCode;
	
	PaySubmitTask(final OpenUPOMP openUPOMP, final String loginName,
			final String userId, final Context context, final String bindId,
			final String cardXml, final OpenUPOMPInterface.GetPaySubmitInterface paySubmitCallback, final String mobileMac, final String validateCode) {
		this.openUPOMP = openUPOMP;
		this.loginName = loginName;
		this.userId = userId;
		this.context = context;
		this.bindId = bindId;
		this.cardXml = cardXml;
		this.paySubmitCallback = paySubmitCallback;
		this.mobileMac = mobileMac;
		this.validateCode = validateCode;
	}
	
	@Override
	public final void run() {
		try {
			// These are stored in Configure before any request and read back when the payment and
			// the result are built, so they remain set after this task ends.
			Configure.mLoginName = loginName;
			Configure.mUserId = userId;
			
			CardListFetcher cardListFetcher = new CardListFetcher(context);
			String cardListxml = cardListFetcher.requestCardList();
			CardListDecoder cardListDecoder = new CardListDecoder();
			CardListEntity cardListEntity = cardListDecoder.decode(cardListxml);
			// A null list, a non-"0000" code and an empty list all yield the same "9003" failure,
			// so a failed list request looks the same to the caller as an unbound card.
			if ((cardListEntity == null) || !"0000".equals(cardListEntity.getRespCode()) || (cardListEntity.getCardList().size() <= 0))
			{
				paySubmitCallback.Failed("9003", "该银行卡未在本机进行过支付");
				return;
			}
			
			// Both start empty so that a missing match leaves pan empty; the first card whose bind
			// id matches wins, and a null bindId throws and is reported as a network error.
			String phone = "";
			String pan = "";
			for (CardInfoEntity cardinfo : cardListEntity.getCardList()) {
				if (bindId.equals(cardinfo.getBindId())) {
					phone = cardinfo.getMobileNumber();
					pan = cardinfo.getPan();
					break;
				}
			}
			// Covers both no matching card and a matching card whose pan is null or empty.
			if (TextUtils.isEmpty(pan)) {
				paySubmitCallback.Failed("9003", "该银行卡未在本机进行过支付");
				return;
			}
			
			CardDetailDecoder cardDetailDecoder = new CardDetailDecoder();
			// Only merchant id, order id, order time, sign and public cert from the caller's card
			// XML are copied into the order info request; a null parse result throws and lands in
			// the catch block.
			CardDetailEntity cardDetailEntity = cardDetailDecoder.parse(cardXml);
			
			OrderInfoEntity orderInfoEntity = new OrderInfoEntity();
			orderInfoEntity.setMerchantId(cardDetailEntity.getMerchantId());
			orderInfoEntity.setMerchantOrderId(cardDetailEntity.getMerchantOrderId());
			orderInfoEntity.setMerchantOrderTime(cardDetailEntity.getMerchantOrderTime());
			orderInfoEntity.setSign(cardDetailEntity.getSign());
			orderInfoEntity.setMerchantPublicCert(cardDetailEntity.getMerchantPublicCert());
			
			String orderInfoXml = PaySubmitXmlCreator.createOrderInfoXml(orderInfoEntity);
			if (orderInfoXml.equals("creatxml_false"))
			{
				paySubmitCallback.Failed("creatxml_false", "创建xml错误!");
				return;
			}
			
			// Each of the three requests is screened for the same sentinel strings before its
			// reply is decoded.
			String orderInfoResponse = HttpEngine.postRequest(orderInfoXml);
			if ("http_resp_error".equals(orderInfoResponse)) {
				paySubmitCallback.Failed("http_resp_error", "网络错误!");
				return;
			}
			if ("http_resp_timeout".equals(orderInfoResponse)) {
				paySubmitCallback.Failed("http_resp_timeout", "连接超时!");
				return;
			}
			if ("http_resp_nonet".equals(orderInfoResponse)) {
				paySubmitCallback.Failed("http_resp_nonet", "没有网络!");
				return;
			}
			if ("HTTPSTATE_SESSION_TIMEOUT".equals(orderInfoResponse)) {
				paySubmitCallback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");
				return;
			}
			if ("HTTPSTATE_RELOGIN_MOBILE".equals(orderInfoResponse) || "HTTPSTATE_CHECK_FAIL".equals(orderInfoResponse)) {
				paySubmitCallback.Failed(orderInfoResponse, Configure.mErrorDesc);
				return;
			}
			
			OrderInfoDecoder orderInfoDecoder = new OrderInfoDecoder();
			// The decoded order info goes into the static Configure.orderInfoEntity rather than a
			// local, and both the payment request and the final result read it from there.
			Configure.orderInfoEntity = orderInfoDecoder.parse(orderInfoResponse);
			if ("0000".equals(Configure.orderInfoEntity.getRespCode())) {
				PayforOrderXmlEntity payforOrderXmlEntity = new PayforOrderXmlEntity();
				// Password, pin, card date and CVN2 are sent empty; the card is identified by the
				// pan and phone taken from the card list, together with the mobile mac and
				// validation code.
				payforOrderXmlEntity.setPayType("2");
				payforOrderXmlEntity.setLoginName("");
				payforOrderXmlEntity.setPassword("");
				payforOrderXmlEntity.setBackEndUrl(Configure.orderInfoEntity.getBackEndUrl());
				payforOrderXmlEntity.setMobileNumber(phone);
				payforOrderXmlEntity.setMobileMac(mobileMac);
				payforOrderXmlEntity.setPan(pan);
				payforOrderXmlEntity.setPin("");
				payforOrderXmlEntity.setPanDate("");
				payforOrderXmlEntity.setCvn2("");
				payforOrderXmlEntity.setValidateCode(validateCode);
				// This replaces the empty login name set above, so the value sent is
				// Configure.mLoginName as stored at the start of run.
				payforOrderXmlEntity.setLoginName(Configure.mLoginName);
				payforOrderXmlEntity.setTransTimeout(Configure.orderInfoEntity.getTransTimeout());
				payforOrderXmlEntity.setMerchantName(Configure.orderInfoEntity.getMerchantName());
				payforOrderXmlEntity.setMerchantId(Configure.orderInfoEntity.getMerchantId());
				payforOrderXmlEntity.setMerchantOrderId(Configure.orderInfoEntity.getMerchantOrderId());
				payforOrderXmlEntity.setMerchantOrderTime(Configure.orderInfoEntity.getMerchantOrderTime());
				payforOrderXmlEntity.setMerchantOrderAmt(Configure.orderInfoEntity.getMerchantOrderAmt());
				payforOrderXmlEntity.setMerchantOrderDesc(Configure.orderInfoEntity.getMerchantOrderDesc());
				payforOrderXmlEntity.setSign(Configure.orderInfoEntity.getSign());
				payforOrderXmlEntity.setMerchantPublicCert(Configure.orderInfoEntity.getMerchantPublicCert());
				String paySubmitxml = PaySubmitXmlCreator.createPaySubmitXml("", "", payforOrderXmlEntity);
				if (paySubmitxml.equals("creatxml_false"))
				{
					paySubmitCallback.Failed("creatxml_false", "创建xml错误!");
					return;
				}
				
				String paySubmitResponse = HttpEngine.postRequest(paySubmitxml);
				if ("http_resp_error".equals(paySubmitResponse)) {
					paySubmitCallback.Failed("http_resp_error", "网络错误!");
					return;
				}
				if ("http_resp_timeout".equals(paySubmitResponse)) {
					paySubmitCallback.Failed("http_resp_timeout", "连接超时!");
					return;
				}
				if ("http_resp_nonet".equals(paySubmitResponse)) {
					paySubmitCallback.Failed("http_resp_nonet", "没有网络!");
					return;
				}
				if ("HTTPSTATE_SESSION_TIMEOUT".equals(paySubmitResponse)) {
					paySubmitCallback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");
					return;
				}
				if ("HTTPSTATE_RELOGIN_MOBILE".equals(paySubmitResponse) || "HTTPSTATE_CHECK_FAIL".equals(paySubmitResponse)) {
					paySubmitCallback.Failed(paySubmitResponse, Configure.mErrorDesc);
					return;
				}
				
				PayforOrderDecoder payforOrderDecoder = new PayforOrderDecoder();
				PayforOrderXmlEntity payforOrderXml = payforOrderDecoder.getParserData(paySubmitResponse);
				// On success the merchant and order fields come from the stored order info, and
				// the payment reply contributes only its code and description; PayResultFormatter
				// turns the entity into the string given to Success.
				if ("0000".equals(payforOrderXml.getRespCode())) {
					PayOrderResultEntity payOrderResultEntity = new PayOrderResultEntity();
					payOrderResultEntity.setRespCode(payforOrderXml.getRespCode());
					payOrderResultEntity.setRespDesc(payforOrderXml.getRespDesc());
					payOrderResultEntity.setMerchantId(Configure.orderInfoEntity.getMerchantId());
					payOrderResultEntity.setMerchantOrderAmt(Configure.orderInfoEntity.getMerchantOrderAmt());
					payOrderResultEntity.setMerchantOrderId(Configure.orderInfoEntity.getMerchantOrderId());
					payOrderResultEntity.setMerchantOrderTime(Configure.orderInfoEntity.getMerchantOrderTime());
					payOrderResultEntity.setUserId(Configure.mUserId);
					payOrderResultEntity.setLoginName(Configure.mLoginName);
					String payorderresult = PayResultFormatter.format(payOrderResultEntity);
					paySubmitCallback.Success(payorderresult);
				}
				else {
					paySubmitCallback.Failed(payforOrderXml.getRespCode(), payforOrderXml.getRespDesc());
					return;
				}
			}
			else {
				// A non-"0000" order info reply passes the server's own code and description to
				// Failed.
				paySubmitCallback.Failed(Configure.orderInfoEntity.getRespCode(), Configure.orderInfoEntity.getRespDesc());
				return;
			}

		}
		catch (Exception exception) {
			Log.e("error", exception.toString());
			paySubmitCallback.Failed("http_resp_error", "网络错误!");
			return;
		}
	}

}
