package com.meizu.cloud.statistics.pojo;

/**
 * Posted on the bus when a page is entered (in) or left (out), with the time it happened.
 */
public class ThirdPartyInOutObject {

    private final boolean inObj;
    private final String pageName;
    private final Object data;
    private final long timestamp;

    private ThirdPartyInOutObject(boolean inObj, String pageName, Object data) {
        this.inObj = inObj;
        this.pageName = pageName;
        this.data = data;
        this.timestamp = System.currentTimeMillis();
    }

    public static ThirdPartyInOutObject getInObj(String pageName, Object data) {
        return new ThirdPartyInOutObject(true, pageName, data);
    }

    public static ThirdPartyInOutObject getOutObj(String pageName, Object data) {
        return new ThirdPartyInOutObject(false, pageName, data);
    }

    public boolean isInObj() {
        return inObj;
    }

    public String getPageName() {
        return pageName;
    }

    public Object getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
