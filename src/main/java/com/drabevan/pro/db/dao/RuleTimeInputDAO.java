/*
 * Stores and reads time-based rule inputs in the RULE_TIME_INPUT table. Each row is tied to a rule
 * user through RULE_USER_ID and holds an hour, minute and repeat value plus combine and condition
 * codes. Each instance creates its own DatabaseHelper and opens both database handles at
 * construction, so it is usable at once and close() must be called when done. Inserts take the row
 * ID from the entity, while reads, updates and deletes pick rows by RULE_USER_ID rather than by
 * ID.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.RULE_TIME_INPUT;

public class RuleTimeInputDAO {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase rdb;
    private SQLiteDatabase wdb;

    public RuleTimeInputDAO(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.wdb = this.dbHelper.getWritableDatabase();
        this.rdb = this.dbHelper.getReadableDatabase();
    }

    public void close() {
        this.rdb.close();
        this.wdb.close();
    }

    /**
     * Writes every column, including ID, as supplied by the entity. Returns the new row ID, or -1
     * when the insert fails or building the values throws, for example on a null argument.
     */
    public long insertRuleTimeInputToDB(RULE_TIME_INPUT ruleTimeInput) {
        long result = -1;

        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", ruleTimeInput.getID());
            cv.put("RULE_USER_ID", ruleTimeInput.getRULE_USER_ID());
            cv.put("COMBINE", ruleTimeInput.getCOMBINE());
            cv.put("CONDITION", ruleTimeInput.getCONDITION());
            cv.put("HOUR", ruleTimeInput.getHOUR());
            cv.put("MIN", ruleTimeInput.getMIN());
            cv.put("REPEAT", ruleTimeInput.getREPEAT());
            result = this.wdb.insert("RULE_TIME_INPUT", null, cv);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Matches rows by RULE_USER_ID and rewrites only RULE_USER_ID, HOUR, MIN and REPEAT, so ID,
     * COMBINE and CONDITION keep their stored values. Every row with that RULE_USER_ID is changed,
     * and the result is true when at least one row was.
     */
    public boolean updateRuleTimeInputToDB(RULE_TIME_INPUT ruleTimeInput) {
        ContentValues cv = new ContentValues();
        cv.put("RULE_USER_ID", ruleTimeInput.getRULE_USER_ID());
        cv.put("HOUR", ruleTimeInput.getHOUR());
        cv.put("MIN", ruleTimeInput.getMIN());
        cv.put("REPEAT", ruleTimeInput.getREPEAT());
        int affectedItemNum = this.wdb.update("RULE_TIME_INPUT", cv, "RULE_USER_ID=" + ruleTimeInput.getRULE_USER_ID(), null);
        return affectedItemNum > 0;
    }

    /**
     * The argument is compared with RULE_USER_ID, not the table ID. Each matching row builds a new
     * object that replaces the previous one, so with several matches the last row in cursor order
     * is returned. Null means no match or a query error.
     */
    public RULE_TIME_INPUT getRuleTimeInputById(int ruleUserId) {
        RULE_TIME_INPUT ruleTimeInput = null;
        Cursor cursor = null;
        String querySQL = "SELECT * FROM RULE_TIME_INPUT WHERE RULE_USER_ID = \'" + ruleUserId + "\'";

        try {
            cursor = this.rdb.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ruleTimeInput = new RULE_TIME_INPUT();
                    ruleTimeInput.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                    ruleTimeInput.setRULE_USER_ID(cursor.getInt(cursor.getColumnIndex("RULE_USER_ID")));
                    ruleTimeInput.setCOMBINE(cursor.getInt(cursor.getColumnIndex("COMBINE")));
                    ruleTimeInput.setCONDITION(cursor.getInt(cursor.getColumnIndex("CONDITION")));
                    ruleTimeInput.setHOUR(cursor.getInt(cursor.getColumnIndex("HOUR")));
                    ruleTimeInput.setMIN(cursor.getInt(cursor.getColumnIndex("MIN")));
                    ruleTimeInput.setREPEAT(cursor.getInt(cursor.getColumnIndex("REPEAT")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleTimeInput;
    }

    public int getLastRuleTimeInputId() {
        // Stays 0 when the cursor has no first row.
        int last_id = 0;
        // On an empty table MAX still yields a single row, and its value is NULL.
        String querySQL = "SELECT MAX(ID) FROM RULE_TIME_INPUT";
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

    public boolean deleteRuleTimeInputById(int ruleId) {
        // ruleId is compared with RULE_USER_ID, so every time input of that rule user is removed.
        // The result is true if any row was deleted.
        int affectedItemNum = this.wdb.delete("RULE_TIME_INPUT", "RULE_USER_ID = \'" + ruleId + "\'", null);
        return affectedItemNum > 0;
    }

    public boolean deleteAllRuleTimeInputToDB() {
        // A null where clause deletes all rows; the result is false when the table was already
        // empty.
        int affectedItemNum = this.wdb.delete("RULE_TIME_INPUT", null, null);
        return affectedItemNum > 0;
    }
}
