/*
 * Plays a quick-charge animation: a background thread loads the installed-app list, then sends one
 * icon per app from a random horizontal spot down the screen, spinning, shrinking and fading.
 * Views and animators are built on that thread, while adding views, loading icons and starting
 * animations are posted to the UI thread. After the last icon and a short pause the done view
 * appears; its button requests a popup ad and finishes the activity, and the back key is ignored.
 */
package com.tallenex.apppin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.ads.AdsBannerView;
import com.tallenex.apppin.ads.AdsViewPopup;
import com.tallenex.apppin.model.AppInfo;
import com.tallenex.apppin.util.DeviceUtil;
import com.tallenex.apppin.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class QuickChargeActivity extends BaseActivity {
    private LayoutInflater inflater;
    private RelativeLayout layoutRoot;
    private View btnDone;
    private View progressBar;
    private View viewActionDone;
    private AdsBannerView adsBannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_layout);
        viewActionDone=findViewById(R.id.layout_action_done);
        adsBannerView=(AdsBannerView)findViewById(R.id.main_ads_banner);
        adsBannerView.setBigAds(true);
        adsBannerView.loadAds();
        AdsViewPopup.initiate(activity);
        // The back control is hidden, and because onBackPressed is empty the Done button is how
        // the user leaves.
        findViewById(R.id.rl_back).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textView3)).setText("Quick Charging");
        progressBar=findViewById(R.id.optimize_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        pressBack();
        layoutRoot=(RelativeLayout)findViewById(R.id.optimize_layout);
        btnDone=findViewById(R.id.optimize_btn_optimize_done);
        inflater=LayoutInflater.from(this);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsViewPopup.showAds(activity,null);
                activity.finish();
            }
        });
        new Thread(){
            @Override
            public void run() {
                // Any exception in this block ends the thread quietly and leaves the done view
                // hidden.
                try {
                    final Random random=new Random();
                    int screenWidth= Utils.getScreenWidth(activity);
                    final int width100dp= (int)Utils.convertDpToPixel(activity,100);
                    // Largest left margin that still leaves 100dp to the right of an icon's start.
                    // Example: 1080px wide at 3px per dp gives 1080 - 300 = 780.
                    int maxMargin=screenWidth-width100dp;

                    // The app list loads off the UI thread, and the spinner is hidden only after
                    // it returns.
                    final ArrayList<AppInfo> listApp= Utils.getListAppInstalledInfo(activity);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    for (int i = 0; i <listApp.size() ; i++) {
                        // Inflated with no parent on this thread; the view is attached later on
                        // the UI thread, together with params.
                        final View itemApp= inflater.inflate(R.layout.item_icon_app,null);
                        final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Copied to a final local so the posted Runnable reads this iteration's
                        // index.
                        final int finalI=i;

                        // nextInt(maxMargin + 1) yields 0 to maxMargin inclusive. On a screen
                        // narrower than 100dp the bound is not positive, nextInt throws, and the
                        // outer catch ends the thread without showing the done view.
                        params.leftMargin=random.nextInt(maxMargin+1);
                        final ImageView imageView=(ImageView)itemApp.findViewById(R.id.item_icon_app_img);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.loadImageIconApp(imageView,listApp.get(finalI).getPackname());
                            }
                        });
                        // Properties are set here, but start is posted after addView so the icon
                        // is attached when it begins. Rotation of 2000 degrees, shrink and fade to
                        // 0.1 and a drop of one screen height all run together for 1800 ms.
                        final ViewPropertyAnimatorCompat animator=ViewCompat.animate(itemApp);
                        animator.rotation(2000);
                        animator.scaleX(0.1f);
                        animator.scaleY(0.1f);
                        animator.alpha(0.1f);
                        int offset=random.nextInt(width100dp+1);
                        // The icon ends with its left edge offset pixels left of screen centre,
                        // where offset is 0 to 100dp. Example: width 1080, margin 400, offset 150
                        // gives 540 - 400 - 150 = -10.
                        animator.translationX((screenWidth/2)-params.leftMargin-offset);
                        animator.translationY(DeviceUtil.getHeightScreen(activity)).setDuration(1800);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutRoot.addView(itemApp,params);
                                animator.start();
                            }
                        });
                        // The 100 ms pause staggers launches, so 30 apps start over about 3 s.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The 800 ms wait is shorter than the 1800 ms animation, so the done view
                    // appears while the last icons are still moving.
                    Thread.sleep(800);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewActionDone.setVisibility(View.VISIBLE);
                        }
                    });
                }catch (Exception e){}
            }
        }.start();
    }

    /**
     * Empty body, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
