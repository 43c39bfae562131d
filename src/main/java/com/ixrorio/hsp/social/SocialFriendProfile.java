/*
 * Holds one social friend's id, nickname and photo URL as a mutable bean, filled either through
 * the three-argument constructor or through setters.
 */
package com.ixrorio.hsp.social;

public class SocialFriendProfile {
	
	private String mSocialId;
	private String mSocialNickname;
	private String mSocialPhotoUrl;
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public SocialFriendProfile() {}
	
	public SocialFriendProfile(String mSocialId, String mSocialNickname,
			String mSocialPhotoUrl) {
		super();
		this.mSocialId = mSocialId;
		this.mSocialNickname = mSocialNickname;
		this.mSocialPhotoUrl = mSocialPhotoUrl;
	}
	
	public String getSocialId() {
		return mSocialId;
	}
	public String getSocialNickname() {
		return mSocialNickname;
	}
	public String getSocialPhotoUrl() {
		return mSocialPhotoUrl;
	}
	public void setSocialId(String mSocialId) {
		this.mSocialId = mSocialId;
	}
	public void setSocialNickname(String mSocialNickname) {
		this.mSocialNickname = mSocialNickname;
	}
	public void setSocialPhotoUrl(String mSocialPhotoUrl) {
		this.mSocialPhotoUrl = mSocialPhotoUrl;
	}
	
	/**
	 * Prints all three fields, and a field that was never set shows as "null".
	 */
	@Override
	public String toString() {
		return "SocialFriendProfile [mSocialId=" + mSocialId
				+ ", mSocialNickname=" + mSocialNickname + ", mSocialPhotoUrl="
				+ mSocialPhotoUrl + "]";
	}
}
