/*
 * Starts CloseBetaNotificationService through ServiceUtils whenever it receives a broadcast,
 * regardless of the intent's action.
 */
package com.meizu.flyme.gamecenter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.util.ServiceUtils;

public class CloseBetaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, CloseBetaNotificationService.class);
        ServiceUtils.safeStartService(context, service);
    }
}
