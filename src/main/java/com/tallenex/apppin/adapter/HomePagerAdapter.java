/*
 * Gives the pager its five pages from fragments HomeActivity already holds, using that activity's
 * support fragment manager. FragmentPagerAdapter calls getItem only for a page it has not yet
 * added.
 */
package com.tallenex.apppin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.tallenex.apppin.activity.HomeActivity;

/**
 * The five tab pages of HomeActivity, in tab order 0 to 4.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private final HomeActivity homeActivity;

    public HomePagerAdapter(HomeActivity homeActivity) {
        super(homeActivity.getSupportFragmentManager());
        this.homeActivity = homeActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map one to one. Any other position, including 4, falls to the default
        // branch and gets fragmentMore.
        switch (position) {
            case 0:
                return homeActivity.fragmentBattery;
            case 1:
                return homeActivity.fragmentDevice;
            case 2:
                return homeActivity.fragmentOptimize;
            case 3:
                return homeActivity.fragmentClear;
            default:
                return homeActivity.fragmentMore;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of pages the switch above can tell apart.
        return 5;
    }
}
