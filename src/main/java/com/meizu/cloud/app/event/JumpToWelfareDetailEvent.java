package com.meizu.cloud.app.event;

import android.os.Bundle;

import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;

public class JumpToWelfareDetailEvent {
    public String id;
    public Bundle bundle;
    public String pageName;
    public AbstractStrcutItem structItem;
}
