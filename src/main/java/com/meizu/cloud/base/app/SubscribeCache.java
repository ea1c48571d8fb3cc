package com.meizu.cloud.base.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the games the user has booked in this process.
 */
public class SubscribeCache {

    private static final List<Integer> sSubscribeIds = new ArrayList<>();

    public static synchronized List<Integer> getSubscribeIds() {
        return new ArrayList<>(sSubscribeIds);
    }

    public static synchronized void addSubscribeId(int id) {
        if (!sSubscribeIds.contains(id)) {
            sSubscribeIds.add(id);
        }
    }
}
