/*
 * Drives SinaWeiboLoginActivity through the uid dialog that Weibo.authorize shows, with AppServer
 * answering from its JSON data. A known enabled uid opens HomeActivity, a disabled one gets a
 * toast, an unknown one goes through RegisterActivity, and a "flag" extra binds the uid to the
 * account already set on the application. Each run answers the dialog, then waits for the screen
 * to finish before reading what it started.
 */
package com.raltedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboLoginActivityTest {

    @Before
    public void setUp() {
        // Reloads the JSON data before each test, so the user that newUserRegistersAndGoesHome
        // adds for uid 3003 and the binding from bindTellsTheServersAnswer do not carry over.
        AppServer.start();
    }

    private static RaltedexApplication app() {
        return (RaltedexApplication) RuntimeEnvironment.getApplication();
    }

    // Opens the screen, types the uid into the Weibo sign-in dialog, presses OK, waits until the screen closes.
    private static ShadowActivity signIn(Intent intent, String uid) {
        Activity a = Robolectric.buildActivity(SinaWeiboLoginActivity.class, intent).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(uid);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Utility.openUrl throws on the main thread, so the activity does its server round trip
        // elsewhere, and results can only be read once it has finished.
        TestSupport.waitUntil(a::isFinishing);
        return shadowOf(a);
    }

    private static void assertStarted(Class<?> c, Intent intent) {
        assertEquals(c.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void knownUserGoesHomeDisabledOneIsTold() {
        assertStarted(HomeActivity.class, signIn(new Intent(), "1001").getNextStartedActivity());
        assertEquals("buyer@example.com", app().getUser_name());

        // AppServer answers synclogin with resulttype 0 for a user whose enabled is not 1, so
        // nothing is started.
        assertNull(signIn(new Intent(), "1002").getNextStartedActivity());
        assertEquals("您的账号已经被禁用!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserRegistersAndGoesHome() {
        Intent reg = signIn(new Intent(), "3003").getNextStartedActivity();
        assertStarted(RegisterActivity.class, reg);
        // An unknown uid makes synclogin answer resulttype -1, and the uid reaches
        // RegisterActivity as the sina_id extra.
        assertEquals("3003", reg.getStringExtra("sina_id"));

        Activity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        // Prefilled from the screen name that Utility.openUrl builds as "weibo" plus the uid.
        assertEquals("weibo3003", ((EditText) r.findViewById(R.id.user_name)).getText().toString());
        ((EditText) r.findViewById(R.id.email)).setText("new@example.com");
        ((EditText) r.findViewById(R.id.user_pwd)).setText("pw3");
        r.findViewById(R.id.register_btn).performClick();
        TestSupport.waitUntil(r::isFinishing);
        assertStarted(HomeActivity.class, shadowOf(r).getNextStartedActivity());
        assertEquals("new@example.com", app().getUser_name());
        assertEquals("pw3", app().getUser_pwd());
    }

    @Test
    public void bindTellsTheServersAnswer() {
        Intent bind = new Intent().putExtra("flag", "flag");
        app().setUserInfo(1, "buyer@example.com", "secret1");
        signIn(bind, "1001");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定成功："));

        // A wrong password makes syncbind answer return 0; the same intent can be reused because
        // signIn builds a new activity each time.
        app().setUserInfo(1, "buyer@example.com", "wrong");
        signIn(bind, "1001");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("绑定失败："));
    }

    @Test
    public void cancelledSignInThenBackClosesScreen() {
        Activity a = Robolectric.buildActivity(SinaWeiboLoginActivity.class).setup().get();
        // Cancel reaches the listener's onCancel, which leaves the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.return_back).performClick();
        assertTrue(a.isFinishing());
    }
}
