/*
 * Checks whether the package named by SERVICE_PACKAGE is installed, treating the package manager's
 * NameNotFoundException as the missing case and then showing an info dialog that asks the user to
 * install the service.
 */
package com.raltedex.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {

	static final String SERVICE_PACKAGE = "com.alipay.android.app";
	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		mContext = context;
	}

	// true when the secure-pay service is installed; otherwise tells the user
	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			BaseHelper.showDialog(mContext, "提示", "请先安装支付宝安全支付服务", android.R.drawable.ic_dialog_info);
			return false;
		}
	}
}
