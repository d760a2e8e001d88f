/*
 * Reads and writes rows of the DEVICE table through a write handle and a read handle that are
 * opened once in the constructor. Inserts copy every DEVICE field except STATE, and the update
 * changes only STATE, so a device's state is set after its row exists. The list queries filter by
 * room and, for some, by TYPE, mapping each cursor row into a DEVICE. When a query throws, they
 * return an empty or partly filled list instead of the exception. Callers construct the DAO, run
 * queries and then call close, after which nothing reopens the handles.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.DEVICE;

import java.util.ArrayList;

public class DeviceDAO {
    private DatabaseHelper dbHelper;
    /**
     * Both handles are obtained in the constructor and kept for the object's lifetime; close
     * releases them.
     */
    private SQLiteDatabase wdb, rdb;

    /**
     * Opening both handles here means that constructing the DAO already touches the database.
     */
    public DeviceDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
        wdb = dbHelper.getWritableDatabase();
        rdb = dbHelper.getReadableDatabase();
    }

    /**
     * Closes the read handle, then the write handle; the DAO cannot be reused afterwards.
     */
    public void close() {
        rdb.close();
        wdb.close();
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row or an exception such as a null
     * device is caught; STATE is not written, so it takes the column default.
     */
    public long insertDeviceToDB(DEVICE device) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("ID", device.getID());
            values.put("PHYSIC_ID", device.getPHYSIC_ID());
            values.put("PHYSIC_POS", device.getPHYSIC_POS());
            values.put("TYPE", device.getTYPE());
            values.put("NAME", device.getNAME());
            values.put("ROOM_ID", device.getROOM_ID());
            values.put("_ORDER", device.getORDER());
            result = wdb.insert("DEVICE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes only STATE, matching the row by ID; returns true when at least one row matched and
     * false when no device has that ID.
     */
    public boolean updateDeviceToDB(DEVICE device) {
        ContentValues values = new ContentValues();
        values.put("STATE", device.getSTATE());
        int rows = wdb.update("DEVICE", values, "ID=" + device.getID(), null);
        return (rows > 0);
    }

    /**
     * The column name goes both into the SELECT list and into getColumnIndex, so it must be the
     * exact column name. Returns null when no row matches or the query throws.
     */
    public String getStringColumn(String columnName, int deviceId) {
        String result = null;
        String selectQuery = "SELECT " + columnName + " FROM DEVICE WHERE ID ='" + deviceId + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(selectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(columnName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same lookup as getStringColumn, but -1 is the result when nothing is found, so a stored -1
     * looks the same as a missing device.
     */
    public int getIntColumn(String columnName, int deviceId) {
        int result = -1;
        String selectQuery = "SELECT " + columnName + " FROM DEVICE WHERE ID ='" + deviceId + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(selectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex(columnName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the room's devices in ascending _ORDER, preceded by one fixed entry that does not
     * come from the table.
     */
    public ArrayList<DEVICE> getDeviceListByRoomId(int roomId) {
        ArrayList<DEVICE> deviceList = new ArrayList<DEVICE>();

        // The fixed entry is added before querying, so the list is never empty: a room with 3
        // stored devices yields 4 entries, and a failed query still yields this one.
        deviceList.add(new DEVICE(0, 0, 0, 999, "On/off", 0, 0));

        String selectQuery = "SELECT * FROM DEVICE WHERE ROOM_ID = '" + roomId + "' ORDER BY _ORDER";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(selectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a new DEVICE with every column copied, STATE included.
                        DEVICE vDevice = new DEVICE();
                        vDevice.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        vDevice.setPHYSIC_ID(cursor.getInt(cursor.getColumnIndex("PHYSIC_ID")));
                        vDevice.setPHYSIC_POS(cursor.getInt(cursor.getColumnIndex("PHYSIC_POS")));
                        vDevice.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                        vDevice.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        vDevice.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                        vDevice.setORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
                        vDevice.setSTATE(cursor.getInt(cursor.getColumnIndex("STATE")));
                        deviceList.add(vDevice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceList;
    }

    /**
     * Returns the room's devices except TYPE 110, in ascending _ORDER, without the fixed leading
     * entry that getDeviceListByRoomId adds.
     */
    public ArrayList<DEVICE> getAllDeviceSceneByRoomId(int roomId) {
        ArrayList<DEVICE> deviceList = new ArrayList<DEVICE>();
        String selectQuery = "SELECT * FROM DEVICE WHERE ROOM_ID = '" + roomId + "' AND TYPE != '110' ORDER BY _ORDER";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(selectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        DEVICE vDevice = new DEVICE();
                        vDevice.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        vDevice.setPHYSIC_ID(cursor.getInt(cursor.getColumnIndex("PHYSIC_ID")));
                        vDevice.setPHYSIC_POS(cursor.getInt(cursor.getColumnIndex("PHYSIC_POS")));
                        vDevice.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                        vDevice.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        vDevice.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                        vDevice.setORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
                        // STATE is set to 1 instead of being read from the row, so every returned
                        // device reports the same state whatever is stored.
                        vDevice.setSTATE(1);
                        deviceList.add(vDevice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceList;
    }

    /**
     * Returns the room's devices of exactly one TYPE; there is no ORDER BY, so row order is
     * whatever SQLite returns.
     */
    public ArrayList<DEVICE> getIRDeviceListByRoomId(int roomId, int deviceType) {
        ArrayList<DEVICE> deviceList = new ArrayList<DEVICE>();
        String selectQuery = "SELECT * FROM DEVICE WHERE ROOM_ID = '" + roomId + "' AND TYPE = '" + deviceType + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(selectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only ID, NAME, _ORDER and STATE are copied; the other fields keep what
                        // the no-argument DEVICE constructor gives them.
                        DEVICE vDevice = new DEVICE();
                        vDevice.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        vDevice.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        vDevice.setORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
                        vDevice.setSTATE(cursor.getInt(cursor.getColumnIndex("STATE")));
                        deviceList.add(vDevice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceList;
    }

    public ArrayList<DEVICE> getTempDeviceListByRoomId(int roomId) {
        ArrayList<DEVICE> deviceList = new ArrayList<DEVICE>();

        // Bounds are inclusive, so TYPE 111, 112 and 113 all match; like the IR query, the result
        // is unordered.
        String selectQuery = "SELECT * FROM DEVICE WHERE ROOM_ID = '" + roomId + "' AND TYPE >= '111' AND TYPE <= '113'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(selectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                if (cursor.moveToFirst()) {
                    do {
                        DEVICE vDevice = new DEVICE();
                        vDevice.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        vDevice.setPHYSIC_ID(cursor.getInt(cursor.getColumnIndex("PHYSIC_ID")));
                        vDevice.setPHYSIC_POS(cursor.getInt(cursor.getColumnIndex("PHYSIC_POS")));
                        vDevice.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                        vDevice.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        vDevice.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                        vDevice.setORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
                        vDevice.setSTATE(cursor.getInt(cursor.getColumnIndex("STATE")));
                        deviceList.add(vDevice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceList;
    }

    /**
     * Removes every device row; returns false when the table was already empty, even though
     * nothing failed.
     */
    public boolean deleteAllDeviceToDB() {
        int rows = wdb.delete("DEVICE", null, null);
        return (rows > 0);
    }
}
