/*
 * Holds one info card entry, with article-style fields such as title, description, cover images,
 * counts and a source, on top of the app fields it inherits. It also moves that entry through
 * Android Parcels. writeToParcel lets the parent write its block first, then appends this class's
 * fields and a long fixed run of inherited app, tracking and layout fields. The protected Parcel
 * constructor undoes this by calling super(in) and reading the same values in the same order.
 * CREATOR is how Android rebuilds instances, so any value added, removed or reordered on one side
 * must change the same way on the other.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.pojo.AdPlatformReportParam;
import com.meizu.flyme.gamecenter.net.bean.ImgInfo;

import java.util.ArrayList;

/**
 * Extends AppUpdateStructItem, so whatever that parent writes in its own writeToParcel sits in
 * front of every value written below.
 */
public class InfoR1C1Item
        extends AppUpdateStructItem implements Parcelable {

    /**
     * Leaves every field declared here at its Java default: 0 for the numbers and null for the
     * strings.
     */
    public InfoR1C1Item() {
    }

    /**
     * Declared first but parceled near the very end, just before cover_vertical_img. Its position
     * in the parcel, not in the class, is what must stay aligned.
     */
    public int newsId;
    public String content_link;
    public int like_count;// : 0,
    public int image_num;// : 0,
    /**
     * Kept as an int, so it is parceled with writeInt and readInt. Widening it to long would mean
     * switching both sides to writeLong and readLong together.
     */
    public int update_time;// : 1484118000,
    public String head_image;
    public String title;// : "测试title1",
    public int app_id;// : 0,
    public String recommend_source;// : "",
    public int comment_count;// : 0,
    public String cover_big_img;
    /**
     * A long, so it takes writeLong and readLong. Using an int call on one side would shift every
     * later value.
     */
    public long source_id;// : 191,
    public int read_count;// : 0,
    public int stick_status;// : 0,
    public String description;// : "cdafhhoadhfoihdh",
    public String app_url;// : "",
    public String cover_mid_img;
    public String source_name;// : "新闻",
    /**
     * The last value in the parcel. It is written after newsId and read after newsId.
     */
    public String cover_vertical_img;
    public int source_type;// : 1,
    public String app_name;// : "",
    public String label;

    /**
     * The first value this class writes after the parent's block, so it is also the first value
     * the constructor reads after super(in).
     */
    public String app_icon;

    /**
     * Returns 0 because none of the written values is marked as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends this item to dest as a positional sequence with no field names. The matching
     * constructor can only read it back correctly if the order and the value types stay identical.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because the constructor calls super(in) before reading anything. The
        // parent's bytes therefore have to lead.
        super.writeToParcel(dest, flags);
        // Each write from here has a read at the same position in InfoR1C1Item(Parcel). For
        // example, app_icon is written first and read first, and app_id is written second and read
        // second.
        dest.writeString(this.app_icon);
        dest.writeInt(this.app_id);
        dest.writeString(this.app_name);
        dest.writeString(this.app_url);
        dest.writeInt(this.comment_count);
        dest.writeString(this.content_link);
        dest.writeString(this.cover_big_img);
        dest.writeString(this.cover_mid_img);
        dest.writeString(this.description);
        dest.writeString(this.head_image);
        dest.writeInt(this.image_num);
        dest.writeString(this.label);
        dest.writeInt(this.like_count);
        dest.writeInt(this.read_count);
        dest.writeString(this.recommend_source);
        dest.writeLong(this.source_id);
        dest.writeString(this.source_name);
        dest.writeInt(this.source_type);
        dest.writeInt(this.stick_status);
        dest.writeString(this.title);
        dest.writeInt(this.update_time);
        // Values from patchSize onward are fields declared in parent classes. They are appended in
        // a fixed order that the constructor mirrors line for line.
        dest.writeLong(this.patchSize);
        // Booleans travel as one byte: true becomes 1 and false becomes 0. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeString(this.activity_id);
        dest.writeString(this.video_clip);
        dest.writeString(this.video_image);
        dest.writeByte(this.isLoaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeInt(this.indentifier);
        dest.writeString(this.category_name);
        dest.writeString(this.icon);
        dest.writeInt(this.evaluate_count);
        dest.writeLong(this.download_count);
        dest.writeString(this.package_name);
        dest.writeDouble(this.price);
        // writeParcelable records the object's class name before its contents, so the reader needs
        // a class loader that can find DiscountedPrice. A null field comes back as null.
        dest.writeParcelable(this.game_price, flags);
        dest.writeString(this.publisher);
        dest.writeLong(this.size);
        dest.writeInt(this.star);
        dest.writeInt(this.theme);
        dest.writeInt(this.ver_id);
        dest.writeInt(this.official);
        dest.writeInt(this.superior);
        dest.writeInt(this.is_first);
        dest.writeInt(this.version_code);
        dest.writeString(this.version_name);
        dest.writeInt(this.version_status);
        dest.writeInt(this.subscribe_count);
        dest.writeLong(this.sale_time);
        dest.writeLong(this.install_time);
        dest.writeString(this.software_file);
        dest.writeString(this.back_image);
        dest.writeString(this.position_type);
        dest.writeString(this.ad_platform_track_url);
        dest.writeParcelable(this.ad_platform_report_param, flags);
        dest.writeInt(this.trial_days);
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        // The list is written as a count and then each element's own data, with no class names.
        // The reader therefore rebuilds it through ImgInfo.CREATOR, and a null list comes back as
        // null.
        dest.writeTypedList(this.images);
        dest.writeLong(this.version_create_time);
        dest.writeParcelable(this.tags, flags);
        dest.writeParcelable(this.betagame_extend, flags);
        dest.writeParcelable(this.reader, flags);
        // writeList tags each element with its type. The reader resolves the elements with
        // NewServerStructItem's class loader.
        dest.writeList(this.server);
        dest.writeString(this.md5);
        dest.writeInt(this.download_status);
        dest.writeInt(this.game_label);
        // A null array is written with length -1, and createIntArray on the other side turns that
        // back into null.
        dest.writeIntArray(this.page_info);
        dest.writeInt(this.click_pos);
        dest.writeInt(this.click_hor_pos);
        dest.writeString(this.search_id);
        dest.writeString(this.recommend_desc);
        dest.writeString(this.install_page);
        dest.writeInt(this.source_expend);
        dest.writeInt(this.source_appid);
        dest.writeString(this.source_detail_section);
        dest.writeParcelable(this.uxipPageSourceInfo, flags);
        dest.writeInt(this.unit_id);
        dest.writeInt(this.position_id);
        dest.writeString(this.request_id);
        dest.writeString(this.version);
        dest.writeByte(this.is_exposured ? (byte) 1 : (byte) 0);
        dest.writeString(this.style);
        dest.writeString(this.fromApp);
        dest.writeByte(this.isSubscribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPublished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReCommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_rank_pos ? (byte) 1 : (byte) 0);
        dest.writeString(this.jump);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.special_type);
        dest.writeString(this.url);
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.aid);
        dest.writeInt(this.content_id);
        dest.writeString(this.block_type);
        dest.writeInt(this.block_id);
        dest.writeString(this.block_name);
        dest.writeInt(this.pos_ver);
        dest.writeInt(this.pos_hor);
        dest.writeString(this.cur_page);
        dest.writeString(this.source_page);
        dest.writeString(this.source_block_name);
        dest.writeInt(this.source_block_id);
        dest.writeByte(this.is_uxip_exposured ? (byte) 1 : (byte) 0);
        dest.writeLong(this.profile_id);
        dest.writeLong(this.rule_id);
        dest.writeLong(this.rank_id);
        dest.writeString(this.algo_version);
        dest.writeInt(this.rank_pos);
        dest.writeString(this.biz_id);
        dest.writeString(this.scnr_type);
        dest.writeByte(this.individuation_game ? (byte) 1 : (byte) 0);
        dest.writeString(this.content_type);
        dest.writeLong(this.mId);
        dest.writeString(this.avg_score);
        // newsId and cover_vertical_img close the parcel. Anything new added after them must also
        // be read after them.
        dest.writeInt(this.newsId);
        dest.writeString(this.cover_vertical_img);
    }

    /**
     * Rebuilds an item only from a parcel written by writeToParcel, reading every value by
     * position.
     */
    protected InfoR1C1Item(Parcel in) {
        // Consumes the parent's block first, leaving the parcel cursor at app_icon.
        super(in);
        this.app_icon = in.readString();
        this.app_id = in.readInt();
        this.app_name = in.readString();
        this.app_url = in.readString();
        this.comment_count = in.readInt();
        this.content_link = in.readString();
        this.cover_big_img = in.readString();
        this.cover_mid_img = in.readString();
        this.description = in.readString();
        this.head_image = in.readString();
        this.image_num = in.readInt();
        this.label = in.readString();
        this.like_count = in.readInt();
        this.read_count = in.readInt();
        this.recommend_source = in.readString();
        this.source_id = in.readLong();
        this.source_name = in.readString();
        this.source_type = in.readInt();
        this.stick_status = in.readInt();
        this.title = in.readString();
        this.update_time = in.readInt();
        this.patchSize = in.readLong();
        this.isDownload = in.readByte() != 0;
        this.activity_id = in.readString();
        this.video_clip = in.readString();
        this.video_image = in.readString();
        this.isLoaded = in.readByte() != 0;
        this.id = in.readInt();
        this.indentifier = in.readInt();
        this.category_name = in.readString();
        this.icon = in.readString();
        this.evaluate_count = in.readInt();
        this.download_count = in.readLong();
        this.package_name = in.readString();
        this.price = in.readDouble();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        this.game_price = in.readParcelable(DiscountedPrice.class.getClassLoader());
        this.publisher = in.readString();
        this.size = in.readLong();
        this.star = in.readInt();
        this.theme = in.readInt();
        this.ver_id = in.readInt();
        this.official = in.readInt();
        this.superior = in.readInt();
        this.is_first = in.readInt();
        this.version_code = in.readInt();
        this.version_name = in.readString();
        this.version_status = in.readInt();
        this.subscribe_count = in.readInt();
        this.sale_time = in.readLong();
        this.install_time = in.readLong();
        this.software_file = in.readString();
        this.back_image = in.readString();
        this.position_type = in.readString();
        this.ad_platform_track_url = in.readString();
        this.ad_platform_report_param = in.readParcelable(AdPlatformReportParam.class.getClassLoader());
        this.trial_days = in.readInt();
        this.paid = in.readByte() != 0;
        this.favorited = in.readByte() != 0;
        // Uses ImgInfo.CREATOR because writeTypedList stored no class names to resolve.
        this.images = in.createTypedArrayList(ImgInfo.CREATOR);
        this.version_create_time = in.readLong();
        this.tags = in.readParcelable(Tags.class.getClassLoader());
        this.betagame_extend = in.readParcelable(CloseBetaExtend.class.getClassLoader());
        this.reader = in.readParcelable(Reader.class.getClassLoader());
        // readList adds into a list it is given, so a fresh list must exist before the call. If
        // the list was null when written, nothing is added and server ends up empty rather than
        // null.
        this.server = new ArrayList<>();
        in.readList(this.server, NewServerStructItem.class.getClassLoader());
        this.md5 = in.readString();
        this.download_status = in.readInt();
        this.game_label = in.readInt();
        // Returns null when the written array was null, because the length marker is -1.
        this.page_info = in.createIntArray();
        this.click_pos = in.readInt();
        this.click_hor_pos = in.readInt();
        this.search_id = in.readString();
        this.recommend_desc = in.readString();
        this.install_page = in.readString();
        this.source_expend = in.readInt();
        this.source_appid = in.readInt();
        this.source_detail_section = in.readString();
        this.uxipPageSourceInfo = in.readParcelable(UxipPageSourceInfo.class.getClassLoader());
        this.unit_id = in.readInt();
        this.position_id = in.readInt();
        this.request_id = in.readString();
        this.version = in.readString();
        this.is_exposured = in.readByte() != 0;
        this.style = in.readString();
        this.fromApp = in.readString();
        this.isSubscribed = in.readByte() != 0;
        this.isPublished = in.readByte() != 0;
        this.isReCommend = in.readByte() != 0;
        this.show_rank_pos = in.readByte() != 0;
        this.jump = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.special_type = in.readString();
        this.url = in.readString();
        this.more = in.readByte() != 0;
        this.coverUrl = in.readString();
        this.aid = in.readInt();
        this.content_id = in.readInt();
        this.block_type = in.readString();
        this.block_id = in.readInt();
        this.block_name = in.readString();
        this.pos_ver = in.readInt();
        this.pos_hor = in.readInt();
        this.cur_page = in.readString();
        this.source_page = in.readString();
        this.source_block_name = in.readString();
        this.source_block_id = in.readInt();
        this.is_uxip_exposured = in.readByte() != 0;
        this.profile_id = in.readLong();
        this.rule_id = in.readLong();
        this.rank_id = in.readLong();
        this.algo_version = in.readString();
        this.rank_pos = in.readInt();
        this.biz_id = in.readString();
        this.scnr_type = in.readString();
        this.individuation_game = in.readByte() != 0;
        this.content_type = in.readString();
        this.mId = in.readLong();
        this.avg_score = in.readString();
        this.newsId = in.readInt();
        // The final read. After this the cursor sits just past the last value writeToParcel wrote.
        this.cover_vertical_img = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate items. createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<InfoR1C1Item> CREATOR = new Parcelable.Creator<InfoR1C1Item>() {
        @Override
        public InfoR1C1Item createFromParcel(Parcel source) {
            return new InfoR1C1Item(source);
        }

        @Override
        public InfoR1C1Item[] newArray(int size) {
            // Every slot of the new array starts as null; Android fills them itself.
            return new InfoR1C1Item[size];
        }
    };
}
