/*
 * Wraps one value of any type in a public, changeable field.
 */
package com.drabevan.pro.view.adapter.holder;

public class ScheduleItem<T> {
    public ScheduleItem(T object) {
        this.object = object;
    }

    public T object;

}
