/*
 * Shows dialogs on the given activity: an indeterminate, cancelable loading dialog that is
 * returned so the caller can dismiss it, and a titled alert whose only button closes it.
 */
package com.raltedex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

public class RaltedexMessage {
	private Activity activity;

	public RaltedexMessage(Activity activity) {
		this.activity = activity;
	}

	public Dialog showLoading(String message) {
		return ProgressDialog.show(activity, null, message, true, true);
	}

	public void alert(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
