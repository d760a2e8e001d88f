/*
 * Receives push messages and surfaces their "title" value: in the background it is posted as a
 * system notification, and in the foreground it is broadcast as a "show_notification_event" intent
 * so in-app code can show it. Any exception is printed and the message is dropped.
 */
package com.drabevan.pro.service;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.drabevan.pro.Foreground;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.util.NotificationHelper;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            Logger.e(TAG, "Received message == " + data, true);

            Logger.e(TAG, "Received message ::data.getString(\"title\"):: ==> " + data.getString("title"));

            String title = data.getString("title");
            boolean isForeground = Foreground.get().isForeground();
            if (!isForeground) {
                // The title fills both the content and the data arguments.
                NotificationHelper.getInstance().showMessageNotif(title, title);
            } else {
                Intent notifyIntent = new Intent("show_notification_event");
                notifyIntent.putExtra("title", title);
                sendBroadcast(notifyIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
