/*
 * Sends one order string to the secure-pay service through a bound IAlixPay interface. pay binds
 * by action name, restricted to SERVICE_PACKAGE, and returns bindService's result, so false means
 * no answer will arrive. Once connected, a new thread makes the blocking Pay call, unbinds, and
 * then posts the answer.
 */
package com.raltedex.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

public class MobileSecurePayer {

	static final String TAG = "MobileSecurePayer";

	// binds the service and sends its answer to handler (what, obj=answer) from a worker thread
	public boolean pay(final String info, final Handler handler, final int what, final Activity activity) {
		Intent intent = new Intent(IAlixPay.class.getName());
		intent.setPackage(MobileSecurePayHelper.SERVICE_PACKAGE);
		ServiceConnection conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, final IBinder service) {
				final ServiceConnection self = this;
				new Thread() {
					public void run() {
						String answer = null;
						try {
							// A failure of the remote call is only logged, so the handler then
							// receives a message whose obj is null.
							answer = IAlixPay.Stub.asInterface(service).Pay(info);
						} catch (Exception e) {
							BaseHelper.log(TAG, e.toString());
						}
						activity.unbindService(self);
						handler.sendMessage(handler.obtainMessage(what, answer));
					}
				}.start();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		return activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
}
