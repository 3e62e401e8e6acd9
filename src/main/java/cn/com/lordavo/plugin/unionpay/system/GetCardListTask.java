/*
 * Fetches the user's bank card list off the caller's thread and reports the outcome to a
 * GetCardListInterface callback. It first writes the login name, user id and order id into
 * Configure, then builds the request, sends it through HttpEngine.postRequest, and maps each
 * sentinel string that comes back to a failure with its own code. A decoded response with code
 * "0000" has its card numbers and phone numbers masked before the list goes to Success; any other
 * code, or any exception, goes to Failed.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.util.Log;

import cn.com.lordavo.plugin.unionpay.request.CardListRequest;
import cn.com.lordavo.plugin.unionpay.decoder.CardListDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardDetailEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.CardListEntity;

/**
 * 获取银行卡列表异步执行类
 * @Description:异步
 */
final class GetCardListTask implements Runnable {
    /**
     * Kept from the constructor but not read by run.
     */
    final OpenUPOMP upomp;
    private final String loginName;
    private final String userId;
    private final String orderId;
    private final OpenUPOMPInterface.GetCardListInterface callback;

    GetCardListTask(OpenUPOMP openUPOMP, String loginName, String userId, String orderId,
                    OpenUPOMPInterface.GetCardListInterface cardListInterface) {
        this.upomp = openUPOMP;
        this.loginName = loginName;
        this.userId = userId;
        this.orderId = orderId;
        this.callback = cardListInterface;
    }

    @Override
    public final void run() {
        try {
            // These go into shared Configure fields before the request is built;
            // CardListRequest.build takes no arguments.
            Configure.mLoginName = this.loginName;
            Configure.mUserId = this.userId;
            // Created on first use so that setOrderId does not hit a null entity; later runs reuse
            // the same object and only replace its order id.
            if (Configure.mLanchPayOrderEntity == null) {
                Configure.mLanchPayOrderEntity = new CardDetailEntity();
            }
            Configure.mLanchPayOrderEntity.setOrderId(this.orderId);

            String requestStr = CardListRequest.build();

            // build signals a failure with the text creatxml_false instead of throwing, so that
            // text is checked before anything is sent.
            if (requestStr.equals("creatxml_false")) {
                this.callback.Failed("creatxml_false", "创建xml错误!");
            } else {
                // postRequest returns either one of the sentinel strings checked below or the
                // decrypted response body, so every branch before the else tests for a sentinel.
                String retMsg = HttpEngine.postRequest(requestStr);

                if ("http_resp_error".equals(retMsg)) {
                    this.callback.Failed("http_resp_error", "网络错误!");
                } else if ("http_resp_timeout".equals(retMsg)) {
                    this.callback.Failed("http_resp_timeout", "连接超时!");
                } else if ("http_resp_nonet".equals(retMsg)) {
                    this.callback.Failed("http_resp_nonet", "没有网络!");
                } else if ("HTTPSTATE_SESSION_TIMEOUT".equals(retMsg)) {
                    this.callback.Failed("HTTPSTATE_SESSION_TIMEOUT", "Seession超时!");

                } else if ("HTTPSTATE_RELOGIN_MOBILE".equals(retMsg) || "HTTPSTATE_CHECK_FAIL".equals(retMsg)) {
                    // For these two results HttpEngine has already put the server's text into
                    // Configure.mErrorDesc, so the callback gets that text as the description.
                    this.callback.Failed(retMsg, Configure.mErrorDesc);
                } else {
                    CardListDecoder cardListDecoder = new CardListDecoder();
                    CardListEntity cardListEntity = cardListDecoder.decode(retMsg);
                    if ("0000".equals(cardListEntity.getRespCode())) {
                        if (cardListEntity.getCardList() != null && cardListEntity.getCardList().size() > 0) {
                            for (CardInfoEntity cardInfo : cardListEntity.getCardList()) {
                                // Keeps only the last four characters after two stars, e.g.
                                // "6222020200112233" becomes "**2233"; numbers of four characters
                                // or fewer are left unchanged.
                                if (cardInfo.getPan() != null && cardInfo.getPan().length() > 4) {
                                    cardInfo.setPan("**"
                                            + cardInfo.getPan().substring(cardInfo.getPan()
                                            .length() - 4, cardInfo.getPan().length()));
                                }

                                // Keeps the first three characters and everything from index 8,
                                // e.g. "13812345678" becomes "138*****678"; the length check
                                // guarantees at least 11 characters, so both substrings are in
                                // range.
                                if (cardInfo.getMobileNumber() != null && cardInfo.getMobileNumber().length() > 10) {
                                    cardInfo.setMobileNumber(cardInfo.getMobileNumber().substring(0, 3)
                                            + "*****"
                                            + cardInfo.getMobileNumber().substring(8));
                                }

                            }
                        }
                        // With code "0000", Success gets the list as decoded, which may be empty
                        // or null when the server returned no cards.
                        this.callback.Success(cardListEntity.getCardList());
                    } else {
                        this.callback.Failed(cardListEntity.getRespCode(), cardListEntity.getRespDesc());
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including crypto or decoding errors, is reported with the same
            // network error code as a failed request.
            Log.e("error", e.toString());
            this.callback.Failed("http_resp_error", "网络错误!");
        }
    }
}
