package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.flyme.gamecenter.net.bean.Comment;

import java.io.Serializable;
import java.util.List;

public class AppStructDetailsItem extends AppUpdateStructItem implements Serializable {
    public boolean accept_donate;
    public ActivityPageInfo activity;
    public List<AppTags> app_tags;
    public String description;
    public int developer_id;
    public List<Comment> evaluates;
    public String forum_url;
    public boolean free;
    public List<GameForum> game_forum;
    public int gift_count;
    public String h5_detail_url;
    public long install_count;
    public List<GameSurroundTrainItem> layouts;
    public int newsCount;
    public Notice notice;
    public List<PermissionInfos> permissions;
    public QualityLabel quality_label;
    public QualityLabelDesc quality_label_desc;
    public int reviewCount;
    public String review_url;
    public List<SingleMessageStructItem> rollMsgs;
    public SafeLabel safe_label;
    public SafeLabelDesc safe_label_desc;
    public boolean show_evaluate;
    public boolean show_news;
    public List<Sources> sources;
    public int[] star_percent;
    public int strategryCount;
    public String update_description;
    public int vedioCount;
    public long version_time;
    public String web_detail_url;

    public AppStructDetailsItem() {
    }

    protected AppStructDetailsItem(Parcel in) {
        super(in);
        accept_donate = in.readInt() == 1;
        description = in.readString();
        developer_id = in.readInt();
        forum_url = in.readString();
        free = in.readInt() == 1;
        gift_count = in.readInt();
        h5_detail_url = in.readString();
        install_count = in.readLong();
        newsCount = in.readInt();
        reviewCount = in.readInt();
        review_url = in.readString();
        show_evaluate = in.readInt() == 1;
        show_news = in.readInt() == 1;
        star_percent = in.createIntArray();
        strategryCount = in.readInt();
        update_description = in.readString();
        vedioCount = in.readInt();
        version_time = in.readLong();
        web_detail_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(accept_donate ? 1 : 0);
        dest.writeString(description);
        dest.writeInt(developer_id);
        dest.writeString(forum_url);
        dest.writeInt(free ? 1 : 0);
        dest.writeInt(gift_count);
        dest.writeString(h5_detail_url);
        dest.writeLong(install_count);
        dest.writeInt(newsCount);
        dest.writeInt(reviewCount);
        dest.writeString(review_url);
        dest.writeInt(show_evaluate ? 1 : 0);
        dest.writeInt(show_news ? 1 : 0);
        dest.writeIntArray(star_percent);
        dest.writeInt(strategryCount);
        dest.writeString(update_description);
        dest.writeInt(vedioCount);
        dest.writeLong(version_time);
        dest.writeString(web_detail_url);
    }

    public static final Parcelable.Creator<AppStructDetailsItem> CREATOR = new Parcelable.Creator<AppStructDetailsItem>() {
        @Override
        public AppStructDetailsItem createFromParcel(Parcel in) {
            return new AppStructDetailsItem(in);
        }

        @Override
        public AppStructDetailsItem[] newArray(int size) {
            return new AppStructDetailsItem[size];
        }
    };

    /** The game's struct item: the details item is one itself. */
    public AppStructItem getAppStructItem() {
        return this;
    }
}
