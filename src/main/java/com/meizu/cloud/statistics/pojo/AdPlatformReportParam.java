package com.meizu.cloud.statistics.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad platform report data that the server sends with an ad app.
 */
public class AdPlatformReportParam implements Parcelable {

    private String page_id;
    private String appkey;
    private String kw;
    private String kw_id;
    private String position;
    private String request_id;
    private String version;
    private String tracker_type;
    private String unit_id;
    private String position_id;
    private String searchId;

    public AdPlatformReportParam() {
    }

    protected AdPlatformReportParam(Parcel in) {
        page_id = in.readString();
        appkey = in.readString();
        kw = in.readString();
        kw_id = in.readString();
        position = in.readString();
        request_id = in.readString();
        version = in.readString();
        tracker_type = in.readString();
        unit_id = in.readString();
        position_id = in.readString();
        searchId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page_id);
        dest.writeString(appkey);
        dest.writeString(kw);
        dest.writeString(kw_id);
        dest.writeString(position);
        dest.writeString(request_id);
        dest.writeString(version);
        dest.writeString(tracker_type);
        dest.writeString(unit_id);
        dest.writeString(position_id);
        dest.writeString(searchId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdPlatformReportParam> CREATOR = new Creator<AdPlatformReportParam>() {
        @Override
        public AdPlatformReportParam createFromParcel(Parcel in) {
            return new AdPlatformReportParam(in);
        }

        @Override
        public AdPlatformReportParam[] newArray(int size) {
            return new AdPlatformReportParam[size];
        }
    };

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getKw_id() {
        return kw_id;
    }

    public void setKw_id(String kw_id) {
        this.kw_id = kw_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTracker_type() {
        return tracker_type;
    }

    public void setTracker_type(String tracker_type) {
        this.tracker_type = tracker_type;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
