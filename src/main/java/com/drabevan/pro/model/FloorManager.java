/*
 * Loads floors from the database through FloorDAO into one shared instance and keeps the cached
 * list sorted by FLOOR.ASCENDING_COMPARATOR. getFloorList returns null until getAllFloorFromDB has
 * run.
 */
package com.drabevan.pro.model;

import android.content.Context;

import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.db.dao.FloorDAO;
import com.drabevan.pro.entities.FLOOR;

import java.util.ArrayList;
import java.util.Collections;

/**
 * FloorManager class.
 */
public class FloorManager {
    private String TAG = FloorManager.class.getSimpleName();
    private Context mContext = LumiApplication.getContext();
    private static FloorManager mInstance = null;
    private ArrayList<FLOOR> mFloorList;

    /**
     * get instance.
     *
     * @return mInstance
     */
    public static FloorManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloorManager();
        }

        return mInstance;
    }

    /**
     * getAllFloorFromDB.
     */
    public ArrayList<FLOOR> getAllFloorFromDB() {
        FloorDAO floorDAO = new FloorDAO(mContext);

        mFloorList = floorDAO.getAllFloorFromDB();
        floorDAO.close();

        sortFloorByOrder();

        return mFloorList;
    }

    /**
     * getFloorList.
     */
    public ArrayList<FLOOR> getFloorList() {
        sortFloorByOrder();
        return mFloorList;
    }

    /**
     * Sorts the cached list in place, so callers already holding it see the new order; the null
     * check covers calls made before any load.
     */
    public void sortFloorByOrder() {
        if (mFloorList != null)
            Collections.sort(mFloorList, FLOOR.ASCENDING_COMPARATOR);
    }
}
