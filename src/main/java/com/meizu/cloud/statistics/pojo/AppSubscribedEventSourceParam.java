package com.meizu.cloud.statistics.pojo;

/**
 * The page and block a subscription came from, for the subscribe statistics.
 */
public class AppSubscribedEventSourceParam {

    private String current_page;
    private String sourcePage;
    private String sourceBlockName;
    private int sourceBlockId;

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public String getSourceBlockName() {
        return sourceBlockName;
    }

    public void setSourceBlockName(String sourceBlockName) {
        this.sourceBlockName = sourceBlockName;
    }

    public int getSourceBlockId() {
        return sourceBlockId;
    }

    public void setSourceBlockId(int sourceBlockId) {
        this.sourceBlockId = sourceBlockId;
    }
}
