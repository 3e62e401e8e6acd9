/*
 * Copies three properties from the loaded config, and getProperty gives null for any absent key.
 * newcatalog_id is not read from the config and stays 0 until setNewcatalog_id is called.
 */
package com.raltedex.entity;

import java.util.Properties;

public class SysCfg {
	private String sina_app_key;
	private String sina_app_secret;
	private String sina_bind_url;
	private int newcatalog_id;

	public SysCfg(Properties config) {
		sina_app_key = config.getProperty("sina_app_key");
		sina_app_secret = config.getProperty("sina_app_secret");
		sina_bind_url = config.getProperty("sina_bind_url");
	}

	public String getSina_app_key() {
		return sina_app_key;
	}

	public String getSina_app_secret() {
		return sina_app_secret;
	}

	public String getSina_bind_url() {
		return sina_bind_url;
	}

	public int getNewcatalog_id() {
		return newcatalog_id;
	}

	public void setNewcatalog_id(int newcatalog_id) {
		this.newcatalog_id = newcatalog_id;
	}
}
