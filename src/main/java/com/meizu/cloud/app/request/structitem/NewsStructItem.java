/*
 * Holds one news article summary: type, title, ids, category, page views, label, article URL and
 * cover images. writeToParcel writes nothing, and CREATOR builds empty instances through
 * Entry.Creator.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

import com.meizu.schema.Entry;

import java.util.ArrayList;
import java.util.List;

public class NewsStructItem extends AbstractStrcutItem {
    public int type;
    public String title;
    public String uniqueId;
    public int cateId;
    public long pv;
    public String label;
    public long articleId;
    public String articleViewUrl;
    /**
     * Starts as an empty list rather than null.
     */
    public List<String> coverImgs = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Entry.Creator<NewsStructItem> CREATOR = new Entry.Creator<NewsStructItem>() {
        @Override
        public NewsStructItem create() {
            return new NewsStructItem();
        }
    };

}
