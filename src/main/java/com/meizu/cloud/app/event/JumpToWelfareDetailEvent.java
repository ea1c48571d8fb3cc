package com.meizu.cloud.app.event;

import android.os.Bundle;

public class JumpToWelfareDetailEvent {
    public Bundle bundle;
    public int id;
    public String pageName;
    public String structItem;
}
