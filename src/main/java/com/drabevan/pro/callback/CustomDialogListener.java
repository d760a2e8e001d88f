package com.drabevan.pro.callback;

/**
 * Answers of a choice dialog: the chosen index or value. Closing without a choice is optional to handle.
 */
public interface CustomDialogListener {
    void onClickOk(int index);

    default void onClickCancel() {
    }
}
