/*
 * Request body that wraps a list of reminders, each with a type, a business id and a time. The
 * constructor stores the list as given, without copying or checking it.
 */
package com.meizu.flyme.gamecenter.net.bean;

import java.util.List;

public class RemindersRequestBody {

    public List<Reminder> reminders;

    public RemindersRequestBody(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    public static class Reminder {

        private static final int SUBSCRIBE_TYPE_PREFIX = 1;
        private static final int OPEN_SERVICE_TYPE_PREFIX = 2;

        public int type;
        public long businessId;
        public long time;

        public Reminder(int type, long businessId, long time) {
            this.type = type;
            this.businessId = businessId;
            this.time = time;
        }
    }
}
