/*
 * Base for the app's screens: registers each with MyActivityManager from onCreate until onDestroy,
 * exposes the Application as RaltedexApplication, and holds the screen's running AsyncTask.
 */
package com.raltedex.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.raltedex.RaltedexApplication;
import com.raltedex.utils.MyActivityManager;

public class BaseActivity extends Activity {
	protected RaltedexApplication raltedexApp;
	/**
	 * Subclass tasks cancel the previous task and store themselves here, as LoginTask does.
	 */
	protected AsyncTask<?, ?, ?> currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException unless the app's Application class is RaltedexApplication.
		raltedexApp = (RaltedexApplication) getApplication();
		MyActivityManager.getActivityManage().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyActivityManager.getActivityManage().removeActivity(this);
		super.onDestroy();
	}

	// runs off the main thread: log only
	protected void handleException(Exception e) {
		Log.e(getClass().getSimpleName(), "task failed", e);
	}
}
