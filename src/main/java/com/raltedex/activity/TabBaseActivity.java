/*
 * Base for screens with a five-tab bottom bar (index, classify, search, shopcar, more) and a
 * cart-count badge. initToolBar resets every tab to its normal background and unselected text
 * colour, then highlights the tab whose id equals tab_btn_index. onClick repeats that reset,
 * highlights the tapped tab and starts its activity with FLAG_ACTIVITY_CLEAR_TOP, then asks
 * MyActivityManager to drop the other tracked activities. The badge is refreshed from the
 * application's cart count on every start and restart.
 */
package com.raltedex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.tuan.tongzituan.R;
import com.raltedex.utils.MyActivityManager;

public class TabBaseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the id of the tab initToolBar highlights, and it defaults to the index tab. A value
	 * that matches none of the five ids leaves every tab unselected.
	 */
	protected int tab_btn_index = R.id.index;
	private Button classify;
	private Button search;
	private Button index;
	private Button shopcar;
	private Button more;
	private LinearLayout layout_index;
	private LinearLayout layout_classify;
	private LinearLayout layout_search;
	private LinearLayout layout_shopcar;
	private LinearLayout layout_more;
	private TextView shopcar_num;

	/**
	 * This must run after the layout holding these ids is set and before onStart, because
	 * drawShopCarNum and onClick use the views it finds. Resetting all tabs before selecting one
	 * leaves exactly one highlighted, even when onRestart calls it again.
	 */
	protected void initToolBar() {
		shopcar_num = (TextView) findViewById(R.id.shopcar_num);
		layout_index = (LinearLayout) findViewById(R.id.layout_index);
		layout_classify = (LinearLayout) findViewById(R.id.layout_classify);
		layout_search = (LinearLayout) findViewById(R.id.layout_search);
		layout_shopcar = (LinearLayout) findViewById(R.id.layout_shopcar);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);

		layout_index
				.setBackgroundResource(R.drawable.home_index_class_normal);
		layout_classify
				.setBackgroundResource(R.drawable.home_menu_class_normal);
		layout_search
				.setBackgroundResource(R.drawable.home_menu_search_normal);
		layout_shopcar
				.setBackgroundResource(R.drawable.home_menu_shopping_normal);
		layout_more.setBackgroundResource(R.drawable.home_menu_more_normal);

		classify = (Button) findViewById(R.id.classify);
		search = (Button) findViewById(R.id.search);
		index = (Button) findViewById(R.id.index);
		shopcar = (Button) findViewById(R.id.shopcar);
		more = (Button) findViewById(R.id.more);
		classify.setTextColor(getResources().getColor(
				R.color.tab_font_unselected));
		search.setTextColor(getResources()
				.getColor(R.color.tab_font_unselected));
		index.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		shopcar.setTextColor(getResources()
				.getColor(R.color.tab_font_unselected));
		more.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		classify.setOnClickListener(this);
		search.setOnClickListener(this);
		index.setOnClickListener(this);
		shopcar.setOnClickListener(this);
		more.setOnClickListener(this);
		// The badge is clickable too, and onClick handles it exactly like the shopcar tab.
		shopcar_num.setOnClickListener(this);

		if (tab_btn_index == R.id.index) {
			layout_index
					.setBackgroundResource(R.drawable.home_index_class_selected);
			index.setTextColor(getResources()
					.getColor(R.color.tab_font_selected));
		} else if (tab_btn_index == R.id.classify) {
			layout_classify
					.setBackgroundResource(R.drawable.home_menu_class_selected);
			classify.setTextColor(getResources().getColor(
					R.color.tab_font_selected));
		} else if (tab_btn_index == R.id.search) {
			layout_search
					.setBackgroundResource(R.drawable.home_menu_search_selected);
			search.setTextColor(getResources().getColor(
					R.color.tab_font_selected));
		} else if (tab_btn_index == R.id.shopcar) {
			layout_shopcar
					.setBackgroundResource(R.drawable.home_menu_shopping_selected);
			shopcar.setTextColor(getResources().getColor(
					R.color.tab_font_selected));
		} else if (tab_btn_index == R.id.more) {
			layout_more
					.setBackgroundResource(R.drawable.home_menu_more_selected);
			more.setTextColor(getResources().getColor(R.color.tab_font_selected));
		}
	}

	/**
	 * Copies number_bg at the origin of a 20x20 ARGB bitmap and draws the count over it in white
	 * bold 12-pixel text. The width argument is the text's x position and 18 is its baseline. The
	 * drawable must be a BitmapDrawable, or the cast throws.
	 */
	protected Bitmap drawShopCarNum(int shop_num, int width) {
		Drawable d = this.getResources().getDrawable(R.drawable.number_bg);
		Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
		Bitmap shop_num_bg = Bitmap.createBitmap(20, 20, Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(shop_num_bg);
		canvasTemp.drawBitmap(originalBitmap, 0, 0, null);

		Paint p = new Paint();
		String num = String.valueOf(shop_num);
		p.setAntiAlias(true);
		p.setFakeBoldText(true);
		p.setTextSize(12);
		p.setARGB(255, 255, 255, 255);

		canvasTemp.drawText(num, width, 18, p);
		return shop_num_bg;
	}

	@Override
	public void onClick(View view) {

		// Every tab is reset first so only the tapped one ends up highlighted. A click from a view
		// with no matching id leaves all tabs unselected and does not navigate.
		int btn = view.getId();
		Intent itemintent = new Intent();
		classify.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		search.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		index.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		shopcar.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		more.setTextColor(getResources().getColor(R.color.tab_font_unselected));
		layout_index.setBackgroundResource(R.drawable.home_index_class_normal);
		layout_classify.setBackgroundResource(R.drawable.home_menu_class_normal);
		layout_search.setBackgroundResource(R.drawable.home_menu_search_normal);
		layout_shopcar.setBackgroundResource(R.drawable.home_menu_shopping_normal);
		layout_more.setBackgroundResource(R.drawable.home_menu_more_normal);
		if (btn == R.id.index) {
			// Every tap on the home tab clears the new-catalog id in the system config, even when
			// no navigation follows.
			raltedexApp.getSysCfg().setNewcatalog_id(0);
			 // The simple class name is the last dot-separated segment; for example,
			 // "com.raltedex.activity.HomeActivity" gives "HomeActivity". Navigation and the
			 // highlight are skipped only when this screen is already HomeActivity and the current
			 // catalog id is non-zero.
			 String[] cnames = this.getClass().getName().split("[.]");
             String cur_cname = cnames[cnames.length - 1];
             if (!"HomeActivity".equals(cur_cname) || raltedexApp.getCurCatalogId() == 0) {
					
            	 itemintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	 layout_index.setBackgroundResource(R.drawable.home_index_class_selected);
            	 index.setTextColor(getResources().getColor(R.color.tab_font_selected));
            	 itemintent.setClass(this, HomeActivity.class);
            	 startActivity(itemintent);
            	 // After the target starts, the manager removes every other tracked activity
            	 // except instances of the target class; each tab branch below ends the same way.
            	 MyActivityManager.getActivityManage().removeAllActivityExceptOne(HomeActivity.class);
            }
		} else if (btn == R.id.classify) {
			layout_classify.setBackgroundResource(R.drawable.home_menu_class_selected);
			classify.setTextColor(getResources().getColor(R.color.tab_font_selected));
			itemintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itemintent.setClass(this, GoodsListActivity.class);
			startActivity(itemintent);
			MyActivityManager.getActivityManage().removeAllActivityExceptOne(GoodsListActivity.class);
			
		} else if (btn == R.id.search) {
			layout_search.setBackgroundResource(R.drawable.home_menu_search_selected);
			search.setTextColor(getResources().getColor(R.color.tab_font_selected));
			itemintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itemintent.setClass(this, SearchActivity.class);
			startActivity(itemintent);
			MyActivityManager.getActivityManage().removeAllActivityExceptOne(SearchActivity.class);
		} else if (btn == R.id.shopcar || btn == R.id.shopcar_num) {
			layout_shopcar.setBackgroundResource(R.drawable.home_menu_shopping_selected);
			shopcar.setTextColor(getResources().getColor(R.color.tab_font_selected));
			itemintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itemintent.setClass(this, ShopCartActivity.class);
			startActivity(itemintent);
			MyActivityManager.getActivityManage().removeAllActivityExceptOne(ShopCartActivity.class);
		} else if (btn == R.id.more) {
			layout_more.setBackgroundResource(R.drawable.home_menu_more_selected);
			more.setTextColor(getResources().getColor(R.color.tab_font_selected));
			itemintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itemintent.setClass(this, MoreActivity.class);
			startActivity(itemintent);
			MyActivityManager.getActivityManage().removeAllActivityExceptOne(MoreActivity.class);
		}
	}

	/**
	 * Hides the badge when the cart is empty. Otherwise the text shrinks as digits grow: counts
	 * below 10 use size 12, 10 to 99 use size 10, and 100 or more use size 8, so 42 items shows
	 * "42" at size 10.
	 */
	public void drawShopCarNum() {
		int cart_num = raltedexApp.getCartList().getCartNum();
		if (cart_num == 0) {
			shopcar_num.setVisibility(View.GONE);
			return;
		}

		if (cart_num < 10)
			shopcar_num.setTextSize(12);
		else if (cart_num < 100)
			shopcar_num.setTextSize(10);
		else
			shopcar_num.setTextSize(8);
		shopcar_num.setText(String.valueOf(cart_num));
		shopcar_num.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		drawShopCarNum();
	}

	/**
	 * initToolBar reruns so the highlight follows tab_btn_index again after onClick changed it.
	 * The badge is then refreshed here, and again by onStart, which follows onRestart.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initToolBar();
		drawShopCarNum();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
