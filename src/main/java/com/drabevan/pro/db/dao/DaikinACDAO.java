/*
 * Maps rows of the DAIKIN_AC table to and from DAIKIN_AC entity objects, each row holding MODE,
 * COOL_RANGE and HEAT_RANGE values for one DEVICE_ID. It follows the same pattern as CameraDAO:
 * its own DatabaseHelper, a writable handle for inserts, updates and deletes, a readable one for
 * queries, and close() to release both when done. Reads catch exceptions and return an empty list
 * or null rather than throwing.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.DAIKIN_AC;

import java.util.ArrayList;

public class DaikinACDAO {
    private SQLiteDatabase rdb; // the database to read elements
    private SQLiteDatabase wdb; // the database to write elements
    private DatabaseHelper dbHelper;

    public DaikinACDAO(Context context) {
        // Create DatabaseHelper object
        dbHelper = new DatabaseHelper(context);
        wdb = dbHelper.getWritableDatabase();
        rdb = dbHelper.getReadableDatabase();
    }

    // Close both database (rdb and wdb)
    public void close() {
        rdb.close();
        wdb.close();
    }

    /**
     * ID is the table's INTEGER PRIMARY KEY and comes from the caller, so a duplicate ID makes
     * insert return -1, while on success the returned row id equals that ID.
     */
    public long insertDaikinACToDB(DAIKIN_AC daikinAC) {
        long rowID = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("ID", daikinAC.getID());
            values.put("DEVICE_ID", daikinAC.getDEVICE_ID());
            values.put("MODE", daikinAC.getMODE());
            values.put("COOL_RANGE", daikinAC.getCOOL_RANGE());
            values.put("HEAT_RANGE", daikinAC.getHEAT_RANGE());
            rowID = wdb.insert("DAIKIN_AC", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return rowID;
    }

    /**
     * Matches on ID, not DEVICE_ID, and rewrites DEVICE_ID along with the other values; false
     * means no row had that ID.
     */
    public boolean updateDaikinACToDB(DAIKIN_AC daikinAC) {
        ContentValues values = new ContentValues();
        values.put("DEVICE_ID", daikinAC.getDEVICE_ID());
        values.put("MODE", daikinAC.getMODE());
        values.put("COOL_RANGE", daikinAC.getCOOL_RANGE());
        values.put("HEAT_RANGE", daikinAC.getHEAT_RANGE());
        return (wdb.update("DAIKIN_AC", values, "ID=" + daikinAC.getID(), null) > 0);
    }


    public ArrayList<DAIKIN_AC> getAllDaikinACFromDB(int DeviceId) {
        ArrayList<DAIKIN_AC> daikinAcArrayList = new ArrayList<DAIKIN_AC>();
        // Despite the method name, only rows whose DEVICE_ID equals the argument are returned; an
        // unknown device gives an empty list.
        String sql = "SELECT * FROM DAIKIN_AC WHERE DEVICE_ID ='" + DeviceId + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        DAIKIN_AC daikinAC = new DAIKIN_AC();
                        daikinAC.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        daikinAC.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
                        daikinAC.setMODE(cursor.getInt(cursor.getColumnIndex("MODE")));
                        daikinAC.setCOOL_RANGE(cursor.getInt(cursor.getColumnIndex("COOL_RANGE")));
                        daikinAC.setHEAT_RANGE(cursor.getInt(cursor.getColumnIndex("HEAT_RANGE")));
                        daikinAcArrayList.add(daikinAC);
                    } while (cursor.moveToNext());
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return daikinAcArrayList;
    }


    /**
     * Returns the first matching row, or null when the device has none or the query throws; with
     * no ORDER BY, which row comes first is not fixed if several share the DEVICE_ID.
     */
    public DAIKIN_AC getDaikinACByDeviceId(int deviceID) {
        DAIKIN_AC daikinAC = null;
        String sql = "SELECT * FROM DAIKIN_AC WHERE DEVICE_ID ='" + deviceID + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    daikinAC = new DAIKIN_AC();
                    daikinAC.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                    daikinAC.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
                    daikinAC.setMODE(cursor.getInt(cursor.getColumnIndex("MODE")));
                    daikinAC.setCOOL_RANGE(cursor.getInt(cursor.getColumnIndex("COOL_RANGE")));
                    daikinAC.setHEAT_RANGE(cursor.getInt(cursor.getColumnIndex("HEAT_RANGE")));
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return daikinAC;
    }


    public boolean deleteAllDaikinACToDB() {
        // Removes every row and returns false when the table was already empty.
        return (wdb.delete("DAIKIN_AC", null, null) > 0);
    }
}
