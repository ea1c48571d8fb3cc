package com.meizu.cloud.app.event;

import android.os.Bundle;

public class JumpToGameDetailsEvent {
    public Bundle bundle;
    public String id;

    public JumpToGameDetailsEvent(Bundle bundle, String id) {
        this.bundle = bundle;
        this.id = id;
    }
}
