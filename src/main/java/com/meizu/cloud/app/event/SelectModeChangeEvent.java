package com.meizu.cloud.app.event;

public class SelectModeChangeEvent {
    public int pageId;
    private boolean on;

    public SelectModeChangeEvent(int pageId, boolean on) {
        this.pageId = pageId;
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
