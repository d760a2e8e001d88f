/*
 * Persists RULE_DEVICE_OUTPUT rows, each linking a rule (RULE_USER_ID) to a device (DEVICE_ID)
 * with an integer VALUE. Rows are read either by device or by rule through one shared row mapping.
 * They are written back by rule: updates are keyed on the rule and device pair, and deletion
 * removes every row of a rule at once. Handles are opened in the constructor and released by
 * close(), which must be the last call. The list readers return an empty list when nothing matches
 * or on error.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.RULE_DEVICE_OUTPUT;

import java.util.ArrayList;

public class RuleDeviceOutputDAO {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase rdb, wdb;

    public RuleDeviceOutputDAO(Context context) {
	dbHelper = new DatabaseHelper(context);
	wdb = dbHelper.getWritableDatabase();
	rdb = dbHelper.getReadableDatabase();
    }

    public void close() {
	rdb.close();
	wdb.close();
    }

    /**
     * Stores the caller-supplied ID together with the rule, device and value. Returns -1 when the
     * database rejects the row or an exception is thrown.
     */
    public long insertRuleDeviceOutputToDB(RULE_DEVICE_OUTPUT rule_device_output) {
	long row = -1;

	try {
	    ContentValues cv = new ContentValues();
	    cv.put("ID", rule_device_output.getID());
	    cv.put("RULE_USER_ID", rule_device_output.getRULE_USER_ID());
	    cv.put("DEVICE_ID", rule_device_output.getDEVICE_ID());
	    cv.put("VALUE", rule_device_output.getVALUE());
	    row = wdb.insert("RULE_DEVICE_OUTPUT", null, cv);

	} catch (Exception e) {
	    e.printStackTrace();
	}

	return row;
    }

    /**
     * Changes only VALUE, matching rows on both RULE_USER_ID and DEVICE_ID, so ID is ignored and
     * every row with that pair is updated. Example: setting rule 3 and device 7 to 1 rewrites each
     * row that has those two ids.
     */
    public boolean updateRuleDeviceOutputToDB(RULE_DEVICE_OUTPUT rule_device_output) {
	ContentValues cv = new ContentValues();
	cv.put("VALUE", rule_device_output.getVALUE());
	return wdb.update("RULE_DEVICE_OUTPUT", cv, "RULE_USER_ID=" + rule_device_output.getRULE_USER_ID() + " AND DEVICE_ID="
		+ rule_device_output.getDEVICE_ID(), null) > 0;
    }

    /**
     * Returns all outputs that drive one device, across every rule, or an empty list when there
     * are none or the query throws.
     */
    public ArrayList<RULE_DEVICE_OUTPUT> getRuleDeviceOutputById(int DEVICE_ID) {
	ArrayList<RULE_DEVICE_OUTPUT> ruleDeviceOutputArr = new ArrayList<RULE_DEVICE_OUTPUT>();
	String sql = "SELECT * FROM RULE_DEVICE_OUTPUT WHERE DEVICE_ID = '" + DEVICE_ID + "'";
	Cursor cursor = null;
	try {
	    cursor = rdb.rawQuery(sql, null);
	    if (cursor != null && cursor.getCount() > 0) {
		if (cursor.moveToFirst()) {
		    do {
			RULE_DEVICE_OUTPUT ruleDeviceOutput = new RULE_DEVICE_OUTPUT();
			ruleDeviceOutput.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			ruleDeviceOutput.setRULE_USER_ID(cursor.getInt(cursor.getColumnIndex("RULE_USER_ID")));
			ruleDeviceOutput.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
			ruleDeviceOutput.setVALUE(cursor.getInt(cursor.getColumnIndex("VALUE")));
			ruleDeviceOutputArr.add(ruleDeviceOutput);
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
	return ruleDeviceOutputArr;
    }

    /**
     * Returns all outputs of one rule, which is the same set of rows that
     * deleteRuleDeviceOutputByRuleUserIdToDB removes.
     */
    public ArrayList<RULE_DEVICE_OUTPUT> getRuleDeviceOutputByRuleUserId(int RULE_USER_ID) {
	ArrayList<RULE_DEVICE_OUTPUT> ruleDeviceOutputArr = new ArrayList<RULE_DEVICE_OUTPUT>();
	String sql = "SELECT * FROM RULE_DEVICE_OUTPUT WHERE RULE_USER_ID = '" + RULE_USER_ID + "'";
	Cursor cursor = null;
	try {
	    cursor = rdb.rawQuery(sql, null);
	    if (cursor != null && cursor.getCount() > 0) {
		if (cursor.moveToFirst()) {
		    do {
			RULE_DEVICE_OUTPUT ruleDeviceOutput = new RULE_DEVICE_OUTPUT();
			ruleDeviceOutput.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			ruleDeviceOutput.setRULE_USER_ID(cursor.getInt(cursor.getColumnIndex("RULE_USER_ID")));
			ruleDeviceOutput.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
			ruleDeviceOutput.setVALUE(cursor.getInt(cursor.getColumnIndex("VALUE")));
			ruleDeviceOutputArr.add(ruleDeviceOutput);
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
	return ruleDeviceOutputArr;
    }

    /**
     * Returns the highest ID in the table, or 0 if the query returns no row.
     */
    public int getLastRuleDeviceOutId() {
	int id_max = 0;
	String sql = "SELECT MAX(ID) FROM RULE_DEVICE_OUTPUT";
	Cursor cursor = null;
	try {
	    cursor = rdb.rawQuery(sql, null);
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
     * Passes the device id as a bound argument instead of building it into the SQL text. Returns
     * true if any rule references that device.
     */
    public boolean isDeviceIdExist(int DEVICE_ID) {
	boolean result = false;
	String[] args = { "" + DEVICE_ID };
	Cursor cursor = rdb.query("RULE_DEVICE_OUTPUT", null, "DEVICE_ID=?", args, null, null, null);
	try {
	    if (cursor != null) {
		if (cursor.getCount() > 0) {
		    result = true;
		}
	    }
	} catch (SQLiteException e) {
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return result;
    }

    /**
     * Drops every output of a rule at once, returning true when at least one row was removed.
     */
    public boolean deleteRuleDeviceOutputByRuleUserIdToDB(int RULE_USER_ID) {
	return wdb.delete("RULE_DEVICE_OUTPUT", "RULE_USER_ID='" + RULE_USER_ID + "'", null) > 0;
    }

    /**
     * Empties the table for all rules, returning false when it held no rows.
     */
    public boolean deleteAllRuleDeviceOutputToDB() {
	return wdb.delete("RULE_DEVICE_OUTPUT", null, null) > 0;
    }

}
