/*
 * Defines the app's local SQLite schema in the file lumi_pro.db and manages it through
 * SQLiteOpenHelper. The platform calls onCreate when the file does not yet exist, which creates 21
 * tables, and calls onUpgrade when the stored schema version is lower than DATABASE_VERSION, which
 * drops those same tables and rebuilds them, discarding all stored rows. CameraDAO and DaikinACDAO
 * each build their own helper with the public constructor and open readable and writable handles
 * from it, while getInstance offers one shared helper instead.
 */
package com.drabevan.pro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabevan.pro.common.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lumi_pro.db";
    /**
     * Raising this number makes every existing install run onUpgrade on its next open, so any
     * schema change made in onCreate needs a bump here to reach installed copies, and the
     * drop-and-rebuild then wipes all their rows.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * Set lazily by getInstance and kept for the life of the process; CameraDAO and DaikinACDAO do
     * not read it.
     */
    private static DatabaseHelper mInstance = null;

    /**
     * Creates the helper on the first call and returns that same object afterwards, so later calls
     * ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context) {
        // A null cursor factory means queries return the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d("DatabaseHelper", "DatabaseHelper - onCreate()", true);
        String sql;
        // Only DAIKIN_AC and CAMERA declare ID as INTEGER PRIMARY KEY, which makes ID the row id,
        // so inserting an ID already present fails; the other tables have no key and accept
        // duplicate IDs.
        sql = "CREATE TABLE DAIKIN_AC (ID INTEGER PRIMARY KEY, DEVICE_ID INTEGER, MODE INTEGER,COOL_RANGE INTEGER, HEAT_RANGE INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE CAMERA (ID INTEGER PRIMARY KEY, NAME TEXT, HOME_ID INTEGER,ROOM_ID INTEGER, TYPE INTEGER, IP TEXT, PORT_INNER INTEGER, DNS TEXT, PORT_OUTNER INTEGER, USER TEXT, PASS TEXT, URL TEXT);";
        db.execSQL(sql);
        // NAME defaults to an empty string when an insert leaves it out, while every other column
        // given no value is stored as NULL.
        sql = "CREATE TABLE HC (ID INTEGER, NAME TEXT DEFAULT '', TEMP TEXT, DATE INTEGER, USER_NAME TEXT, PASSWORD TEXT, IP TEXT, PORT_INNER INTEGER, DNS TEXT, PORT_OUTNER INTEGER, VERSION INTEGER, IMAGE_HC INTEGER, LAST_ROOM_ID INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE FLOOR (ID INTEGER , NAME TEXT, _ORDER INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE ROOM (ID INTEGER, FLOOR_ID INTEGER,NAME TEXT,_ORDER INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE CONTROLLER (ID INTEGER, PANID INTEGER,CHANNEL INTEGER,KEY TEXT,MAC TEXT,NAME TEXT,FW_VERSION TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE DEVICE_PHYSIC (ID INTEGER, MAC INTEGER,NWK INTEGER,TYPE INTEGER,CONTROLLER_ID INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE DEVICE (ID INTEGER, PHYSIC_ID INTEGER,PHYSIC_POS INTEGER,TYPE INTEGER,NAME TEXT,ROOM_ID INTEGER,_ORDER INTEGER,STATE INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE DEVICE_LOG (ID INTEGER, DEVICE_ID INTEGER,STATE INTEGER,TIME TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE USER (ID INTEGER, IS_ADMIN INTEGER,USERNAME TEXT,PASSWORD TEXT,EMAIL TEXT,MOBILE TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE USER_DEVICE (ID INTEGER, USER_ID INTEGER,DEVICE_ID INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE IR_CMD (ID INTEGER, DEVICE_ID INTEGER,_ORDER INTEGER,CMD_ID INTEGER,NAME TEXT,CMD_DESC INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE MOBILE (ID INTEGER, USER_ID INTEGER,TYPE INTEGER,NAME TEXT,TOKEN INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_USER (ID INTEGER, USER_ID INTEGER,NAME TEXT,TYPE INTEGER,AVATAR INTEGER,FLOOR_ID INTEGER,ROOM_ID INTEGER,ENABLE INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_DEVICE_INPUT (ID INTEGER, RULE_USER_ID INTEGER,COMBINE INTEGER,DEVICE_ID INTEGER,CONDITION INTEGER,VALUE INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_TIME_INPUT (ID INTEGER, RULE_USER_ID INTEGER,COMBINE INTEGER,CONDITION INTEGER,HOUR INTEGER,MIN INTEGER,REPEAT INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_DEVICE_OUTPUT (ID INTEGER, RULE_USER_ID INTEGER,DEVICE_ID INTEGER,VALUE INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_IR_OUTPUT (ID INTEGER, RULE_USER_ID INTEGER,IR_CMD_ID INTEGER);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_SMS_OUTPUT (ID INTEGER, RULE_USER_ID INTEGER,NUMBER TEXT,MSG TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_PUSH_OUTPUT (ID INTEGER, RULE_USER_ID INTEGER,USER_ID INTEGER,MSG TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE RULE_LOG (ID INTEGER, RULE_USER_ID INTEGER,EVENT INTEGER,TIME TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // oldVer and newVer are not consulted, so an upgrade from any earlier version takes this
        // same path.
        Logger.d("DatabaseHelper", "DatabaseHelper - onUpgrade()", true);
        // The drop list must name every table onCreate makes: a table left out here would still
        // exist when onCreate runs below, and its CREATE TABLE would fail because none of them
        // uses IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS DAIKIN_AC");
        db.execSQL("DROP TABLE IF EXISTS CAMERA");
        db.execSQL("DROP TABLE IF EXISTS HC");
        db.execSQL("DROP TABLE IF EXISTS FLOOR");
        db.execSQL("DROP TABLE IF EXISTS ROOM");
        db.execSQL("DROP TABLE IF EXISTS CONTROLLER");
        db.execSQL("DROP TABLE IF EXISTS DEVICE_PHYSIC");
        db.execSQL("DROP TABLE IF EXISTS DEVICE");
        db.execSQL("DROP TABLE IF EXISTS DEVICE_LOG");
        db.execSQL("DROP TABLE IF EXISTS USER");
        db.execSQL("DROP TABLE IF EXISTS USER_DEVICE");
        db.execSQL("DROP TABLE IF EXISTS IR_CMD");
        db.execSQL("DROP TABLE IF EXISTS MOBILE");
        db.execSQL("DROP TABLE IF EXISTS RULE_USER");
        db.execSQL("DROP TABLE IF EXISTS RULE_DEVICE_INPUT");
        db.execSQL("DROP TABLE IF EXISTS RULE_TIME_INPUT");
        db.execSQL("DROP TABLE IF EXISTS RULE_DEVICE_OUTPUT");
        db.execSQL("DROP TABLE IF EXISTS RULE_IR_OUTPUT");
        db.execSQL("DROP TABLE IF EXISTS RULE_SMS_OUTPUT");
        db.execSQL("DROP TABLE IF EXISTS RULE_PUSH_OUTPUT");
        db.execSQL("DROP TABLE IF EXISTS RULE_LOG");
        // Rebuilds the empty schema on the same handle, inside the transaction SQLiteOpenHelper
        // opens around upgrades.
        onCreate(db);
    }


}
