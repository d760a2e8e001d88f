/*
 * Lets the user switch the app between Vietnamese ("vi") and English ("en"), keeping the choice in
 * preferences under "language_value". initUI preselects the saved choice. The save button applies
 * the locale and stores it, then asks the host ConfigActivity to refresh its title and clear its
 * back stack.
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
import com.drabevan.pro.util.Utils;
import com.drabevan.pro.view.activities.ConfigActivity;

public class LanguageFragment extends Fragment implements View.OnClickListener {

    private ConfigActivity activity;

    private RadioGroup radioGroup;
    private RadioButton radioButton;

    private FloatingActionButton btnSave;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        // The cast requires the host to be a ConfigActivity; any other host throws
        // ClassCastException.
        activity = (ConfigActivity) getActivity();

        initUI(view);

        return view;
    }

    private void initUI(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        btnSave = (FloatingActionButton) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        String changeLanguage = PreferenceUtils.getString(activity, "language_value");
        // Any saved value other than "vi", including none at all, selects English.
        if ("vi".equals(changeLanguage))
            radioGroup.check(R.id.radioVi);
        else
            radioGroup.check(R.id.radioEn);
    }

    @Override
    public void onClick(View v) {

        if (v == btnSave) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioVi) {
                // Applies the chosen locale, then saves it so that initUI reselects it the next
                // time this screen opens.
                Utils.setLocale(activity, "vi");
                PreferenceUtils.setString(activity, "language_value", "vi");
            } else {
                Utils.setLocale(activity, "en");
                PreferenceUtils.setString(activity, "language_value", "en");
            }

            activity.setmTvTitle();
            activity.clearBackStack();
        }
    }
}
