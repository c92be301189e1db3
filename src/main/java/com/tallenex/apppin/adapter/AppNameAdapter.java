/*
 * Turns a list of AppInfo into list rows. getCount and getItem read the list the constructor
 * stores, which is kept as given. getView inflates item_app_name only when no recycled row is
 * passed in, then sets the row's icon through the activity's loadImageIconApp, looked up by
 * package name, and its text to the app's label.
 */
package com.tallenex.apppin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.BaseActivity;
import com.tallenex.apppin.model.AppInfo;

import java.util.ArrayList;

/**
 * Rows of the optimize tab: each installed app's icon and name.
 */
public class AppNameAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final ArrayList<AppInfo> list;

    public AppNameAdapter(BaseActivity activity, ArrayList<AppInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same app gets a new id whenever the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its icon and text are replaced
        // below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_app_name, parent, false);
        }
        AppInfo app = list.get(position);
        activity.loadImageIconApp((ImageView) convertView.findViewById(R.id.item_app_name_img), app.getPackname());
        ((TextView) convertView.findViewById(R.id.item_app_name_txt)).setText(app.getAppName());
        return convertView;
    }
}
