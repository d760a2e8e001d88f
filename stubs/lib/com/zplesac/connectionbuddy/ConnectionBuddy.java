// Stand-in for ConnectionBuddy (library not served by any registry): listens to the system's
// CONNECTIVITY_ACTION broadcasts on the registering context and tells the listener whenever the
// connected/disconnected state differs from the last one it was told (ConnectionBuddyCache).
// With nothing cached, registering records the current state without reporting it.
package com.zplesac.connectionbuddy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zplesac.connectionbuddy.cache.ConnectionBuddyCache;
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;
import com.zplesac.connectionbuddy.models.ConnectivityState;
import com.zplesac.connectionbuddy.models.ConnectivityType;

import java.util.HashMap;
import java.util.Map;

public class ConnectionBuddy {

    private static ConnectionBuddy instance;
    private final Map<Context, BroadcastReceiver> receivers = new HashMap<>();

    public static synchronized ConnectionBuddy getInstance() {
        if (instance == null) {
            instance = new ConnectionBuddy();
        }
        return instance;
    }

    /** A context already registered keeps its first listener. */
    public void registerForConnectivityEvents(final Context context, final ConnectivityChangeListener listener) {
        if (receivers.containsKey(context)) {
            return;
        }
        ConnectivityEvent now = currentEvent(context);
        ConnectivityState last = ConnectionBuddyCache.getLastNetworkState(context);
        ConnectionBuddyCache.setLastNetworkState(context, now.getState());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityEvent event = currentEvent(context);
                if (event.getState() != ConnectionBuddyCache.getLastNetworkState(context)) {
                    ConnectionBuddyCache.setLastNetworkState(context, event.getState());
                    listener.onConnectionChange(event);
                }
            }
        };
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (last != null && last != now.getState()) {
            listener.onConnectionChange(now);
        }
    }

    public void unregisterFromConnectivityEvents(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @SuppressWarnings("deprecation")
    private static ConnectivityEvent currentEvent(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new ConnectivityEvent(ConnectivityState.DISCONNECTED, ConnectivityType.NONE);
        }
        ConnectivityType type = info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityType.WIFI
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? ConnectivityType.MOBILE : ConnectivityType.OTHER;
        return new ConnectivityEvent(ConnectivityState.CONNECTED, type);
    }
}
