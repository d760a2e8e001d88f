/*
 * Hosts two tabs in a FragmentTabHost, with CameraFragment on the first and CameraLocationFragment
 * on the second, each labelled by an inflated tab_layout view. The selected index is kept in the
 * static currentTab. onSaveState writes it under "tabState", onRestoreState reads it back, and
 * initUI applies it when the view is built. onResume refreshes the host activity's menu icon and
 * header title.
 */
package com.drabevan.pro.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevan.pro.R;

public class CameraTabFragment extends BaseContainerFragment {
    public static String TAB_TAG = "tab_camera";
    /**
     * Static, so the last restored index is shared by every instance of this class and outlives a
     * single fragment; 0 selects the first tab.
     */
    protected static int currentTab = 0;
    private FragmentTabHost mTabHost;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CameraTabFragment.
     */
    public static CameraTabFragment newInstance() {
        CameraTabFragment fragment = new CameraTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CameraTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onFirstTimeLaunched() {
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tab_bak, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // setup must come before addTab; tab content is placed in the android.R.id.tabcontent
        // container using the inherited fragmentManager.
        mTabHost.setup(mActivity, fragmentManager, android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getTabIndicator(mActivity, R.string.title_camera)),
                CameraFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getTabIndicator(mActivity, R.string.title_cloud_camera)),
                CameraLocationFragment.class, null);
        // Applies the index restored by onRestoreState, or 0 if nothing was restored.
        mTabHost.setCurrentTab(currentTab);

    }

    private View getTabIndicator(Context context, int title) {
        // Inflated without a parent; the tab widget attaches it when the tab is added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.showMenuIcon();
        mActivity.setHeaderTitle();
    }

    private void initData() {

    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Restore Instance State here
        super.onRestoreState(savedInstanceState);
        // getInt returns 0 when "tabState" is absent, which selects the first tab.
        currentTab = savedInstanceState.getInt("tabState");
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Save Instance State here
        super.onSaveState(outState);
        // Nothing is saved before initUI has built the tab host.
        if (mTabHost != null) {
            outState.putInt("tabState", mTabHost.getCurrentTab());
        }
    }
}
