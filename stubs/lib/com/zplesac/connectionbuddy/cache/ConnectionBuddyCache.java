// Stand-in for ConnectionBuddy's ConnectionBuddyCache (library not served by any registry):
// the last network state a registered context was told about, kept in SharedPreferences under the
// context's class name so it outlives a recreated activity.
package com.zplesac.connectionbuddy.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zplesac.connectionbuddy.models.ConnectivityState;

public final class ConnectionBuddyCache {

    private ConnectionBuddyCache() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("connection_buddy_cache", Context.MODE_PRIVATE);
    }

    /** Null when nothing is stored for this context's class. */
    public static ConnectivityState getLastNetworkState(Context context) {
        String s = prefs(context).getString(context.getClass().getName(), null);
        return s == null ? null : ConnectivityState.valueOf(s);
    }

    public static void setLastNetworkState(Context context, ConnectivityState state) {
        prefs(context).edit().putString(context.getClass().getName(), state.name()).apply();
    }

    public static void clearLastNetworkState(Context context) {
        prefs(context).edit().remove(context.getClass().getName()).apply();
    }
}
