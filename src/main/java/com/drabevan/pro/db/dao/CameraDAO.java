/*
 * Reads and writes rows of the CAMERA table, converting between its columns and CAMERA entity
 * objects. The constructor opens a writable and a readable handle from its own DatabaseHelper,
 * every insert, update and delete goes through the writable one and every query through the
 * readable one, so close() must come after the last call. Writes report their outcome as a row id
 * or a boolean, while the list reads catch exceptions and hand back an empty list. The entity's
 * PORT_INPUT and PORT_OUTPUT properties map to the PORT_INNER and PORT_OUTNER columns in both
 * directions.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.CAMERA;

import java.util.ArrayList;

public class CameraDAO {
    private SQLiteDatabase rdb; // the database to read elements
    private SQLiteDatabase wdb; // the database to write elements
    private DatabaseHelper dbHelper;

    public CameraDAO(Context context) {
        // Create DatabaseHelper object
        dbHelper = new DatabaseHelper(context);
        // The first open creates or upgrades the database file through the helper's onCreate or
        // onUpgrade if it is new or outdated.
        wdb = dbHelper.getWritableDatabase();
        rdb = dbHelper.getReadableDatabase();

    }

    // Close both database (rdb and wdb)
    public void close() {
        // Using either handle after this throws, since both are closed; build a new CameraDAO to
        // work with the table again.
        rdb.close();
        wdb.close();
    }

    /**
     * The caller supplies ID, and because ID is the table's INTEGER PRIMARY KEY a successful
     * insert returns that same value, e.g. a camera with ID 7 returns 7. An ID already in the
     * table makes insert return -1 rather than throw, and exceptions while filling the values are
     * caught, so -1 stands for every failure.
     */
    public long insertCameraToDB(CAMERA camera) {
        long rowID = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("ID", camera.getID());
            values.put("NAME", camera.getNAME());
            values.put("ROOM_ID", camera.getROOM_ID());
            values.put("TYPE", camera.getTYPE());
            values.put("IP", camera.getIP());
            values.put("PORT_INNER", camera.getPORT_INPUT());
            values.put("DNS", camera.getDNS());
            values.put("PORT_OUTNER", camera.getPORT_OUTPUT());
            values.put("USER", camera.getUSER());
            values.put("PASS", camera.getPASS());
            values.put("HOME_ID", camera.getHOME_ID());
            values.put("URL", camera.getURL());
            rowID = wdb.insert("CAMERA", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return rowID;
    }

    /**
     * Rewrites every column except ID on the row whose ID matches; false means no such row exists,
     * so callers wanting insert-or-update must check isCameraExist first or fall back to
     * insertCameraToDB.
     */
    public boolean updateCameraToDB(CAMERA camera) {
        ContentValues values = new ContentValues();
        values.put("NAME", camera.getNAME());
        values.put("ROOM_ID", camera.getROOM_ID());
        values.put("TYPE", camera.getTYPE());
        values.put("IP", camera.getIP());
        values.put("PORT_INNER", camera.getPORT_INPUT());
        values.put("DNS", camera.getDNS());
        values.put("PORT_OUTNER", camera.getPORT_OUTPUT());
        values.put("USER", camera.getUSER());
        values.put("PASS", camera.getPASS());
        values.put("HOME_ID", camera.getHOME_ID());
        values.put("URL", camera.getURL());
        return (wdb.update("CAMERA", values, "ID=" + camera.getID(), null) > 0);
    }


    public ArrayList<CAMERA> getCameraListById(int hcId, int roomId) {
        ArrayList<CAMERA> cameraArrayList = new ArrayList<CAMERA>();
        // Matches hcId against HOME_ID and roomId against ROOM_ID; the quoted numbers still
        // compare equal to stored integers because both columns have INTEGER affinity, e.g. '3'
        // matches 3.
        String sql = "SELECT * FROM CAMERA WHERE HOME_ID = '" + hcId + "' AND ROOM_ID = '" + roomId + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            // A query with no rows, like one that throws, leaves the list empty, so callers always
            // get a list and never null.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        CAMERA camera = new CAMERA();
                        // Each column index is looked up by name, so the column order of SELECT *
                        // does not matter here.
                        camera.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        camera.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        camera.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                        camera.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                        camera.setUSER(cursor.getString(cursor.getColumnIndex("USER")));
                        camera.setPASS(cursor.getString(cursor.getColumnIndex("PASS")));
                        camera.setIP(cursor.getString(cursor.getColumnIndex("IP")));
                        camera.setPORT_INPUT(cursor.getInt(cursor.getColumnIndex("PORT_INNER")));
                        camera.setDNS(cursor.getString(cursor.getColumnIndex("DNS")));
                        camera.setPORT_OUTPUT(cursor.getInt(cursor.getColumnIndex("PORT_OUTNER")));
                        camera.setHOME_ID(cursor.getInt(cursor.getColumnIndex("HOME_ID")));
                        camera.setURL(cursor.getString(cursor.getColumnIndex("URL")));

                        cameraArrayList.add(camera);
                    } while (cursor.moveToNext());
                }
                // The finally block below also closes the cursor, which covers the path where an
                // exception skips this line.
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cameraArrayList;
    }


    public ArrayList<CAMERA> getAllCameraFromDB() {
        ArrayList<CAMERA> cameraArrayList = new ArrayList<CAMERA>();
        // No WHERE or ORDER BY: every camera for every home and room, in whatever order SQLite
        // returns them.
        String sql = "SELECT * FROM CAMERA";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        CAMERA camera = new CAMERA();
                        camera.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        camera.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        camera.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                        camera.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                        camera.setUSER(cursor.getString(cursor.getColumnIndex("USER")));
                        camera.setPASS(cursor.getString(cursor.getColumnIndex("PASS")));
                        camera.setIP(cursor.getString(cursor.getColumnIndex("IP")));
                        camera.setPORT_INPUT(cursor.getInt(cursor.getColumnIndex("PORT_INNER")));
                        camera.setDNS(cursor.getString(cursor.getColumnIndex("DNS")));
                        camera.setPORT_OUTPUT(cursor.getInt(cursor.getColumnIndex("PORT_OUTNER")));
                        camera.setHOME_ID(cursor.getInt(cursor.getColumnIndex("HOME_ID")));
                        camera.setURL(cursor.getString(cursor.getColumnIndex("URL")));

                        cameraArrayList.add(camera);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cameraArrayList;
    }

    /**
     * The id travels as a bound string parameter, e.g. 5 becomes "5", which SQLite converts to
     * match the integer ID; true when at least one row has this ID.
     */
    public boolean isCameraExist(int cameraId) {
        boolean ret = false;
        String[] columns = null;
        String where = "ID=?";
        String[] paramWhere = new String[]{"" + cameraId};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = rdb.query("CAMERA", columns, where, paramWhere, groupBy, having, orderBy);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0)
                    ret = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    public boolean deleteCameraByIdToDB(int cameraId) {
        // True only if a row with this ID was removed; deleting an ID that is not present returns
        // false.
        return (wdb.delete("CAMERA", "ID='" + cameraId + "'", null) > 0);
    }

    public boolean deleteAllCameraToDB() {
        // A null where clause removes every row and yields the count removed, so an already empty
        // table gives false.
        return (wdb.delete("CAMERA", null, null) > 0);
    }
}
