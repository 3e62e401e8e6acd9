/*
 * Checks the bottom tab bar shared by the screens. The current tab is marked by its selected text
 * colour and background, and a tab press starts that tab's screen and finishes the current one.
 * The cart badge shows the size of the application's cart list and is hidden when the list is
 * empty.
 */
package com.raltedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltedex.tuan.tongzituan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {
    /**
     * Both the text colour and the drawable the layout background was made from must match; either
     * alone does not count as marked.
     */
    private static boolean marked(Activity a, int btn, int layout, int bg) {
        int color = ((Button) a.findViewById(btn)).getCurrentTextColor();
        return color == a.getResources().getColor(R.color.tab_font_selected)
                && shadowOf(a.findViewById(layout).getBackground()).getCreatedFromResId() == bg;
    }

    private static <T extends Activity> T press(Activity from, int btn, Class<T> expected) {
        from.findViewById(btn).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the next screen is built from it here.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void launcherMarksHomeAndTabOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(marked(home, R.id.index, R.id.layout_index, R.drawable.home_index_class_selected));
        assertEquals(View.GONE, home.findViewById(R.id.shopcar_num).getVisibility());

        GoodsListActivity goods = press(home, R.id.classify, GoodsListActivity.class);
        assertTrue(marked(goods, R.id.classify, R.id.layout_classify, R.drawable.home_menu_class_selected));
        assertFalse(marked(goods, R.id.index, R.id.layout_index, R.drawable.home_index_class_selected));
        assertTrue(home.isFinishing());
    }

    @Test
    public void badgeShowsCartAndHomeTabLeavesOnlyHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The cart list lives on the application, so the SearchActivity built next reads these two
        // items.
        home.raltedexApp.getCartList().add("7");
        home.raltedexApp.getCartList().add("8");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView badge = (TextView) search.findViewById(R.id.shopcar_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        press(search, R.id.index, HomeActivity.class);
        assertTrue(search.isFinishing());
        // Pressing Home from another screen finishes only that screen; the HomeActivity made
        // earlier stays open.
        assertFalse(home.isFinishing());
    }
}
