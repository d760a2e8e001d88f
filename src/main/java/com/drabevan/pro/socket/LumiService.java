/*
 * Runs as a started background service that keeps the TCP link to the HC server going. An
 * INIT_SOCKET intent creates and starts one TCPClient from the host and port already stored in
 * ServerHC. A SEND_KEEP_ALIVE intent starts a timer that sends a keep-alive request through
 * HCMessage every minute. onBind returns null, so callers drive it only through startService
 * intents.
 */
package com.drabevan.pro.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.drabevan.pro.common.Logger;
import com.drabevan.pro.model.HCMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LumiService extends Service {

    public static final String INIT_SOCKET_ACTION = "com.drabevan.pro.action.INIT_SOCKET";
    public static final String SEND_KEEP_ALIVE_ACTION = "com.drabevan.pro.action.SEND_KEEP_ALIVE";

    private Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("", "LumiService onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent after killing it,
        // and this check skips that intent.
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals(INIT_SOCKET_ACTION)) {
                initSocket();
            } else if (action.equals(SEND_KEEP_ALIVE_ACTION)) {
                startKeepAliveTimer();
            }
        }

        return Service.START_STICKY;
    }

    private void initSocket() {
        // A client is created only when the shared slot is empty. The client clears the slot
        // itself when its thread ends, so a later INIT_SOCKET reconnects.
        if (ServerHC.getInstance().tcpClient == null) {
            ServerHC.getInstance().tcpClient = new TCPClient(ServerHC.getInstance().ip, ServerHC.getInstance().port);
            ServerHC.getInstance().tcpClient.start();
        }
    }

    private void stopSocket() {
        ServerHC.getInstance().stopConnectServer();
    }

    @Override
    public void onDestroy() {
        Logger.e("", "LumiService onDestroy()");
        super.onDestroy();
        stopKeepAliveTimer();
    }

    public void startKeepAliveTimer() {
        // Cancels any earlier timer so repeated SEND_KEEP_ALIVE intents do not stack schedules.
        stopKeepAliveTimer();
        timer = new Timer();
        // A fresh TimerTask is needed each time, because Timer rejects a task that was already
        // scheduled.
        initializeTimerTask();
        timer.schedule(timerTask, 60000L, 60000L);
    }

    public void stopKeepAliveTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                try {
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
                    Calendar cal = Calendar.getInstance();
                    Logger.e("keep alive schedule", "keep alive schedule ==> " + dateFormat.format(cal.getTime()));
                    HCMessage.getInstance().sendRequestKeepAlive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
