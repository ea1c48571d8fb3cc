/*
 * Holds five boolean flags that describe how an update check should run, built through chained
 * setters that each return the same instance. The flags travel in two forms, each with a matching
 * reader. As a Parcelable they take one byte per flag, and as a PersistableBundle they take one
 * int per flag under fixed string keys.
 */
package com.meizu.cloud.app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;

public class UpdateProperty implements Parcelable {
    private static final String KEY_IS_CHECK_DELTA = "key_is_check_delta";
    private static final String KEY_IS_SHOW_NOTIFY = "key_is_show_notify";
    private static final String KEY_IS_INITIATIVE = "key_is_initiative";
    private static final String KEY_IS_MANUAL = "key_is_manual";
    private static final String KEY_IS_BATCH = "key_is_batch";

    public boolean isCheckDelta;

    public boolean isShowNotify;

    public boolean isInitiative;

    public boolean isManual;

    public boolean isBatch;

    public UpdateProperty setIsCheckDelta(boolean checkDelta) {
        isCheckDelta = checkDelta;
        return this;
    }

    public UpdateProperty setIsShowNotify(boolean showNotify) {
        isShowNotify = showNotify;
        return this;
    }

    public UpdateProperty setIsInitiative(boolean initiative) {
        isInitiative = initiative;
        return this;
    }

    public UpdateProperty setIsManual(boolean manual) {
        isManual = manual;
        return this;
    }

    public UpdateProperty setIsBatch(boolean batch) {
        isBatch = batch;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are written in a fixed order that the Parcel constructor must read back in the
        // same order. Adding a flag means appending it in both places, or every later flag would
        // be read into the wrong field.
        dest.writeByte(isCheckDelta ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowNotify ? (byte) 1 : (byte) 0);
        dest.writeByte(isInitiative ? (byte) 1 : (byte) 0);
        dest.writeByte(isManual ? (byte) 1 : (byte) 0);
        dest.writeByte(isBatch ? (byte) 1 : (byte) 0);
    }

    public UpdateProperty() {
    }

    /**
     * Any non-zero byte reads as true, which matches the 1 or 0 written by writeToParcel.
     */
    protected UpdateProperty(Parcel in) {
        this.isCheckDelta = in.readByte() != 0;
        this.isShowNotify = in.readByte() != 0;
        this.isInitiative = in.readByte() != 0;
        this.isManual = in.readByte() != 0;
        this.isBatch = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<UpdateProperty> CREATOR = new Parcelable.Creator<UpdateProperty>() {
        @Override
        public UpdateProperty createFromParcel(Parcel source) {
            return new UpdateProperty(source);
        }

        @Override
        public UpdateProperty[] newArray(int size) {
            return new UpdateProperty[size];
        }
    };

    /**
     * Stores each flag as int 1 or 0 under its key constant, a form that fromPersistableBundle
     * reverses.
     */
    public PersistableBundle toPersistableBundle() {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt(KEY_IS_CHECK_DELTA, isCheckDelta ? 1 : 0);
        bundle.putInt(KEY_IS_SHOW_NOTIFY, isShowNotify ? 1 : 0);
        bundle.putInt(KEY_IS_INITIATIVE, isInitiative ? 1 : 0);
        bundle.putInt(KEY_IS_MANUAL, isManual ? 1 : 0);
        bundle.putInt(KEY_IS_BATCH, isBatch ? 1 : 0);
        return bundle;
    }

    public static UpdateProperty fromPersistableBundle(PersistableBundle bundle) {
        // A key absent from the bundle yields getInt's default of 0 and so false. Any positive
        // value reads as true, while a negative one reads as false.
        return new UpdateProperty()
                .setIsCheckDelta(bundle.getInt(KEY_IS_CHECK_DELTA) > 0)
                .setIsShowNotify(bundle.getInt(KEY_IS_SHOW_NOTIFY) > 0)
                .setIsInitiative(bundle.getInt(KEY_IS_INITIATIVE) > 0)
                .setIsManual(bundle.getInt(KEY_IS_MANUAL) > 0)
                .setIsBatch(bundle.getInt(KEY_IS_BATCH) > 0);
    }
}
