/*
 * Hosts two tabs in a FragmentTabHost, with CameraFragment first and CameraLocationFragment
 * second, each labelled with text from an inflated tab_layout view. The chosen index lives in the
 * static currentTab. onRestoreState fills it from the "tabState" key that onSaveState writes, and
 * initUI selects that tab after adding both. onResume refreshes the host activity's menu icon and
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

public class CameraTabFragment_bak extends BaseContainerFragment {
    public static String TAB_TAG = "tab_camera";
    /**
     * Static, so one index is shared by every instance of this class and survives the fragment
     * being recreated; it starts at 0, the first tab.
     */
    protected static int currentTab = 0;
    private FragmentTabHost mTabHost;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CameraTabFragment_bak.
     */
    public static CameraTabFragment_bak newInstance() {
        CameraTabFragment_bak fragment = new CameraTabFragment_bak();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CameraTabFragment_bak() {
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
        // The host must be set up before tabs are added; tab fragments go into
        // android.R.id.tabcontent through the inherited fragmentManager.
        mTabHost.setup(mActivity, fragmentManager, android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getTabIndicator(mActivity, R.string.title_camera)),
                CameraFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getTabIndicator(mActivity, R.string.title_cloud_camera)),
                CameraLocationFragment.class, null);
        // Selects the index last restored by onRestoreState, or 0 when none was saved.
        mTabHost.setCurrentTab(currentTab);

    }

    private View getTabIndicator(Context context, int title) {
        // Inflated with no parent; the tab widget attaches the view when the tab is added.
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
        // Bundle.getInt yields 0 when "tabState" is missing, so the first tab is chosen in that
        // case.
        currentTab = savedInstanceState.getInt("tabState");
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Save Instance State here
        super.onSaveState(outState);
        // Skips saving until initUI has created the tab host.
        if (mTabHost != null) {
            outState.putInt("tabState", mTabHost.getCurrentTab());
        }
    }
}
