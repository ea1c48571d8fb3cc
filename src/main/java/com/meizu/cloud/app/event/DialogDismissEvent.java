package com.meizu.cloud.app.event;

public class DialogDismissEvent {
}
