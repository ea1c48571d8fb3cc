package com.meizu.cloud.app.request.structitem;

import com.google.gson.annotations.Expose;
import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.pojo.AdPlatformReportParam;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;
import com.meizu.schema.Entry;
import com.meizu.schema.EntrySchema;

import java.util.ArrayList;
import java.util.List;

public class AppStructItem extends AbsCommonItem implements ViewController.Changeable {
    public boolean isLoaded;
    public int indentifier;
    public int ver_id;
    public int official;
    public int superior;
    public int is_first;
    public long install_time;
    public int trial_days;
    public boolean favorited;
    public long version_create_time;
    public Reader reader;
    public String md5;
    public int download_status;
    public int game_label;
    public int source_expend;
    public boolean show_rank_pos;
    public String jump;
    public String style;
    public String category_name;
    public String recommendInfo;
    public String source_desc;
    public List<NewServerStructItem> server;
    public boolean more;
    public String source_block_type;
    public String activity_id;
    public AdPlatformReportParam ad_platform_report_param;
    public String ad_platform_track_url;
    public String avg_score;
    public String back_image;
    public CloseBetaExtend betagame_extend;
    public int click_hor_pos;
    public int click_pos;
    public long download_count;
    public int evaluate_count;
    public String fromApp;
    public DiscountedPrice game_price;
    @Expose
    public String icon;
    @Expose
    public int id;
    public ArrayList<ImgInfo> images;
    public String install_page;
    public boolean isPreInstall;
    public boolean isPublished;
    public boolean isReCommend;
    public boolean isSkipUi;
    public boolean isSubscribed;
    public boolean is_exposured;
    public long mId;
    @Expose
    public String package_name;
    public int[] page_info;
    @Expose
    public boolean paid;
    public int position_id;
    public String position_type;
    @Expose
    public double price;
    @Expose
    public String publisher;
    public String recommend_desc;
    public String request_id;
    public long rule_id;
    public long sale_time;
    public String search_id;
    @Expose
    public long size;
    @Expose
    public String software_file;
    public int source;
    public int source_appid;
    public int source_block_id;
    public String source_block_name;
    public String source_detail_section;
    public int star;
    public int subscribe_count;
    public Tags tags;
    public int theme;
    public int unit_id;
    public UxipPageSourceInfo uxipPageSourceInfo;
    public String version;
    @Expose
    public int version_code;
    @Expose
    public String version_name;
    public int version_status;

    public AppStructItem() {
    }

