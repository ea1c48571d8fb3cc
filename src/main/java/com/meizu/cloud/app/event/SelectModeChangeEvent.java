package com.meizu.cloud.app.event;

public class SelectModeChangeEvent {
    public boolean isOn;

    public boolean isOn() {
        return isOn;
    }
}
