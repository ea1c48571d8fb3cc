/*
 * Holds the detail record of one game and moves it between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor handle every field in one fixed order, and
 * CREATOR hands the parcel to that constructor. Two getters adjust what they return: isPaid also
 * consults the shared PaidGamesCache list, and getAvg_score caps the score at 10. The static
 * appDetailsTypeChange copies the record into an AppStructDetailsItem. It rebuilds each nested
 * bean as the matching request-model or struct-item type, and passes a few references through as
 * they are.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.request.model.ActivityPageInfo;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.AppTags;
import com.meizu.cloud.app.request.model.GameSurroundTrainItem;
import com.meizu.cloud.app.request.model.PermissionInfos;
import com.meizu.cloud.app.request.structitem.DiscountedPrice;
import com.meizu.cloud.base.app.PaidGamesCache;
import com.meizu.cloud.statistics.UxipPageSourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each field must appear in both writeToParcel and the Parcel constructor, at the same position in
 * each. Reads are positional, so a field added to one and not the other shifts every later read.
 */
public class AppDetails implements Parcelable {

    private boolean accept_donate;
    private boolean accept_trial;
    private ActivityPage activity;
    private List<AppTag> app_tags;
    /**
     * Stored exactly as set, even above 10. Only getAvg_score and fixAvg_score apply the cap, and
     * writeToParcel sends the raw value.
     */
    private double avg_score;
    private String back_image;
    private CloseBetaExtend betagame_extend;
    private String category_name;
    private String description;
    private int developer_id;
    private int download_count;
    private int evaluate_count;
    private String forum_url;
    private boolean free;
    private List<GameForum> game_forum;
    private int game_label;
    private String ge;
    private int gift_count;
    private String h5_detail_url;
    private String icon;
    private int id;
    private List<ImgInfo> images;
    private int install_count;
    private List<Layout> layouts;
    private String name;
    private int newsCount;
    private Notice notice;
    private String package_name;
    private List<Permission> permissions;
    private double price;
    private String publisher;
    private QualityLabel quality_label;
    private QualityLabelDesc quality_label_desc;
    private String recommend_desc;
    private String review_url;
    private int reviewCount;
    private List<RollMsg> rollMsgs;
    private SafeLabel safe_label;
    private SafeLabelDesc safe_label_desc;
    private boolean show_news;
    private long size;
    private List<Source> sources;
    private int star;
    /**
     * Serialized with writeIntArray and createIntArray. appDetailsTypeChange hands this same array
     * object to the target item rather than a copy.
     */
    private int[] star_percent;
    private int strategryCount;
    private int subscribe_count;
    private Tags tags;
    private int trial_days;
    private String update_description;
    private int vedioCount;
    private int version_code;
    private String version_name;
    private int version_status;
    private long version_time;
    private String video_clip;
    private String video_image;
    private String video_image_hori;
    private String web_detail_url;
    private String cur_page;
    /**
     * This is only the local flag. isPaid may still report true through the cache while this stays
     * false, and writeToParcel sends only this flag.
     */
    private boolean paid;
    private boolean show_evaluate;
    private List<Comment> evaluates;
    private boolean welfare;
    private boolean show_information;
    private String install_page;
    private boolean isSubscribe;
    /**
     * Carries the tracking context. appDetailsTypeChange spreads its fields across the converted
     * item when it is non-null.
     */
    private UxipPageSourceInfo uxipPageSourceInfo;
    /**
     * Reached through two getter/setter pairs, getGame_price/setGame_price and
     * getDiscountedPrice/setDiscountedPrice, which share this single field.
     */
    private DiscountedPrice game_price;
    private long sale_time;

    /**
     * Leaves every reference null, every number zero and every flag false. Callers then fill the
     * fields through the setters.
     */
    public AppDetails() {}

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    /**
     * Returns true when the local flag is set. Otherwise it returns true only when the cached
     * paid-ID list holds this id. For example, with paid false, id 42 and the cache [7, 42],
     * contains autoboxes 42 and matches, so the result is true. If the cache is null, empty or
     * lacks the id, execution reaches the last line with paid already false, so it returns false.
     * The cache result is never written back into paid.
     */
    public boolean isPaid() {
        if (paid) return true;
        List<Integer> paidIdList = PaidGamesCache.getPaidGameIds();
        if (paidIdList != null && !paidIdList.isEmpty() && paidIdList.contains(id)) {
            return true;
        }
        return paid;
    }

