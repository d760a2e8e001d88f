/*
 * Posts and cancels the app's system notifications through one lazily created instance bound to
 * the application context. Each message gets a random id that is remembered so cancelMessageNotif
 * can remove them all. The new-version notice uses its fixed id and opens the URI passed in data.
 * The tap target depends on whether the app is in the foreground when the notification is built.
 */
package com.drabevan.pro.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.drabevan.pro.Foreground;
import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.R;
import com.drabevan.pro.common.Logger;
import com.drabevan.pro.view.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotificationHelper {
    private final static int NOTIF_APP_ID = 546291;
    private final static int NOTIF_MESSAGE_ID = 546292;
    private final static int NOTIF_NEW_VERSION_ID = 546293;

    private static NotificationHelper instance;

    private Context mContext;
    private NotificationManager mNotifManager;
    /**
     * Ids of the message notifications posted since the last cancelMessageNotif, kept because
     * random ids cannot be rebuilt later.
     */
    private final List<Integer> mMessageNotifIds = new ArrayList<>();

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }

        return instance;
    }

    public NotificationHelper() {
        mContext = LumiApplication.getContext();
        mNotifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotification(int notifId, String content, String data) {
        NotificationCompat.Builder mBuilder = null;
        Intent notificationIntent;

        boolean isForeground = Foreground.get().isForeground();
        if (!isForeground) {
            // In the background a tap opens SplashActivity, while in the foreground the intent
            // names no target.
            notificationIntent = new Intent(mContext, SplashActivity.class);
        } else {
            notificationIntent = new Intent();
        }

        switch (notifId) {
            case NOTIF_APP_ID:
                break;
            case NOTIF_MESSAGE_ID:
                // A fresh id per message keeps earlier messages on screen instead of replacing
                // them. The id also serves as the PendingIntent request code, so
                // FLAG_UPDATE_CURRENT does not overwrite another message's intent.
                notifId = getRandomId();
                mMessageNotifIds.add(notifId);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder = new NotificationCompat.Builder(mContext)
                        .setContentText(data)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(mContext.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(data))
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setOngoing(false);
                // The pattern waits 1000 ms, then vibrates for 1000 ms.
                mBuilder.setVibrate(new long[]{1000, 1000});
                break;
            case NOTIF_NEW_VERSION_ID:
                // Replaces the foreground or background intent chosen above, so a tap views the
                // data string as a URI.
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                mBuilder = new NotificationCompat.Builder(mContext)
                        .setContentText(data)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(content)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(data))
                        .setOngoing(false);
                mBuilder.setVibrate(new long[]{1000, 1000});
                break;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notifId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only the message and new-version cases build a notification. For NOTIF_APP_ID the
        // builder stays null and nothing is posted.
        if (mBuilder != null) {
            mBuilder.setContentIntent(pendingIntent);
            mNotifManager.notify(notifId, mBuilder.build());
        }
    }

    public void showAppNotif(String data) {
        showNotification(NOTIF_APP_ID, "", data);

    }

    public void showMessageNotif(String content, String data) {
        try {
            showNotification(NOTIF_MESSAGE_ID, content, data);
        } catch (Exception e) {

        }
    }

    public void showNewVersionNotif(String content, String data) {
        try {
            showNotification(NOTIF_NEW_VERSION_ID, content, data);
        } catch (Exception e) {

        }
    }

    public void cancelMessageNotif() {
        if (mNotifManager != null) {
            for (int id : mMessageNotifIds) {
                mNotifManager.cancel(id);
            }
            mMessageNotifIds.clear();
        }
    }

    public void cancelNewVersionNotif() {
        if (mNotifManager != null) {
            // The new-version notification is posted under this fixed id, so this call cancels it.
            // cancelAllNotification leaves it in place.
            mNotifManager.cancel(NOTIF_NEW_VERSION_ID);
        }
    }

    public void cancelAllNotification() {
        if (mNotifManager != null) {
            mNotifManager.cancel(NOTIF_APP_ID);
            cancelMessageNotif();
        }
        Logger.d("cancelAllNotification()", "cancelAllNotification is DONE");
    }

    private int getRandomId() {
        Random randomNumbers = new Random();
        // nextInt(999991) gives 0 to 999990, so ids range from 10 to 1000000. Two messages that
        // draw the same id share one slot.
        return randomNumbers.nextInt(999991) + 10;
    }
}
