package com.tallenex.apppin.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.tallenex.apppin.activity.BaseActivity;

/**
 * Base of the tab fragments: the view is inflated once and kept, with the activity that shows it.
 */
public class BaseFragment extends Fragment {
    protected View view;
    protected BaseActivity activity;
}
