package com.meizu.cloud.app.request.model;

public class RankPageInfo {
    public String name;
    public String page_type;
    public String type;
    public String url;

    public enum RankPageType {
        DEFAULT("default"),
        RECOMMEND("recommend"),
        SEARCH("search"),
        RAND("rand");

        private final String type;

        RankPageType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
