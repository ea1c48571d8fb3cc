package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import com.meizu.cloud.app.request.structitem.AppStructItem;

public class AppStructDetailsItem extends AppStructItem {
    public boolean accept_donate;
    public int activity;
    public String app_tags;
    public String category_name;
    public String description;
    public String developer_id;
    public String evaluates;
    public String forum_url;
    public boolean free;
    public String game_forum;
    public String game_label;
    public int gift_count;
    public String h5_detail_url;
    public long install_count;
    public String layouts;
    public String newsCount;
    public String notice;
    public String permissions;
    public String quality_label;
    public String quality_label_desc;
    public String reviewCount;
    public String review_url;
    public String rollMsgs;
    public String safe_label;
    public String safe_label_desc;
    public boolean show_evaluate;
    public boolean show_news;
    public String sources;
    public String star_percent;
    public String strategryCount;
    public String trial_days;
    public String update_description;
    public String vedioCount;
    public long version_time;
    public String video_clip;
    public String video_image;
    public String web_detail_url;
    public String appStructItem;

    public AppStructDetailsItem() {
    }

    protected AppStructDetailsItem(Parcel in) {
        super(in);
        accept_donate = in.readInt() == 1;
        activity = in.readInt();
        app_tags = in.readString();
        category_name = in.readString();
        description = in.readString();
        developer_id = in.readString();
        evaluates = in.readString();
        forum_url = in.readString();
        free = in.readInt() == 1;
        game_forum = in.readString();
        game_label = in.readString();
        gift_count = in.readInt();
        h5_detail_url = in.readString();
        install_count = in.readLong();
        layouts = in.readString();
        newsCount = in.readString();
        notice = in.readString();
        permissions = in.readString();
        quality_label = in.readString();
        quality_label_desc = in.readString();
        reviewCount = in.readString();
        review_url = in.readString();
        rollMsgs = in.readString();
        safe_label = in.readString();
        safe_label_desc = in.readString();
        show_evaluate = in.readInt() == 1;
        show_news = in.readInt() == 1;
        sources = in.readString();
        star_percent = in.readString();
        strategryCount = in.readString();
        trial_days = in.readString();
        update_description = in.readString();
        vedioCount = in.readString();
        version_time = in.readLong();
        video_clip = in.readString();
        video_image = in.readString();
        web_detail_url = in.readString();
        appStructItem = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(accept_donate ? 1 : 0);
        dest.writeInt(activity);
        dest.writeString(app_tags);
        dest.writeString(category_name);
        dest.writeString(description);
        dest.writeString(developer_id);
        dest.writeString(evaluates);
        dest.writeString(forum_url);
        dest.writeInt(free ? 1 : 0);
        dest.writeString(game_forum);
        dest.writeString(game_label);
        dest.writeInt(gift_count);
        dest.writeString(h5_detail_url);
        dest.writeLong(install_count);
        dest.writeString(layouts);
        dest.writeString(newsCount);
        dest.writeString(notice);
        dest.writeString(permissions);
        dest.writeString(quality_label);
        dest.writeString(quality_label_desc);
        dest.writeString(reviewCount);
        dest.writeString(review_url);
        dest.writeString(rollMsgs);
        dest.writeString(safe_label);
        dest.writeString(safe_label_desc);
        dest.writeInt(show_evaluate ? 1 : 0);
        dest.writeInt(show_news ? 1 : 0);
        dest.writeString(sources);
        dest.writeString(star_percent);
        dest.writeString(strategryCount);
        dest.writeString(trial_days);
        dest.writeString(update_description);
        dest.writeString(vedioCount);
        dest.writeLong(version_time);
        dest.writeString(video_clip);
        dest.writeString(video_image);
        dest.writeString(web_detail_url);
        dest.writeString(appStructItem);
    }

    public static final Creator<AppStructDetailsItem> CREATOR = new Creator<AppStructDetailsItem>() {
        @Override
        public AppStructDetailsItem createFromParcel(Parcel in) {
            return new AppStructDetailsItem(in);
        }

        @Override
        public AppStructDetailsItem[] newArray(int size) {
            return new AppStructDetailsItem[size];
        }
    };

    public String getAppStructItem() {
        return appStructItem;
    }
}
