// Stand-in for ConnectionBuddy's ConnectivityType (library not served by any registry).
package com.zplesac.connectionbuddy.models;

public enum ConnectivityType {
    WIFI, MOBILE, OTHER, NONE
}
