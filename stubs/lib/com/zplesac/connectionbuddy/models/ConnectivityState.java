// Stand-in for ConnectionBuddy's ConnectivityState (library not served by any registry).
package com.zplesac.connectionbuddy.models;

public enum ConnectivityState {
    CONNECTED, DISCONNECTED
}
