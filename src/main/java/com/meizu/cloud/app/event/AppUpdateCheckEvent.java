package com.meizu.cloud.app.event;

import com.meizu.cloud.app.core.UpdateProperty;

import java.util.List;

public class AppUpdateCheckEvent {
    public boolean isCheckSuccess;
    public List<String> packageNames;
    public UpdateProperty property;
}
