/*
 * Describes a game live stream or recorded video with anchor details, cover, links, viewer count
 * and an optional AppStructItem for the game. isOnlineLive decides between live and recording from
 * video_type or the inherited type string. writeToParcel flattens seventeen values and
 * readFromParcel reads them in the same order. The CREATOR is an Entry.Creator whose create()
 * returns an empty instance.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.text.TextUtils;

import com.meizu.schema.Entry;

public class GameCSLiveStructItem extends AbstractStrcutItem {
    /**
     * These are plain static fields, not constants, and isOnlineLive compares with the literal
     * "online" rather than TYPE_LIVE.
     */
    public static String TYPE_LIVE = "online";     //直播
    public static String TYPE_VIDEO = "video";    //录像
    public int gameId;
    public long mzGameId;
    public String mzGameName;
    public String gameName;
    public String h5url;
    public int id;
    public String anchorAvatar;  // 主播头像
    public String anchorGender;  // 主播的性别
    public String anchorNickname;
    public String announcement;
    public String cover;  //封面
    public String detailUrl;
    public String iframe;
    public boolean isOnline;  //是否在线
    public int onlineCount;
    public String swf;
    public long duration;  //录像时长
    public String video_type;  //online : 直播   video: 录像
    public String subPageName;
    public long leave_time;
    public long open_time;
    public boolean mixture_live;
    /**
     * New instances show the game name unless a caller turns it off.
     */
    public boolean showGameName = true;
    public AppStructItem gameInfo;
    public boolean isOnlineLive() {
        // If both fields are empty, with null counting as empty, the result is false straight
        // away. Otherwise either field equal to "online" is enough: video_type "video" with type
        // "online" returns true, while "video" with a null type returns false.
        if(TextUtils.isEmpty(video_type) && TextUtils.isEmpty(type)) {
            return false;
        } else {
            return "online".equals(video_type) || "online".equals(type);
        }

    }

    public GameCSLiveStructItem() {

    }

    private void readFromParcel(Parcel source) {
        id = source.readInt();
        url = source.readString();
        anchorAvatar = source.readString();
        anchorGender = source.readString();
        anchorNickname = source.readString();
        announcement = source.readString();
        cover = source.readString();
        detailUrl = source.readString();
        gameName = source.readString();
        h5url = source.readString();
        iframe = source.readString();
        // Only the int 1 restores true, matching the 1 or 0 that writeToParcel writes.
        isOnline = (source.readInt() == 1);
        name = source.readString();
        onlineCount = source.readInt();
        swf = source.readString();
        type = source.readString();
        video_type = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(anchorAvatar);
        dest.writeString(anchorGender);
        dest.writeString(anchorNickname);
        dest.writeString(announcement);
        dest.writeString(cover);
        dest.writeString(detailUrl);
        dest.writeString(gameName);
        dest.writeString(h5url);
        dest.writeString(iframe);
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeString(name);
        dest.writeInt(onlineCount);
        dest.writeString(swf);
        dest.writeString(type);
        dest.writeString(video_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Entry.Creator<GameCSLiveStructItem> CREATOR = new Entry.Creator<GameCSLiveStructItem>() {

        @Override
        public GameCSLiveStructItem create() {
            return new GameCSLiveStructItem();
        }
    };
}
