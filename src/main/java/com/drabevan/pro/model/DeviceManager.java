/*
 * Loads device lists for a room from the local database through DeviceDAO and hands them out from
 * one shared instance. Every query opens its own DeviceDAO and closes it before returning, so no
 * database handle outlives a call. Only getAllDeviceFromDB keeps its result: it stores the list in
 * mDeviceList, which getDeviceList returns later, so that load has to run first. The other queries
 * return fresh lists and leave the cached one untouched.
 */
package com.drabevan.pro.model;

import android.content.Context;

import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.common.DeviceConfig;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.entities.DEVICE;

import java.util.ArrayList;

/**
 * DeviceManager class.
 */
public class DeviceManager {
    private String TAG = DeviceManager.class.getSimpleName();
    private Context mContext = LumiApplication.getContext();
    /**
     * Created on the first getInstance call and reused after that; mContext is taken from the
     * application when that instance is built.
     */
    private static DeviceManager mInstance = null;
    /**
     * Null until getAllDeviceFromDB runs. Each run replaces it with the list for the last room
     * requested, and callers get this same list object, so any change they make to it shows up in
     * later getDeviceList calls.
     */
    private ArrayList<DEVICE> mDeviceList;

    /**
     * get instance.
     *
     * @return mInstance
     */
    public static DeviceManager getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceManager();
        }

        return mInstance;
    }

    /**
     * getAllDeviceFromDB.
     *
     * @param roomId
     * @return mDeviceList
     */
    public ArrayList<DEVICE> getAllDeviceFromDB(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);
        mDeviceList = deviceDao.getDeviceListByRoomId(roomId);
        deviceDao.close();

        sortDeviceByOrder();
        return mDeviceList;
    }

    /**
     * getAllDeviceSceneFomDB.
     *
     * @param roomId
     * @return deviceList
     */
    public ArrayList<DEVICE> getAllDeviceSceneFomDB(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);
        ArrayList<DEVICE> deviceList = deviceDao.getAllDeviceSceneByRoomId(roomId);
        deviceDao.close();
        return deviceList;
    }

    /**
     * get IRTV Device List By RoomId.
     * @param roomId
     * @return
     */
    public ArrayList<DEVICE> getIRTVDeviceListByRoomId(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);

        // The TV, air, fan and Daikin queries all go through getIRDeviceListByRoomId and differ
        // only in the DeviceConfig icon constant passed with the room id.
        ArrayList<DEVICE> deviceList = deviceDao.getIRDeviceListByRoomId(
                roomId, DeviceConfig.ICON_IR_TV);
        deviceDao.close();

        return deviceList;
    }

    /**
     * get IRAir Device List By RoomId.
     * @param roomId
     * @return
     */
    public ArrayList<DEVICE> getIRAirDeviceListByRoomId(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);

        ArrayList<DEVICE> deviceList = deviceDao.getIRDeviceListByRoomId(
                roomId, DeviceConfig.ICON_IR_AIR);
        deviceDao.close();

        return deviceList;
    }

    /**
     * get IRFan Device List By RoomId.
     * @param roomId
     * @return
     */
    public ArrayList<DEVICE> getIRFanDeviceListByRoomId(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);

        ArrayList<DEVICE> deviceList = deviceDao.getIRDeviceListByRoomId(
                roomId, DeviceConfig.ICON_IR_FAN);
        deviceDao.close();

        return deviceList;
    }

    /**
     * get Daikin AC Device list by RoomId.
     * @param roomId
     * @return
     */
    public ArrayList<DEVICE> getDaikinACDeviceListByRoomId(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);

        ArrayList<DEVICE> deviceList = deviceDao.getIRDeviceListByRoomId(
                roomId, DeviceConfig.ICON_DAIKIN_AC);
        deviceDao.close();

        return deviceList;
    }

    /**
     * get getTemp Device List By RoomId.
     *
     * @param roomId
     * @return
     */
    public ArrayList<DEVICE> getTempDeviceListByRoomId(int roomId) {
        DeviceDAO deviceDao = new DeviceDAO(mContext);

        ArrayList<DEVICE> deviceList = deviceDao.getTempDeviceListByRoomId(
                roomId);
        deviceDao.close();

        return deviceList;
    }

    /**
     * getDeviceList.
     */
    public ArrayList<DEVICE> getDeviceList() {
        // Does not reload from the database: it returns whatever the last getAllDeviceFromDB
        // stored, or null if none has run yet.
        sortDeviceByOrder();
        return mDeviceList;
    }

    public void sortDeviceByOrder() {
    }
}
