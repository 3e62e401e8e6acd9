/*
 * Robolectric tests of PayActivity against the app server, each logged in as user 1 by setUp. open
 * starts the screen for an order id and waits for either the order number or a dialog. The tests
 * then check the labels for each order, the paid-order dialog, a bad reply, the login detour, the
 * action of each pay code's button, and the two back buttons.
 */
package com.raltedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltedex.RaltedexApplication;
import com.raltedex.TestSupport;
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
public class PayActivityTest {
    private RaltedexApplication app;

    @Before
    public void setUp() {
        AppServer.start();
        app = (RaltedexApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(1, "buyer@example.com", "secret1");
    }

    // Opens the pay screen and waits until the order is shown or a done/error dialog is up.
    private static PayActivity open(String orderId) {
        // The wait ends on whichever comes first, the order number or a dialog, so each caller has
        // to check which one it got.
        PayActivity a = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order_id", orderId)).setup().get();
        TestSupport.waitUntil(() -> content() != null || text(a, R.id.order_sn).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView content() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the content view of the latest alert dialog, which holds the done or error
        // message, or null when no dialog has been shown.
        return d == null ? null : d.findViewById(R.id.content);
    }

    private static String started(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        // The order detail screen receives the order id under id; every other target checked here
        // receives url.
        return next.getStringExtra(c == MyOrderDetailActivity.class ? "id" : "url");
    }

    @Test
    public void unpaidOrderShowsNumberMoneyInfoAndPayLabel() {
        PayActivity a = open("11");
        // Order 11 shows its number, money and pay info, and its button label joins the pay kind
        // with the formatted money; orders 12 and 13 give other kinds and amounts.
        assertEquals("2012100511", text(a, R.id.order_sn));
        assertEquals("¥10.00", text(a, R.id.order_money));
        assertTrue(text(a, R.id.pay_info).contains("Tea set"));
        assertEquals("支付宝支付(¥10.00)", text(a, R.id.pay_btn));
        assertEquals("银联支付(¥10.00)", text(open("12"), R.id.pay_btn));
        assertEquals("财付通WEB支付(¥25.50)", text(open("13"), R.id.pay_btn));
    }

    @Test
    public void paidOrderDoneDialogClearsCartAndFinishes() {
        // A goods id is put in the cart first, so the test can see the confirm button empty it.
        app.getCartList().add("7");
        PayActivity a = open("16");
        assertTrue(content().getText().toString().contains("订单已支付"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(0, app.getCartList().getCartNum());
        // After the confirm, the finished activity must report result code 1 to its caller.
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void replyThatIsNoOrderShowsErrorDialog() {
        open("99");
        // The reply for order 99 is not an order, so the dialog shows the fixed server-data error
        // text instead of any order field.
        assertEquals("服务器数据返回异常.", content().getText().toString());
    }

    @Test
    public void loggedOutUserLogsInThroughLoginActivity() {
        // uid 0 counts as logged out, so creating PayActivity starts LoginActivity instead of
        // showing the order.
        app.setUserInfo(0, "buyer@example.com", "old");
        PayActivity p = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order_id", "11")).setup().get();
        TestSupport.waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        started(p, LoginActivity.class);
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.email)).setText("buyer@example.com");
        ((EditText) l.findViewById(R.id.pwd)).setText("wrong");
        l.findViewById(R.id.login_btn).performClick();
        // A wrong password leaves the screen open with an alert; only the right one finishes it
        // and stores the password in the application.
        TestSupport.waitUntil(() -> "邮箱或密码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(l.isFinishing());
        ((EditText) l.findViewById(R.id.pwd)).setText("secret1");
        l.findViewById(R.id.login_btn).performClick();
        TestSupport.waitUntil(l::isFinishing);
        assertEquals("secret1", app.getUser_pwd());
    }

    @Test
    public void payButtonFollowsPayCode() {
        PayActivity ten = open("13");
        ten.findViewById(R.id.pay_btn).performClick();
        String url = started(ten, HomeHeadURLActivity.class);
        // Order 13's pay code sends the button to a web page whose URL carries the order id and
        // the out_trade_no from the reply.
        assertEquals("http://127.0.0.1:18080/wtenpay_web/wtenpayapi.php?order_id=13&out_trade_no=T13", url);
        Activity web = Robolectric.buildActivity(HomeHeadURLActivity.class, new Intent().putExtra("url", url)).setup().get();
        // The web screen's first content child is the WebView, which must have loaded exactly that
        // URL.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        ten.findViewById(R.id.pay_btn).performClick(); // back from the web page, the button pays again
        started(ten, HomeHeadURLActivity.class);

        open("15").findViewById(R.id.pay_btn).performClick();
        // An unknown pay code such as Mbank in order 15 shows an alert that names it, instead of
        // starting anything.
        assertEquals("无效的支付方式:Mbank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        open("14").findViewById(R.id.pay_btn).performClick();
        // Order 14's click ends in a content dialog whose text includes Cups from the reply.
        assertTrue(content().getText().toString().contains("Cups"));
    }

    @Test
    public void backButtonsOpenOrderListAndDetail() {
        PayActivity a = open("11");
        a.findViewById(R.id.back_order_list_btn).performClick();
        started(a, MyOrderActivity.class);
        // The list button also finishes the pay screen, while the detail button passes order id 11
        // on.
        assertTrue(a.isFinishing());
        PayActivity b = open("11");
        b.findViewById(R.id.back_order_detail_btn).performClick();
        assertEquals("11", started(b, MyOrderDetailActivity.class));
    }
}
