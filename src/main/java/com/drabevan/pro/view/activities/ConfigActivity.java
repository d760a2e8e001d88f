/*
 * Shows the settings screen. onCreate inflates the layout, registers a receiver that closes the
 * activity on the "reload_app" broadcast, sets up a title bar with only a back button, and loads a
 * ConfigFragment through Utils.replaceFragment. Both the toolbar back button and the system back
 * key go through clearBackStack. onDestroy unregisters the receiver.
 */
package com.drabevan.pro.view.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.common.Constant;
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.fragment.ConfigFragment;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until registered. The null check in initAuthSuccessEvent prevents a second
     * registration, and onDestroy resets it after unregistering.
     */
    private BroadcastReceiver mAuthSuccess = null;

    private void initAuthSuccessEvent() {
        if (mAuthSuccess == null) {
            mAuthSuccess = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConfigActivity.this.finish();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("reload_app");
            // Only senders holding Constant.BROADCAST_PERMISSION can deliver this broadcast. A
            // null handler runs onReceive on the main thread.
            registerReceiver(mAuthSuccess, filter, Constant.BROADCAST_PERMISSION, null);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);
        initAuthSuccessEvent();
        initUI();
        displayView();
    }


    private ImageView imgMenubar, imgBack;

    private TextView mTvTitle;

    private void initUI() {
        imgMenubar = (ImageView) findViewById(R.id.image_button_menu);
        imgBack = (ImageView) findViewById(R.id.image_button_back);
        imgMenubar.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText(getString(R.string.title_setting));
    }

    /**
     * Puts back the same settings title that initUI sets.
     */
    public void setmTvTitle() {
        mTvTitle.setText(getString(R.string.title_setting));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void displayView() {
        // update the main content by replacing fragments
        Fragment fragment = null;
        fragment = new ConfigFragment();

        if (fragment != null) {
            Utils.replaceFragment(this, fragment);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            clearBackStack();
        }


    }

    @Override
    protected void onDestroy() {
        if (mAuthSuccess != null) {
            unregisterReceiver(mAuthSuccess);
            mAuthSuccess = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        clearBackStack();
    }

    public void clearBackStack() {
        FragmentManager fm = getFragmentManager();
        // With exactly one entry, this opens HomeActivity instead of popping. With zero or several
        // entries, it pops the top entry at once. With zero entries the pop does nothing.
        if (fm.getBackStackEntryCount() == 1) {
            Intent intent = new Intent(getApplicationContext(),
                    HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so HomeActivity becomes
            // its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            fm.popBackStackImmediate();
        }
    }


}
