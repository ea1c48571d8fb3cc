package com.meizu.flyme.internet.async;

import android.os.Looper;

public class Schedules {
    private static Schedule sMain;
    private static Schedule sIo;
    private static Schedule sComputation;
    private static Schedule sEvent;

    private Schedules() {
    }

    public static synchronized Schedule main() {
        if (sMain == null) sMain = new Schedule(Looper.getMainLooper());
        return sMain;
    }

    public static synchronized Schedule io() {
        if (sIo == null) sIo = new Schedule("internet-io");
        return sIo;
    }

    public static synchronized Schedule computation() {
        if (sComputation == null) sComputation = new Schedule("internet-computation");
        return sComputation;
    }

    public static synchronized Schedule event() {
        if (sEvent == null) sEvent = new Schedule("internet-event");
        return sEvent;
    }
}
