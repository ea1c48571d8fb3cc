/*
 * Parcelable and Serializable notice with a type, image, url, title and gift_count; CREATOR
 * rebuilds it through the Parcel constructor, which delegates to readFromParcel.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Notice implements Parcelable, Serializable {
	public String type;
	public String image;
	public String url;
	public String title;
	public int gift_count;

	public Notice() {
	}

	public Notice(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<Notice> CREATOR = new Creator<Notice>() {
		@Override
		public Notice createFromParcel(Parcel in) {
			return new Notice(in);
		}

		@Override
		public Notice[] newArray(int size) {
			return new Notice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four strings and then one int; readFromParcel must read them back in exactly this
	 * order, or every later field takes a neighbour's value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(image);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeInt(gift_count);
	}

	private void readFromParcel(Parcel in) {
		type = in.readString();
		image = in.readString();
		url = in.readString();
		title = in.readString();
		gift_count = in.readInt();
	}
}
