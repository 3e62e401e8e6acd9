/*
 * Tests PayActivity paying AppServer order 11 through the Alipay service. Without the Alipay
 * package, the user is told to install it and nothing is bound. With AlixPayService bound, an
 * unpaid answer shows its memo and unbinds, and a paid one ends in a dialog telling the order
 * paid. A last test gives ResultChecker.checkSign a signed answer and then the same answer
 * altered.
 */
package com.raltedex.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltedex.RaltedexApplication;
import com.raltedex.TestSupport;
import com.raltedex.activity.PayActivity;
import com.raltedex.stubs.AlixPayService;
import com.raltedex.stubs.AppServer;
import com.raltedex.tuan.tongzituan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {
	private Application app;

	@Before
	public void setUp() {
		AppServer.start();
		app = RuntimeEnvironment.getApplication();
		((RaltedexApplication) app).setUserInfo(1, "buyer@example.com", "secret1");
	}

	// opens unpaid Alipay order 11 and presses pay; a non-null service is installed and bound first
	private void payOrder11(AlixPayService service) {
		if (service != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.alipay.android.app";
			// Installing the package and registering the binder lets PayActivity find the service
			// and bind to it; with null, neither is done.
			shadowOf(app.getPackageManager()).installPackage(info);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.packageName, "Alix"), service);
		}
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order_id", "11")).setup().get();
		Button button = activity.findViewById(R.id.pay_btn);
		// show_pay_btn is 1 minus pay_status in the pay_order reply, so the button turns visible
		// only after that reply arrives for an unpaid order.
		TestSupport.waitUntil(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void withoutServiceTellsUserAndBindsNothing() {
		payOrder11(null);
		assertEquals("请先安装支付宝安全支付服务", message());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void unpaidAnswerShowsMemoAndUnbinds() {
		payOrder11(new AlixPayService());
		TestSupport.waitUntil(() -> "支付未完成".equals(message()));
		// One unbound connection shows the activity unbinds once the answer is in.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	// the service signs T11's content and notifies the app server; check_order_status then tells T11 paid
	@Test
	public void paidAnswerChecksOrderAndShowsDone() {
		AlixPayService service = new AlixPayService();
		service.setPaid(true);
		payOrder11(service);
		TestSupport.waitUntil(() -> {
			TextView content = ShadowAlertDialog.getLatestAlertDialog() == null ? null
					: ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content);
			return content != null && "订单2012100511已支付".equals(content.getText().toString());
		});
	}

	@Test
	public void checkSignTellsChangedContent() {
		AlixPayService service = new AlixPayService();
		service.setPaid(true);
		// The info has no notify_url, so Pay signs out_trade_no and total_fee plus success="true"
		// and notifies nobody.
		String answer = service.Pay("out_trade_no=\"T11\"&total_fee=\"10.0\"&sign=\"x\"&sign_type=\"RSA\"");
		assertEquals(2, new ResultChecker(answer).checkSign());
		// Changing the fee after signing breaks the signature, and checkSign answers 1 instead of
		// 2.
		assertEquals(1, new ResultChecker(answer.replace("10.0", "0.01")).checkSign());
	}
}
