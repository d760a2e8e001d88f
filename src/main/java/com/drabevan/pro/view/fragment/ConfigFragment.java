/*
 * Shows a settings menu with the app's version name and three rows that each open another screen
 * through Utils.replaceFragment. It uses the framework android.app.Fragment, so the screens it
 * opens are framework fragments too.
 */
package com.drabevan.pro.view.fragment;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.util.Utils;

public class ConfigFragment extends Fragment implements View.OnClickListener {

    private TextView tvVersion;
    private RelativeLayout rlSetting, rlLanguage, rlVibrator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        initUI(view);

        return view;
    }

    private void initUI(View view) {
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rlLanguage = (RelativeLayout) view.findViewById(R.id.rl_language);
        rlVibrator = (RelativeLayout) view.findViewById(R.id.rl_vibrator);

        rlSetting.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
        rlVibrator.setOnClickListener(this);

        // The version name comes from the package manager for this app's own package.
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup fails, pInfo stays null and the version text keeps the value from the
        // layout. Otherwise the txt_version format string gets the version name.
        if (pInfo != null)
            tvVersion.setText(String.format(getString(R.string.txt_version), pInfo.versionName));

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view with the stored row views. Any other
        // view does nothing, and each click creates a new fragment instance.
        if (v == rlSetting) {
            Fragment fragment = new ChangePasswordFragment();

            if (fragment != null) {
                Utils.replaceFragment(getActivity(), fragment);
            }
        } else if (v == rlLanguage) {
            Fragment fragment = new LanguageFragment();
            if (fragment != null) {
                Utils.replaceFragment(getActivity(), fragment);
            }
        } else if (v == rlVibrator) {
            Fragment fragment = new VibratorFragment();
            if (fragment != null) {
                Utils.replaceFragment(getActivity(), fragment);
            }
        }
    }
}
