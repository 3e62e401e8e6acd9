/*
 * Runs Sina Weibo OAuth authorization when the screen is created. Once the dialog returns a token,
 * it sends that token to the app's server, either to bind the Weibo account to the account already
 * held by the application object or to log in with it. The "flag" extra selects the bind path:
 * BindAuthDialogListener hands the uid and token to SinaBindTask. Otherwise AuthDialogListener
 * fetches the Weibo user profile into the shared field user_info on the serial executor, then
 * starts SinaLoginTask, which posts that profile along with the token. Each task cancels the
 * previously recorded currentTask, registers itself, posts a JSON request with its own "act" value
 * and turns the server's integer result into a toast, navigation and finish().
 */
package com.raltedex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.raltedex.network.NetworkManager;
import com.raltedex.tuan.tongzituan.R;
import com.raltedex.utils.DateTimeUtil;
import com.raltedex.utils.RaltedexMessage;
import com.raltedex.utils.JSONReader;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import org.json.JSONObject;

public class SinaWeiboLoginActivity extends BaseActivity {

	private String user_email;
	private String user_password;
	private String user_info;
	private String response;
	private String error_message;
	public static final String TAG = "SinaWeiboLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_login);

		// The extra must be present and equal the literal "flag"; any other value, or its absence,
		// takes the login path. Both branches configure the shared Weibo singleton with the same
		// key, secret and redirect URL before authorize, so only the listener differs.
		if (getIntent().hasExtra("flag")
				&& getIntent().getStringExtra("flag").equals("flag")) {
			try {
				Weibo weibo = Weibo.getInstance();
				weibo.setupConsumerConfig(raltedexApp.getSysCfg().getSina_app_key(),
						raltedexApp.getSysCfg().getSina_app_secret());
				weibo.setRedirectUrl(raltedexApp.getSysCfg().getSina_bind_url());
				weibo.authorize(this, new BindAuthDialogListener());
			} catch (Exception e) {
				// A failure during setup or authorize is shown as a toast with the exception text,
				// and the screen stays open with nothing further happening.
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				Weibo weibo = Weibo.getInstance();
				System.out.println("-------raltedexApp.getSysCfg().getSina_app_key():" + raltedexApp.getSysCfg().getSina_app_key());
				System.out.println("-------raltedexApp.getSysCfg().getSina_bind_url():" + raltedexApp.getSysCfg().getSina_bind_url());
				weibo.setupConsumerConfig(raltedexApp.getSysCfg().getSina_app_key(),
						raltedexApp.getSysCfg().getSina_app_secret());
				weibo.setRedirectUrl(raltedexApp.getSysCfg().getSina_bind_url());
				weibo.authorize(this, new AuthDialogListener());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		// The back button only finishes this activity; a task that is already running still
		// delivers its toast afterwards.
		ImageButton return_back = (ImageButton) findViewById(R.id.return_back);
		return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only onComplete acts, passing uid and token in the order SinaBindTask reads them as
	 * params[0] and params[1]. Errors, exceptions and cancel are ignored and leave the activity
	 * open.
	 */
	class BindAuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String uid = values.getString("uid");
			new SinaBindTask().execute(uid, token);

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

		@Override
		public void onError(DialogError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * onComplete installs an AccessToken on the Weibo singleton and queues the profile request. It
	 * then starts SinaLoginTask with uid, token and expires_in as params 0, 1 and 2.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			// The second argument is the app secret from the system config, not a value from the
			// authorization response.
			final AccessToken accessToken = new AccessToken(token,
					raltedexApp.getSysCfg().getSina_app_secret());
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			
			final String url = "https://api.weibo.com/2/users/show.json";
			// The profile request takes the app key as "source", plus the token and uid from the
			// authorization bundle.
			final WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", raltedexApp.getSysCfg().getSina_app_key());
			bundle.add("access_token", token);
			bundle.add("uid", uid);

			// 网络请求不能在主线程执行: 在AsyncTask的串行线程上执行, 先于下面的SinaLoginTask
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					try {
						// The raw response goes into the outer field user_info, which
						// SinaLoginTask later sends to the server. If the request throws,
						// user_info keeps whatever value it had before, and a toast reports the
						// status code or exception.
						user_info = Utility.openUrl(SinaWeiboLoginActivity.this, url,
								"GET", bundle, accessToken);
						System.out.println("user_info:" + user_info.toString());
					} catch (final WeiboException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"绑定失败，错误代码：" + e.getStatusCode(), Toast.LENGTH_LONG)
										.show();
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), e.toString(),
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			});

