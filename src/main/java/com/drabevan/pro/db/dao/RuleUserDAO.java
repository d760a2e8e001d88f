/*
 * Persists rule users in the RULE_USER table. Each entry is named and typed, has an avatar and an
 * enable flag, sits on a floor and in a room, is keyed by ID and is linked to an owning USER_ID.
 * Each instance opens its own DatabaseHelper and both handles at construction, and close()
 * releases them. Single lookups, updates and deletes go by ID, while the scene query returns all
 * type-2 entries placed in one floor and room.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.RULE_USER;

import java.util.ArrayList;

public class RuleUserDAO {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase rdb;
    private SQLiteDatabase wdb;

    public RuleUserDAO(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.wdb = this.dbHelper.getWritableDatabase();
        this.rdb = this.dbHelper.getReadableDatabase();
    }

    public void close() {
        this.rdb.close();
        this.wdb.close();
    }

    /**
     * Inserts all columns using the caller's ID. Returns the new row ID, or -1 when SQLite rejects
     * the row or building the values throws.
     */
    public long insertRuleUserToDB(RULE_USER ruleUser) {
        long result = -1;

        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", ruleUser.getID());
            cv.put("USER_ID", ruleUser.getUSER_ID());
            cv.put("NAME", ruleUser.getNAME());
            cv.put("TYPE", ruleUser.getTYPE());
            cv.put("AVATAR", ruleUser.getAVATAR());
            cv.put("FLOOR_ID", ruleUser.getFLOOR_ID());
            cv.put("ROOM_ID", ruleUser.getROOM_ID());
            cv.put("ENABLE", ruleUser.getENABLE());
            result = this.wdb.insert("RULE_USER", null, cv);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Only ID, NAME, AVATAR and ENABLE are written, matched by that same ID, so USER_ID, TYPE,
     * FLOOR_ID and ROOM_ID keep their stored values. The result is true when at least one row
     * changed.
     */
    public boolean updateRuleUserToDB(RULE_USER ruleUser) {
        ContentValues cv = new ContentValues();
        cv.put("ID", ruleUser.getID());
        cv.put("NAME", ruleUser.getNAME());
        cv.put("AVATAR", ruleUser.getAVATAR());
        cv.put("ENABLE", ruleUser.getENABLE());
        int affectedItemNum = this.wdb.update("RULE_USER", cv, "ID=" + ruleUser.getID(), null);
        return affectedItemNum > 0;
    }

    /**
     * Reads only the first matching row. Returns null when no row has this ID or the query throws.
     */
    public RULE_USER getRuleUserById(int ruleUserId) {
        RULE_USER ruleUser = null;
        Cursor cursor = null;
        String querySQL = "SELECT * FROM RULE_USER WHERE ID = \'" + ruleUserId + "\'";

        try {
            cursor = this.rdb.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                ruleUser = new RULE_USER();
                ruleUser.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                ruleUser.setUSER_ID(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                ruleUser.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                ruleUser.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                ruleUser.setAVATAR(cursor.getInt(cursor.getColumnIndex("AVATAR")));
                ruleUser.setFLOOR_ID(cursor.getInt(cursor.getColumnIndex("FLOOR_ID")));
                ruleUser.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                ruleUser.setENABLE(cursor.getInt(cursor.getColumnIndex("ENABLE")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleUser;
    }

    /**
     * Filters on floor, room and TYPE 2 together; for example, floorId 1 and roomId 3 return only
     * type-2 rows placed on floor 1, room 3. The list is never null. It is empty when nothing
     * matches, and if reading throws partway through it holds the rows added before the error.
     */
    public ArrayList<RULE_USER> getRuleUserByScene(int floorId, int roomId) {
        ArrayList<RULE_USER> ruleUserList = new ArrayList<RULE_USER>();
        RULE_USER ruleUser;
        Cursor cursor = null;
        String querySQL = "SELECT * FROM RULE_USER WHERE FLOOR_ID = \'" + floorId + "\' AND ROOM_ID = \'" + roomId + "\' AND TYPE = \'2\'";

        try {
            cursor = this.rdb.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // A fresh object is made on each pass, so list entries share no state.
                    ruleUser = new RULE_USER();
                    ruleUser.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                    ruleUser.setUSER_ID(cursor.getInt(cursor.getColumnIndex("USER_ID")));
                    ruleUser.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
                    ruleUser.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                    ruleUser.setAVATAR(cursor.getInt(cursor.getColumnIndex("AVATAR")));
                    ruleUser.setFLOOR_ID(cursor.getInt(cursor.getColumnIndex("FLOOR_ID")));
                    ruleUser.setROOM_ID(cursor.getInt(cursor.getColumnIndex("ROOM_ID")));
                    ruleUser.setENABLE(cursor.getInt(cursor.getColumnIndex("ENABLE")));
                    ruleUserList.add(ruleUser);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleUserList;
    }

    /**
     * Returns the highest ID in the table, or 0 when the cursor has no first row. MAX over an
     * empty table still yields one row whose value is NULL.
     */
    public int getLastRuleUserId() {
        int last_id = 0;
        String querySQL = "SELECT MAX(ID) FROM RULE_USER";
        Cursor cursor = null;

        try {
            cursor = this.rdb.rawQuery(querySQL, null);
            if (cursor.moveToFirst()) {
                last_id = cursor.getInt(0);
                cursor.close();
            }
        } finally {
            cursor.close();
        }

        return last_id;
    }

    public boolean deleteRuleUserById(int ruleId) {
        // Deletes the row with this ID; the result is false when none matched.
        int affectedItemNum = this.wdb.delete("RULE_USER", "ID = \'" + ruleId + "\'", null);
        return affectedItemNum > 0;
    }

    public boolean deleteAllRuleUserToDB() {
        // Clears the whole table; the result is false when it was already empty.
        int affectedItemNum = this.wdb.delete("RULE_USER", null, null);
        return affectedItemNum > 0;
    }
}
