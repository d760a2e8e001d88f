// Stand-in for ConnectionBuddy's ConnectivityEvent (library not served by any registry):
// one network change, as read from the ConnectivityManager when it was seen.
package com.zplesac.connectionbuddy.models;

public class ConnectivityEvent {

    private final ConnectivityState state;
    private final ConnectivityType type;

    public ConnectivityEvent(ConnectivityState state, ConnectivityType type) {
        this.state = state;
        this.type = type;
    }

    public ConnectivityState getState() {
        return state;
    }

    public ConnectivityType getType() {
        return type;
    }
}
