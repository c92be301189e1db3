/*
 * Drives HomeActivity's bottom buttons and its pager and checks after each step that they agree.
 * assertSelected walks all five buttons, in tab order, against the pager's current page, the
 * selected state, the circle colour and the top margin. Each click or page change is followed by
 * idle, so the listeners that restyle the buttons have run before the check.
 */
package com.tallenex.apppin.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ezlife.batteryhealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tallenex.apppin.Helpers.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Index i here is tab i of HomePagerAdapter, so the order must match its switch.
     */
    private static final int[] BUTTONS = {R.id.btnBattery, R.id.btnDevice, R.id.btnOptimize, R.id.btnClear, R.id.btnMore};

    @Test
    public void buttonsAndSwipesSelectTheirTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.activity_viewpager);
        // The activity opens on tab 2, the optimize page, not on the first tab.
        assertSelected(home, pager, 2);

        home.findViewById(R.id.btnBattery).performClick();
        idle();
        assertSelected(home, pager, 0);

        home.findViewById(R.id.btnClear).performClick();
        idle();
        assertSelected(home, pager, 3);

        // Setting the page directly, as a swipe would, must restyle the buttons too, not only
        // clicks.
        pager.setCurrentItem(4);
        idle();
        assertSelected(home, pager, 4);
    }

    // The pager shows tab's page; only tab's button is selected, in tab_b at 0dp, the others tab_w at 20dp.
    private static void assertSelected(HomeActivity home, ViewPager pager, int tab) {
        assertEquals(tab, pager.getCurrentItem());
        float density = home.getResources().getDisplayMetrics().density;
        for (int i = 0; i < BUTTONS.length; i++) {
            View button = home.findViewById(BUTTONS[i]);
            ImageView circle = button.findViewById(R.id.circleImageView);
            int margin = ((ViewGroup.MarginLayoutParams) button.findViewById(R.id.layoutChildBtn).getLayoutParams()).topMargin;
            assertEquals(i == tab, button.isSelected());
            assertEquals(ContextCompat.getColor(home, i == tab ? R.color.tab_b : R.color.tab_w),
                    ((ColorDrawable) circle.getDrawable()).getColor());
            // The expected margin truncates like an int cast of dp times density: 20 dp at density
            // 1.5 gives 30, and at 2.0 gives 40.
            assertEquals((int) ((i == tab ? 0 : 20) * density), margin);
        }
    }
}
