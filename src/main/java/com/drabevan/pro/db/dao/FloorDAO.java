/*
 * Stores and loads FLOOR rows through a read handle and a write handle held from construction
 * until close. Insert and update both write ID, NAME and _ORDER, and update matches the row by ID.
 * The two queries map each cursor row to a FLOOR and return an empty list when nothing matches or
 * the query throws.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.FLOOR;

import java.util.ArrayList;

public class FloorDAO {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase wdb, rdb;

	public FloorDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
		wdb = dbHelper.getWritableDatabase();
		rdb = dbHelper.getReadableDatabase();
	}

	public void close() {
		rdb.close();
		wdb.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row or an exception is caught.
	 */
	public long insertFloorToDB(FLOOR floor) {
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("ID", floor.getID());
			values.put("NAME", floor.getNAME());
			values.put("_ORDER", floor.getORDER());
			result = wdb.insert("FLOOR", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true only when a floor with this ID exists; otherwise nothing is written, so new
	 * floors must go through insertFloorToDB.
	 */
	public boolean updateFloorToDB(FLOOR floor) {
		ContentValues values = new ContentValues();
		values.put("ID", floor.getID());
		values.put("NAME", floor.getNAME());
		values.put("_ORDER", floor.getORDER());
		int rows = wdb.update("FLOOR", values, "ID=" + floor.getID(), null);
		return (rows > 0);
	}

	public ArrayList<FLOOR> getAllFloorFromDB() {
		ArrayList<FLOOR> floorList = new ArrayList<FLOOR>();
		// There is no ORDER BY, so callers that need _ORDER order must sort the list themselves.
		String selectQuery = "SELECT * FROM FLOOR";

		Cursor cursor = null;
		try {
			cursor = rdb.rawQuery(selectQuery, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					do {
						FLOOR floor = new FLOOR();
						floor.setID(cursor.getInt(cursor.getColumnIndex("ID")));
						floor.setNAME(cursor.getString(cursor
								.getColumnIndex("NAME")));
						floor.setORDER(cursor.getInt(cursor
								.getColumnIndex("_ORDER")));
						floorList.add(floor);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return floorList;
	}

	/**
	 * Holds one entry for each row whose ID matches, and is empty when none does.
	 */
	public ArrayList<FLOOR> getFloorListById(int floorId) {
		ArrayList<FLOOR> floorList = new ArrayList<FLOOR>();
		String selectQuery = "SELECT * FROM FLOOR WHERE ID = '" + floorId + "'";
		Cursor cursor = null;
		try {
			cursor = rdb.rawQuery(selectQuery, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				if (cursor.moveToFirst()) {
					do {
						FLOOR floor = new FLOOR();
						floor.setID(cursor.getInt(cursor.getColumnIndex("ID")));
						floor.setNAME(cursor.getString(cursor
								.getColumnIndex("NAME")));
						floor.setORDER(cursor.getInt(cursor
								.getColumnIndex("_ORDER")));
						floorList.add(floor);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return floorList;
	}

	/**
	 * Deletes all floors; false means the table held no rows.
	 */
	public boolean deleteAllFloorToDB() {
		int rows = wdb.delete("FLOOR", null, null);
		return (rows > 0);
	}
}
