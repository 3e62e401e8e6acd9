/*
 * Shows the tab screen with the classify tab marked; tab_btn_index is set before initToolBar is
 * called.
 */
package com.raltedex.activity;

import android.os.Bundle;

import com.raltedex.tuan.tongzituan.R;

public class GoodsListActivity extends TabBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tab_btn_index = R.id.classify;
		setContentView(R.layout.tab_screen);
		initToolBar();
	}
}
