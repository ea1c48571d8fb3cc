package com.meizu.cloud.app.event;

import android.os.Bundle;

public class JumpToNewsDetailsEvent {
    public Bundle bundle;
    public String id;

    public JumpToNewsDetailsEvent(Bundle bundle, String id) {
        this.bundle = bundle;
        this.id = id;
    }
}
