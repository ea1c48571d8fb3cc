/*
 * Carries closed-beta details for an app so they can move between Android components as a Parcel.
 * writeToParcel flattens the thirteen fields in a fixed order. The Parcel constructor hands off to
 * readFromParcel, which must read them back in exactly that order. The CREATOR is what the
 * platform calls to rebuild instances and arrays.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseBetaExtend implements Parcelable {
    public long download_time;
    public boolean has_deadline;
    public boolean has_downLoad;//今天是否下载此应用
    public long code_time;
    public long deadline;
    public String code_url;
    public boolean has_code;//表明灰度码有没有发过了（审核好或者不需要）
    public String beta_note;
    public String beta_type;
    public long current_millis;
    public long current_local_time;
    public int beta_code_num;
    public boolean isStarted;

    public CloseBetaExtend() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel below; reading starts at the
     * parcel's current position.
     */
    public CloseBetaExtend(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(download_time);
        // Booleans travel as ints, 1 for true and 0 for false, because readFromParcel compares
        // with 1; any other int read there comes back as false.
        dest.writeInt(has_deadline ? 1 : 0);
        dest.writeInt(has_downLoad ? 1 : 0);
        dest.writeLong(code_time);
        dest.writeLong(deadline);
        dest.writeString(code_url);
        dest.writeInt(has_code ? 1 : 0);
        dest.writeString(beta_note);
        dest.writeString(beta_type);
        dest.writeLong(current_millis);
        dest.writeLong(current_local_time);
        dest.writeInt(beta_code_num);
        dest.writeInt(isStarted?1:0);
    }

    private void readFromParcel(Parcel source) {
        // Each read must match the type and position of its write, since the parcel stores no
        // field names; swapping two longs here would silently exchange their values rather than
        // fail.
        download_time = source.readLong();
        has_deadline = source.readInt() == 1;
        has_downLoad = source.readInt() == 1;
        code_time = source.readLong();
        deadline = source.readLong();
        code_url = source.readString();
        has_code = source.readInt() == 1;
        beta_note = source.readString();
        beta_type = source.readString();
        current_millis = source.readLong();
        current_local_time = source.readLong();
        beta_code_num = source.readInt();
        isStarted = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<CloseBetaExtend> CREATOR = new Creator<CloseBetaExtend>() {

        @Override
        public CloseBetaExtend createFromParcel(Parcel source) {
            return new CloseBetaExtend(source);
        }

        @Override
        public CloseBetaExtend[] newArray(int size) {
            return new CloseBetaExtend[size];
        }
    };
}
