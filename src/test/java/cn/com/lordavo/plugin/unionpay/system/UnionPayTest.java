/*
 * Robolectric tests of the card payment plugin, run against the app and gateway servers that are
 * started before each test. pay drives a whole purchase from PayActivity's button through
 * LoadingActivity and hands the result back, and the paid and unpaid tests check the toast and the
 * next screen. The other tests call the plugin directly: an unknown card and a lost session, a
 * gateway that is down for every call, and fixed crypto outputs.
 */
package cn.com.lordavo.plugin.unionpay.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.lordavo.plugin.unionpay.activity.LoadingActivity;
import cn.com.lordavo.plugin.unionpay.crypto.Md5Util;
import cn.com.lordavo.plugin.unionpay.crypto.TripleDes;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.xml.ImageCodeXmlCreator;
import com.raltedex.RaltedexApplication;
import com.raltedex.TestSupport;
import com.raltedex.activity.HomeActivity;
import com.raltedex.activity.PayActivity;
import com.raltedex.stubs.AppServer;
import com.raltedex.stubs.GatewayServer;
import com.raltedex.tuan.tongzituan.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppServer.start();
		GatewayServer.start();
	}

	@After
	public void tearDown() {
		// Both flags are static server state, reset here so that a later test starts unpaid and
		// up.
		GatewayServer.setPaid(false);
		GatewayServer.setDown(false);
	}

	// pays order 12 from PayActivity through LoadingActivity with the first card
	private PayActivity pay() {
		((RaltedexApplication) app).setUserInfo(1, "buyer@example.com", "secret1");
		// Logs in as user 1 before the activity starts, because uid 0 sends PayActivity to login,
		// as PayActivityTest shows; order 12's button starts this plugin.
		PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order_id", "12")).setup().get();
		Button button = payActivity.findViewById(R.id.pay_btn);
		TestSupport.waitUntil(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		// The click starts LoadingActivity for a result; its intent is replayed into a real
		// LoadingActivity and used again later to match the result.
		Intent request = shadowOf(payActivity).getNextStartedActivityForResult().intent;
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, request).setup().get();
		ListView cards = loading.findViewById(R.id.upomp_cards);
		// The server returns two cards, and the first row shows only the last four pan digits and
		// a masked phone number.
		TestSupport.waitUntil(() -> cards.getCount() == 2);
		assertEquals("**3456 138*****678", cards.getItemAtPosition(0)); // pan and phone masked
		cards.performItemClick(null, 0, 0);
		View code = loading.findViewById(R.id.upomp_code);
		TestSupport.waitUntil(() -> code.getVisibility() == View.VISIBLE); // image code asked by init
		((EditText) loading.findViewById(R.id.upomp_sms)).setText("123456");
		((EditText) code).setText("ab12");
		// Submitting sends the SMS code, the image code and the chosen card; the gateway's paid
		// flag decides whether the payment succeeds.
		loading.findViewById(R.id.upomp_pay).performClick();
		TestSupport.waitUntil(loading::isFinishing);
		// Activities built separately are not linked, so the finished LoadingActivity's result
		// code and intent are handed to PayActivity by hand.
		shadowOf(payActivity).receiveResult(request, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
		return payActivity;
	}

	@Test
	public void paidGoesHome() {
		// The paid flag must be set before pay() so that the gateway reports success on submit.
		GatewayServer.setPaid(true);
		PayActivity payActivity = pay();
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), shadowOf(payActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unpaidShowsFailure() {
		// The gateway is left in its default unpaid state, so the same flow ends in the failure
		// toast.
		pay();
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownCardAndLostSession() throws Exception {
		// Initialisation has to return 0000 before paySubmit. The card nope is unknown to the
		// server, and the test expects Failed with code 9003.
		assertEquals("0000", PluginInitializer.initialize(app, "1"));
		String[] code = new String[1];
		new OpenUPOMP(app).paySubmit("", "", "nope", "", "1", "1", new OpenUPOMPInterface.GetPaySubmitInterface() {
			public void Success(String xml) {
				code[0] = "0000";
			}

			public void Failed(String c, String desc) {
				code[0] = c;
			}
		});
		TestSupport.waitUntil(() -> code[0] != null);
		assertEquals("9003", code[0]);
		// A session id the gateway does not know makes postRequest return the timeout marker and
		// reset Configure.sessionID to empty.
		Configure.sessionID = "gone";
		assertEquals("HTTPSTATE_SESSION_TIMEOUT", HttpEngine.postRequest(ImageCodeXmlCreator.createXml()));
		assertEquals("", Configure.sessionID);
	}

	/** Takes each call's answer: "ok" or the failure code. */
	static class Answers extends ArrayList<String> implements OpenUPOMPInterface.InitInterface,
			OpenUPOMPInterface.GetCardListInterface, OpenUPOMPInterface.GetSMSCodeInterface,
			OpenUPOMPInterface.GetIMAGECodeInterface, OpenUPOMPInterface.GetPaySubmitInterface {
		/**
		 * One object answers all five callback interfaces. Every success form funnels into this
		 * synchronized add, so callbacks from background threads add to the list one at a time.
		 */
		public synchronized void Success() {
			add("ok");
		}

		public void Success(List<CardInfoEntity> cards) {
			Success();
		}

		public void Success(Bitmap image) {
			Success();
		}

		public void Success(String xml) {
			Success();
		}

		public synchronized void Failed(String code, String desc) {
			add(code);
		}
	}

	@Test
	public void plainErrorPageFailsEachCall() {
		// With the gateway down, each call gets a plain error page. The test waits for five
		// answers and requires none of them to be ok, so every call must report Failed.
		GatewayServer.setDown(true);
		Answers answers = new Answers();
		OpenUPOMP upomp = new OpenUPOMP(app);
		upomp.init("1", answers);
		upomp.getCardList("", "", "T12", answers);
		upomp.getSmsCode("b1", answers);
		upomp.getImageCode(answers);
		upomp.paySubmit("", "", "b1", "", "1", "1", answers);
		TestSupport.waitUntil(() -> answers.size() == 5);
		assertFalse(answers.contains("ok"));
	}

	@Test
	public void cryptoKnownValues() throws Exception {
		byte[] key = "0123456789abcdefghijklmn".getBytes("utf-8");
		// The expected hex values are fixed outputs for this 24-byte key and this input; the
		// decrypt line checks the round trip.
		assertEquals("22f0516a3e80e98e", TripleDes.encrypt(key, "upomp")); // openssl enc -des-ede3
		assertEquals("upomp", TripleDes.decrypt(key, "22f0516a3e80e98e"));
		assertEquals("cbeaab00c2b140044def8ad5259030ed", Md5Util.md5Hex("upomp"));
		// The input here is non-ASCII, so the line also checks how the string is encoded to bytes
		// before hashing.
		assertEquals("47094f63c75ce44998c2c74da5a19782", Md5Util.md5Hex("银联"));
	}
}
