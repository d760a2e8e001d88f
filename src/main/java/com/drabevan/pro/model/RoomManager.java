/*
 * Loads room lists through RoomDAO, keeps the latest result in mRoomList and sorts it in place
 * with ROOM.ASCENDING_COMPARATOR. Each database load replaces the cached list, and getRoomList
 * re-sorts and returns that same list without touching the database.
 */
package com.drabevan.pro.model;

import android.content.Context;

import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.db.dao.RoomDAO;
import com.drabevan.pro.entities.ROOM;

import java.util.ArrayList;
import java.util.Collections;

public class RoomManager {
	private static RoomManager mInstance = null;
	private String TAG = RoomManager.class.getSimpleName();
	
	private Context mContext;
	
	private ArrayList<ROOM> mRoomList;
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static RoomManager getInstance() {
		if (mInstance == null) {
			mInstance = new RoomManager(); 
		}
		
		return mInstance;
	}
	
	public RoomManager() {
		this.mContext = LumiApplication.getContext();
	}
	
	public ArrayList<ROOM> getAllRoomFromDB() {
		RoomDAO roomDao = new RoomDAO(mContext);
		mRoomList = roomDao.getAllRoomFromDB();
		roomDao.close();
		
		sortRoomByOrder();
		return mRoomList;
	}
	
	public ArrayList<ROOM> getRoomListByFloorIdFromDB(int floorId) {
		RoomDAO roomDao = new RoomDAO(mContext);
		mRoomList = roomDao.getRoomListByFloorId(floorId);
		roomDao.close();
		
		sortRoomByOrder();
		return mRoomList;
	}
	
	/**
	 * Returns null until a database load has run; the list returned is the cached object itself,
	 * so caller changes alter the cache.
	 */
	public ArrayList<ROOM> getRoomList() {
		sortRoomByOrder();
		
		return mRoomList;
	}
	
	public void sortRoomByOrder() {
		if (mRoomList != null)
			Collections.sort(mRoomList, ROOM.ASCENDING_COMPARATOR);
	}
}
