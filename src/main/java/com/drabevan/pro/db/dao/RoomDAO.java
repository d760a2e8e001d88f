/*
 * Reads and writes ROOM rows, each holding an ID, a FLOOR_ID, a name and an _ORDER value. The
 * constructor opens writable and readable handles through DatabaseHelper, every method uses them,
 * and close() releases both, so close() must come last. Both readers map each row into a ROOM
 * object the same way. They return an empty list rather than null when nothing matches or the
 * query fails.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.ROOM;

import java.util.ArrayList;

public class RoomDAO {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase rdb, wdb;

	public RoomDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
		wdb = dbHelper.getWritableDatabase();
		rdb = dbHelper.getReadableDatabase();
	}

	public void close() {
		rdb.close();
		wdb.close();
	}

	/**
	 * Takes the ID from the caller and writes it as is. Returns -1 when the insert is rejected or
	 * throws.
	 */
	public long insertRoomToDB(ROOM room) {
		long row = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", room.getID());
			cv.put("FLOOR_ID", room.getFLOOR_ID());
			cv.put("NAME", room.getNAME());
			cv.put("_ORDER", room.getORDER());
			row = wdb.insert("ROOM", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}

	/**
	 * Finds the row by the ROOM's ID, so putting ID into the values leaves it unchanged. Returns
	 * true when at least one row was updated.
	 */
	public boolean updateRoomToDB(ROOM room) {
		ContentValues cv = new ContentValues();
		cv.put("ID", room.getID());
		cv.put("FLOOR_ID", room.getFLOOR_ID());
		cv.put("NAME", room.getNAME());
		cv.put("_ORDER", room.getORDER());
		return wdb.update("ROOM", cv, "ID=" + room.getID(), null) > 0;
	}

	/**
	 * Reads every room on every floor, with no filter.
	 */
	public ArrayList<ROOM> getAllRoomFromDB() {
		ArrayList<ROOM> RoomList = new ArrayList<ROOM>();
		String sql = "SELECT * FROM ROOM";
		Cursor cursor = null;
		try {
			cursor = rdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ROOM room = new ROOM();
						room.setID(cursor.getInt(cursor.getColumnIndex("ID")));
						room.setFLOOR_ID(cursor.getInt(cursor.getColumnIndex("FLOOR_ID")));
						room.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
						room.setORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
						RoomList.add(room);
					   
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
		return RoomList;
	}
	/**
	 * Returns the rooms of one floor in whatever order the query yields. The _ORDER column is read
	 * into each ROOM but not used for sorting.
	 */
	public ArrayList<ROOM> getRoomListByFloorId(int FLOOR_ID) {
		ArrayList<ROOM> RoomList = new ArrayList<ROOM>();
		String sql = "SELECT * FROM ROOM WHERE FLOOR_ID = '" + FLOOR_ID + "'";
		Cursor cursor = null;
		try {
			cursor = rdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ROOM room = new ROOM();
						room.setID(cursor.getInt(cursor.getColumnIndex("ID")));
						room.setFLOOR_ID(cursor.getInt(cursor.getColumnIndex("FLOOR_ID")));
						room.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
						room.setORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
						RoomList.add(room);
					   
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
		return RoomList;
	}
	

	/**
	 * Removes every room of every floor. A false result means the table was already empty.
	 */
	public boolean deleteAllRoomToDB() {
		return wdb.delete("ROOM", null, null) > 0;
	}

}
