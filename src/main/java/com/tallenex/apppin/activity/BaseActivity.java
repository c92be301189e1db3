package com.tallenex.apppin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.global.AppApplication;
import com.tallenex.apppin.global.ToastApp;

/**
 * Base of every screen: keeps itself in {@link #activity} and holds the helpers the screens and
 * their fragments share.
 */
public class BaseActivity extends FragmentActivity {
    private static final int REQUEST_WRITE = 1;

    public BaseActivity activity;
    // Screen that requestPermissionWrite opens once the permission is granted.
    private Class pendingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Analytics is an outside service that is not part of this build: nothing is sent.
     */
    public void setupGA() {
    }

    public void pressBack() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void changeActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Opens cls once WRITE_EXTERNAL_STORAGE is granted, asking for it first when it is not.
     */
    public void requestPermissionWrite(Class cls) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            changeActivity(cls);
        } else {
            pendingActivity = cls;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_WRITE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            changeActivity(pendingActivity);
        } else {
            ToastApp.show(this, "Storage permission is needed to clear the cache");
        }
    }

    public void loadImageIconApp(ImageView imageView, String packageName) {
        try {
            imageView.setImageDrawable(getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public AppApplication getAppApplication() {
        return (AppApplication) getApplication();
    }
}
