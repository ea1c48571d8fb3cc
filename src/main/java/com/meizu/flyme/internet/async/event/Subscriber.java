package com.meizu.flyme.internet.async.event;

import com.meizu.flyme.internet.async.Schedule;

import java.lang.reflect.Method;

class Subscriber {
    Object receiver;
    Method method;
    Schedule schedule;

    Subscriber(Object receiver, Method method, Schedule schedule) {
        this.receiver = receiver;
        this.method = method;
        this.schedule = schedule;
    }
}
