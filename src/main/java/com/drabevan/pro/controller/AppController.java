/*
 * Provides a lazily built single instance that clears the app's local tables. resetAllDatabase
 * opens ten DAOs on the application context, calls each one's delete-all method in a fixed order,
 * and closes all ten in a finally block whatever the deletes do.
 */
package com.drabevan.pro.controller;

import android.content.Context;

import com.drabevan.pro.LumiApplication;
import com.drabevan.pro.db.dao.CameraDAO;
import com.drabevan.pro.db.dao.DaikinACDAO;
import com.drabevan.pro.db.dao.DeviceDAO;
import com.drabevan.pro.db.dao.FloorDAO;
import com.drabevan.pro.db.dao.IRCmdDAO;
import com.drabevan.pro.db.dao.RoomDAO;
import com.drabevan.pro.db.dao.RuleDeviceOutputDAO;
import com.drabevan.pro.db.dao.RuleTimeInputDAO;
import com.drabevan.pro.db.dao.RuleUserDAO;
import com.drabevan.pro.db.dao.UserDAO;

public class AppController {
    private static AppController sInstance = null;
    /**
     * Read once, when getInstance first builds the instance, so the application context must
     * already exist at that first call.
     */
    private Context mContext = LumiApplication.getContext();
    public static AppController getInstance() {
        if (sInstance == null) {
            sInstance = new AppController();
        }
        return sInstance;
    }



    public void resetAllDatabase() {
        // The DAOs are built before the try, so a constructor failure reaches the caller and none
        // is closed.
        FloorDAO floorDAO = new FloorDAO(mContext);
        RoomDAO roomDAO = new RoomDAO(mContext);
        DeviceDAO deviceDAO = new DeviceDAO(mContext);
        UserDAO userDAO = new UserDAO(mContext);
        IRCmdDAO irCmdDAO = new IRCmdDAO(mContext);
        RuleUserDAO ruleUserDAO = new RuleUserDAO(mContext);
        RuleTimeInputDAO ruleTimeInputDAO = new RuleTimeInputDAO(mContext);
        RuleDeviceOutputDAO ruleDeviceOutputDAO = new RuleDeviceOutputDAO(mContext);
        CameraDAO cameraDAO = new CameraDAO(mContext);
        DaikinACDAO daikinACDAO = new DaikinACDAO(mContext);
        // An exception from any delete skips the ones after it and is only printed, so the caller
        // gets no sign that some tables were left uncleared.
        try {
            floorDAO.deleteAllFloorToDB();
            roomDAO.deleteAllRoomToDB();
            deviceDAO.deleteAllDeviceToDB();
            userDAO.deleteAllUserToDB();
            irCmdDAO.deleteAllIRCmdToDB();
            ruleUserDAO.deleteAllRuleUserToDB();
            ruleTimeInputDAO.deleteAllRuleTimeInputToDB();
            ruleDeviceOutputDAO.deleteAllRuleDeviceOutputToDB();
            cameraDAO.deleteAllCameraToDB();
            daikinACDAO.deleteAllDaikinACToDB();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            floorDAO.close();
            roomDAO.close();
            deviceDAO.close();
            userDAO.close();
            irCmdDAO.close();
            ruleUserDAO.close();
            ruleTimeInputDAO.close();
            ruleDeviceOutputDAO.close();
            cameraDAO.close();
            daikinACDAO.close();
        }

    }

}
