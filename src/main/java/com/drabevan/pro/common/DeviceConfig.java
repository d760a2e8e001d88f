/*
 * Holds the integer codes for device types, screen kinds, blind commands, device icons and the
 * mode and button values of the DAIKIN, FAN, DH and TV groups. Every member is a public static
 * final int, kept in nested static classes with no methods or state, so no call order applies. The
 * sets reuse numbers: 1 is TYPE_LIGHT, SCREEN_DEVICE_ON_OFF_TYPE, ICON_ONOFF_1 and several button
 * codes, so a value has meaning only with the set it came from.
 */
package com.drabevan.pro.common;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that uses it;
 * after changing a number, recompile all users or they keep the old one.
 */
public class DeviceConfig {
    //TYPE DEVICE
    public static final int TYPE_LIGHT = 1;
    public static final int TYPE_DIMMER = 2;
    public static final int TYPE_QUAT = 3;
    public static final int TYPE_REMNGANG = 4;
    public static final int TYPE_REMDUNG = 5;
    public static final int TYPE_RGB = 6;

    /**
     * Only two screen kinds exist; 1 and 2 also serve as TYPE_LIGHT and TYPE_DIMMER but form a
     * separate set.
     */
    public static final int SCREEN_DEVICE_ON_OFF_TYPE = 1;
    public static final int SCREEN_DEVICE_BLIND_TYPE = 2;

    /**
     * Blind commands use 10 to 12, the same numbers as ICON_ONOFF_MAY_BOM_NUOC to ICON_ONOFF_QUAT,
     * so a command cannot be told from an icon by value alone.
     */
    public static class Control {
        public static final int CMD_REM_PAUSE = 10;
        public static final int CMD_REM_OPEN = 11;
        public static final int CMD_REM_CLOSE = 12;
    }

    //ICON VALUE DEVICE
    //Control
    public static final int ICON_ONOFF_1 = 1;
    /**
     * Control icons sit in clusters: 1 to 13, 41 to 44, 60 to 62, 81 and 82, 101 and 110, declared
     * out of numeric order.
     */
    public static final int ICON_ONOFF_2 = 2;
    public static final int ICON_ONOFF_3 = 3;
    public static final int ICON_ONOFF_4 = 4;
    public static final int ICON_ONOFF_5 = 5;
    public static final int ICON_ONOFF_6 = 6;
    public static final int ICON_ONOFF_7 = 7;
    public static final int ICON_ONOFF_DEN_SUOI = 8;
    public static final int ICON_ONOFF_DEN_NGU = 9;
    public static final int ICON_ONOFF_MAY_BOM_NUOC = 10;
    public static final int ICON_ONOFF_VAN_TUOI = 11;
    public static final int ICON_ONOFF_QUAT = 12;
    public static final int ICON_ONOFF_LOA_COI = 13;
    public static final int ICON_DIMMER = 61;
    public static final int ICON_QUAT = 62;
    public static final int ICON_RGB = 101;
    public static final int ICON_DAIKIN_AC = 110;
    public static final int ICON_ONOFF_SOCKET = 41;
    public static final int ICON_ONOFF_DIEUHOA = 42;
    public static final int ICON_ONOFF_NONGLANH = 43;
    public static final int ICON_ONOFF_CUA_CONG = 44;
    public static final int ICON_ONOFF_GENERIC_CONTROL = 60;
    public static final int ICON_REMNGANG = 81;
    public static final int ICON_REMDUNG = 82;

    //Sensor
    public static final int ICON_DOOR_LUMI = 114;
    /**
     * Sensor icons use 111 to 123, 170 to 177 and 230; 110, just below this range, belongs to the
     * control group.
     */
    public static final int ICON_TEMP = 113;
    public static final int ICON_HUMIDITY = 111;
    public static final int ICON_LUX = 112;
    public static final int ICON_IR = 115;
    public static final int ICON_IR_TV = 117;
    public static final int ICON_IR_AIR = 118;
    public static final int ICON_IR_FAN = 119;

