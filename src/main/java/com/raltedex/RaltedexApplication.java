/*
 * Holds app-wide state shared by the app's activities: settings from config.properties, the SysCfg
 * built from them, a cart, and the logged-in user's name and password.
 */
package com.raltedex;

import android.app.Application;
import android.util.Log;

import com.raltedex.entity.CartList;
import com.raltedex.entity.SysCfg;

import java.io.InputStream;
import java.util.Properties;

public class RaltedexApplication extends Application {
	private Properties config = new Properties();
	private SysCfg sysCfg;
	private CartList cartList = new CartList();
	private String user_name;
	private String user_pwd;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			InputStream in = getAssets().open("config.properties");
			config.load(in);
			in.close();
		} catch (Exception e) {
			Log.e("RaltedexApplication", "config", e);
		}
		sysCfg = new SysCfg(config);
	}

	public Properties getConfig() {
		return config;
	}

	public SysCfg getSysCfg() {
		return sysCfg;
	}

	public CartList getCartList() {
		return cartList;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUserInfo(int uid, String user_name, String user_pwd) {
		this.user_name = user_name;
		this.user_pwd = user_pwd;
	}

	/**
	 * Delegates to SysCfg, so onCreate must have run first.
	 */
	public int getCurCatalogId() {
		return sysCfg.getNewcatalog_id();
	}
}
