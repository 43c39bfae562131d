/*
 * Copies a promotion's mission key and value and its begin and end dates out of a Promotion when
 * constructed, exposes them through getters, and prints them as a JSON-style object string.
 */
package com.pridalio.android.analytics.promotion.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CampaignInfo {
	String mMissionKey;
	long mMissionVal;
	Date mPromoDateBegin;
	Date mPromoDateEnd;

	public CampaignInfo(Promotion promotion) {
		mPromoDateBegin = promotion.getPromotionDateBegin();
		mPromoDateEnd = promotion.getPromotionDateEnd();
		mMissionKey = promotion.getCustomKey();
		mMissionVal = promotion.getCustomValue();
	}

	public String getMissionKey() {
		return mMissionKey;
	}

	public long getMissionVal() {
		return mMissionVal;
	}

	public Date getPromoDateBegin() {
		return mPromoDateBegin;
	}

	public Date getPromoDateEnd() {
		return mPromoDateEnd;
	}

	@Override
	public String toString() {
		// No time zone is set, so dates print in the device's default zone, while Promotion parsed
		// them as GMT; formatting a null date throws, so this expects a promo-type Promotion whose
		// dates were both parsed.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		StringBuilder sb = new StringBuilder();

		sb.append("{");
		sb.append(String.format("\"missionKey\":\"%s\",", mMissionKey));
		sb.append(String.format("\"missionVal\":%d,", mMissionVal));
		sb.append(String.format("\"promotionDateBegin\":\"%s\",", df.format(mPromoDateBegin)));
		sb.append(String.format("\"promotionDateEnd\":\"%s\"", df.format(mPromoDateEnd)));
		sb.append("}");

		return sb.toString();
	}
}
