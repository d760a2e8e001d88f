package com.drabevan.pro.event;

/**
 * EventBus event: a cloud recording was picked; the data is its FileStoreModel.
 */
public class FileStoreEvent {
    public enum Action {
        OPEN_RECORD
    }

    private final Action action;
    private final Object data;

    public FileStoreEvent(Action action, Object data) {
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
