/*
 * Pairs any payload with one of two row kinds, SENSOR_TYPE or SENSOR_ONOFF_TYPE, for a list that
 * mixes both.
 */
package com.drabevan.pro.view.adapter.holder;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SensorItem<T> {
    public static final  int SENSOR_TYPE = 1;
    public static final  int SENSOR_ONOFF_TYPE = 2;

    /**
     * With SOURCE retention only tools check the values; at runtime viewType can hold any int.
     */
    @IntDef(value = {SENSOR_TYPE, SENSOR_ONOFF_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    public T object;
    @ViewType
    public int viewType;

    public SensorItem(T object, @ViewType int viewType) {
        this.object = object;
        this.viewType = viewType;
    }
}
