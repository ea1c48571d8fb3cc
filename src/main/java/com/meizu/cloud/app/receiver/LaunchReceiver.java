/*
 * Handles one custom broadcast action. For the package named in the extra, it records open-game
 * feedback, finishes any pending launch task and starts the package's launcher activity.
 */
package com.meizu.cloud.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meizu.cloud.app.utils.FeedbackUtils;
import com.meizu.cloud.compaign.TaskManager;
import com.meizu.cloud.compaign.task.app.LaunchTask;

public class LaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.meizu.cloud.appcommon.intent.LAUNCH_APP".equals(action)) {
            String packageName = intent.getStringExtra("package_name");
            // All failures from the launch are swallowed, so a missing package name or a failing
            // start leaves no trace.
            try {
                launchApp(context, packageName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns 1 once the activity is started and -1 when the package has no launch intent;
     * onReceive ignores the value. Feedback is sent before that check, so it is recorded even when
     * nothing launches.
     */
    private int launchApp(Context context, String packageName) {
        FeedbackUtils.feedbackOpenGame(context, packageName);
        PackageManager manager = context.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            LaunchTask launchTask = TaskManager.getInstance(context).getLaunchTask(packageName);
            if (launchTask != null) {
                TaskManager.getInstance(context).finishTask(launchTask);
            }
            // NEW_TASK is needed because a receiver's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            return 1;
        } else {
            return -1;
        }
    }
}