    /**
     * Changes only the local flag. After setPaid(false), isPaid still returns true if
     * PaidGamesCache lists this id.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }


    public String getInstall_page() {
        return install_page;
    }

    public void setInstall_page(String install_page) {
        this.install_page = install_page;
    }

    public String getCur_page() {
        return cur_page;
    }

    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
    }

    public int getGame_label() {
        return game_label;
    }

    public void setGame_label(int game_label) {
        this.game_label = game_label;
    }

    public boolean isAccept_donate() {
        return accept_donate;
    }

    public void setAccept_donate(boolean accept_donate) {
        this.accept_donate = accept_donate;
    }

    public boolean isAccept_trial() {
        return accept_trial;
    }

    public void setAccept_trial(boolean accept_trial) {
        this.accept_trial = accept_trial;
    }

    public ActivityPage getActivity() {
        return activity;
    }

    public void setActivity(ActivityPage activity) {
        this.activity = activity;
    }

    public List<AppTag> getApp_tags() {
        return app_tags;
    }

    public long getSale_time() {
        return sale_time;
    }

    public void setSale_time(long sale_time) {
        this.sale_time = sale_time;
    }

    public void setApp_tags(List<AppTag> app_tags) {
        this.app_tags = app_tags;
    }

    /**
     * Caps the value at 10 without changing the field: 12.5 reads as 10, and 8.3 reads as 8.3.
     * Values below zero and NaN pass through, because only "greater than 10" is tested.
     */
    public double getAvg_score() {
        return avg_score > 10 ? 10 : avg_score;
    }

    public void setAvg_score(double avg_score) {
        this.avg_score = avg_score;
    }

    /**
     * Applies the same cap as getAvg_score to the stored value. After this call, writeToParcel
     * also sends at most 10; without it, the raw value travels in the parcel.
     */
    public void fixAvg_score() {
        if (avg_score > 10) avg_score = 10;
    }

    public String getBack_image() {
        return back_image;
    }

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public void setBetagame_extend(CloseBetaExtend betagame_extend) {
        this.betagame_extend = betagame_extend;
    }

