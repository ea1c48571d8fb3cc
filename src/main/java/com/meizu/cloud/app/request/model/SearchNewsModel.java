package com.meizu.cloud.app.request.model;

public class SearchNewsModel {
    public String contentLink;
    public String headImage;
    public int id;
    public int readCount;
    public String source;
    public int sourceType;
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

    public int getReadCount() {
        return readCount;
    }

    public String getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTitle() {
        return title;
    }
}
