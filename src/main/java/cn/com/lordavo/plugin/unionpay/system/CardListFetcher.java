package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;

import cn.com.lordavo.plugin.unionpay.request.CardListRequest;

/** Fetches the full (unmasked) card list of this device from the gateway. */
final class CardListFetcher {
	CardListFetcher(Context context) {
	}

	/** @return the reply xml, or the request's/HttpEngine's failure word */
	String requestCardList() throws Exception {
		String request = CardListRequest.build();
		return "creatxml_false".equals(request) ? request : HttpEngine.postRequest(request);
	}
}