    public CloseBetaExtend getBetagame_extend() {
        return betagame_extend;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDeveloper_id() {
        return developer_id;
    }

    public void setDeveloper_id(int developer_id) {
        this.developer_id = developer_id;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    public int getEvaluate_count() {
        return evaluate_count;
    }

    public void setEvaluate_count(int evaluate_count) {
        this.evaluate_count = evaluate_count;
    }

    public String getForum_url() {
        return forum_url;
    }

    public void setForum_url(String forum_url) {
        this.forum_url = forum_url;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public List<GameForum> getGame_forum() {
        return game_forum;
    }

    public void setGame_forum(List<GameForum> game_forum) {
        this.game_forum = game_forum;
    }

    public String getGe() {
        return ge;
    }

    public void setGe(String ge) {
        this.ge = ge;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public String getH5_detail_url() {
        return h5_detail_url;
    }

    public void setH5_detail_url(String h5_detail_url) {
        this.h5_detail_url = h5_detail_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ImgInfo> getImages() {
        return images;
    }

    public void setImages(List<ImgInfo> images) {
        this.images = images;
    }

    public int getInstall_count() {
        return install_count;
    }

    public void setInstall_count(int install_count) {
        this.install_count = install_count;
    }

    public List<Layout> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<Layout> layouts) {
        this.layouts = layouts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public DiscountedPrice getGame_price() {
        return game_price;
    }

    public void setGame_price(DiscountedPrice game_price) {
        this.game_price = game_price;
    }


    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public QualityLabel getQuality_label() {
        return quality_label;
    }

    public void setQuality_label(QualityLabel quality_label) {
        this.quality_label = quality_label;
    }

    public QualityLabelDesc getQuality_label_desc() {
        return quality_label_desc;
    }

    public void setQuality_label_desc(QualityLabelDesc quality_label_desc) {
        this.quality_label_desc = quality_label_desc;
    }

    public String getRecommend_desc() {
        return recommend_desc;
    }

    public void setRecommend_desc(String recommend_desc) {
        this.recommend_desc = recommend_desc;
    }

    public String getReview_url() {
        return review_url;
    }

    public void setReview_url(String review_url) {
        this.review_url = review_url;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public List<RollMsg> getRollMsgs() {
        return rollMsgs;
    }

    public void setRollMsgs(List<RollMsg> rollMsgs) {
        this.rollMsgs = rollMsgs;
    }

    public SafeLabel getSafe_label() {
        return safe_label;
    }

    public void setSafe_label(SafeLabel safe_label) {
        this.safe_label = safe_label;
    }

    public SafeLabelDesc getSafe_label_desc() {
        return safe_label_desc;
    }

    public void setSafe_label_desc(SafeLabelDesc safe_label_desc) {
        this.safe_label_desc = safe_label_desc;
    }

    public boolean isShow_news() {
        return show_news;
    }

    public void setShow_news(boolean show_news) {
        this.show_news = show_news;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<Source> getSources() {
        return sources;
    }

    public void setSources(List<Source> sources) {
        this.sources = sources;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int[] getStar_percent() {
        return star_percent;
    }

    public void setStar_percent(int[] star_percent) {
        this.star_percent = star_percent;
    }

    public int getStrategryCount() {
        return strategryCount;
    }

    public void setStrategryCount(int strategryCount) {
        this.strategryCount = strategryCount;
    }

    public int getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(int subscribe_count) {
        this.subscribe_count = subscribe_count;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public int getTrial_days() {
        return trial_days;
    }

    public void setTrial_days(int trial_days) {
        this.trial_days = trial_days;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public void setUpdate_description(String update_description) {
        this.update_description = update_description;
    }

    public int getVedioCount() {
        return vedioCount;
    }

    public void setVedioCount(int vedioCount) {
        this.vedioCount = vedioCount;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_status() {
        return version_status;
    }

    public void setVersion_status(int version_status) {
        this.version_status = version_status;
    }

    public long getVersion_time() {
        return version_time;
    }

    public void setVersion_time(long version_time) {
        this.version_time = version_time;
    }

    public String getVideo_clip() {
        return video_clip;
    }

    public void setVideo_clip(String video_clip) {
        this.video_clip = video_clip;
    }

    public String getVideo_image() {
        return video_image;
    }

    /**
     * Within this class, video_image_hori is assigned only by the Parcel constructor. Its value
     * comes from the last string that writeToParcel writes.
     */
    public String getVideoImageHori() {
        return video_image_hori;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getWeb_detail_url() {
        return web_detail_url;
    }

    public void setWeb_detail_url(String web_detail_url) {
        this.web_detail_url = web_detail_url;
    }

    public UxipPageSourceInfo getUxipPageSourceInfo() {
        return uxipPageSourceInfo;
    }

    public void setUxipPageSourceInfo(UxipPageSourceInfo uxipPageSourceInfo) {
        this.uxipPageSourceInfo = uxipPageSourceInfo;
    }


    /**
     * Returns the same game_price field as getGame_price.
     */
    public DiscountedPrice getDiscountedPrice() {
        return game_price;
    }

    /**
     * Writes the same field as setGame_price, so whichever of the two setters runs last decides
     * the value.
     */
    public void setDiscountedPrice(DiscountedPrice discountedPrice) {
        this.game_price = discountedPrice;
    }

    public List<Comment> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<Comment> evaluates) {
        this.evaluates = evaluates;
    }

    public boolean isShow_evaluate() {
        return show_evaluate;
    }

    public void setShow_evaluate(boolean show_evaluate) {
        this.show_evaluate = show_evaluate;
    }

    /**
     * Returns the welfare field, which setHasWelfare sets and writeToParcel carries as a byte.
     */
    public boolean hasHasWelfare() {
        return welfare;
    }

    public void setHasWelfare(boolean welfare) {
        this.welfare = welfare;
    }

    /**
     * Returns show_information, the flag that setShow_information sets.
     */
    public boolean hasInformation() {
        return show_information;
    }

    public void setShow_information(boolean show_information) {
        this.show_information = show_information;
    }



    /**
     * Zero states that the flattened data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format that the Parcel constructor reads back, step
     * for step. Moving, adding or removing a line here requires the same change there, or every
     * later field reads from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is encoded as one byte, 1 for true and 0 for false. The constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.accept_donate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.accept_trial ? (byte) 1 : (byte) 0);
        // writeParcelable stores the concrete class name before the contents, so a null field
        // round-trips as null. Reading it back needs a class loader that can find the class.
        dest.writeParcelable(this.activity, flags);
        // writeTypedList writes the element count and then each element's own parcel data. A null
        // list is written as -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.app_tags);
        dest.writeDouble(this.avg_score);
        dest.writeString(this.back_image);
        dest.writeParcelable(this.betagame_extend, flags);
        dest.writeString(this.category_name);
        dest.writeString(this.description);
        dest.writeInt(this.developer_id);
        dest.writeInt(this.download_count);
        dest.writeInt(this.evaluate_count);
        dest.writeString(this.forum_url);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.game_forum);
        dest.writeInt(this.game_label);
        dest.writeString(this.ge);
        dest.writeInt(this.gift_count);
        dest.writeString(this.h5_detail_url);
        dest.writeString(this.icon);
        dest.writeInt(this.id);
        dest.writeTypedList(this.images);
        dest.writeInt(this.install_count);
        dest.writeTypedList(this.layouts);
        dest.writeString(this.name);
        dest.writeInt(this.newsCount);
        dest.writeParcelable(this.notice, flags);
        dest.writeString(this.package_name);
        dest.writeTypedList(this.permissions);
        dest.writeDouble(this.price);
        dest.writeString(this.publisher);
        dest.writeParcelable(this.quality_label, flags);
        dest.writeParcelable(this.quality_label_desc, flags);
        dest.writeString(this.recommend_desc);
        dest.writeString(this.review_url);
        dest.writeInt(this.reviewCount);
        dest.writeTypedList(this.rollMsgs);
        dest.writeParcelable(this.safe_label, flags);
        dest.writeParcelable(this.safe_label_desc, flags);
        dest.writeByte(this.show_news ? (byte) 1 : (byte) 0);
        dest.writeLong(this.size);
        dest.writeTypedList(this.sources);
        dest.writeInt(this.star);
        // writeIntArray writes the length and then the values. A null array comes back as null
        // from createIntArray.
        dest.writeIntArray(this.star_percent);
        dest.writeInt(this.strategryCount);
        dest.writeInt(this.subscribe_count);
        dest.writeParcelable(this.tags, flags);
        dest.writeInt(this.trial_days);
        dest.writeString(this.update_description);
        dest.writeInt(this.vedioCount);
        dest.writeInt(this.version_code);
        dest.writeString(this.version_name);
        dest.writeInt(this.version_status);
        dest.writeLong(this.version_time);
        dest.writeString(this.video_clip);
        dest.writeString(this.video_image);
        dest.writeString(this.web_detail_url);
        dest.writeString(this.cur_page);
        // Only the local paid flag is written. A paid status that isPaid derived from
        // PaidGamesCache is not carried in the parcel.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_evaluate ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.evaluates);
        dest.writeByte(this.welfare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_information ? (byte) 1 : (byte) 0);
        dest.writeString(this.install_page);
        dest.writeByte(this.isSubscribe ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.uxipPageSourceInfo, flags);
        dest.writeParcelable(this.game_price, flags);
        // These two fields sit at the tail of the format, and the constructor reads them last in
        // the same order. A new field therefore belongs after them in both places.
        dest.writeLong(this.sale_time);
        dest.writeString(this.video_image_hori);
    }

    /**
     * Restores the fields in exactly the sequence that writeToParcel emitted them. Each read
     * consumes the next value from the parcel's current position, so any mismatch of order or type
     * corrupts every field after it.
     */
    protected AppDetails(Parcel in) {
        this.accept_donate = in.readByte() != 0;
        this.accept_trial = in.readByte() != 0;
        // The loader of the declared type lets readParcelable instantiate the class whose name was
        // stored in the parcel.
        this.activity = in.readParcelable(ActivityPage.class.getClassLoader());
        // createTypedArrayList builds each element with the element type's CREATOR, and returns
        // null when the stored count is -1.
        this.app_tags = in.createTypedArrayList(AppTag.CREATOR);
        this.avg_score = in.readDouble();
        this.back_image = in.readString();
        this.betagame_extend = in.readParcelable(CloseBetaExtend.class.getClassLoader());
        this.category_name = in.readString();
        this.description = in.readString();
        this.developer_id = in.readInt();
        this.download_count = in.readInt();
        this.evaluate_count = in.readInt();
        this.forum_url = in.readString();
        this.free = in.readByte() != 0;
        this.game_forum = in.createTypedArrayList(GameForum.CREATOR);
        this.game_label = in.readInt();
        this.ge = in.readString();
        this.gift_count = in.readInt();
        this.h5_detail_url = in.readString();
        this.icon = in.readString();
        this.id = in.readInt();
        this.images = in.createTypedArrayList(ImgInfo.CREATOR);
        this.install_count = in.readInt();
        this.layouts = in.createTypedArrayList(Layout.CREATOR);
        this.name = in.readString();
        this.newsCount = in.readInt();
        this.notice = in.readParcelable(Notice.class.getClassLoader());
        this.package_name = in.readString();
        this.permissions = in.createTypedArrayList(Permission.CREATOR);
        this.price = in.readDouble();
        this.publisher = in.readString();
        this.quality_label = in.readParcelable(QualityLabel.class.getClassLoader());
        this.quality_label_desc = in.readParcelable(QualityLabelDesc.class.getClassLoader());
        this.recommend_desc = in.readString();
        this.review_url = in.readString();
        this.reviewCount = in.readInt();
        this.rollMsgs = in.createTypedArrayList(RollMsg.CREATOR);
        this.safe_label = in.readParcelable(SafeLabel.class.getClassLoader());
        this.safe_label_desc = in.readParcelable(SafeLabelDesc.class.getClassLoader());
        this.show_news = in.readByte() != 0;
        this.size = in.readLong();
        this.sources = in.createTypedArrayList(Source.CREATOR);
        this.star = in.readInt();
        this.star_percent = in.createIntArray();
        this.strategryCount = in.readInt();
        this.subscribe_count = in.readInt();
        this.tags = in.readParcelable(Tags.class.getClassLoader());
        this.trial_days = in.readInt();
        this.update_description = in.readString();
        this.vedioCount = in.readInt();
        this.version_code = in.readInt();
        this.version_name = in.readString();
        this.version_status = in.readInt();
        this.version_time = in.readLong();
        this.video_clip = in.readString();
        this.video_image = in.readString();
        this.web_detail_url = in.readString();
        this.cur_page = in.readString();
        // The byte is read into the raw paid field. isPaid on the rebuilt object still checks
        // PaidGamesCache afterwards.
        this.paid = in.readByte() != 0;
        this.show_evaluate = in.readByte() != 0;
        this.evaluates = in.createTypedArrayList(Comment.CREATOR);
        this.welfare = in.readByte() != 0;
        this.show_information = in.readByte() != 0;
        this.install_page = in.readString();
        this.isSubscribe = in.readByte() != 0;
        this.uxipPageSourceInfo = in.readParcelable(UxipPageSourceInfo.class.getClassLoader());
        this.game_price = in.readParcelable(DiscountedPrice.class.getClassLoader());
        this.sale_time = in.readLong();
        this.video_image_hori = in.readString();
    }

    /**
     * Android locates this public static CREATOR field when it unparcels an AppDetails.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel source) {
            return new AppDetails(source);
        }

        @Override
        public AppDetails[] newArray(int size) {
            return new AppDetails[size];
        }
    };

    /**
     * Converts the record into an AppStructDetailsItem and returns null for null input. Scalars
     * are copied directly. Each nested bean or list is rebuilt element by element into the target
     * package's type, and only when it is non-null; lists are rebuilt only when they also contain
     * at least one element. A null or empty source list therefore leaves the item's field
     * untouched. uxipPageSourceInfo, star_percent, game_price and evaluates are assigned by
     * reference, so both objects share them.
     */
    public static AppStructDetailsItem appDetailsTypeChange(AppDetails appDetails){
        if(appDetails == null){
            return null;
        }
        AppStructDetailsItem item = new AppStructDetailsItem();
        item.accept_donate = appDetails.isAccept_donate();
        item.uxipPageSourceInfo = appDetails.getUxipPageSourceInfo();
        // The item's cur_page is always set to "Page_detail", regardless of the record's own
        // cur_page value.
        item.cur_page = "Page_detail";
        // The tracking fields are filled only when source info exists. The info's block_id goes
        // into both source_block_id and block_id. The info's cur_page becomes the item's
        // source_page, leaving the fixed "Page_detail" above as the item's own page.
        if(item.uxipPageSourceInfo !=null){
            item.biz_id = item.uxipPageSourceInfo.biz_id;
            item.algo_version = item.uxipPageSourceInfo.algo_version;
            item.scnr_type = item.uxipPageSourceInfo.scnr_type;
            item.pos_hor = item.uxipPageSourceInfo.pos_hor;
            item.pos_ver = item.uxipPageSourceInfo.pos_ver;
            item.source_page = item.uxipPageSourceInfo.cur_page;
            item.source_block_id = item.uxipPageSourceInfo.block_id;
            item.block_id = item.uxipPageSourceInfo.block_id;
            item.individuation_game = item.uxipPageSourceInfo.individuation_game;
            item.ad_platform_report_param = item.uxipPageSourceInfo.adPlatformReportParam;
            item.ad_platform_track_url = item.uxipPageSourceInfo.ad_platform_track_url;
            item.position_type = item.uxipPageSourceInfo.position_type;
        }

        // Only url and subject carry over into the new ActivityPageInfo.
        if(appDetails.getActivity() !=null){
            ActivityPageInfo pageInfo = new ActivityPageInfo();
            pageInfo.url =  appDetails.getActivity().getUrl();
            pageInfo.subject =  appDetails.getActivity().getSubject();
            item.activity = pageInfo;
        }

        // Each AppTag becomes an AppTags with the same id, background color, title and url, and
        // list order is kept. An empty source list leaves item.app_tags unset rather than empty.
        if(appDetails.getApp_tags() != null && appDetails.getApp_tags().size() >0){
            List<AppTags> appTagList = new ArrayList<>();
            for(int i = 0;i<appDetails.getApp_tags().size() ;i++){
                AppTags appTags = new AppTags();
                appTags.id = appDetails.getApp_tags().get(i).getId();
                appTags.bgColor = appDetails.getApp_tags().get(i).getBgColor();
                appTags.title = appDetails.getApp_tags().get(i).getTitle();
                appTags.url = appDetails.getApp_tags().get(i).getUrl();
                appTagList.add(appTags);
            }
            item.app_tags =appTagList;
        }

        item.back_image = appDetails.getBack_image();
        item.description = appDetails.getDescription();
        item.developer_id = appDetails.getDeveloper_id();
        item.forum_url = appDetails.getForum_url();
        item.free = appDetails.isFree();

        // Every forum entry is rebuilt as the request-model GameForum. Its thirteen fields are
        // copied one to one, from author to views, and order is kept.
        if(appDetails.getGame_forum() != null && appDetails.getGame_forum().size() > 0){
            List<com.meizu.cloud.app.request.model.GameForum> gameForums = new ArrayList<>();
            for(int i =0;i<appDetails.getGame_forum().size();i++){
                com.meizu.cloud.app.request.model.GameForum gameForum = new com.meizu.cloud.app.request.model.GameForum();
                gameForum.author = appDetails.getGame_forum().get(i).getAuthor();
                gameForum.authorid =appDetails.getGame_forum().get(i).getAuthorid();
                gameForum.ava_img = appDetails.getGame_forum().get(i).getAva_img();
                gameForum.dateline = appDetails.getGame_forum().get(i).getDateline();
                gameForum.digest = appDetails.getGame_forum().get(i).getDigest();
                gameForum.displayorder = appDetails.getGame_forum().get(i).getDisplayorder();
                gameForum.heatslevel = appDetails.getGame_forum().get(i).getHeatslevel();
                gameForum.lastpost = appDetails.getGame_forum().get(i).getLastpost();
                gameForum.lastposter = appDetails.getGame_forum().get(i).getLastposter();
                gameForum.replies = appDetails.getGame_forum().get(i).getReplies();
                gameForum.subject = appDetails.getGame_forum().get(i).getSubject();
                gameForum.tid = appDetails.getGame_forum().get(i).getTid();
                gameForum.views = appDetails.getGame_forum().get(i).getViews();
                gameForums.add(gameForum);
            }
            item.game_forum = gameForums;
        }

        // The scalar fields are copied as they are, with no defaults applied to null strings or
        // zero counts.
        item.icon = appDetails.getIcon();
        item.recommend_desc = appDetails.getRecommend_desc();
        item.version_status = appDetails.getVersion_status();
        item.install_page = appDetails.getInstall_page();
        item.id = appDetails.getId();
        item.gift_count = appDetails.getGift_count();
        item.h5_detail_url = appDetails.getH5_detail_url();
        item.web_detail_url = appDetails.getWeb_detail_url();
        item.install_count = appDetails.getInstall_count();
        item.newsCount = appDetails.getNewsCount();
        item.review_url = appDetails.getReview_url();
        item.reviewCount = appDetails.getReviewCount();
        item.vedioCount = appDetails.getVedioCount();
        item.strategryCount = appDetails.getStrategryCount();
        item.video_clip = appDetails.getVideo_clip();
        item.video_image = appDetails.getVideo_image();
        item.star_percent = appDetails.getStar_percent();
        item.update_description = appDetails.getUpdate_description();
        item.version_time = appDetails.getVersion_time();
        item.publisher = appDetails.getPublisher();
        item.star = appDetails.getStar();
        item.show_news = appDetails.isShow_news();
        item.size = appDetails.getSize();
        item.subscribe_count = appDetails.getSubscribe_count();
        item.trial_days = appDetails.getTrial_days();
        item.version_code = appDetails.getVersion_code();
        item.version_name = appDetails.getVersion_name();
        item.version_code = appDetails.getVersion_code();
        item.price = appDetails.getPrice();
        // game_price is shared, not copied, so changes to the DiscountedPrice object show through
        // both objects.
        item.game_price = appDetails.getGame_price();
        item.package_name = appDetails.getPackage_name();
        item.category_name = appDetails.getCategory_name();
        item.name = appDetails.getName();
        item.game_label = appDetails.getGame_label();

        // Tags are rebuilt as the struct-item Tags, copying custom, hasgift and icon. The names
        // list is converted separately, and only when it is non-empty; each Name keeps its
        // background color and text.
        if(appDetails.getTags() != null){
            com.meizu.cloud.app.request.structitem.Tags  tags = new com.meizu.cloud.app.request.structitem.Tags ();
            tags.custom = appDetails.getTags().getCustom();
            tags.hasgift = appDetails.getTags().isHasGift();
            tags.icon = appDetails.getTags().getIcon();
            if(appDetails.getTags().getNames() != null && appDetails.getTags().getNames().size() >0){
                List<com.meizu.cloud.app.request.structitem.Name> names = new ArrayList<>();
                for(int i = 0; i< appDetails.getTags().getNames().size();i++){
                    com.meizu.cloud.app.request.structitem.Name name = new com.meizu.cloud.app.request.structitem.Name();
                    name.bg_color = appDetails.getTags().getNames().get(i).getBg_color();
                    name.text = appDetails.getTags().getNames().get(i).getText();
                    names.add(name);
                }
                tags.names = names;
            }

            item.tags = tags;
        }


        // Each Source becomes a Sources carrying description, logo, name and url. The source id is
        // not copied into these entries.
        if(appDetails.getSources() != null && appDetails.getSources().size() > 0){
            List<com.meizu.cloud.app.request.model.Sources> sources = new ArrayList<>();
            for(int i = 0;i<appDetails.getSources().size();i++){
                com.meizu.cloud.app.request.model.Sources  source = new com.meizu.cloud.app.request.model.Sources();
                source.description = appDetails.getSources().get(i).getDescription();
                source.logo = appDetails.getSources().get(i).getLogo();
                source.name = appDetails.getSources().get(i).getName();
                source.url = appDetails.getSources().get(i).getUrl();
                sources.add(source);
            }
            item.sources = sources;

            // item.source takes the id of the first source only. The size check above guarantees
            // that get(0) exists. For example, sources with ids 5 and 9 give item.source = 5 and
            // two entries in item.sources.
            item.source = appDetails.getSources().get(0).getId();
        }

        // Rebuilds the safety label description, copying the four ad fields, safe and title.
        if(appDetails.getSafe_label_desc() != null){
            com.meizu.cloud.app.request.model.SafeLabelDesc  safeLabelDesc = new com.meizu.cloud.app.request.model.SafeLabelDesc ();
            safeLabelDesc.ad1 = appDetails.getSafe_label_desc().getAd1();
            safeLabelDesc.ad2 = appDetails.getSafe_label_desc().getAd2();
            safeLabelDesc.ad3 = appDetails.getSafe_label_desc().getAd3();
            safeLabelDesc.ad4 = appDetails.getSafe_label_desc().getAd4();
            safeLabelDesc.safe = appDetails.getSafe_label_desc().getSafe();
            safeLabelDesc.title = appDetails.getSafe_label_desc().getTitle();
            item.safe_label_desc = safeLabelDesc;
        }

        // Only ads and security are copied into the new SafeLabel.
        if(appDetails.getSafe_label() != null){
            com.meizu.cloud.app.request.model.SafeLabel  safeLabel = new com.meizu.cloud.app.request.model.SafeLabel ();
            safeLabel.ads = appDetails.getSafe_label().getAds();
            safeLabel.security = appDetails.getSafe_label().getSecurity();
            item.safe_label = safeLabel;
        }

        // Each rolling message becomes a SingleMessageStructItem with the same colors, message and
        // tag. content_id is cast to int for the target field, and list order is kept.
        if(appDetails.getRollMsgs() != null && appDetails.getRollMsgs().size() >0){
            List<SingleMessageStructItem> rollMsgs = new ArrayList<>();
            for(int i=0;i<appDetails.getRollMsgs().size();i++){
                SingleMessageStructItem rollMsg = new SingleMessageStructItem();
                rollMsg.bg_color = appDetails.getRollMsgs().get(i).getBg_color();
                rollMsg.color = appDetails.getRollMsgs().get(i).getColor();
                rollMsg.content_id = (int) appDetails.getRollMsgs().get(i).getContent_id();
                rollMsg.message = appDetails.getRollMsgs().get(i).getMessage();
                rollMsg.tag = appDetails.getRollMsgs().get(i).getTag();
                rollMsg.tag_color = appDetails.getRollMsgs().get(i).getTag_color();
                rollMsgs.add(rollMsg);
            }
            item.rollMsgs = rollMsgs;
        }

        // Rebuilds the quality label description, copying official, superior and title.
        if(appDetails.getQuality_label_desc() != null){
            com.meizu.cloud.app.request.model.QualityLabelDesc  qualityLabelDesc = new com.meizu.cloud.app.request.model.QualityLabelDesc ();
            qualityLabelDesc.official =appDetails.getQuality_label_desc().getOfficial();
            qualityLabelDesc.superior = appDetails.getQuality_label_desc().getSuperior();
            qualityLabelDesc.title = appDetails.getQuality_label_desc().getTitle();
            item.quality_label_desc = qualityLabelDesc;
        }

        // The quality label itself carries only official and superior.
        if(appDetails.getQuality_label() != null){
            com.meizu.cloud.app.request.model.QualityLabel  qualityLabel = new com.meizu.cloud.app.request.model.QualityLabel ();
            qualityLabel.official = appDetails.getQuality_label().getOfficial();
            qualityLabel.superior = appDetails.getQuality_label().getSuperior();
            item.quality_label = qualityLabel;
        }


        // Each permission keeps just its permission code and group code, in the original order.
        if(appDetails.getPermissions() != null && appDetails.getPermissions().size() >0){
            List<PermissionInfos> permissionInfoses = new ArrayList<>();
            for(int i = 0; i<appDetails.getPermissions().size();i++){
                PermissionInfos permissionInfos = new PermissionInfos();
                permissionInfos.permission_code = appDetails.getPermissions().get(i).getPermission_code();
                permissionInfos.permission_group_code = appDetails.getPermissions().get(i).getPermission_group_code();
                permissionInfoses.add(permissionInfos);
            }
            item.permissions = permissionInfoses;
        }

        // The notice is rebuilt field by field: gift count, image, title, type and url.
        if(appDetails.getNotice() != null){
            com.meizu.cloud.app.request.model.Notice  notice = new com.meizu.cloud.app.request.model.Notice ();
            notice.gift_count = appDetails.getNotice().getGift_count();
            notice.image = appDetails.getNotice().getImage();
            notice.title = appDetails.getNotice().getTitle();
            notice.type = appDetails.getNotice().getType();
            notice.url = appDetails.getNotice().getUrl();
            item.notice = notice;
        }


        // Each Layout becomes a GameSurroundTrainItem with its count, name, status flag and type.
        if(appDetails.getLayouts() != null && appDetails.getLayouts().size() > 0){
            List<GameSurroundTrainItem> layouts = new ArrayList<>();
            for(int i =0; i<appDetails.getLayouts().size();i++){
                GameSurroundTrainItem layout = new GameSurroundTrainItem();
                layout.count = appDetails.getLayouts().get(i).getCount();
                layout.name = appDetails.getLayouts().get(i).getName();
                layout.status = appDetails.getLayouts().get(i).isStatus();
                layout.type = appDetails.getLayouts().get(i).getType();
                layouts.add(layout);
            }
            item.layouts = layouts;
        }


        // The images stay the same ImgInfo type, but each one is rebuilt through its setters. The
        // item therefore holds new ImgInfo objects with the same size, position, small image and
        // video flag, not the originals.
        if(appDetails.getImages() != null && appDetails.getImages().size() > 0){
            ArrayList<ImgInfo> imgInfos =new ArrayList<>();

            for(int i=0;i<appDetails.getImages().size();i++){
                ImgInfo imgInfo = new ImgInfo();
                imgInfo.setHeight(appDetails.getImages().get(i).getHeight());
                imgInfo.setImage(appDetails.getImages().get(i).getImage());
                imgInfo.setSmall(appDetails.getImages().get(i).getSmall());
                imgInfo.setWidth(appDetails.getImages().get(i).getWidth());
                imgInfo.setX(appDetails.getImages().get(i).getX());
                imgInfo.setY(appDetails.getImages().get(i).getY());
                imgInfo.setVideoType(appDetails.getImages().get(i).isVideoType());
                imgInfos.add(imgInfo);
            }

            item.images = imgInfos;
        }

        item.evaluate_count = appDetails.getEvaluate_count();
        item.download_count = appDetails.getDownload_count();
        item.show_evaluate = appDetails.isShow_evaluate();
        // The comment list is assigned by reference, so the item and this record share one list.
        item.evaluates = appDetails.getEvaluates();

        // The closed-beta extension is rebuilt as the struct-item CloseBetaExtend, with thirteen
        // fields copied one to one. isHas_download feeds the differently cased has_downLoad field.
        if(appDetails.getBetagame_extend() != null){
            com.meizu.cloud.app.request.structitem.CloseBetaExtend extend = new com.meizu.cloud.app.request.structitem.CloseBetaExtend();
            extend.beta_code_num = appDetails.getBetagame_extend().getBeta_code_num();
            extend.beta_note = appDetails.getBetagame_extend().getBeta_note();
            extend.beta_type = appDetails.getBetagame_extend().getBeta_type();
            extend.code_time =appDetails.getBetagame_extend().getCode_time();
            extend.code_url = appDetails.getBetagame_extend().getCode_url();
            extend.current_local_time = appDetails.getBetagame_extend().getCurrent_local_time();
            extend.current_millis = appDetails.getBetagame_extend().getCurrent_millis();
            extend.deadline = appDetails.getBetagame_extend().getDeadline();
            extend.download_time = appDetails.getBetagame_extend().getDownload_time();
            extend.has_code = appDetails.getBetagame_extend().isHas_code();
            extend.has_deadline = appDetails.getBetagame_extend().isHas_deadline();
            extend.has_downLoad = appDetails.getBetagame_extend().isHas_download();
            extend.isStarted  = appDetails.getBetagame_extend().isStarted();
            item.betagame_extend = extend;
        }
        return item;
    }
}
