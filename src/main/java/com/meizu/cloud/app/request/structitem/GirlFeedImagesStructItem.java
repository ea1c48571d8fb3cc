/*
 * Holds public fields for one image entry on top of AbstractStrcutItem: width, height, id, unique
 * id, title, cover images string and label.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

import com.meizu.schema.Entry;

public class GirlFeedImagesStructItem extends AbstractStrcutItem {

    public int imgWidth;
    public int imgHeight;
    public long id;
    public String uniqueId;
    public String title;
    public String coverImgs;
    public String label;

    /**
     * The schema Entry.Creator hook returns a new instance with every field at its default:
     * numbers 0 and strings null.
     */
    public static final Entry.Creator<GirlFeedImagesStructItem> CREATOR = new Entry.Creator<GirlFeedImagesStructItem>() {
        @Override
        public GirlFeedImagesStructItem create() {
            return new GirlFeedImagesStructItem();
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
