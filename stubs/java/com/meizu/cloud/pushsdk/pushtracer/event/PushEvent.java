// Stand-in for the push SDK tracker's event (com.meizu.cloud.pushsdk.pushtracer.event.PushEvent).
package com.meizu.cloud.pushsdk.pushtracer.event;

import java.util.Map;

public class PushEvent {
    private final String name;
    private final Map<String, String> properties;

    public PushEvent(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return name + " " + properties;
    }
}
