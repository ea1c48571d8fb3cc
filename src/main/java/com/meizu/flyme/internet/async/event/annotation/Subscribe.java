package com.meizu.flyme.internet.async.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    Schedule schedule() default Schedule.EVENT;

    enum Schedule {
        MAIN, IO, COMPUTATION, EVENT
    }
}
