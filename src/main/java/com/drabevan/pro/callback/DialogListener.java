package com.drabevan.pro.callback;

/**
 * Answers of a two-button dialog. Closing without a choice is optional to handle.
 */
public interface DialogListener {
    void onClickOk();

    default void onClickCancel() {
    }
}
