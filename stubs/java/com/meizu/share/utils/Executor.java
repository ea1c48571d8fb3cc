// Stand-in for the share library's background worker (com.meizu.share.utils.Executor).
package com.meizu.share.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {
    private static final Executor INSTANCE = new Executor();

    private final ExecutorService service = Executors.newSingleThreadExecutor();

    public static Executor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        service.execute(runnable);
    }
}