    protected AppStructItem(Parcel in) {
        super(in);
        isLoaded = in.readInt() == 1;
        indentifier = in.readInt();
        ver_id = in.readInt();
        official = in.readInt();
        superior = in.readInt();
        is_first = in.readInt();
        install_time = in.readLong();
        trial_days = in.readInt();
        favorited = in.readInt() == 1;
        version_create_time = in.readLong();
        reader = in.readParcelable(Reader.class.getClassLoader());
        md5 = in.readString();
        download_status = in.readInt();
        game_label = in.readInt();
        source_expend = in.readInt();
        show_rank_pos = in.readInt() == 1;
        jump = in.readString();
        style = in.readString();
        category_name = in.readString();
        recommendInfo = in.readString();
        source_desc = in.readString();
        more = in.readInt() == 1;
        source_block_type = in.readString();
        activity_id = in.readString();
        ad_platform_report_param = in.readParcelable(AdPlatformReportParam.class.getClassLoader());
        ad_platform_track_url = in.readString();
        avg_score = in.readString();
        back_image = in.readString();
        betagame_extend = in.readParcelable(CloseBetaExtend.class.getClassLoader());
        click_hor_pos = in.readInt();
        click_pos = in.readInt();
        download_count = in.readLong();
        evaluate_count = in.readInt();
        fromApp = in.readString();
        game_price = in.readParcelable(DiscountedPrice.class.getClassLoader());
        icon = in.readString();
        id = in.readInt();
        install_page = in.readString();
        isPreInstall = in.readInt() == 1;
        isPublished = in.readInt() == 1;
        isReCommend = in.readInt() == 1;
        isSkipUi = in.readInt() == 1;
        isSubscribed = in.readInt() == 1;
        is_exposured = in.readInt() == 1;
        mId = in.readLong();
        package_name = in.readString();
        page_info = in.createIntArray();
        paid = in.readInt() == 1;
        position_id = in.readInt();
        position_type = in.readString();
        price = in.readDouble();
        publisher = in.readString();
        recommend_desc = in.readString();
        request_id = in.readString();
        rule_id = in.readLong();
        sale_time = in.readLong();
        search_id = in.readString();
        size = in.readLong();
        software_file = in.readString();
        source = in.readInt();
        source_appid = in.readInt();
        source_block_id = in.readInt();
        source_block_name = in.readString();
        source_detail_section = in.readString();
        star = in.readInt();
        subscribe_count = in.readInt();
        tags = in.readParcelable(Tags.class.getClassLoader());
        theme = in.readInt();
        unit_id = in.readInt();
        uxipPageSourceInfo = in.readParcelable(UxipPageSourceInfo.class.getClassLoader());
        version = in.readString();
        version_code = in.readInt();
        version_name = in.readString();
        version_status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isLoaded ? 1 : 0);
        dest.writeInt(indentifier);
        dest.writeInt(ver_id);
        dest.writeInt(official);
        dest.writeInt(superior);
        dest.writeInt(is_first);
        dest.writeLong(install_time);
        dest.writeInt(trial_days);
        dest.writeInt(favorited ? 1 : 0);
        dest.writeLong(version_create_time);
        dest.writeParcelable(reader, flags);
        dest.writeString(md5);
        dest.writeInt(download_status);
        dest.writeInt(game_label);
        dest.writeInt(source_expend);
        dest.writeInt(show_rank_pos ? 1 : 0);
        dest.writeString(jump);
        dest.writeString(style);
        dest.writeString(category_name);
        dest.writeString(recommendInfo);
        dest.writeString(source_desc);
        dest.writeInt(more ? 1 : 0);
        dest.writeString(source_block_type);
        dest.writeString(activity_id);
        dest.writeParcelable(ad_platform_report_param, flags);
        dest.writeString(ad_platform_track_url);
        dest.writeString(avg_score);
        dest.writeString(back_image);
        dest.writeParcelable(betagame_extend, flags);
        dest.writeInt(click_hor_pos);
        dest.writeInt(click_pos);
        dest.writeLong(download_count);
        dest.writeInt(evaluate_count);
        dest.writeString(fromApp);
        dest.writeParcelable(game_price, flags);
        dest.writeString(icon);
        dest.writeInt(id);
        dest.writeString(install_page);
        dest.writeInt(isPreInstall ? 1 : 0);
        dest.writeInt(isPublished ? 1 : 0);
        dest.writeInt(isReCommend ? 1 : 0);
        dest.writeInt(isSkipUi ? 1 : 0);
        dest.writeInt(isSubscribed ? 1 : 0);
        dest.writeInt(is_exposured ? 1 : 0);
        dest.writeLong(mId);
        dest.writeString(package_name);
        dest.writeIntArray(page_info);
        dest.writeInt(paid ? 1 : 0);
        dest.writeInt(position_id);
        dest.writeString(position_type);
        dest.writeDouble(price);
        dest.writeString(publisher);
        dest.writeString(recommend_desc);
        dest.writeString(request_id);
        dest.writeLong(rule_id);
        dest.writeLong(sale_time);
        dest.writeString(search_id);
        dest.writeLong(size);
        dest.writeString(software_file);
        dest.writeInt(source);
        dest.writeInt(source_appid);
        dest.writeInt(source_block_id);
        dest.writeString(source_block_name);
        dest.writeString(source_detail_section);
        dest.writeInt(star);
        dest.writeInt(subscribe_count);
        dest.writeParcelable(tags, flags);
        dest.writeInt(theme);
        dest.writeInt(unit_id);
        dest.writeParcelable(uxipPageSourceInfo, flags);
        dest.writeString(version);
        dest.writeInt(version_code);
        dest.writeString(version_name);
        dest.writeInt(version_status);
    }

    public static final Parcelable.Creator<AppStructItem> CREATOR = new Parcelable.Creator<AppStructItem>() {
        @Override
        public AppStructItem createFromParcel(Parcel in) {
            return new AppStructItem(in);
        }

        @Override
        public AppStructItem[] newArray(int size) {
            return new AppStructItem[size];
        }
    };

    public int getSourceBlockId() {
        return source_block_id;
    }

    public String getSourceBlockName() {
        return source_block_name;
    }

    public String getSourceBlockType() {
        return source_block_type;
    }

    public static final EntrySchema SCHEMA = new EntrySchema(AppStructItem.class);

    public static final Entry.Creator<AppStructItem> ENTRY_CREATOR = new Entry.Creator<AppStructItem>() {
        @Override
        public AppStructItem create() {
            return new AppStructItem();
        }
    };

    /**
     * Forgets the file of an earlier download, so the next click fetches the address anew.
     */
    public void resetDownloadState() {
        software_file = null;
    }
}
