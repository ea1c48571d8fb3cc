/*
 * Describes one live-zone tile (game id, icon, name, link, online and video counts, and a type)
 * along with block, page and position fields. Only a subset of these travels through an Android
 * Parcel. cache and sourcePage return this, so calls chain, as in new
 * CSLiveZonesStructItem().cache(true).sourcePage(p). After unparcelling, the nine fields read back
 * hold their stored values, and every other field keeps its declared default.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class CSLiveZonesStructItem extends Entry implements Parcelable,Serializable {

	public int gameId; 
	public String gameIcon;
	public String gameName;
	public String url;
	public int onlineCount;
	public int videoCount;
    public String mzGameName;
    public String mzGameId;
    public String block_name;
    public int block_id;
    public String cur_page;
    public String source_page;
    public String target_page;
    public int pos_ver;
    public int pos_hor;
    public boolean is_uxip_exposured;
    /**
     * Field initializers run before the constructor body. An item built with the no-arg
     * constructor keeps 1, while the Parcel constructor replaces it with the stored int.
     */
    public int type=1;
	public boolean cache;

	public CSLiveZonesStructItem() {
	}
	
	public CSLiveZonesStructItem(Parcel source) {
		readFromParcel(source);
	}

	public CSLiveZonesStructItem cache(boolean cache) {
		this.cache = cache;
		return this;
	}

	public CSLiveZonesStructItem sourcePage(String source_page) {
		this.source_page = source_page;
		return this;
	}

	/**
	 * Follows writeToParcel's order exactly. cache comes back true only when the stored int equals
	 * 1; any other value reads as false.
	 */
	private void readFromParcel(Parcel source){
		gameId = source.readInt();
		gameIcon =  source.readString();
		gameName = source.readString();
		url = source.readString();
		onlineCount = source.readInt();
		videoCount = source.readInt();
		type = source. readInt();
		cache = source.readInt() == 1;
		source_page = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameId);
		dest.writeString(gameIcon);
		dest.writeString(gameName);
		dest.writeString(url);
		dest.writeInt(onlineCount);
		dest.writeInt(videoCount);
		dest.writeInt(type);
		// The boolean is encoded as the int 1 or 0, which readFromParcel compares with 1.
		dest.writeInt(cache? 1 : 0);
		dest.writeString(source_page);
	}

	/**
	 * Android calls this to recreate items from a parcel; it routes through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<CSLiveZonesStructItem> CREATOR = new Parcelable.Creator<CSLiveZonesStructItem>() {
		@Override
		public CSLiveZonesStructItem createFromParcel(Parcel source) {
			return new CSLiveZonesStructItem(source);
		}

		@Override
		public CSLiveZonesStructItem[] newArray(int size) {
			return new CSLiveZonesStructItem[size];
		}
	};
}