			new SinaLoginTask().execute(uid, token, expires_in);

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

		@Override
		public void onError(DialogError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Posts a "syncbind" request that ties the Weibo uid and token to the email and password
	 * currently held by the application object. The reply's "return" field picks the toast text,
	 * and both outcomes finish the activity.
	 */
	class SinaBindTask extends AsyncTask<String, Integer, Integer> {

		private Dialog dialog;
		private static final int STATE_ERROR = 0;
		private static final int STATE_FINISH = 1;
		private int resulttype;
		private String info;
		private String uid;
		private String access_token;
		private String user_name;
		private String login_type;
		private JSONObject objResp;

		/**
		 * The catch absorbs the failure when there is no earlier task to cancel. The loading
		 * dialog is created only when a connection is reported, so dialog may stay null.
		 */
		protected void onPreExecute() {
			try {
				currentTask.cancel(true);
			} catch (Exception e) {
			}
			currentTask = this;
			if (NetworkManager.isNetworkConnected(getApplicationContext())) {
				RaltedexMessage fwLoading = new RaltedexMessage(
						SinaWeiboLoginActivity.this);
				dialog = fwLoading.showLoading("正在绑定中...");
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			login_type = "USSina";
			uid = params[0];
			access_token = params[1];
			JSONObject otherParams = new JSONObject();
			int state = STATE_ERROR;
			try {
				otherParams.put("act", "syncbind");
				otherParams.put("email", raltedexApp.getUser_name());
				otherParams.put("pwd", raltedexApp.getUser_pwd());
				otherParams.put("login_type", login_type);
				otherParams.put("type", "android");
				otherParams.put("sina_id", uid);
				otherParams.put("access_token", access_token);
				// JSONReader posts the request JSON to the configured server_url. A null result,
				// or any exception including a missing "return" or "info" key, yields STATE_ERROR.
				objResp = JSONReader.readJSON(getApplicationContext(),
						raltedexApp.getConfig().getProperty("server_url"),
						otherParams.toString());
				if (objResp == null) {
					state = STATE_ERROR;
				} else {
					resulttype = objResp.getInt("return");
					info = objResp.getString("info");
					state = STATE_FINISH;
				}
			} catch (Exception e) {
				handleException(e);
				state = STATE_ERROR;
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (state == null || state == STATE_ERROR) {
					Toast.makeText(getApplicationContext(), R.string.net_error,
							Toast.LENGTH_LONG).show();
				} else {
					switch (state) {
					case STATE_FINISH:
						// 1 means success; any other value, for example 0, shows the failure toast
						// with the server's info text.
						if (resulttype == 1) {
							finish();
							Toast.makeText(getApplicationContext(),
									"绑定成功：" + info, Toast.LENGTH_LONG).show();

						} else {
							finish();
							Toast.makeText(getApplicationContext(),
									"绑定失败：" + info, Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts a "synclogin" request carrying the Weibo id, the token, a refresh time derived from
	 * the expiry and the fetched profile. It then routes on the server's "resulttype": 1 logs in
	 * and opens HomeActivity, 0 reports a disabled account, and -1 opens RegisterActivity to
	 * complete binding. Any other value gives no toast and leaves the screen open.
	 */
	class SinaLoginTask extends AsyncTask<String, Integer, Integer> {

		private Dialog dialog;
		private static final int STATE_ERROR = 0;
		private static final int STATE_FINISH = 1;
		private JSONObject objResp;
		private int resulttype;
		private String sina_auth;
		private String sina_id;
		private String sina_expire;
		private String login_type;

		/**
		 * This does the same cancel-and-register as SinaBindTask, but shows no loading dialog.
		 */
		protected void onPreExecute() {
			try {
				currentTask.cancel(true);
			} catch (Exception e) {
			}
			currentTask = this;
		}

		@Override
		protected Integer doInBackground(String... params) {
			sina_id = params[0];
			sina_auth = params[1];
			sina_expire = params[2];
			login_type = "USSina";
			JSONObject otherParams = new JSONObject();
			int state = STATE_ERROR;
			try {
				otherParams.put("act", "synclogin");
				otherParams.put("login_type", login_type);
				otherParams.put("type", "android");
				// expires_in is parsed with Integer.valueOf and passed to DateTimeUtil.getEndTime.
				// A missing or non-numeric value throws, and the task returns STATE_ERROR.
				otherParams.put("refresh_time",DateTimeUtil.getEndTime(
						Integer.valueOf(sina_expire)).toString());
				otherParams.put("sina_id", sina_id);
				// JSONObject.put with a null value removes the key, so if user_info was never
				// filled, the request simply has no "user_info" field.
				otherParams.put("user_info", user_info);
				otherParams.put("access_token", sina_auth);
				otherParams.put("access_secret", raltedexApp.getSysCfg().getSina_app_secret());
				objResp = JSONReader.readJSON(getApplicationContext(),
						raltedexApp.getConfig().getProperty("server_url"),
						otherParams.toString());
				if (objResp == null) {
					state = STATE_ERROR;
				} else {
					// Unlike the bind reply, this reply's outcome is read from "resulttype" rather
					// than "return".
					resulttype = objResp.getInt("resulttype");
					state = STATE_FINISH;
				}
			} catch (Exception e) {
				handleException(e);
				state = STATE_ERROR;
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (state == null || state == STATE_ERROR) {
					Toast.makeText(getApplicationContext(), R.string.net_error,
							Toast.LENGTH_LONG).show();
				} else {
					switch (state) {
					case STATE_FINISH:
						if (resulttype == 1) {
							Toast.makeText(getApplicationContext(), "用户登陆成功!",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.setClass(SinaWeiboLoginActivity.this,
									HomeActivity.class);
							// The uid, email and password from the reply are stored in the
							// application object before HomeActivity starts, so the next screen
							// sees a logged-in user.
							raltedexApp.setUserInfo(objResp.getInt("uid"),
									objResp.getString("email"),objResp.getString("user_pwd"));
							startActivity(intent);
							finish();

						} else if (resulttype == 0) {
							Toast.makeText(getApplicationContext(), "您的账号已经被禁用!",
									Toast.LENGTH_LONG).show();
							finish();

						} else if (resulttype == -1) {
							// The whole reply, login_type and user_name are passed on, and sina_id
							// and sina_access_token are added only when present. A missing
							// login_type or user_name throws into the catch below, which skips
							// navigation and keeps this screen open.
							Intent intent = new Intent();
							intent.setClass(SinaWeiboLoginActivity.this,
									RegisterActivity.class);
							intent.putExtra("info", objResp.toString());
							intent.putExtra("login_type",
									objResp.getString("login_type"));
							if (objResp.has("sina_id"))
								intent.putExtra("sina_id",
										objResp.getString("sina_id"));
							if (objResp.has("sina_access_token"))
								intent.putExtra("sina_access_token",
										objResp.getString("sina_access_token"));
							intent.putExtra("user_name",
									objResp.getString("user_name"));
							startActivity(intent);
							Toast.makeText(SinaWeiboLoginActivity.this,
									"请填写一些绑定信息", Toast.LENGTH_LONG).show();
							finish();
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
