/*
 * Runs a five-tab home screen where a row of custom tab buttons and a swipeable ViewPager stay in
 * step through setSelectTab. A tap calls setSelectTab with the button's index, which restyles
 * every button and moves the pager; the pager's page-change listener also calls setSelectTab, so
 * taps and swipes share one path. The static INDEX_TAB_NOW holds the current tab and decides
 * whether a popup ad is requested, which happens only when the index changes. onCreate must build
 * the layout before wiring listeners or selecting a tab, since both read the view fields.
 */
package com.tallenex.apppin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.adapter.HomePagerAdapter;
import com.tallenex.apppin.ads.AdsBannerView;
import com.tallenex.apppin.ads.AdsViewPopup;
import com.tallenex.apppin.fragment.FragmentBattery;
import com.tallenex.apppin.fragment.FragmentClear;
import com.tallenex.apppin.fragment.FragmentDevice;
import com.tallenex.apppin.fragment.FragmentMore;
import com.tallenex.apppin.fragment.FragmentOptimize;
import com.tallenex.apppin.util.Utils;

public class HomeActivity extends BaseActivity {
    /**
     * Static, so it outlives one activity instance; onCreate resets it to 2 before the first
     * selection, and setSelectTab compares each new index against it.
     */
    public static int INDEX_TAB_NOW;
    private RelativeLayout btnBattery, btnDevice, btnOptimize, btnClear, btnMore;
    /**
     * Public fields, filled by newTabFragment before setupLayout builds the pager adapter with
     * this activity.
     */
    public FragmentBattery  fragmentBattery;
    public FragmentDevice   fragmentDevice;
    public FragmentOptimize fragmentOptimize;
    public FragmentClear   fragmentClear;
    public FragmentMore     fragmentMore;

