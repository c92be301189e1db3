/*
 * Turns a list of Infos into RecyclerView rows. onCreateViewHolder inflates item_device from the
 * activity's inflater and wraps it in a ViewHolder. onBindViewHolder then sets that holder's image
 * from the row's drawable resource id and its text from the row's title.
 */
package com.tallenex.apppin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.BaseActivity;
import com.tallenex.apppin.model.Infos;

import java.util.ArrayList;

/**
 * Rows of the device tab: each row's icon and title.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    private final BaseActivity activity;
    private final ArrayList<Infos> list;

    public DeviceAdapter(BaseActivity activity, ArrayList<Infos> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built with the parent's layout params but not attached, since RecyclerView
        // adds it itself.
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getDrawableId is a resource id, so it must name a drawable in this app's resources.
        holder.img.setImageResource(list.get(position).getDrawableId());
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up both child views once per inflated row, so rebinding a recycled row skips the
     * findViewById search.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_device_img);
            title = (TextView) itemView.findViewById(R.id.item_device_title);
        }
    }
}
