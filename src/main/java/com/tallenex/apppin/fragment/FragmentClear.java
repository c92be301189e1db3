/*
 * Hosts three buttons. Each shows an ad popup and then opens a screen. The cache screen goes
 * through the activity's write-permission request, while the RAM and cooling screens are started
 * directly. getCaches walks every installed package and calls getPackageSizeInfo through
 * reflection with a MyPackageStateObserver. That observer adds each cache size to cacheTotal and
 * appends a report to sb. A task delayed by one second then formats cacheTotal into sbCache.
 */
package com.tallenex.apppin.fragment;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.BaseActivity;
import com.tallenex.apppin.activity.clear.BoostRamActvity;
import com.tallenex.apppin.activity.clear.ClearCacheActivity;
import com.tallenex.apppin.activity.clear.CoolingActivity;
import com.tallenex.apppin.ads.AdsViewPopup;
import com.tallenex.apppin.global.ToastApp;

import java.lang.reflect.Method;
import java.util.List;

public class FragmentClear extends BaseFragment {
    private View btnClearCache, btnBoostRam, btnCoolCPU;

    private PackageManager pm;
    /**
     * sb holds the per-package report built by getCaches and the observer. sbCache holds only the
     * formatted cache total.
     */
    StringBuilder sb = new StringBuilder();
    StringBuilder sbCache = new StringBuilder();

    /**
     * Summed across every observer callback from getCaches.
     */
    private long cacheTotal;
    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler mHandler = new Handler();

    public FragmentClear() {

    }


    public static FragmentClear newInstance() {
        FragmentClear fragment = new FragmentClear();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse pattern as the battery fragment: inflate once, and detach from the old parent
        // on later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_clear, container, false);
            activity = (BaseActivity) getActivity();
            setupLayout();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return view;
    }

    private void setupLayout() {
        btnClearCache = view.findViewById(R.id.fragment_clear_btn_clear_cache);
        btnBoostRam = view.findViewById(R.id.fragment_clear_btn_boost_ram);
        btnCoolCPU = view.findViewById(R.id.fragment_clear_btn_cpu_cooler);
        btnClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad popup is requested before navigation on each button, with a null second
                // argument.
                AdsViewPopup.showAds(activity, null);
                // Unlike the other two buttons, the cache screen is reached through the activity's
                // write-permission request, which receives the target class.
                activity.requestPermissionWrite(ClearCacheActivity.class);
            }
        });

        btnBoostRam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsViewPopup.showAds(activity, null);
                activity.changeActivity(BoostRamActvity.class);
            }
        });

        btnCoolCPU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsViewPopup.showAds(activity, null);
                activity.changeActivity(CoolingActivity.class);
            }
        });
    }

    private void getCaches() {
        pm = activity.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        int max = packages.size();
        int current = 0;
        // sb is cleared and the header written before any request is sent, so observer output
        // always follows the header.
        sb.delete(0, sb.length());
        sb.append("所有已安装的app信息：\n");
        sb.append("所有App 总和：" + max + " \n");
        for (PackageInfo pinfo : packages) {
            String packageName = pinfo.packageName;
            try {
                // The method is looked up again for every package. current is incremented whether
                // the call succeeds or throws, so after the loop it equals max.
                Method getPackageSizeInfo = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, packageName, new MyPackageStateObserver());
                current++;

            } catch (Exception e) {
                current++;
                e.printStackTrace();
            }
        }
        // Stats arrive asynchronously through the observer. This runs after a fixed one second
        // regardless, so stats arriving later are not yet in cacheTotal.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "缓存信息获取完成", Toast.LENGTH_SHORT).show();
                sbCache.delete(0, sbCache.length());
                sbCache.append(Formatter.formatFileSize(activity, cacheTotal) + "\n");
            }
        }, 1000);
    }

    /**
     * Adds every package's cache size to cacheTotal. Only packages with a non-zero cache are
     * appended to sb.
     */
    class MyPackageStateObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // dataSize is only written into the report, never totalled. Packages with a zero cache
            // still add 0 to cacheTotal.
            String packageName = pStats.packageName;
            long cacheSize = pStats.cacheSize;
            long dataSize = pStats.dataSize;
            cacheTotal += cacheSize;
            if (cacheSize > 0) {
                sb.append("packageName = " + packageName + "\n")
                        .append("   cacheSize: " + cacheSize + "\n")
                        .append("   dataSize: " + dataSize + "\n")
                        .append("-----------------------\n");
                Log.e("aaaa", sb.toString());
            }
        }
    }

    /**
     * Reports a removal result by showing a toast that contains the succeeded flag.
     */
    class ClearCacheObj extends IPackageDataObserver.Stub {

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            ToastApp.show(activity, "ClearCacheObj： " + String.valueOf(succeeded));
        }

    }
}