    private ViewPager      viewPager;
    private HomePagerAdapter pagerAdapter;
    private AdsBannerView adsBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupGA();
        // Fragments are created first, so they already exist when setupLayout passes this activity
        // to HomePagerAdapter.
        newTabFragment();
        setupLayout();
        setupListener();
        // Setting the index to 2 first makes setSelectTab(2) see no change, so start-up styles the
        // Optimize tab and moves the pager without requesting a popup ad, before
        // AdsViewPopup.initiate has run.
        INDEX_TAB_NOW=2;
        setSelectTab(2);
        adsBannerView.loadAds();
        AdsViewPopup.initiate(activity);
    }

    @Override
    protected void onDestroy() {
        // Ad teardown failures are swallowed so that super.onDestroy, which the framework
        // requires, still runs.
        try{
            adsBannerView.destroy();
            AdsViewPopup.destroy();
        }catch (Exception e){
            
        }
        super.onDestroy();
    }

    private void setupLayout() {
        adsBannerView = (AdsBannerView) findViewById(R.id.main_ads_banner);
        btnBattery = (RelativeLayout) findViewById(R.id.btnBattery);
        btnDevice = (RelativeLayout) findViewById(R.id.btnDevice);
        btnOptimize = (RelativeLayout) findViewById(R.id.btnOptimize);
        btnClear = (RelativeLayout) findViewById(R.id.btnClear);
        btnMore = (RelativeLayout) findViewById(R.id.btnMore);

        viewPager = (ViewPager)findViewById(R.id.activity_viewpager);
        // Up to five pages are kept on each side, more than the four steps between tab 0 and tab
        // 4, so pages for these indexes are retained rather than rebuilt while switching.
        viewPager.setOffscreenPageLimit(5);
        pagerAdapter = new HomePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupListener() {
        // Each button passes a fixed position from 0 to 4, which has to match both the pager's
        // page order and the cases in setSelectTab.
        btnBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(0);
            }
        });
        btnDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(1);
            }
        });
        btnOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(2);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(3);
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(4);
            }
        });
        // Swipes reach setSelectTab only through onPageSelected; a tap reaches it directly and may
        // return here after setCurrentItem, where INDEX_TAB_NOW already matches, so no second ad
        // is requested.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               
            }

            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Restyles all five buttons on every call, so the result depends only on index and not on the
     * previous tab, then moves the pager. An index outside 0 to 4 matches no case: the styles stay
     * as they were, but INDEX_TAB_NOW, the relayout and the pager move still happen.
     */
    private void setSelectTab(int index){
        // Only a real change requests a popup ad; the repeat call from onPageSelected and the
        // start-up call pass through without one.
        if(INDEX_TAB_NOW!=index){
            AdsViewPopup.showAds(activity,null);
        }
        INDEX_TAB_NOW=index;

        // getLayoutParams returns each inner layout's own params object, so the topMargin
        // assignments below change the views in place and show after the requestLayout calls. The
        // cast needs each layoutChildBtn's params to extend MarginLayoutParams, otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams paramsbtnBattery = (ViewGroup.MarginLayoutParams)  btnBattery.findViewById(R.id.layoutChildBtn).getLayoutParams();
        ViewGroup.MarginLayoutParams paramsbtnDevice = (ViewGroup.MarginLayoutParams)  btnDevice.findViewById(R.id.layoutChildBtn).getLayoutParams();

        ViewGroup.MarginLayoutParams paramsbtnOptimize = (ViewGroup.MarginLayoutParams)  btnOptimize.findViewById(R.id.layoutChildBtn).getLayoutParams();
        ViewGroup.MarginLayoutParams paramsbtnClear = (ViewGroup.MarginLayoutParams)  btnClear.findViewById(R.id.layoutChildBtn).getLayoutParams();
        ViewGroup.MarginLayoutParams paramsbtnMore = (ViewGroup.MarginLayoutParams)  btnMore.findViewById(R.id.layoutChildBtn).getLayoutParams();

        switch (index){
            case 0:
                // All cases follow the same pattern: the chosen button gets selected state, the
                // tab_b circle and a 0dp top margin, and the others get tab_w and 20dp, so the
                // active tab sits 20dp higher.
                btnBattery.setSelected(true);
                btnDevice.setSelected(false);
                btnOptimize.setSelected(false);
                btnClear.setSelected(false);
                btnMore.setSelected(false);

                ((ImageView) btnBattery.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_b);
                ((ImageView) btnDevice.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnOptimize.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnClear.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnMore.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);

                // Example: where Utils.convertDpToPixel maps 1dp to 3px, the other buttons get
                // 60px and the chosen one 0px; the int cast drops any fraction.
                paramsbtnBattery.topMargin= (int) Utils.convertDpToPixel(activity,0);
                paramsbtnDevice.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnOptimize.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnClear.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnMore.topMargin= (int) Utils.convertDpToPixel(activity,20);
                break;
            case 1:
                btnBattery.setSelected(false);
                btnDevice.setSelected(true);
                btnOptimize.setSelected(false);
                btnClear.setSelected(false);
                btnMore.setSelected(false);

                ((ImageView) btnBattery.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnDevice.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_b);
                ((ImageView) btnOptimize.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnClear.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnMore.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);

                paramsbtnBattery.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnDevice.topMargin= (int) Utils.convertDpToPixel(activity,0);
                paramsbtnOptimize.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnClear.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnMore.topMargin= (int) Utils.convertDpToPixel(activity,20);

                // Hands the same params objects back to the two views whose margins changed; the
                // other cases rely on the requestLayout calls below.
                btnBattery.findViewById(R.id.layoutChildBtn).setLayoutParams(paramsbtnBattery);
                btnDevice.findViewById(R.id.layoutChildBtn).setLayoutParams(paramsbtnDevice);
                break;
            case 2:
                btnBattery.setSelected(false);
                btnDevice.setSelected(false);
                btnOptimize.setSelected(true);
                btnClear.setSelected(false);
                btnMore.setSelected(false);

                ((ImageView) btnBattery.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnDevice.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnOptimize.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_b);
                ((ImageView) btnClear.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnMore.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);

                paramsbtnBattery.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnDevice.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnOptimize.topMargin= (int) Utils.convertDpToPixel(activity,0);
                paramsbtnClear.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnMore.topMargin= (int) Utils.convertDpToPixel(activity,20);
                break;
            case 3:
                btnBattery.setSelected(false);
                btnDevice.setSelected(false);
                btnOptimize.setSelected(false);
                btnClear.setSelected(true);
                btnMore.setSelected(false);

                ((ImageView) btnBattery.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnDevice.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnOptimize.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnClear.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_b);
                ((ImageView) btnMore.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);

                paramsbtnBattery.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnDevice.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnOptimize.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnClear.topMargin= (int) Utils.convertDpToPixel(activity,0);
                paramsbtnMore.topMargin= (int) Utils.convertDpToPixel(activity,20);
                break;
            case 4:
                btnBattery.setSelected(false);
                btnDevice.setSelected(false);
                btnOptimize.setSelected(false);
                btnClear.setSelected(false);
                btnMore.setSelected(true);

                ((ImageView) btnBattery.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnDevice.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnOptimize.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnClear.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_w);
                ((ImageView) btnMore.findViewById(R.id.circleImageView)).setImageResource(R.color.tab_b);

                paramsbtnBattery.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnDevice.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnOptimize.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnClear.topMargin= (int) Utils.convertDpToPixel(activity,20);
                paramsbtnMore.topMargin= (int) Utils.convertDpToPixel(activity,0);
                break;
        }

        // The margins were edited in place, so each button is laid out again for the new positions
        // to show.
        btnBattery.requestLayout();
        btnDevice.requestLayout();
        btnOptimize.requestLayout();
        btnClear.requestLayout();
        btnMore.requestLayout();


        // Runs after the styling; setCurrentItem may fire onPageSelected, which re-enters this
        // method with the same index.
        changeTabFragment(index);
    }

    /**
     * Each fragment comes from its own newInstance factory and is kept for the activity's life;
     * none is attached here.
     */
    private void newTabFragment(){
        fragmentBattery = FragmentBattery.newInstance();
        fragmentDevice = FragmentDevice.newInstance();
        fragmentOptimize = FragmentOptimize.newInstance();
        fragmentClear = FragmentClear.newInstance();
        fragmentMore = FragmentMore.newInstance();
    }

    /**
     * Every tab change, whether from a tap, a swipe or start-up, ends here.
     */
    private void changeTabFragment(int index){
        viewPager.setCurrentItem(index);
    }

    

}
