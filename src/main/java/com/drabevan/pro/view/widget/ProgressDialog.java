/*
 * Full-screen loading dialog with a message and a cancel button. The constructors build the
 * layout, so setMessage works right after construction. Setting a cancel callback switches the
 * dialog to learning mode: the message hides and the cancel button shows. Cancel notifies the
 * callback, broadcasts "cancel_learning_event" and dismisses.
 */
package com.drabevan.pro.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.drabevan.pro.R;

public class ProgressDialog extends Dialog {
    private Button btnCancel;
    private LightTextView tvMessage;

    public interface OnCancelLearnCallback{
        void cancelLearnClicked();
    }

    private OnCancelLearnCallback onCancelLearnCallback;
    /**
     * Swaps the message for the cancel button; the views already exist because the constructors
     * bind them.
     */
    public void setOnCancelLearnCallback(OnCancelLearnCallback callback){
        onCancelLearnCallback = callback;
        if (tvMessage != null)tvMessage.setVisibility(View.GONE);
        if (btnCancel != null)btnCancel.setVisibility(View.VISIBLE);
    }

    public ProgressDialog(Context context) {
        super(context);
        setupLayout();
    }

    public ProgressDialog(Context context, String message) {
        super(context);
        setupLayout();
        setMessage(message);
    }

    private void setupLayout(){
        // The no-title request has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_black_transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.layout_progress_dialog);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelLearnCallback != null) {
                    onCancelLearnCallback.cancelLearnClicked();
                }
                // The broadcast goes out whether or not a callback is set, and NumberDialog's
                // receiver answers it.
                getContext().sendBroadcast(new Intent("cancel_learning_event"));
                dismiss();
            }
        });

        tvMessage = (LightTextView) findViewById(R.id.tv_message);

    }

    public void setMessage(String message){
        String msg;
        // A null, empty or whitespace-only message, for example "  ", falls back to the
        // msg_loading string.
        if (message != null && !message.trim().isEmpty()){
            msg = message;
        } else {
            msg = getContext().getString(R.string.msg_loading);
        }
        tvMessage.setText(msg);

    }

}
