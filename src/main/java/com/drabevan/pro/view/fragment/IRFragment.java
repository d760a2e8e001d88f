/*
 * Hosts a two-tab FragmentTabHost that switches between ViewpagerIRTVFragment and
 * ViewpagerIRAirFragment. The selected tab index is kept in a static field: it is saved under
 * "tabState" in onSaveState, read back in onRestoreState, and applied when the tabs are built in
 * initUI.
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

public class IRFragment extends BaseContainerFragment {
    public static String TAB_TAG = "tab_room";
    /**
     * Static, so the last selected tab carries over to new instances of this fragment; 0 selects
     * the first tab.
     */
    protected static int currentTab = 0;

    private FragmentTabHost mTabHost;

    public static IRFragment newInstance() {
        IRFragment fragment = new IRFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstTimeLaunched() {
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // setup must run before addTab, because it binds the host to the fragment manager and the
        // tabcontent container.
        mTabHost.setup(mActivity, fragmentManager, android.R.id.tabcontent);

        mTabHost.addTab(
                mTabHost.newTabSpec("tab1").setIndicator(
                        getTabIndicator(mActivity, R.string.title_tv_tab)),
                ViewpagerIRTVFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec("tab2").setIndicator(
                        getTabIndicator(mActivity, R.string.title_conditioning_tab)),
                ViewpagerIRAirFragment.class, null);
        // Reapplies the remembered index after both tabs exist.
        mTabHost.setCurrentTab(currentTab);
    }

    /**
     * get indicator with title
     *
     * @param context the context
     * @param title   the title
     * @return the indicator
     */
    private View getTabIndicator(Context context, int title) {
        // Inflated with no parent, so the tab widget supplies the layout parameters when it
        // attaches the indicator.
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

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // getInt yields 0 when "tabState" is absent, which falls back to the first tab.
        currentTab = savedInstanceState.getInt("tabState");
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // If the view was never created there is no tab host, so no index is saved.
        if (mTabHost != null) {
            outState.putInt("tabState", mTabHost.getCurrentTab());
        }
    }

}
