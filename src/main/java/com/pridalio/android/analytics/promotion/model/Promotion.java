/*
 * Builds a promotion record from a server JSON object and holds it as plain fields with getters
 * and setters. createWithMapData reads the keys shared by every record, then branches on dataType:
 * promo records add timing, landing, repeat and mission data with GMT-parsed dates, while every
 * other record adds only a reward code and value. It then creates the object, copies each local
 * into it through setters, and attaches a PromotionViewProperty parsed from impressionPosition.
 * CampaignInfo later reads the mission key, value and dates from a built Promotion.
 */
package com.pridalio.android.analytics.promotion.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class Promotion {
    /**
     * How a click is handled; createWithMapData maps the numeric landingType 10 to DeepLink and
     * any other value, or an absent key, to WebLink.
     */
    public enum LandingType
    {
    	DeepLink,
    	WebLink,
    };

	String mDataType;
	int    mPromoId;
	int    mCampaignId;
	/**
	 * Raw promoDateEnd string as received, kept alongside the parsed promotionDateEnd.
	 */
	String mExpire;
	String mType;
	String mPromotionName;
	String mFrameType;
	String mFrameImageUrl;
	String mCloseType;
	String mCloseImgUrl;
	/**
	 * These skip-option fields, like mUserType and mReserved, are filled only by their public
	 * setters; createWithMapData leaves them at null or 0.
	 */
	String mEnableSkipOption;
	String mSkipOptionColor;
	String mStartupImgUrl;
	String mPortraitImgUrl;
	String mLandscapeImgUrl;
	String mRewardCode;
	int    mRewardValue;
	int    mSkipOptionText;
	int    mUserType;
	String mReserved;
	long   mModifiedTime;
	String mTargetPackageName;
	String mMissionType;
	String mImpressionType;
	boolean mAllowAlreadyInstalledUser;
	LandingType mLandingType;
	String mLandingUrl;
	/**
	 * Mission key and value, read from customKey and customValue for promo records only;
	 * CampaignInfo copies them.
	 */
	String mCustomKey;
	long mCustomValue;
	/**
	 * Begin and end instants parsed from GMT strings; null when the record isn't promo or the
	 * source string was empty.
	 */
	Date promotionDateBegin;
	Date promotionDateEnd;
	String mIsRepeatImpression;
	String mRepeatOptionSentence;
	String mRepeatOptionColor;
	String mRepeatOptionText;

	/**
	 * Layout read from impressionPosition; stays null if that key is missing, because that failure
	 * is caught after the other fields are already set.
	 */
	PromotionViewProperty mProperty;


	/**
	 * Returns null when a shared key or, for promo data, any promo key is missing or mistyped, or
	 * a date fails to parse, because each such failure throws before the object is created and is
	 * only printed. A failure after construction, in impressionPosition, still returns the filled
	 * promotion without a view property.
	 */
	public static Promotion createWithMapData(JSONObject promoData) {
		Promotion promotion = null;

		try {
			String pDataType = promoData.getString("dataType");
	        int pPromoId = promoData.getInt("promoId");
	        int pCampaignId = promoData.getInt("campaignId");
			String pType = promoData.getString("type");
			String pPromotionName = promoData.getString("name");
			String pImpressionType = promoData.getString("impressionType");
			String pFrameType = promoData.getString("frameType");
			String pFrameImgUrl = promoData.getString("frameImgUrl");
			String pCloseType = promoData.getString("closeType");
			String pCloseImgUrl = promoData.getString("closeImgUrl");
			String pPortraitImgUrl = promoData.getString("portraitImgUrl");
			// 키 이름의 url은 소문자로 되어 있다.
			String pLandscapeImgUrl = promoData.getString("landscapeImgurl");

	        // Defaults kept by non-promo records: null strings, zero numbers, WebLink landing and
	        // false for the install flag.
	        String pPromotionMissionKey = null;
	        long pPromotionMissionValue = 0;
	        Date pPromotionDateBegin = null;
	        Date pPromotionDateEnd = null;

	        long pModifiedTime = 0;
	        String pMissionType = null;
	        String pExpire = null;
	        String pTargetPackageName = null;
	        String pStartupImageUrl = null;
	        LandingType pLandingType = LandingType.WebLink;
	        String pLandingUrl = null;
	        String pIsRepeatImpression = null;
	        String pRepeatOption = null;
	        String pRepeatOptionColor = null;
	        String pRepeatOptionText = null;

	        boolean pAllowAlreadyInstalledUser = false;

			String pRewardCode = null;
			int pRewardValue = 0;

			// Exact, case-sensitive match; any other dataType, including a differently cased
			// "promo", takes the reward branch.
			if (pDataType.equals("promo")) {
		        pModifiedTime = promoData.getLong("modifiedTime");
		        pMissionType = promoData.getString("missionType");
		        // The end string is taken raw here for mExpire and read again below for parsing
		        // into a Date.
		        pExpire = promoData.getString("promoDateEnd");
		        pTargetPackageName = promoData.getString("targetPackageName");
		        pStartupImageUrl = promoData.getString("startupImgUrl");

		        // A record with landingType 10 becomes DeepLink; 20 or no key stays WebLink. A
		        // non-integer value throws and sends the whole record to the catch.
		        if (promoData.has("landingType")) {
		        	int nLandingType = promoData.getInt("landingType");

		        	if (nLandingType == 10) {
		        		pLandingType = LandingType.DeepLink;
		        	}
		        }
		        pLandingUrl = promoData.getString("landingUrl");
		        pIsRepeatImpression = promoData.getString("isRepeatImpression");
		        pRepeatOption  = promoData.getString("repeatOptionSentence");
		        pRepeatOptionColor  = promoData.getString("repeatOptionColor");
		        pRepeatOptionText  = promoData.getString("repeatOptionText");

		        // optBoolean yields false when the value is neither a boolean nor a boolean-like
		        // string, so an odd value behaves like absence instead of failing the record.
		        if (promoData.has("allowAlreadyInstalledUser")) {
		        	pAllowAlreadyInstalledUser = promoData.optBoolean("allowAlreadyInstalledUser");
		        }

		        pPromotionMissionKey = promoData.getString("customKey");
		        pPromotionMissionValue = promoData.getLong("customValue");

				// 문자열로 온 UTC시간을 Date객체로 변환한다.
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				// GMT is set so the strings are read as UTC instants regardless of the device's
				// zone; the formatter is created fresh on each call.
				f.setTimeZone(TimeZone.getTimeZone("GMT"));

				String pPromotionDateBeginString = promoData.getString("promoDateBegin");
				// An empty string leaves the date null; a non-empty string that can't be parsed
				// throws ParseException and the method returns null.
				if (pPromotionDateBeginString != null && pPromotionDateBeginString.length() > 0) {
					pPromotionDateBegin = f.parse(pPromotionDateBeginString);
				}

				String pPromotionDateEndString = promoData.getString("promoDateEnd");
				if (pPromotionDateEndString != null && pPromotionDateEndString.length() > 0) {
					pPromotionDateEnd = f.parse(pPromotionDateEndString);
				}
			} else {
				// Non-promo records need rewardCode and rewardValue; all mission, landing and date
				// fields stay at the defaults above.
				pRewardCode = promoData.getString("rewardCode");
				pRewardValue = promoData.getInt("rewardValue");
			}

			// Construction happens only after every read above succeeded, so an earlier failure
			// leaves promotion null.
			promotion = new Promotion();
			promotion.setDataType(pDataType);
			promotion.setPromoId(pPromoId);
			promotion.setExpire(pExpire);
			promotion.setCampaignId(pCampaignId);
			promotion.setType(pType);
			promotion.setPromotionName(pPromotionName);
			promotion.setModifiedTime(pModifiedTime);
			promotion.setTargetPackageName(pTargetPackageName);
			promotion.setMissionType(pMissionType);
			promotion.setImpressionType(pImpressionType);
			promotion.setAllowAlreadyInstalledUser(pAllowAlreadyInstalledUser);
			promotion.setFrameType(pFrameType);
			promotion.setFrameImageUrl(pFrameImgUrl);
			promotion.setCloseType(pCloseType);
			promotion.setCloseImgUrl(pCloseImgUrl);
			promotion.setStartupImgUrl(pStartupImageUrl);
			promotion.setPortraitImgUrl(pPortraitImgUrl);
			promotion.setLandscapeImgUrl(pLandscapeImgUrl);
			promotion.setLandingType(pLandingType);
			promotion.setLandingUrl(pLandingUrl);
			promotion.setRewardCode(pRewardCode);
			promotion.setRewardValue(pRewardValue);
			promotion.setCustomKey(pPromotionMissionKey);
			promotion.setCustomValue(pPromotionMissionValue);
			promotion.setPromotionDateBegin(pPromotionDateBegin);
			promotion.setPromotionDateEnd(pPromotionDateEnd);
			promotion.setIsRepeatImpression(pIsRepeatImpression);
			promotion.setRepeatOptionSentence(pRepeatOption);
			promotion.setRepeatOptionColor(pRepeatOptionColor);
			promotion.setRepeatOptionText(pRepeatOptionText);

			// Read last: a missing or non-object impressionPosition throws into the catch, yet
			// promotion is already built, so the caller gets it without a view property.
			JSONObject jsonPromotionViewProperty = promoData.getJSONObject("impressionPosition");
			if (jsonPromotionViewProperty != null) {
				PromotionViewProperty propertyImpressionPosition = PromotionViewProperty.createWithMap(jsonPromotionViewProperty);
				promotion.setPromotionViewProperty(propertyImpressionPosition);
			}
		} catch (Exception e) {
			// Errors are only printed; callers can tell failure only by a null result or a missing
			// view property.
			e.printStackTrace();

		}

		return promotion;
	}


	public int getCampaignId() {
		return mCampaignId;
	}

	public String getCloseImgUrl() {
		return mCloseImgUrl;
	}

	public String getCloseType() {
		return mCloseType;
	}

	public String getCustomKey() {
		return mCustomKey;
	}

	public long getCustomValue() {
		return mCustomValue;
	}

	public String getDataType() {
		return mDataType;
	}

	public String getEnableSkipOption() {
		return mEnableSkipOption;
	}

	public String getExpire() {
		return mExpire;
	}

	public String getFrameImageUrl() {
		return mFrameImageUrl;
	}

	public String getFrameType() {
		return mFrameType;
	}

	public String getImpressionType() {
		return mImpressionType;
	}

	public String getIsRepeatImpression() {
		return mIsRepeatImpression;
	}

	public LandingType getLandingType() {
		return mLandingType;
	}

	public String getLandingUrl() {
		return mLandingUrl;
	}

	public String getLandscapeImgUrl() {
		return mLandscapeImgUrl;
	}

	public String getMissionType() {
		return mMissionType;
	}

	public long getModifiedTime() {
		return mModifiedTime;
	}

	public String getPortraitImgUrl() {
		return mPortraitImgUrl;
	}

	public int getPromoId() {
		return mPromoId;
	}

	public Date getPromotionDateBegin() {
		return promotionDateBegin;
	}

	public Date getPromotionDateEnd() {
		return promotionDateEnd;
	}

	public String getPromotionName() {
		return mPromotionName;
	}

	public PromotionViewProperty getPromotionViewProperty() {
		return mProperty;
	}

	public String getRepeatOptionColor() {
		return mRepeatOptionColor;
	}

	public String getRepeatOptionSentence() {
		return mRepeatOptionSentence;
	}

	public String getRepeatOptionText() {
		return mRepeatOptionText;
	}

	public String getReserved() {
		return mReserved;
	}

	public String getRewardCode() {
		return mRewardCode;
	}

	public int getRewardValue() {
		return mRewardValue;
	}

	public String getSkipOptionColor() {
		return mSkipOptionColor;
	}

	public int getSkipOptionText() {
		return mSkipOptionText;
	}

	public String getTargetPackageName() {
		return mTargetPackageName;
	}

	public String getType() {
		return mType;
	}

	public int getUserType() {
		return mUserType;
	}

	public String getmStartupImgUrl() {
		return mStartupImgUrl;
	}

	public boolean isAllowAlreadyInstalledUser() {
		return mAllowAlreadyInstalledUser;
	}

	/**
	 * promo 타입인지 여부
	 *
	 */
	public boolean isPromotion() {
		// Null-safe: false for an object whose dataType was never set, as with a bare new
		// Promotion().
		return (mDataType != null && mDataType.equals("promo"));
	}

	/**
	*
	* start 타입인지 여부
	*
	*/
	public boolean isStartMission() {
		// Non-promo records have a null mission type, so this is false for them.
		return (mMissionType != null && mMissionType.equals("start"));
	}

	public void setAllowAlreadyInstalledUser(boolean pAllowAlreadyInstalledUser) {
		this.mAllowAlreadyInstalledUser = pAllowAlreadyInstalledUser;
	}

	public void setCampaignId(int pCampainId) {
		this.mCampaignId = pCampainId;
	}

    public void setCloseImgUrl(String pCloseImgUrl) {
        this.mCloseImgUrl = pCloseImgUrl;
    }

	public void setCloseType(String pCloseType) {
		this.mCloseType = pCloseType;
	}

	public void setCustomKey(String customKey) {
		this.mCustomKey = customKey;
	}

	public void setCustomValue(long customValue) {
		this.mCustomValue = customValue;
	}

    public void setDataType(String pDataType) {
    	this.mDataType = pDataType;
    }

	public void setEnableSkipOption(String pEnableSkipOption) {
		this.mEnableSkipOption = pEnableSkipOption;
	}

	public void setExpire(String pExpire) {
		this.mExpire = pExpire;
	}

    public void setFrameImageUrl(String pFrameImgUrl) {
        this.mFrameImageUrl = pFrameImgUrl;
    }

	public void setFrameType(String pFrameType) {
		this.mFrameType = pFrameType;
	}

	public void setImpressionType(String pImpressionType) {
		this.mImpressionType = pImpressionType;
	}

	/**
	 * Private, so only createWithMapData sets the repeat-impression flag.
	 */
	private void setIsRepeatImpression(String pIsRepeatImpression) {
		this.mIsRepeatImpression = pIsRepeatImpression;
	}

	public void setLandingType(LandingType pPromoLandingType) {
		this.mLandingType = pPromoLandingType;
	}

	public void setLandingUrl(String pLandingUrl) {
		this.mLandingUrl = pLandingUrl;
	}

	public void setLandscapeImgUrl(String pLandscapeImgUrl) {
		this.mLandscapeImgUrl = pLandscapeImgUrl;
	}

	public void setMissionType(String pMissionType) {
		this.mMissionType = pMissionType;
	}

	public void setModifiedTime(long pModifiedTime) {
		this.mModifiedTime = pModifiedTime;
	}

	public void setPortraitImgUrl(String pPortraitImgUrl) {
		this.mPortraitImgUrl = pPortraitImgUrl;
	}

	public void setPromoId(int pPromoId) {
		this.mPromoId = pPromoId;
	}

	public void setPromotionDateBegin(Date promotionDateBegin) {
		this.promotionDateBegin = promotionDateBegin;
	}

	public void setPromotionDateEnd(Date promotionDateEnd) {
		this.promotionDateEnd = promotionDateEnd;
	}

	public void setPromotionName(String pPromotionName) {
		this.mPromotionName = pPromotionName;
	}

	public void setPromotionViewProperty(PromotionViewProperty property) {
		// The null assignment is overwritten on the next line; the net effect is to store
		// property, including null.
		if (mProperty != property) {
			mProperty = null;
		}

		mProperty = property;
	}

	public void setRepeatOptionColor(String pRepeatOptionColor) {
		this.mRepeatOptionColor = pRepeatOptionColor;
	}

	public void setRepeatOptionSentence(String pRepeatOptionSentence) {
		this.mRepeatOptionSentence = pRepeatOptionSentence;
	}

	public void setRepeatOptionText(String pRepeatOptionText) {
		this.mRepeatOptionText = pRepeatOptionText;
	}

	public void setReserved(String pReserved) {
		this.mReserved = pReserved;
	}

	public void setRewardCode(String pRewardCode) {
		this.mRewardCode= pRewardCode;
	}

	public void setRewardValue(int pRewardValue) {
		this.mRewardValue = pRewardValue;
	}

	public void setSkipOptionColor(String pSkipOptionColor) {
		this.mSkipOptionColor = pSkipOptionColor;
	}

	public void setSkipOptionText(int pSkipOptionText) {
		this.mSkipOptionText = pSkipOptionText;
	}

	public void setStartupImgUrl(String mStartupImgUrl) {
		this.mStartupImgUrl = mStartupImgUrl;
	}

	public void setTargetPackageName(String pTargetPackageName) {
		this.mTargetPackageName = pTargetPackageName;
	}

	public void setType(String pType) {
		this.mType = pType;
	}

	public void setUserType(int pUserType) {
		this.mUserType = pUserType;
	}

	@Override
	public String toString() {
		// Lists most scalar fields but omits the dates, landing type and URL, mission key and
		// value, repeat options and the view property.
		return "Promotion [mDataType=" + mDataType + ", mPromoId=" + mPromoId
				+ ", mCampainId=" + mCampaignId + ", mType=" + mType
				+ ", mPromotionName=" + mPromotionName + ", mModifiedTime="
				+ mModifiedTime + ", mTargetPackageName=" + mTargetPackageName
				+ ", mMissionType=" + mMissionType + ", mImpressionType="
				+ mImpressionType + ", mAllowAlreadyInstalledUser="
				+ mAllowAlreadyInstalledUser + ", mFrameType=" + mFrameType
				+ ", mFrameImageUrl=" + mFrameImageUrl + ", mCloseType="
				+ mCloseType + ", mCloseImgUrl=" + mCloseImgUrl
				+ ", mStartupImgUrl=" + mStartupImgUrl + ", mPortraitImgUrl="
				+ mPortraitImgUrl
				+ ", mLandscapeImgUrl=" + mLandscapeImgUrl
				+ ", mEnableSkipOption=" + mEnableSkipOption
				+ ", mSkipOptionText=" + mSkipOptionText + ", mSkipOptionColor="
				+ mSkipOptionColor + ", mRewardCode=" + mRewardCode
				+ ", mRewardValue=" + mRewardValue + ", mReserved="
				+ mReserved + "]";
	}

}
