/*
 * Holds public fields for one image entry on top of AbstractStrcutItem. These cover its size and
 * id, image url, subtitle, blog details, permalink, tags, label and cp ids, and its position.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

import com.meizu.schema.Entry;

import java.util.ArrayList;
import java.util.List;

public class GirlsTabImagesStructItem extends AbstractStrcutItem {

    public int imgWidth;
    public int imgHeight;
    public long imgId;
    public String imagesUrl;
    public String subTitle;
    public int blogId;
    public String blogHomePage;
    public String blogNiceName;
    public String blogImg;
    public String permalink;
    /**
     * Starts as an empty list rather than null, so callers can add tags or iterate without a null
     * check.
     */
    public List<String> tags = new ArrayList<>();
    public String lableId;
    public String cpAid;
    public long cpId;
    public long position;


    /**
     * create() returns a fresh instance in which the only field that is not a default is the empty
     * tags list.
     */
    public static final Entry.Creator<GirlsTabImagesStructItem> CREATOR = new Entry.Creator<GirlsTabImagesStructItem>() {
        @Override
        public GirlsTabImagesStructItem create() {
            return new GirlsTabImagesStructItem();
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
