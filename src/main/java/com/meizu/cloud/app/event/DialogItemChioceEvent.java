package com.meizu.cloud.app.event;

public class DialogItemChioceEvent {
    /**
     * The chosen item, -1 when the dialog was left without a choice.
     */
    public int which;

    public DialogItemChioceEvent(int which) {
        this.which = which;
    }
}
