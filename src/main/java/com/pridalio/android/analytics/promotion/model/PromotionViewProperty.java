/*
 * Holds the layout of a promotion view: image size, horizontal ratios for portrait and landscape,
 * a margin with its type, click-area edges and a background image URL. createWithMap fills only
 * the size, ratio and margin fields from JSON; the click-area edges and background URL are set
 * only through setters.
 */
package com.pridalio.android.analytics.promotion.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionViewProperty {
    int mImageWidth;
    int mImageHeight;
    float mPortImgHorizontalRatio;
	float mLandImgHorizontalRatio;
	float mMargin;
	String mMarginType;
	float mTopOfClickArea;
	float mLeftOfClickArea;
	float mRightOfClickArea;
	float mBottomOfClickArea;
	String mBackgroundImageUrl;

	public int getImageWidth() {
		return mImageWidth;
	}
	public int getImageHeight(){
		return mImageHeight;
	}
	public float getPortImgHorizontalRatio(){
		return mPortImgHorizontalRatio;
	}
	public float getLandImgHorizontalRatio(){
		return mLandImgHorizontalRatio;
	}
	public float getMargin(){
		return mMargin;
	}
	public String getMarginType(){
		return mMarginType;
	}
	public float getTopOfClickArea(){
		return mTopOfClickArea;
	}
	public float getLeftOfClickArea(){
		return mLeftOfClickArea;
	}
	public float getRightOfClickArea(){
		return mRightOfClickArea;
	}
	public float getBottomOfClickArea(){
		return mBottomOfClickArea;
	}
	public String getBackgroundImageUrl(){
		return mBackgroundImageUrl;
	}
	public void setImageWidth(int width) {
		this.mImageWidth = width;
	}
	public void setImageHeight(int height){
		this.mImageHeight = height;
	}
	public void setPortImgHorizontalRatio(float ratio){
		this.mPortImgHorizontalRatio = ratio;
	}
	public void setLandImgHorizontalRatio(float ratio){
		this.mLandImgHorizontalRatio = ratio;
	}
	public void setMargin(float margin){
		this.mMargin = margin;
	}
	public void setMarginType(String type){
		this.mMarginType = type;
	}
	public void setTopOfClickArea(float y){
		this.mTopOfClickArea = y;
	}
	public void setLeftOfClickArea(float x){
		this.mLeftOfClickArea = x;
	}
	public void setRightOfClickArea(float x){
		this.mRightOfClickArea = x;
	}
	public void setBottomOfClickArea(float y){
		this.mBottomOfClickArea = y;
	}
	public void setBackgroundImageUrl(String url){
		this.mBackgroundImageUrl = url;
	}

	/**
	 * Reads keys in order and stops at the first JSONException, returning the object with earlier
	 * fields set and later ones at 0 or null; for example, a missing margin leaves width, height
	 * and both ratios set but margin 0 and marginType null. The doubles are narrowed to float.
	 */
	public static PromotionViewProperty createWithMap(JSONObject obj){
		PromotionViewProperty property = new PromotionViewProperty();
		try {
			property.setImageWidth(obj.getInt("width"));
			property.setImageHeight(obj.getInt("height"));
			property.setPortImgHorizontalRatio((float)obj.getDouble("portImgHorizontalRatio"));
			property.setLandImgHorizontalRatio((float)obj.getDouble("landImgHorizontalRatio"));
			// margin arrives as a string; a non-numeric value throws NumberFormatException, which
			// escapes this method and reaches the general catch in Promotion.createWithMapData.
			property.setMargin(Float.parseFloat(obj.getString("margin")) );
			property.setMarginType(obj.getString("marginType") );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return property;
	}
}
