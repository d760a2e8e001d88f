// Stand-in for the colorpickerview library's ColorPickerDialogFragment (not served by any
// registry): a platform DialogFragment with a ColorPickerView, a preview panel and OK/clear
// buttons built in code. It reports to the hosting activity through ColorPickerDialogListener.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color, int deviceId);

        void onColorClear(int dialogId, int deviceId);

        void onDialogDismissed(int dialogId);
    }

    private ColorPickerView mPicker;

    /**
     * okText/clearText null fall back to "OK"/"Clear"; showClear says whether the clear button is
     * offered. deviceId is handed back with every report.
     */
    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okText,
            String clearText, int initialColor, boolean showClear, int deviceId) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okText);
        args.putString("clear", clearText);
        args.putInt("color", initialColor);
        args.putBoolean("showClear", showClear);
        args.putInt("deviceId", deviceId);
        ColorPickerDialogFragment f = new ColorPickerDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args.getString("title") != null && getDialog() != null) {
            getDialog().setTitle(args.getString("title"));
        }
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mPicker = new ColorPickerView(getActivity());
        final ColorPanelView preview = new ColorPanelView(getActivity());
        int color = savedInstanceState != null ? savedInstanceState.getInt("color") : args.getInt("color");
        mPicker.setColor(color, false);
        preview.setColor(color);
        mPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                preview.setColor(newColor);
            }
        });
        root.addView(mPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (220 * dp)));
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (32 * dp));
        previewLp.topMargin = pad;
        root.addView(preview, previewLp);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (args.getBoolean("showClear")) {
            Button clear = new Button(getActivity());
            clear.setText(args.getString("clear") != null ? args.getString("clear") : "Clear");
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPickerDialogListener l = listener();
                    if (l != null) {
                        l.onColorClear(args.getInt("id"), args.getInt("deviceId"));
                    }
                    dismiss();
                }
            });
            buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button ok = new Button(getActivity());
        ok.setText(args.getString("ok") != null ? args.getString("ok") : "OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogListener l = listener();
                if (l != null) {
                    l.onColorSelected(args.getInt("id"), mPicker.getColor(), args.getInt("deviceId"));
                }
                dismiss();
            }
        });
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPicker != null) {
            outState.putInt("color", mPicker.getColor());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ColorPickerDialogListener l = listener();
        if (l != null) {
            l.onDialogDismissed(getArguments().getInt("id"));
        }
    }

    private ColorPickerDialogListener listener() {
        Activity a = getActivity();
        return a instanceof ColorPickerDialogListener ? (ColorPickerDialogListener) a : null;
    }
}
