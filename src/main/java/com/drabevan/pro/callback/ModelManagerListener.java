package com.drabevan.pro.callback;

/**
 * Result of a TaskManager job.
 */
public interface ModelManagerListener {
    void onSuccess(Object object);

    void onError();
}
