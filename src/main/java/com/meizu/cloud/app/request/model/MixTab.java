/*
 * Parcelable tab with four strings and a mark flag; the Parcel constructor reads the fields in the
 * order writeToParcel writes them.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MixTab implements Parcelable{

	public String name;
	public String page_type;
	public String type;
	public String url;
	public boolean mark;
	public MixTab() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(page_type);
		dest.writeString(type);
		dest.writeString(url);
		// mark is stored as one byte, 1 for true and 0 for false.
		dest.writeByte(mark ? (byte) 1 : (byte) 0);
	}

	protected MixTab(Parcel in) {
		name = in.readString();
		page_type = in.readString();
		type = in.readString();
		url = in.readString();
		// Any nonzero byte reads back as true.
		mark = in.readByte() != 0;
	}

	public static final Parcelable.Creator<MixTab> CREATOR = new Creator<MixTab>() {
		@Override
		public MixTab createFromParcel(Parcel source) {
			return new MixTab(source);
		}

		@Override
		public MixTab[] newArray(int size) {
			return new MixTab[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
