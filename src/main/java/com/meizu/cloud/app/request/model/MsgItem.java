package com.meizu.cloud.app.request.model;

public class MsgItem {
    public String content;
    public String createTime;
    public String extendContent;
    public String icon;
    public int id;
    public String isExposured;
    public String status;
    public String title;
    public String type;
    public String unReadCnt;
    public String url;
    public boolean canSelect;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExtendContent() {
        return extendContent;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIsExposured() {
        return isExposured;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnReadCnt() {
        return unReadCnt;
    }

    public String getUrl() {
        return url;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setIsExposured(String isExposured) {
        this.isExposured = isExposured;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnReadCnt(String unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public static class CommonExtendContent {
    }

    public static class CouponExtendContent {
    }

    public static class EvaluateExtendContent {
    }

    public static class ExtendContent {
    }

    public static class GameDetailExtendContent {
    }

    public static class MyGiftDetailExtendContent {
    }

    public static class SpecialExtendContent {
    }

    public static class TitleExtendContent {
    }
}
