package com.drabevan.pro.common;

/**
 * The messages the app sends to the HC, and the width of the mobile token field.
 */
public class Command {
    public static final int CMD_LENGTH_MOBILETOKEN = 256;

    public enum MsgID {
        NoMsg,
        MsgLogDeviceRequest,
        MsgLogin,
        MsgRequestVersionDatabase,
        MsgRequestDataUser,
        MsgDataAck,
        MsgRequestKeepAlive,
        MsgDisconnect,
        MsgMobileInfor,
        MsgRequestLogout,
        MsgRequestChangePassUser,
        MsgRequestAllStateDevice,
        MsgAddCameraConfig,
        MsgDeleteCameraConfig,
        MsgEditCameraConfig,
        MsgControlDevice,
        MsgRequestLearnIR,
        MsgCancelLearnIR,
        MsgAddInformantionIR,
        MsgRemoveCommandIR,
        MsgActiveCommandIR,
        MsgCreateRuleUserOne,
        MsgDeleteRuleUser,
        MsgActiveRule,
        MsgEnableRule
    }
}
