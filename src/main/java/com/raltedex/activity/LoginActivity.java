/*
 * Logs a user in. The button starts LoginTask with the typed email and password, which posts a
 * JSON login request to the configured server_url in the background. On success it stores the user
 * in RaltedexApplication and closes the screen; otherwise it shows an alert.
 */
package com.raltedex.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltedex.tuan.tongzituan.R;
import com.raltedex.utils.JSONReader;
import com.raltedex.utils.RaltedexMessage;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText email;
	private EditText pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		email = (EditText) findViewById(R.id.email);
		pwd = (EditText) findViewById(R.id.pwd);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginTask().execute(email.getText().toString(), pwd.getText().toString());
			}
		});
	}

	class LoginTask extends AsyncTask<String, Void, Integer> {
		private static final int STATE_FINISH = 1;
		private static final int STATE_ERROR = 0;
		JSONObject objResp = null;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			try {
				// Cancels a task still running from an earlier tap; a cancelled AsyncTask skips
				// onPostExecute, so only the newest login updates the screen.
				if (currentTask != null) currentTask.cancel(true);
			} catch (Exception e) { }
			currentTask = this;
			dialog = new RaltedexMessage(LoginActivity.this).showLoading("正在登录...");
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				JSONObject req = new JSONObject();
				req.put("act", "login");
				req.put("email", params[0]);
				req.put("pwd", params[1]);
				// A null reply counts as an error, as does any exception, which handleException
				// only logs.
				objResp = JSONReader.readJSON(getApplicationContext(), raltedexApp.getConfig().getProperty("server_url"), req.toString());
				if (objResp != null)
					return STATE_FINISH;
			} catch (Exception e) {
				handleException(e);
			}
			return STATE_ERROR;
		}

		@Override
		protected void onPostExecute(Integer state) {
			// Dismissed before any branch, so the loading dialog closes even when an alert follows
			// or reading the reply throws.
			dialog.dismiss();
			try {
				if (state == STATE_ERROR)
					new RaltedexMessage(LoginActivity.this).alert("登录失败", "服务器数据返回异常.");
				else if (objResp.getInt("return") == 1) {
					raltedexApp.setUserInfo(objResp.getInt("uid"), objResp.getString("email"), objResp.getString("user_pwd"));
					finish();
				} else
					new RaltedexMessage(LoginActivity.this).alert("登录失败", objResp.getString("info"));
			} catch (Exception e) {
				handleException(e);
			}
		}
	}
}
