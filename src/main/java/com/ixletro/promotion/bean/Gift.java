/*
 * Represents a game gift with its code and timing, the game it belongs to, and a list of sibling
 * gifts. It can be copied, parsed from JSON or passed through a Parcel. The JSON constructor fills
 * the embedded App from the same object's game fields and builds otherGifts from the "gift" array.
 * writeToParcel and the Parcel constructor must keep the same field order: game goes as a nested
 * App parcelable, and otherGifts as a typed list read back through CREATOR.
 */
package com.ixletro.promotion.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gift implements Parcelable{
	public long giftId = INVALID_GIFT_ID;
	public long nextGiftTime = 0;
	public long lastCodeGetTime = 0;
	public long updateTime = 0;
	public String giftName = null;
	public String giftCode = null;
	public int chargePoint = 0;
	public String contentDesc = null;
	public String usageDesc = null;
	public App game = null;
	/**
	 * Null unless the "gift" array is non-empty or a Parcel supplied a list.
	 */
	public ArrayList<Gift> otherGifts = null;
	
	public Gift() {
	}
	
	/**
	 * Copies fields one by one, but game and otherGifts are shared with the source, not
	 * duplicated. A null source yields a default gift.
	 */
	public Gift(Gift otherGift){
		if (otherGift != null){
			giftId = otherGift.giftId;
			lastCodeGetTime = otherGift.lastCodeGetTime;
			nextGiftTime = otherGift.nextGiftTime;
			updateTime = otherGift.updateTime;
			giftName = otherGift.giftName;
			giftCode = otherGift.giftCode;
			chargePoint = otherGift.chargePoint;
			contentDesc = otherGift.contentDesc;
			usageDesc = otherGift.usageDesc;
			otherGifts = otherGift.otherGifts;
			game = otherGift.game;
		}
	}
	
	public Gift(String json){
		try {
			JSONObject jo = new JSONObject(json);
			// Falls back to "id" when "giftId" is absent or -1, so {"id":5} gives giftId 5.
			giftId = jo.optLong("giftId", giftId);
			if(giftId == INVALID_GIFT_ID){
				giftId = jo.optLong("id", giftId);
			}
			nextGiftTime = jo.optLong("nextTime", nextGiftTime);
			updateTime = jo.optLong("updateTime", updateTime);
			giftName = jo.optString("giftName", giftName);
			giftCode = jo.optString("code", giftCode);
			chargePoint = jo.optInt("chargePoint", chargePoint);
			contentDesc = jo.optString("giftDesc", contentDesc);
			usageDesc = jo.optString("giftUsageDesc", usageDesc);
			game = new App();
			game.name = jo.optString("name",game.name);
			game.iconUrl = jo.optString("icon_url", game.iconUrl);
			game.marketUrl = jo.optString("market_url", game.marketUrl);
			String originPkgName = game.packageName;
			// Uses "pkg_name" first and tries "packageName" only when that is empty or missing.
			// The fresh App has no package name, so the last fallback is null.
			game.packageName = jo.optString("pkg_name", null);
			if (TextUtils.isEmpty(game.packageName)){
				game.packageName = jo.optString("packageName", originPkgName);
			}
			// Replaces any "market_url" read above with a Play Store link built on the chosen
			// package name.
			game.marketUrl = "https://play.google.com/store/apps/details?id="+game.packageName;
			game.rating = jo.optInt("rating_num", game.rating);
			game.downloadCount = jo.optLong("download_num", game.downloadCount);
			game.price = jo.optInt("price", game.price);
			JSONArray jaOtherGifts = jo.optJSONArray("gift");
			if (jaOtherGifts!=null && jaOtherGifts.length() > 0){
				otherGifts = new ArrayList<Gift>(jaOtherGifts.length());
				// Each entry carries only an id from "gid" and a name. An entry that is not an
				// object throws and ends parsing, keeping the gifts added so far.
				for(int i = 0; i < jaOtherGifts.length(); i++){
					Gift gift = new Gift();
					JSONObject joGift = jaOtherGifts.getJSONObject(i);
					gift.giftId = joGift.optLong("gid", gift.giftId);
					gift.giftName = joGift.optString("name", gift.giftName);
					otherGifts.add(gift);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "Gift [giftId=" + giftId + ", nextGiftTime=" + nextGiftTime
				+ ", giftName=" + giftName + ", giftCode=" + giftCode
				+ ", chargeCode=" + chargePoint + ", contentDesc="
				+ contentDesc + ", usageDesc=" + usageDesc + ", game=" + game
				+ ", otherGifts=" + otherGifts + "]";
	}

	public static final int INVALID_GIFT_ID = -1;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(giftId);
		dest.writeLong(nextGiftTime);
		dest.writeLong(updateTime);
		dest.writeString(giftName);
		dest.writeString(giftCode);
		dest.writeString(contentDesc);
		dest.writeString(usageDesc);
		// PARCELABLE_WRITE_RETURN_VALUE is only the flags value handed on to App.writeToParcel,
		// which does not read it.
		dest.writeParcelable(game, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeInt(chargePoint);
		// The JSON constructor never sets lastCodeGetTime, so only copies and parcels carry it.
		dest.writeLong(lastCodeGetTime);
		dest.writeTypedList(otherGifts);
	}

	public Gift(Parcel source){
		giftId = source.readLong();
		nextGiftTime = source.readLong();
		updateTime = source.readLong();
		giftName = source.readString();
		giftCode = source.readString();
		contentDesc = source.readString();
		usageDesc = source.readString();
		game = source.readParcelable(App.class.getClassLoader());
		chargePoint = source.readInt();
		lastCodeGetTime = source.readLong();
		// A null list written by writeTypedList comes back as null here.
		otherGifts = source.createTypedArrayList(CREATOR);
	}
	public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
		@Override
		public Gift createFromParcel(Parcel source) {
			return new Gift(source);
		}
		
		@Override
		public Gift[] newArray(int size) {
			return new Gift[size];
		}
	};
}
