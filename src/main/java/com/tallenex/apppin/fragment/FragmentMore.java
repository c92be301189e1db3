/*
 * Keeps one inflated view across view recreations. The first call inflates fragment_more and
 * records the activity. Later calls detach the kept view from its old parent before handing it
 * back.
 */
package com.tallenex.apppin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ezlife.batteryhealth.R;
import com.tallenex.apppin.activity.BaseActivity;

/**
 * The fifth tab's page.
 */
public class FragmentMore extends BaseFragment {

    public static FragmentMore newInstance() {
        return new FragmentMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is null only on the first call, so inflation and the activity lookup happen
        // once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_more, container, false);
            activity = (BaseActivity) getActivity();
        } else {
            // A view can have only one parent, so it is removed from the old one. Any exception,
            // such as a null parent, is ignored.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return view;
    }
}
