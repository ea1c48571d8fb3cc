/*
 * Creates threads named mName plus a per-factory counter starting at 0, such as name-0 and name-1.
 * Each thread sets its Android priority before running its task.
 */
package com.meizu.flyme.appstore.appmanager.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class PriorityThreadFactory(private val mName: String, private val mPriority: Int) : ThreadFactory {
    private val mNumber = AtomicInteger()

    override fun newThread(r: Runnable): Thread {
        return object : Thread(r, mName + "-" + mNumber.getAndIncrement()) {
            override fun run() {
                // setThreadPriority applies to the calling thread, so it has to run inside the new
                // thread.
                android.os.Process.setThreadPriority(mPriority)
                super.run()
            }
        }
    }
}
