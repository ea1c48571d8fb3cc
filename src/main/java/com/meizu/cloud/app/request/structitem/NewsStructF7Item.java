/*
 * Extends an app item with a news article's fields plus a display style. style starts as
 * ITEM_STYLE_NORMAL, and setSectionStyle or setForumStyle replace it. Gson maps the JSON key type
 * onto typeX. writeToParcel writes nothing, and CREATOR only builds empty instances through
 * Entry.Creator.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.meizu.schema.Entry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NewsStructF7Item extends AppStructItem {
    public Object show_type;
    public int source_type;
    /**
     * Gson reads and writes this field under the JSON key type, not under typeX.
     */
    @SerializedName("type")
    public int typeX;
    public String more_url;
    public String content_link;
    public Object app_name;
    public int read_count;
    public long source_id;
    public String title;
    public int app_id;
    public int like_count;
    public int comment_count;
    /**
     * Starts as an empty list rather than null.
     */
    public List<String> headImage = new ArrayList<>();
    public int id;
    public int update_time;
    public int image_num;
    public Object content;
    public String app_info;
    public String source_name;
    public long more_app_id;
    public String head_image;
    public String label;

    public boolean needExtraMarginTop = false;

    /**
     * Boolean.TRUE unboxes to true, so the more entrance is shown by default.
     */
    public boolean is_show_more_entrance = Boolean.TRUE;

    public @DetailNewsItemStyle.Style int style = DetailNewsItemStyle.ITEM_STYLE_NORMAL;

    public void setSectionStyle() {
        this.style = DetailNewsItemStyle.ITEM_STYLE_SECTION;
    }

    public void setForumStyle() {
        this.style = DetailNewsItemStyle.ITEM_STYLE_FORUM;
    }

    public static class DetailNewsItemStyle {
        /**
         * The style codes are normal 17, section 16 and forum 18, and style holds one of them.
         */
        public static final int ITEM_STYLE_NORMAL = 17;
        public static final int ITEM_STYLE_SECTION = 16;
        public static final int ITEM_STYLE_FORUM = 18;

        /**
         * Source-only marker for style. It is dropped at compile time and checks nothing at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Style {
        }


    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a parceled instance carries none of these fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * create() returns a new instance with every field at its default.
     */
    public static final Entry.Creator<NewsStructF7Item> CREATOR = new Entry.Creator<NewsStructF7Item>() {
        @Override
        public NewsStructF7Item create() {
            return new NewsStructF7Item();
        }
    };

}