    public static final int ICON_SENSOR_CHUYEN_DONG_AC_LUMI = 116;
    public static final int ICON_SENSOR_CHUYEN_DONG_PIN = 121;
    public static final int ICON_SENSOR_MUC_PIN = 120;
    public static final int ICON_SENSOR_NGUONG_ANH_SANG_PIR = 122;
    public static final int ICON_SENSOR_THOI_GIAN_KICH_HOAT_PIR = 123;
    public static final int ICON_SENSOR_NUT_BAM = 170;
    public static final int ICON_SENSOR_KHOI_LUA_CHAY = 171;
    public static final int ICON_SENSOR_GAS = 172;
    public static final int ICON_SENSOR_KINH_VO = 173;
    public static final int ICON_SENSOR_RO_RI_NUOC = 174;
    public static final int ICON_SENSOR_HANG_RAO = 175;
    public static final int ICON_DOOR = 176;
    public static final int ICON_SENSOR_CHUYEN_DONG_AC = 177;

    public static final int ICON_SENSOR_GENERIC_INPUT = 230;

    /**
     * The two fallback icons, 253 for a control and 254 for a sensor, are the highest codes here.
     */
    public static final int ICON_UNDEFINE_CONTROL = 253;
    public static final int ICON_UNDEFINE_SENSOR = 254;


    //TYPE MODE DAIKIN
    public static class DAIKIN {
        /**
         * Modes cover 0 to 5, with OFF at 0 and AUTO at 4; UNKNOW, -1, lies outside that range.
         */
        public static final int AUTO = 4;
        public static final int OFF = 0;
        public static final int FAN = 1;
        public static final int COOLING = 2;
        public static final int HEATING = 3;
        public static final int DRY = 5;

        public static final int UNKNOW = -1;

        /**
         * Speeds 1 to 3 reuse the numbers of FAN, COOLING and HEATING, so a bare number cannot
         * tell a speed from a mode.
         */
        public static final int LOW = 1;
        public static final int MEDIUM = 2;
        public static final int HIGH = 3;

        public static class DIRECTION {
            public static final int P0 = 0;
            public static final int P1 = 1;
            public static final int P2 = 2;
            public static final int P3 = 3;
            public static final int P4 = 4;

            /**
             * Positions P0 to P4 take 0 to 4; 5 is not assigned, and STOP and SWING follow at 6
             * and 7.
             */
            public static final int STOP = 6;
            public static final int SWING = 7;
        }
    }

    public static class FAN {
        public static final int BUTTON_COMFOR = 1;
        public static final int BUTTON_TIMER = 2;
        public static final int BUTTON_SPEED = 3;
        public static final int BUTTON_SWING = 4;
        public static final int BUTTON_POWER = 5;
    }

    public static class DH {
        public static final int IR_TYPE_AIR = 1;
        public static final int IR_TYPE_TV = 2;
        public static final int IR_TYPE_FAN = 3;

        public static final int NONE = 0;
        public static final int BUTTON_ON = 1;
        public static final int BUTTON_OFF = 2;

        /**
         * These modes do not line up with DAIKIN: Fan is 4 here but 1 there, where 4 is AUTO, so a
         * mode must be translated between the sets, not copied.
         */
        public static final int Auto = 1;
        public static final int Cool = 2;
        public static final int Dry = 3;
        public static final int Fan = 4;
        public static final int Heat = 5;
    }

    public static class TV {
        public static final int BUTTON_SWITCH = 1;
        public static final int BUTTON_INPUT = 1;
        public static final int BUTTON_POWER = 2;
        public static final int BUTTON_BACK = 3;
        public static final int BUTTON_VOLUME_UP = 4;
        public static final int BUTTON_VOLUME_DOWN = 5;
        public static final int BUTTON_MUTE = 6;
        public static final int BUTTON_NUMBER = 7;
        public static final int BUTTON_CHANNEL_UP = 8;
        public static final int BUTTON_CHANNEL_DOWN = 9;
        public static final int BUTTON_EXIT = 10;
        public static final int BUTTON_MENU = 11;
        public static final int BUTTON_MORE = 12;
        public static final int BUTTON_UP = 13;
        public static final int BUTTON_LEFT = 14;
        public static final int BUTTON_RIGHT = 15;
        public static final int BUTTON_DOWN = 16;
        public static final int BUTTON_OK = 17;
        /**
         * Digit buttons are 21 to 29, so digit n is 20 + n (seven gives 27); 18 to 20 are unused.
         */
        public static final int BUTTON_ONE = 21;
        public static final int BUTTON_TWO = 22;
        public static final int BUTTON_THREE = 23;
        public static final int BUTTON_FOUR = 24;
        public static final int BUTTON_FIVE = 25;
        public static final int BUTTON_SIX = 26;
        public static final int BUTTON_SEVEN = 27;
        public static final int BUTTON_EIGHT = 28;
        public static final int BUTTON_NINE = 29;
    }
}
