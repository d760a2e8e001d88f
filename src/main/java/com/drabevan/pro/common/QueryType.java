/*
 * Request codes as int constants in two bands: 200 to 203 for socket setup, login, logout and
 * version, and 300 to 309 for IR, password, registration and camera requests; none repeat.
 */
package com.drabevan.pro.common;

public class QueryType {
    public static final int INIT_SOCKET = 200;
    public static final int LOGIN = 201;
    public static final int LOGOUT = 202;
    public static final int REQUEST_VERSION_HC = 203;

    public static final int LEARN_IR = 300;
    public static final int DELETE_COMMAND_IR = 301;
    public static final int ACTIVE_COMMAND_IR = 302;
    public static final int CANCEL_LEARN_IR = 303;
    public static final int ADD_INFO_IR = 304;

    public static final int CHANGE_PASSWORD = 305;
    public static final int CHECK_REGISTRATION = 306;
    public static final int ADD_CAMERA_CONFIG = 307;
    public static final int EDIT_CAMERA_CONFIG = 308;
    public static final int DELETE_CAMERA_CONFIG = 309;

}
