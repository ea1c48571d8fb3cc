/*
 * Holds one game entry of a live-zone detail advertisement (ids, names, icons, banner colour and
 * counts) and flattens it field by field to and from an Android Parcel. It is also Serializable
 * for Java serialization. The Parcel constructor delegates to readFromParcel, which must read the
 * eleven parcelled fields in the same order that writeToParcel writes them, because a parcel
 * stores no field names.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class CSLiveZoneDetailAdvertisementStructItem extends Entry implements Parcelable,Serializable {

	public int gameId;
	public String bannerColour;
	public String bannerIcon;
	public String gameIcon;
	public String gameName;
	public String mzGameIcon;
	public int mzGameId;
	public int onlineCount;
	public int order;
	public int status;
	public int videoCount;
    public String mzGameName;

	public CSLiveZoneDetailAdvertisementStructItem() {
	}

	public CSLiveZoneDetailAdvertisementStructItem(Parcel source) {
		readFromParcel(source);
	}
	
	/**
	 * Ints and strings are interleaved in a fixed sequence. Reading a string where an int was
	 * written shifts every value after it, so a new field must go at the same position here and in
	 * writeToParcel.
	 */
	private void readFromParcel(Parcel source){
		gameId = source.readInt();
		bannerColour =  source.readString();
		bannerIcon = source.readString();
		gameIcon = source.readString();
		gameName = source.readString();
        mzGameIcon = source.readString();
        mzGameId = source.readInt();
		onlineCount = source.readInt();
		order = source. readInt();
        status = source.readInt();
        videoCount = source.readInt();
	}

	/**
	 * Returns 0 because none of the parcelled fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameId);
		dest.writeString(bannerColour);
		dest.writeString(bannerIcon);
		dest.writeString(gameIcon);
		dest.writeString(gameName);
        dest.writeString(mzGameIcon);
        dest.writeInt(mzGameId);
		dest.writeInt(onlineCount);
		dest.writeInt(order);
        dest.writeInt(status);
        dest.writeInt(videoCount);
	}

	/**
	 * Required by the Parcelable contract. newArray only allocates an array of the given size with
	 * every slot null.
	 */
	public static final Parcelable.Creator<CSLiveZoneDetailAdvertisementStructItem> CREATOR = new Parcelable.Creator<CSLiveZoneDetailAdvertisementStructItem>() {
		@Override
		public CSLiveZoneDetailAdvertisementStructItem createFromParcel(Parcel source) {
			return new CSLiveZoneDetailAdvertisementStructItem(source);
		}

		@Override
		public CSLiveZoneDetailAdvertisementStructItem[] newArray(int size) {
			return new CSLiveZoneDetailAdvertisementStructItem[size];
		}
	};
}
