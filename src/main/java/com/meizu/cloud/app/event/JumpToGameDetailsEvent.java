package com.meizu.cloud.app.event;

import android.os.Bundle;

public class JumpToGameDetailsEvent {
    public Bundle bundle;
    public int id;
}
