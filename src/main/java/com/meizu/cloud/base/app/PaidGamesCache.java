package com.meizu.cloud.base.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the games the signed-in user has paid for in this process.
 */
public class PaidGamesCache {

    private static final List<Integer> sPaidGameIds = new ArrayList<>();

    public static synchronized List<Integer> getPaidGameIds() {
        return new ArrayList<>(sPaidGameIds);
    }

    public static synchronized void addPaidGameId(int id) {
        if (!sPaidGameIds.contains(id)) {
            sPaidGameIds.add(id);
        }
    }

    public static synchronized boolean isAlreadyPaid(int id) {
        return sPaidGameIds.contains(id);
    }

    public static synchronized void clear() {
        sPaidGameIds.clear();
    }
}
