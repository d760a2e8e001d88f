/*
 * Stores and reads records of an SQLite table named HC; each record holds a name, credentials,
 * address settings, a version and an image index. The constructor opens one writable and one
 * readable handle from a single DatabaseHelper, and every later method uses those handles, so
 * close() must be the last call. Write methods copy HC getters into ContentValues and report
 * either the inserted row id or whether any row changed. Read methods run raw queries, copy the
 * columns into HC objects and close the cursor in a finally block. Most of them turn a caught
 * error into null, -1, false or an empty list instead of throwing.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.HC;

import java.util.ArrayList;

public class HcDAO {
    /**
     * wdb receives every insert, update and delete; rdb serves every query. Both come from
     * dbHelper and stay open until close().
     */
    private SQLiteDatabase wdb;
    private SQLiteDatabase rdb;
    private DatabaseHelper dbHelper;

    /**
     * Both handles are obtained here, so a failure to open the database is thrown from the
     * constructor, not from later calls.
     */
    public HcDAO(Context context) {
        dbHelper = new DatabaseHelper(context);
        wdb = dbHelper.getWritableDatabase();
        rdb = dbHelper.getReadableDatabase();
    }

    /**
     * After this call both handles are closed and every other method of this instance will fail; a
     * new HcDAO must be built to use the table again.
     */
    public void close() {
        rdb.close();
        wdb.close();
    }

    /**
     * Writes every HC column, ID included, so the caller chooses the key. The result is the row id
     * from SQLiteDatabase.insert, which is -1 when SQLite rejects the row.
     */
    public long insertHCToDB(HC hc) {
        long row = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", hc.getID());
            cv.put("NAME", hc.getNAME());
            cv.put("TEMP", hc.getTEMP());
            cv.put("DATE", hc.getDATE());
            cv.put("USER_NAME", hc.getUSER_NAME());
            cv.put("PASSWORD", hc.getPASSWORD());
            cv.put("IP", hc.getIP());
            cv.put("PORT_INNER", hc.getPORT_INNER());
            cv.put("DNS", hc.getDNS());
            cv.put("PORT_OUTNER", hc.getPORT_OUTNER());
            cv.put("VERSION", hc.getVERSION());
            cv.put("IMAGE_HC", hc.getIMAGE_HC());
            row = wdb.insert("HC", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Using -1 here matches insert's own failure value, so callers test a single sentinel.
            row = -1;
        }
        return row;
    }

    /**
     * Changes NAME, TEMP, DATE, USER_NAME, PASSWORD and VERSION of the row whose ID equals
     * hc.getID(). The address columns, IMAGE_HC and LAST_ROOM_ID are left as they were. Returns
     * true only when at least one row matched.
     */
    public boolean updateHCToDB(HC hc) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", hc.getNAME());
        cv.put("TEMP", hc.getTEMP());
        cv.put("DATE", hc.getDATE());
        cv.put("USER_NAME", hc.getUSER_NAME());
        cv.put("PASSWORD", hc.getPASSWORD());
        cv.put("VERSION", hc.getVERSION());
        // The id is appended as a bare number, e.g. id 7 gives the clause ID=7, so no selection
        // arguments are passed.
        int row = wdb.update("HC", cv, "ID=" + hc.getID(), null);
        return row > 0;
    }

    /**
     * Only LAST_ROOM_ID changes. A false result means no row has ID hcId.
     */
    public boolean updateLastRoomToDB(int hcId, int lastRoomId) {
        ContentValues cv = new ContentValues();
        cv.put("LAST_ROOM_ID", lastRoomId);
        int row = wdb.update("HC", cv, "ID=" + hcId, null);
        return row > 0;
    }

    /**
     * Together with updateHCToDB, this covers every column that insertHCToDB writes except ID: IP,
     * PORT_INNER, DNS, PORT_OUTNER and IMAGE_HC.
     */
    public boolean updateConfigHCToDB(HC hc) {
        ContentValues cv = new ContentValues();
        cv.put("IP", hc.getIP());
        cv.put("PORT_INNER", hc.getPORT_INNER());
        cv.put("DNS", hc.getDNS());
        cv.put("PORT_OUTNER", hc.getPORT_OUTNER());
        cv.put("IMAGE_HC", hc.getIMAGE_HC());
        int row = wdb.update("HC", cv, "ID=" + hc.getID(), null);
        return row > 0;
    }

    /**
     * Sets only VERSION, leaving the rest of the row alone.
     */
    public boolean updateVersionDB(int id, int version) {
        ContentValues cv = new ContentValues();
        cv.put("VERSION", version);
        int row = wdb.update("HC", cv, "ID=" + id, null);
        return row > 0;
    }

    /**
     * columnName is placed in the SQL as a column name, so it must name a real HC column. Returns
     * null when no row matches, the value is NULL or an error is caught.
     */
    public String getStringColumn(String columnName, int id) {
        // The id is embedded as a quoted literal, e.g. id 3 gives WHERE ID ='3'.
        String sql = "SELECT " + columnName + " FROM HC WHERE ID ='" + id + "'";
        Cursor cursor = null;
        String value = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    if (cursor.moveToFirst()) {
                        // Reads only the first matching row; other rows sharing the ID are
                        // ignored.
                        value = cursor.getString(cursor.getColumnIndex(columnName));
                        if (value != null) {
                            // Stored DNS names may lack the domain suffix
                            if (columnName.equals("DNS") && !value.contains(".homecenter.example")) {
                                value += ".homecenter.example";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Follows the same lookup as getStringColumn, but it returns -1 when no row matches or an
     * error is caught. A stored -1 therefore looks the same as a missing row.
     */
    public int getIntColumn(String columnName, int id) {
        String sql = "SELECT " + columnName + " FROM HC WHERE ID ='" + id + "'";
        Cursor cursor = null;
        int value = -1;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        value = cursor.getInt(cursor.getColumnIndex(columnName));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Returns rows sorted by DATE, newest first, and never returns null. If an error is caught
     * partway through the loop, the rows already added are kept and that partial list is returned.
     */
    public ArrayList<HC> getHCListFromDB() {
        ArrayList<HC> listHC = new ArrayList<>();
        String sql = "SELECT * FROM HC ORDER BY DATE DESC";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            HC obj = new HC();
                            obj.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                            obj.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                            obj.setTEMP(cursor.getString(cursor.getColumnIndex("TEMP")));
                            obj.setDATE(cursor.getLong(cursor.getColumnIndex("DATE")));
                            obj.setUSER_NAME(cursor.getString(cursor.getColumnIndex("USER_NAME")));
                            obj.setPASSWORD(cursor.getString(cursor.getColumnIndex("PASSWORD")));
                            obj.setIP(cursor.getString(cursor.getColumnIndex("IP")));
                            obj.setPORT_INNER(cursor.getInt(cursor.getColumnIndex("PORT_INNER")));
                            obj.setDNS(cursor.getString(cursor.getColumnIndex("DNS")));
                            obj.setPORT_OUTNER(cursor.getInt(cursor.getColumnIndex("PORT_OUTNER")));
                            obj.setVERSION(cursor.getInt(cursor.getColumnIndex("VERSION")));
                            obj.setIMAGE_HC(cursor.getInt(cursor.getColumnIndex("IMAGE_HC")));
                            // Rows with a null or whitespace-only NAME remain in the table and are
                            // only left out of this list. getHCFromDB and both isHCExist methods
                            // still see them.
                            if (obj.getNAME() != null && obj.getNAME().trim().length() > 0) {
                                listHC.add(obj);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listHC;
    }

    /**
     * Returns the row with the largest DATE, whatever its NAME, or null when the table is empty or
     * a read error is caught.
     */
    public HC getHCFromDB() {
        HC obj = null;
        String sql = "SELECT * FROM HC ORDER BY DATE DESC";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        obj = new HC();
                        obj.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        obj.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        obj.setTEMP(cursor.getString(cursor.getColumnIndex("TEMP")));
                        obj.setDATE(cursor.getLong(cursor.getColumnIndex("DATE")));
                        obj.setUSER_NAME(cursor.getString(cursor.getColumnIndex("USER_NAME")));
                        obj.setPASSWORD(cursor.getString(cursor.getColumnIndex("PASSWORD")));
                        obj.setIP(cursor.getString(cursor.getColumnIndex("IP")));
                        obj.setPORT_INNER(cursor.getInt(cursor.getColumnIndex("PORT_INNER")));
                        obj.setDNS(cursor.getString(cursor.getColumnIndex("DNS")));
                        obj.setPORT_OUTNER(cursor.getInt(cursor.getColumnIndex("PORT_OUTNER")));
                        obj.setVERSION(cursor.getInt(cursor.getColumnIndex("VERSION")));
                        obj.setIMAGE_HC(cursor.getInt(cursor.getColumnIndex("IMAGE_HC")));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return obj;
    }

    /**
     * Uses the same column mapping as getHCFromDB, limited to one ID; returns null when no row has
     * that ID.
     */
    public HC getHCByIdFromDB(int id) {
        HC obj = null;
        String sql = "SELECT * FROM HC WHERE ID = '" + id + "'";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        obj = new HC();
                        obj.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                        obj.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                        obj.setTEMP(cursor.getString(cursor.getColumnIndex("TEMP")));
                        obj.setDATE(cursor.getLong(cursor.getColumnIndex("DATE")));
                        obj.setUSER_NAME(cursor.getString(cursor.getColumnIndex("USER_NAME")));
                        obj.setPASSWORD(cursor.getString(cursor.getColumnIndex("PASSWORD")));
                        obj.setIP(cursor.getString(cursor.getColumnIndex("IP")));
                        obj.setPORT_INNER(cursor.getInt(cursor.getColumnIndex("PORT_INNER")));
                        obj.setDNS(cursor.getString(cursor.getColumnIndex("DNS")));
                        obj.setPORT_OUTNER(cursor.getInt(cursor.getColumnIndex("PORT_OUTNER")));
                        obj.setVERSION(cursor.getInt(cursor.getColumnIndex("VERSION")));
                        obj.setIMAGE_HC(cursor.getInt(cursor.getColumnIndex("IMAGE_HC")));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return obj;
    }
    /**
     * True when the table holds any row, blank-named rows included. rawQuery runs outside the try,
     * so only a SQLiteException thrown by getCount is caught here.
     */
    public boolean isHCExist() {
        boolean exists = false;
        String sql = "SELECT * FROM HC";
        Cursor cursor = rdb.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    /**
     * The same check limited to one ID. A query error from rawQuery itself is not caught.
     */
    public boolean isHCExist(int id) {
        boolean exists = false;
        String sql = "SELECT * FROM HC WHERE ID = '" + id + "'";
        Cursor cursor = rdb.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    /**
     * Looks for a different row with the same NAME. Excluding the given id lets a record be saved
     * under its own unchanged name without counting as a clash. Both values are bound as
     * arguments. String.valueOf on a null name yields the text "null", so a null name is compared
     * with that literal, not with SQL NULL.
     */
    public boolean isHCExistByName(int id, String name) {
        boolean exists = false;
        String sql = "SELECT * FROM HC WHERE ID != ? AND NAME = ?";
        Cursor cursor = rdb.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(name)});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    /**
     * An aggregate with no GROUP BY always returns exactly one row, and on an empty table its
     * value is NULL. This method has no catch, so query errors reach the caller.
     */
    public int getLastHCId() {
        int id_max = 0;
        String query = "SELECT MAX(ID) FROM HC";
        Cursor cursor = null;
        try {
            cursor = rdb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                id_max = cursor.getInt(0);
                cursor.close();
            }
        } finally {
            cursor.close();
        }
        return id_max;
    }

    /**
     * Deletes by the quoted id; returns true only if a row was removed.
     */
    public boolean deleteHCByIdToDB(int id) {
        int row = wdb.delete("HC", "ID='" + id + "'", null);
        return row > 0;
    }

    /**
     * Empties the whole table; returns false when it was already empty.
     */
    public boolean deleteHCToDB() {
        int row = wdb.delete("HC", null, null);
        return row > 0;
    }
}
