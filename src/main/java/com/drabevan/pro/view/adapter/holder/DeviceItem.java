/*
 * Pairs any entity with an integer view type so one list can hold rows of different kinds; the
 * constants give the codes 1 to 8 and 999. The source-retained annotation marks the constructor
 * parameter but declares no allowed values, so nothing checks the type.
 */
package com.drabevan.pro.view.adapter.holder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceItem<T> {
    public static final int LIGHT_TYPE = 0x00000001;
    public static final int DYMMER_TYPE = 0x00000002;
    public static final int FAN_TYPE = 0x00000003;
    public static final int BLIND_VERTICAL_TYPE = 0x00000004;
    public static final int BLIND_HORIZONTAL_TYPE = 0x00000005;
    public static final int RGB_TYPE = 0x00000006;
    public static final int SOCKET_TYPE = 0x00000007;
    public static final int AIR_TYPE = 0x00000008;

    public static final int BTN_ON_OFF_TYPE = 999;

    public T object;
    public int viewType;

    public DeviceItem(T ent, @ViewType int viewType) {
        this.object = ent;
        this.viewType = viewType;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType{}
}
