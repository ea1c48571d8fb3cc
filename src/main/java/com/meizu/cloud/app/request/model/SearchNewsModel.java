package com.meizu.cloud.app.request.model;

public class SearchNewsModel {
    public String contentLink;
    public String headImage;
    public int id;
    public String readCount;
    public String source;
    public String sourceType;
    public String title;

    public String getContentLink() {
        return contentLink;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getId() {
        return id;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTitle() {
        return title;
    }
}
