package com.meizu.cloud.app.event;

import android.content.Intent;

public class MzConfirmPasswordEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public MzConfirmPasswordEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
