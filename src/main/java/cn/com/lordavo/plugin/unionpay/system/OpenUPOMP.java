/*
 * Starts each plugin operation on a new thread, handing this instance, the caller's arguments and
 * the callback to a task object. There is no queue or lock, so calls made before an earlier one
 * finishes run at the same time; LoadingActivity chains them from each callback.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;

/** The plugin's calls; each runs its task on a new thread. */
public class OpenUPOMP {
	/**
	 * Passed to the SMS code and pay submit tasks; the other tasks get only this instance.
	 */
	final Context cxt;

	public OpenUPOMP(Context cxt) {
		this.cxt = cxt;
	}

	public void init(String serialNo, OpenUPOMPInterface.InitInterface callback) {
		new Thread(new InitTask(this, serialNo, callback)).start();
	}

	public void getCardList(String loginName, String userId, String orderId,
			OpenUPOMPInterface.GetCardListInterface callback) {
		new Thread(new GetCardListTask(this, loginName, userId, orderId, callback)).start();
	}

	public void getSmsCode(String bindId, OpenUPOMPInterface.GetSMSCodeInterface callback) {
		new Thread(new GetSmsCodeTask(this, cxt, bindId, callback)).start();
	}

	public void getImageCode(OpenUPOMPInterface.GetIMAGECodeInterface callback) {
		new Thread(new ImageCodeTask(this, callback)).start();
	}

	/** cardXml: the launch xml; mobileMac: the SMS code; validateCode: the image code. */
	public void paySubmit(String loginName, String userId, String bindId, String cardXml, String mobileMac,
			String validateCode, OpenUPOMPInterface.GetPaySubmitInterface callback) {
		new Thread(new PaySubmitTask(this, loginName, userId, cxt, bindId, cardXml, callback, mobileMac,
				validateCode)).start();
	}
}
