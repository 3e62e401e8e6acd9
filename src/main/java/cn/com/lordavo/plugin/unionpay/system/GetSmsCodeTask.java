/*
 * Requests an SMS verification code for the bank card identified by a bind id, off the caller's
 * thread. It first fetches and decodes the card list, finds the first card whose bind id matches,
 * and uses that card's reserved phone number to build the SMS request. The request goes through
 * HttpEngine.postRequest, and its sentinel results map to failures the same way as in
 * GetCardListTask. A decoded response with code "0000" calls Success; a missing card or phone
 * reports code 9003, and any exception reports a network error.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lordavo.plugin.unionpay.request.SmsCodeRequest;
import cn.com.lordavo.plugin.unionpay.decoder.CardListDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SmsCodeDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardListEntity;
import cn.com.lordavo.plugin.unionpay.entity.SmsCodeResultEntity;

/**
 * 获取短信验证码异步执行类
 */
final class GetSmsCodeTask implements Runnable {
    final OpenUPOMP upomp;
    /**
     * Used only to build the CardListFetcher that supplies the card list.
     */
    private final Context context;
    private final String bindId;
    private final OpenUPOMPInterface.GetSMSCodeInterface callback;

    GetSmsCodeTask(OpenUPOMP openUPOMP, Context context, String bindId,
                   OpenUPOMPInterface.GetSMSCodeInterface smsCodeInterface) {
        this.upomp = openUPOMP;
        this.context = context;
        this.bindId = bindId;
        this.callback = smsCodeInterface;
    }

    @Override
    public final void run() {
        try {
            CardListFetcher cardListFetcher = new CardListFetcher(this.context);
            // The list is fetched and decoded afresh here, so the masking that GetCardListTask
            // applies to its own decoded list does not touch these phone numbers.
            String retMsg = cardListFetcher.requestCardList();

            CardListDecoder cardListDecoder = new CardListDecoder();
            CardListEntity cardListEntity = cardListDecoder.decode(retMsg);
            // A non-"0000" code or an empty list falls through to the 9003 failure below, the same
            // as a card with no matching phone.
            if (cardListEntity != null && "0000".equals(cardListEntity.getRespCode())
                    && cardListEntity.getCardList().size() > 0) {
                String phone = "";
                // 查找与绑定号对应的银行卡预留手机号
                for (CardInfoEntity cardInfo : cardListEntity.getCardList()) {
                    // The loop stops at the first match, so with duplicate bind ids the earliest
                    // card in the list supplies the phone.
                    if (this.bindId.equals(cardInfo.getBindId())) {
                        phone = cardInfo.getMobileNumber();
                        break;
                    }
                }
                // TextUtils.isEmpty covers both a null phone and an empty one, so a matching card
                // without a number fails the same way as no matching card.
                if (TextUtils.isEmpty(phone)) {
                    this.callback.Failed("9003", "该银行卡未在本机进行过支付");
                    return;
                }

                // The phone and the fixed type argument "4" are passed to SmsCodeRequest.build,
                // which returns the request text or creatxml_false.
                String requestStr = SmsCodeRequest.build(phone, "4");

                if (requestStr.equals("creatxml_false")) {
                    this.callback.Failed("creatxml_false", "创建xml错误!");
                } else {
                    String smsCodeResp = HttpEngine.postRequest(requestStr);

                    if ("http_resp_error".equals(smsCodeResp)) {
                        this.callback.Failed("http_resp_error", "网络错误!");
                    } else if ("http_resp_timeout".equals(smsCodeResp)) {
                        this.callback.Failed("http_resp_timeout", "连接超时!");
                    } else if ("http_resp_nonet".equals(smsCodeResp)) {
                        this.callback.Failed("http_resp_nonet", "没有网络!");
                    } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(smsCodeResp)) {
                        this.callback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");
                    } else if ("HTTPSTATE_RELOGIN_MOBILE".equals(smsCodeResp) || "HTTPSTATE_CHECK_FAIL".equals(smsCodeResp)) {
                        // For these results the description comes from Configure.mErrorDesc, which
                        // HttpEngine set from the server's message.
                        this.callback.Failed(smsCodeResp, Configure.mErrorDesc);
                    } else {
                        SmsCodeDecoder smsCodeDecoder = new SmsCodeDecoder();
                        SmsCodeResultEntity smsCodeResultEntity = smsCodeDecoder.decode(smsCodeResp);
                        if (smsCodeResultEntity != null
                                && "0000".equals(smsCodeResultEntity.getRespCode())) {
                            // Success takes no arguments; the code itself is delivered to the user
                            // by SMS, not returned here.
                            this.callback.Success();
                        } else {
                            this.callback.Failed(smsCodeResultEntity.getRespCode(), smsCodeResultEntity.getRespDesc());
                        }
                    }
                }
            } else {
                // Reached when the list could not be decoded, its code is not "0000" or it holds
                // no cards.
                this.callback.Failed("9003", "该银行卡未在本机进行过支付");
            }

        } catch (Exception e) {
            Log.e("error", e.toString());
            this.callback.Failed("http_resp_error", "网络错误!");
        }
    }
}
