package com.ixrorio.hsp.sns;

/**
 * A Facebook user who is a platform member (HSPFacebook.queryHSPMemberNos).
 */
public class HSPFacebookProfile {
	private final String mFacebookId;
	private final long mMemberNo;
	/**
	 * Set once, from the follow list at query time. It is not updated afterwards.
	 */
	private final boolean mIsMyFriend;

	/**
	 * Package-private, so only code in this package, here queryHSPMemberNos, creates profiles.
	 */
	HSPFacebookProfile(String facebookId, long memberNo, boolean isMyFriend) {
		mFacebookId = facebookId;
		mMemberNo = memberNo;
		mIsMyFriend = isMyFriend;
	}

	public String getFacebookId() {
		return mFacebookId;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	/**
	 * Whether the logged-in member follows this member.
	 */
	public boolean isMyFriend() {
		return mIsMyFriend;
	}
}
