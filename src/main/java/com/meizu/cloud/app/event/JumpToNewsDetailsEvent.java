package com.meizu.cloud.app.event;

import android.os.Bundle;

public class JumpToNewsDetailsEvent {
    public Bundle bundle;
}
