package com.drabevan.pro.event;

/**
 * EventBus event: the house data is being replaced; the data is the message to show.
 */
public class DBChangeEvent {
    public enum Action {
        DB_CHANGED
    }

    private final Action action;
    private final Object data;

    public DBChangeEvent(Action action, Object data) {
        this.action = action;
        this.data = data;
    }

    public Action getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
