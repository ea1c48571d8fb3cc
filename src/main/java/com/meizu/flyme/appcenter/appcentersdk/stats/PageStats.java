package com.meizu.flyme.appcenter.appcentersdk.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of an app store page shown inside this app (detail, click, exposure, install).
 */
public class PageStats {
    private final Map<String, String> properties;

    private PageStats(Map<String, String> properties) {
        this.properties = properties;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getEventName() {
        return properties.get("event_name");
    }

    public Map<String, String> getProperties() {
        return new HashMap<>(properties);
    }

    public static class Builder {
        private final Map<String, String> properties = new HashMap<>();

        private Builder put(String key, String value) {
            if (value != null) {
                properties.put(key, value);
            }
            return this;
        }

        public Builder setEventName(String eventName) {
            return put("event_name", eventName);
        }

        public Builder setRequestId(String requestId) {
            return put("request_id", requestId);
        }

        public Builder setPackageName(String packageName) {
            return put("package_name", packageName);
        }

        public Builder setQuery(String query) {
            return put("q", query);
        }

        public Builder setSourcePage(String sourcePage) {
            return put("source_page", sourcePage);
        }

        public Builder setPosition(String position) {
            return put("pos", position);
        }

        public Builder setStatus(String status) {
            return put("status", status);
        }

        public PageStats build() {
            return new PageStats(new HashMap<>(properties));
        }
    }
}
