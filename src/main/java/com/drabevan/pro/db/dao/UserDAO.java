/*
 * Keeps user records in the USER table, each with an admin flag, username, password, email and
 * mobile number. Each instance opens its own DatabaseHelper and both handles at construction, and
 * close() must follow use. Updates touch only the password, and getUserId reads the ID of
 * whichever row the query yields first.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.USER;

public class UserDAO {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase rdb;
    private SQLiteDatabase wdb;

    public UserDAO(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.wdb = this.dbHelper.getWritableDatabase();
        this.rdb = this.dbHelper.getReadableDatabase();
    }

    public void close() {
        this.rdb.close();
        this.wdb.close();
    }

    /**
     * Writes the caller's ID together with all other fields. Returns the new row ID, or -1 when
     * the insert fails or building the values throws.
     */
    public long insertUserToDB(USER user) {
        long result = -1;

        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", user.getID());
            cv.put("IS_ADMIN", user.getIS_ADMIN());
            cv.put("USERNAME", user.getUSERNAME());
            cv.put("PASSWORD", user.getPASSWORD());
            cv.put("EMAIL", user.getEMAIL());
            cv.put("MOBILE", user.getMOBILE());
            result = this.wdb.insert("USER", null, cv);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Changes only PASSWORD for the row with this ID; the result is true when a row was updated.
     */
    public boolean updateUserToDB(USER user) {
        ContentValues cv = new ContentValues();
        cv.put("PASSWORD", user.getPASSWORD());
        int affectedItemNum = this.wdb.update("USER", cv, "ID=" + user.getID(), null);
        return affectedItemNum > 0;
    }

    /**
     * With no ORDER BY, the row read is the first one SQLite returns. A result of 0 means the
     * table is empty or the query failed.
     */
    public int getUserId() {
        int id = 0;
        Cursor cursor = null;
        String querySQL = "SELECT ID FROM USER";

        try {
            cursor = this.rdb.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("ID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Returns the first row with this ID, or null when none exists or the query throws.
     */
    public USER getUserById(int userId) {
        USER user = null;
        Cursor cursor = null;
        String querySQL = "SELECT * FROM USER WHERE ID = \'" + userId + "\'";

        try {
            cursor = this.rdb.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                user = new USER();
                user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                user.setIS_ADMIN(cursor.getInt(cursor.getColumnIndex("IS_ADMIN")));
                user.setUSERNAME(cursor.getString(cursor.getColumnIndex("USERNAME")));
                user.setPASSWORD(cursor.getString(cursor.getColumnIndex("PASSWORD")));
                user.setEMAIL(cursor.getString(cursor.getColumnIndex("EMAIL")));
                user.setMOBILE(cursor.getString(cursor.getColumnIndex("MOBILE")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return user;
    }

    public boolean deleteAllUserToDB() {
        // A null where clause removes every user; the result is false when the table was already
        // empty.
        int affectedItemNum = this.wdb.delete("USER", null, null);
        return affectedItemNum > 0;
    }
}
