package com.meizu.flyme.internet.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandService {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private CommandService() {
    }

    public static void execute(Runnable command) {
        sExecutor.execute(command);
    }
}
