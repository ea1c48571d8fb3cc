/*
 * A discovery entry that adds a logo and a last time to the name, type and url inherited from
 * AbstractStrcutItem. It is parcelled as four strings followed by a long.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscoveryStructItem extends AbstractStrcutItem{
	public String logo;
	public long last_time;
	
	public DiscoveryStructItem(Parcel parcel) {
		super();
		// Delegates to readFromParcel, which reads name, type, url, logo, last_time in the order
		// writeToParcel writes them; both sides must stay in step.
		readFromParcel(parcel);
		
	}
	public DiscoveryStructItem() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(logo);
        dest.writeLong(last_time);
	}
	
	private void readFromParcel(Parcel source){
		name = source.readString();
		type = source.readString();
		url = source.readString();
		logo = source.readString();
		last_time  = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DiscoveryStructItem> CREATOR = new Parcelable.Creator<DiscoveryStructItem>() {

		@Override
		public DiscoveryStructItem createFromParcel(Parcel source) {
			return new DiscoveryStructItem(source);
		}

		@Override
		public DiscoveryStructItem[] newArray(int size) {
			return new DiscoveryStructItem[size];
		}
	};
}
