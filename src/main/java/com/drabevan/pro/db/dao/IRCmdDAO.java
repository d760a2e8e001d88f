/*
 * Stores and reads infrared command rows of the IR_CMD table, each tied to a device by DEVICE_ID
 * and placed by its _ORDER value. Each instance opens its own DatabaseHelper and keeps a writable
 * and a readable handle until close() is called, and every query and write goes through those
 * handles. The three list readers share one row-to-IR_CMD mapping and differ only in their filter
 * on _ORDER. All three skip rows whose CMD_DESC is -1, which deleteCmdsNotUse purges. The list
 * readers and getIDByOrder print failures and fall back to an empty list or -1 rather than
 * throwing.
 */
package com.drabevan.pro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.drabevan.pro.db.DatabaseHelper;
import com.drabevan.pro.entities.IR_CMD;

import java.util.ArrayList;

public class IRCmdDAO {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase rdb, wdb;

	/**
	 * Both handles are fetched here, so the database is opened when the DAO is built and stays
	 * open until close().
	 */
	public IRCmdDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
		wdb = dbHelper.getWritableDatabase();
		rdb = dbHelper.getReadableDatabase();
	}

	/**
	 * Must be the last call on this instance, since later calls would run on closed handles.
	 */
	public void close() {
		rdb.close();
		wdb.close();
	}
	
	/**
	 * Writes every column, including the caller's ID, so the database does not pick the ID.
	 * Returns the new row id, or -1 when the database rejects the row or building the values
	 * throws.
	 */
	public long insertIRToDB(IR_CMD ir_cmd) {

		long row = -1;

		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", ir_cmd.getID());
			cv.put("DEVICE_ID", ir_cmd.getDEVICE_ID());
			cv.put("_ORDER", ir_cmd.get_ORDER());
			cv.put("CMD_ID", ir_cmd.getCMD_ID());
			cv.put("NAME", ir_cmd.getNAME());
			cv.put("CMD_DESC", ir_cmd.getCMD_DESC());
			row = wdb.insert("IR_CMD", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}

	/**
	 * Matches the row by ID and rewrites only order, command id, name and description, leaving
	 * DEVICE_ID untouched. Returns true when at least one row changed, so false means no row had
	 * that ID.
	 */
	public boolean updateIRToDB(IR_CMD ir_cmd) {
		ContentValues cv = new ContentValues();
		cv.put("_ORDER", ir_cmd.get_ORDER());
		cv.put("CMD_ID", ir_cmd.getCMD_ID());
		cv.put("NAME", ir_cmd.getNAME());
		cv.put("CMD_DESC", ir_cmd.getCMD_DESC());
		return wdb.update("IR_CMD", cv, "ID=" + ir_cmd.getID(), null) > 0;
	}

	public ArrayList<IR_CMD> getIRListById(int DEVICE_ID) {
		ArrayList<IR_CMD> irList = new ArrayList<IR_CMD>();
		// CMD_DESC >= '0' drops rows marked -1, and GROUP BY ID yields one row per ID even if an
		// ID were stored twice. Example: if device 5 has rows with CMD_DESC 3 and -1, only the
		// first is returned.
		String sql = "SELECT * FROM IR_CMD WHERE DEVICE_ID = '" + DEVICE_ID + "' AND CMD_DESC >= '0' GROUP BY ID";
		Cursor cursor = null;
		try {
			cursor = rdb.rawQuery(sql, null);
			// A cursor with no rows skips the mapping, so the result is an empty list, never null,
			// and the same holds when the query throws.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						IR_CMD irCmd = new IR_CMD();
						irCmd.setID(cursor.getInt(cursor.getColumnIndex("ID")));
						irCmd.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
						irCmd.set_ORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
						irCmd.setCMD_ID(cursor.getInt(cursor.getColumnIndex("CMD_ID")));
						irCmd.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
						irCmd.setCMD_DESC(cursor.getInt(cursor.getColumnIndex("CMD_DESC")));
						irList.add(irCmd);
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

		return irList;

	}
		/**
		 * Uses the same mapping as getIRListById but keeps only rows whose _ORDER is 0. The
		 * device's other rows, with _ORDER not 0, come from getIRAirOnOffListById.
		 */
		public ArrayList<IR_CMD> getIRAirListById(int DEVICE_ID) {
			ArrayList<IR_CMD> irList = new ArrayList<IR_CMD>();
			String sql = "SELECT * FROM IR_CMD WHERE DEVICE_ID = '" + DEVICE_ID + "' AND CMD_DESC >= '0' AND _ORDER = '0' GROUP BY ID";
			Cursor cursor = null;
			try {
				cursor = rdb.rawQuery(sql, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							IR_CMD irCmd = new IR_CMD();
							irCmd.setID(cursor.getInt(cursor.getColumnIndex("ID")));
							irCmd.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
							irCmd.set_ORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
							irCmd.setCMD_ID(cursor.getInt(cursor.getColumnIndex("CMD_ID")));
							irCmd.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
							irCmd.setCMD_DESC(cursor.getInt(cursor.getColumnIndex("CMD_DESC")));
							irList.add(irCmd);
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

			return irList;

		}
		/**
		 * Keeps the device's commands whose _ORDER is anything but 0, which are the rows
		 * getIRAirListById leaves out. Rows with no _ORDER value match neither query.
		 */
		public ArrayList<IR_CMD> getIRAirOnOffListById(int DEVICE_ID) {
			ArrayList<IR_CMD> irList = new ArrayList<IR_CMD>();
			String sql = "SELECT * FROM IR_CMD WHERE DEVICE_ID = '" + DEVICE_ID + "' AND CMD_DESC >= '0' AND _ORDER != '0' GROUP BY ID";
			Cursor cursor = null;
			try {
				cursor = rdb.rawQuery(sql, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							IR_CMD irCmd = new IR_CMD();
							irCmd.setID(cursor.getInt(cursor.getColumnIndex("ID")));
							irCmd.setDEVICE_ID(cursor.getInt(cursor.getColumnIndex("DEVICE_ID")));
							irCmd.set_ORDER(cursor.getInt(cursor.getColumnIndex("_ORDER")));
							irCmd.setCMD_ID(cursor.getInt(cursor.getColumnIndex("CMD_ID")));
							irCmd.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
							irCmd.setCMD_DESC(cursor.getInt(cursor.getColumnIndex("CMD_DESC")));
							irList.add(irCmd);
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

			return irList;

		}
	/**
	 * Looks up the command stored at one order position of a device. If several rows match, the ID
	 * of the first row the query returns is used, and -1 means none matched or the query failed.
	 */
	public int getIDByOrder(int DEVICE_ID, int order) {
		int result = -1;
		String sql = "SELECT * FROM IR_CMD WHERE DEVICE_ID = '" + DEVICE_ID + "'" + " AND _ORDER = '" + order + "'";
		Cursor cursor = null;
		try {
			cursor = rdb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					result = cursor.getInt(cursor.getColumnIndex("ID"));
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

		return result;

	}

	/**
	 * Returns the highest ID in the table, keeping 0 if the query yields no row.
	 */
	public int getLastIrCmdId() {
		int id_max = 0;
		String sql = "SELECT MAX(ID) FROM IR_CMD";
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
	 * True when a row already occupies this device and order slot. Unlike the list readers it does
	 * not filter on CMD_DESC, so a row marked -1 still counts.
	 */
	public boolean isCmdExist(int DEVICE_ID, int ORDER) {
		boolean result = false;
		String sql = "SELECT * FROM IR_CMD WHERE DEVICE_ID = '" + DEVICE_ID + "'" + " AND _ORDER = '" + ORDER + "'";

		Cursor cursor = rdb.rawQuery(sql, null);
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
	 * This overload checks the ID alone, across all devices, with the same CMD_DESC-blind rule.
	 */
	public boolean isCmdExist(int ID) {
		boolean result = false;
		String sql = "SELECT * FROM IR_CMD WHERE ID = '" + ID + "'";

		Cursor cursor = rdb.rawQuery(sql, null);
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
	 * Purges every row whose CMD_DESC is -1, the rows the list readers already hide, and returns
	 * true when at least one row was removed.
	 */
	public boolean deleteCmdsNotUse() {
		return wdb.delete("IR_CMD", "CMD_DESC='-1'", null) > 0;
	}
	
	/**
	 * Returns true when a row with that ID was deleted, and false when none existed.
	 */
	public boolean deleteCmdToDB(int ID) {
		return wdb.delete("IR_CMD", "ID='" + ID + "'", null) > 0;
	}
	/**
	 * Empties the table for all devices, and returns false when it was already empty.
	 */
	public boolean deleteAllIRCmdToDB() {
		return wdb.delete("IR_CMD", null, null) > 0;
	}

}
