/*
 * Edits the integer preference "vibrator_key" through a yes/no radio group. The stored value
 * checks one of the radios when the view is built. The save button writes 0 for "no" and 1
 * otherwise, then asks ConfigActivity to refresh its title and clear the back stack.
 */
package com.drabevan.pro.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drabevan.pro.R;
import com.drabevan.pro.util.PreferenceUtils;
import com.drabevan.pro.view.activities.ConfigActivity;

public class VibratorFragment extends Fragment implements View.OnClickListener {
    private RadioGroup radioGroup;
    private FloatingActionButton btnSave;
    private ConfigActivity activity;
    private RadioButton radioButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vibrator, container, false);
        // The cast requires this fragment to be hosted by ConfigActivity.
        activity = (ConfigActivity) getActivity();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        btnSave = (FloatingActionButton) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        // Only a stored value of exactly 1 checks "yes". Any other value returned for the key
        // checks "no".
        if (PreferenceUtils.getInt(activity, "vibrator_key") == 1)
            radioGroup.check(R.id.radioYes);
        else radioGroup.check(R.id.radioNo);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            // Any checked state other than "no" is saved as 1.
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioNo) {
                PreferenceUtils.setInt(activity, "vibrator_key", 0);
            } else {
                PreferenceUtils.setInt(activity, "vibrator_key", 1);
            }
            activity.setmTvTitle();
            // Refreshes the host's title, then clears the back stack after the preference is
            // saved.
            activity.clearBackStack();
        }
    }
}
