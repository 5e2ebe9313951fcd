/*
 * Plain holder for a gift's name, code, content text and a flag, all of which toString prints
 * except the content.
 */
package com.ixletro.promotion.bean;

public class GameGift {
	public String giftName = null;
	public String giftCode = null;
	public String giftContent = null;
	public boolean flag;
	@Override
	public String toString() {
		return "GameGift: " + giftCode + ";" + giftName +";"+flag;
	}
}
