/*
 * Describes one app listing, built from a JSON object or restored from a Parcel. If the JSON
 * constructor hits a parse error, the fields set so far are kept and the stack trace is printed.
 * The Parcel constructor reads fields in the same order writeToParcel writes them: id,
 * downloadCount, rating, the four strings, then price.
 */
package com.ixletro.promotion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class App implements Parcelable{
	public long id;
	public String iconUrl;
	public String packageName;
	public String marketUrl;
	public String name;
	public long downloadCount;
	public int rating;
	public int price;

	@Override
	public String toString() {
		return "App [id=" + id + ", iconUrl=" + iconUrl + ", packageName="
				+ packageName + ", marketUrl=" + marketUrl + ", name=" + name
				+ ", downloadCount=" + downloadCount + ", rating=" + rating
				+ ", price=" + price + "]";
	}

	public App() {
		super();
	}
	public App(String json){
		try {
			JSONObject joTag = new JSONObject(json);
			id = joTag.optLong("id");
			downloadCount = joTag.optLong("download_num");
			rating = joTag.optInt("rating_num");
			iconUrl = joTag.optString("icon_url");
			packageName = joTag.optString("pkg_name");
			marketUrl = joTag.optString("market_url");
			name = joTag.optString("name");
			// Replaces the "market_url" value just read with a Play Store link built from the
			// package name. Price is not read from JSON and stays 0.
			marketUrl = "https://play.google.com/store/apps/details?id="+packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(downloadCount);
		dest.writeInt(rating);
		dest.writeString(iconUrl);
		dest.writeString(packageName);
		dest.writeString(marketUrl);
		dest.writeString(name);
		dest.writeInt(price);
	}

	public App(Parcel source){
		id = source.readLong();
		downloadCount = source.readLong();
		rating = source.readInt();
		iconUrl = source.readString();
		packageName = source.readString();
		marketUrl = source.readString();
		name = source.readString();
		price = source.readInt();
	}
	public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		@Override
		public App createFromParcel(Parcel source) {
			return new App(source);
		}

		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
	};
}
