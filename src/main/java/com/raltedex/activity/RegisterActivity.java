/*
 * Collects a user name, email and password, with the name prefilled from the intent, and on click
 * posts them from a background task to the configured server_url, together with the login_type,
 * sina_id and sina_access_token extras. A reply with return 1 stores the uid, email and password
 * and opens the home screen. A reply with any other return shows its info text. No reply, or a
 * failed call, shows the network error toast.
 */
package com.raltedex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.raltedex.tuan.tongzituan.R;
import com.raltedex.utils.JSONReader;
import com.raltedex.utils.RaltedexMessage;

import org.json.JSONObject;

// Binds a new Sina Weibo user: the user fills in the account and it is registered (act=register).
public class RegisterActivity extends BaseActivity {

	private EditText user_name;
	private EditText email;
	private EditText user_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		user_name = (EditText) findViewById(R.id.user_name);
		email = (EditText) findViewById(R.id.email);
		user_pwd = (EditText) findViewById(R.id.user_pwd);
		user_name.setText(getIntent().getStringExtra("user_name"));
		findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field texts are read on the UI thread at click time and passed as params 0
				// to 2 in this order; each click starts a new task.
				new RegisterTask().execute(user_name.getText().toString(),
						email.getText().toString(), user_pwd.getText().toString());
			}
		});
	}

	class RegisterTask extends AsyncTask<String, Integer, Integer> {

		private Dialog dialog;
		private static final int STATE_ERROR = 0;
		private static final int STATE_FINISH = 1;
		private JSONObject objResp;

		protected void onPreExecute() {
			try {
				// Cancels whichever task currentTask holds before this one takes its place; the
				// catch absorbs the case where currentTask is still null.
				currentTask.cancel(true);
			} catch (Exception e) {
			}
			currentTask = this;
			dialog = new RaltedexMessage(RegisterActivity.this).showLoading("正在注册...");
		}

		@Override
		protected Integer doInBackground(String... params) {
			Intent intent = getIntent();
			JSONObject otherParams = new JSONObject();
			try {
				otherParams.put("act", "register");
				otherParams.put("user_name", params[0]);
				otherParams.put("email", params[1]);
				otherParams.put("user_pwd", params[2]);
				otherParams.put("login_type", intent.getStringExtra("login_type"));
				otherParams.put("sina_id", intent.getStringExtra("sina_id"));
				otherParams.put("sina_access_token",
						intent.getStringExtra("sina_access_token"));
				objResp = JSONReader.readJSON(getApplicationContext(),
						raltedexApp.getConfig().getProperty("server_url"),
						otherParams.toString());
				// A null reply covers both a missing network and a failed request, and both become
				// STATE_ERROR.
				return objResp == null ? STATE_ERROR : STATE_FINISH;
			} catch (Exception e) {
				handleException(e);
				return STATE_ERROR;
			}
		}

		@Override
		protected void onPostExecute(Integer state) {
			dialog.dismiss();
			// A reply missing the return, uid, email, user_pwd or info key throws JSONException
			// here, which goes to handleException instead of any dialog.
			try {
				if (state == STATE_ERROR) {
					Toast.makeText(getApplicationContext(), R.string.net_error,
							Toast.LENGTH_LONG).show();
				} else if (objResp.getInt("return") == 1) {
					raltedexApp.setUserInfo(objResp.getInt("uid"),
							objResp.getString("email"), objResp.getString("user_pwd"));
					startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
					finish();
				} else {
					new RaltedexMessage(RegisterActivity.this).alert("注册失败",
							objResp.getString("info"));
				}
			} catch (Exception e) {
				handleException(e);
			}
		}
	}
}
