// Stand-in for the campaign app (com.meizu.compaign): the task service the campaign SDK binds with com.meizu.compaign.RESULT; it keeps each finished task it is told of.
package com.meizu.standin.compaign;

import android.os.Bundle;

import com.meizu.compaign.ITaskResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompaignAppStandIn extends ITaskResponse.Stub {

    public static final String PACKAGE_NAME = "com.meizu.compaign";
    public static final String ACTION = "com.meizu.compaign.RESULT";

    /** Finished tasks, one "package/compaign id/task id" each. */
    public final List<String> finished = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public boolean finishTask(String packageName, long compaignId, long taskId, Bundle extra) {
        finished.add(packageName + "/" + compaignId + "/" + taskId);
        synchronized (this) {
            notifyAll();
        }
        return true;
    }

    @Override
    public boolean finishTaskImplicit(String packageName, String action, String category) {
        finished.add(packageName + "/" + action + "/" + category);
        return true;
    }

    /** Waits up to the given time for a finished task to arrive. */
    public synchronized boolean awaitFinished(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (finished.isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return !finished.isEmpty();
    }
}
