package com.meizu.cloud.app.request.structitem;

import com.google.gson.annotations.Expose;
import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class AbstractStrcutItem extends Entry implements Serializable {
    public int aid;
    public String algo_version;
    public String biz_id;
    public int block_id;
    public String block_name;
    public String block_type;
    public int content_id;
    public String content_type;
    public String coverUrl;
    public String cur_page;
    public boolean individuation_game;
    public boolean is_uxip_exposured;
    @Expose
    public String name;
    public int pos_hor;
    public int pos_ver;
    public long profile_id;
    public long rank_id;
    public int rank_pos;
    public String scnr_type;
    public String source_page;
    public String special_type;
    public String type;
    public String url;

    public AbstractStrcutItem() {
    }

    protected AbstractStrcutItem(Parcel in) {
        aid = in.readInt();
        algo_version = in.readString();
        biz_id = in.readString();
        block_id = in.readInt();
        block_name = in.readString();
        block_type = in.readString();
        content_id = in.readInt();
        content_type = in.readString();
        coverUrl = in.readString();
        cur_page = in.readString();
        individuation_game = in.readInt() == 1;
        is_uxip_exposured = in.readInt() == 1;
        name = in.readString();
        pos_hor = in.readInt();
        pos_ver = in.readInt();
        profile_id = in.readLong();
        rank_id = in.readLong();
        rank_pos = in.readInt();
        scnr_type = in.readString();
        source_page = in.readString();
        special_type = in.readString();
        type = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aid);
        dest.writeString(algo_version);
        dest.writeString(biz_id);
        dest.writeInt(block_id);
        dest.writeString(block_name);
        dest.writeString(block_type);
        dest.writeInt(content_id);
        dest.writeString(content_type);
        dest.writeString(coverUrl);
        dest.writeString(cur_page);
        dest.writeInt(individuation_game ? 1 : 0);
        dest.writeInt(is_uxip_exposured ? 1 : 0);
        dest.writeString(name);
        dest.writeInt(pos_hor);
        dest.writeInt(pos_ver);
        dest.writeLong(profile_id);
        dest.writeLong(rank_id);
        dest.writeInt(rank_pos);
        dest.writeString(scnr_type);
        dest.writeString(source_page);
        dest.writeString(special_type);
        dest.writeString(type);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AbstractStrcutItem> CREATOR = new Parcelable.Creator<AbstractStrcutItem>() {
        @Override
        public AbstractStrcutItem createFromParcel(Parcel in) {
            return new AbstractStrcutItem(in);
        }

        @Override
        public AbstractStrcutItem[] newArray(int size) {
            return new AbstractStrcutItem[size];
        }
    };
}
