package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.Contact;
import com.ixrorio.hsp.util.contact.ContactProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Represents personal information about Ixrorio Member.
 *
 */

public final class HSPDetailedProfile {
	/**
	 * Raw values stored in the gender column; unknown is stored as the empty string.
	 */
	private static final String TAG = "HSPDetailedProfile";

	/**
	 * Defines the constants representing gender. <br/>
	 * <b>Note</b> : Raw data stored in profile using these constants.
	 * 
	 */	
	public enum HSPGender {
		/**
		 * The case of any gender information is not specified.
		 */
		HSP_GENDER_UNKNOWN						(""),
		
		/**
		 * Male
		 */
		HSP_GENDER_MALE							("M"),
		 
		/**
		 * Female
		 */
		HSP_GENDER_FEMALE						("F");
		
		private String value;
		
		private HSPGender(String value) {
			this.value 		= value;
		}
		
		String getValue() {
			return value;
		}
	};
	
	/**
	 * Defines the constants representing relationship between a subject member and an object member. <br/>
	 * <b>Note</b> : Raw data stored in relationship information using these constants.
	 * 
	 */	
	public enum HSPRelationType {
		/**
		 * Non Relationship
		 */
		HSP_RELATIONTYPE_NONE					((byte)0x00),
		
		/**
		 * Following Relationship
		 */
		HSP_RELATIONTYPE_FOLLOW					((byte)0x01),
		
		/**
		 * Block Relationship
		 */
		HSP_RELATIONTYPE_BLOCK					((byte)0x02);
		
		private byte value;
		
		private HSPRelationType(byte value) {
			this.value = value;
		}
		
		/**
		 * Raw value stored in the TINYINT relation columns. getRelationType maps it back from an
		 * int.
		 */
		byte getValue() {
			return value;
		}
	};
	
	/**
	 * Defines the constants representing identity provider codes which can be displayed on game.
	 * <br/><b>Note</b> : Raw data stored in profile using these constants.
	 * 
	 */	
	public enum HSPIDPCode {
		HSP_IDP_TWITTER	("twitter"),
		
		HSP_IDP_FACEBOOK("facebook");
		
		private String value;
		
		private HSPIDPCode(String value) {
			this.value = value;
		}
		
		/**
		 * Stored in the idpCode column and matched ignoring case by HSPCacheManager.getIdpCode.
		 */
		public String getName() {
			return this.value;
		}
	};
	
	/**
	 * Defines the constants representing punishment type.<br/>
	 * <b>Note</b> : Raw data stored in punishment information using these constants.
	 * 
	 */	
	public enum HSPPunishmentType {
		/**
		 * 단어 징계.
		 */		
		HSP_PUNISHTYPE_TODAYWORDS	("todayWord"),
		
		/**
		 * 프로필 이미지 징계.
		 */			
		HSP_PUNISHTYPE_PROFILEIMAGE	("photo");
		
		private String value;
		
		private HSPPunishmentType(String value) {
			this.value = value;
		}
			
		String getValue() {
			return value;
		}
	};
	
	/**
	 * Callback interface to load user's name in addressbook with a phonenumber of this detailed profile object.
	 * 
	 * @see com.ixrorio.hsp.HSPDetailedProfile#loadNameInAddressBook(HSPLoadNameInAddressBookCB)
	 */		
	public interface HSPLoadNameInAddressBookCB {
		void onNameLoad(String name, HSPResult result);
	}
	
	/**
	 * Package-private fields filled inside this package. mIDPInfoMap and mPunishmentInfoMap must
	 * be non-null before the IDP or punishment getters run, since those getters dereference the
	 * maps directly.
	 */
	long mMemberNo;
	boolean mIsAdmin;
	HSPRelationType mRelationTypeFromMe;
	HSPRelationType mRelationTypeToMe;
	boolean mIsNicknameChanged;
	String mTodayWords;
	int mAge;
	HSPGender mGender;
	boolean mExposeAge;
	boolean mExposeGender;
	String mGameUserData;
	String mPhoneNo;
	Map<HSPIDPCode, HSPIDPInfo> mIDPInfoMap;
	Map<HSPPunishmentType, HSPPunishmentInfo> mPunishmentInfoMap;
	List<Integer> mPlayedGameNoList;
	
	HSPDetailedProfile() {}
	
	/**
	 * Gets age.
	 * 
	 * @return 	This means age. If the user does not wish to disclose age, The case of oneself profile returns the actual raw data. Otherwise -1 returns.
	 */	
	public int getAge() {
		
		// The signed-in member always sees their own age. Other members get -1 when the age is not
		// exposed.
		return (mExposeAge == false && HSPCore.getInstance().getMemberNo() != mMemberNo)? -1 : mAge;
	}
	
	/**
	 * Gets game user data.
	 *
	 * @return The game user data.
	 */		
	public String getGameUserData() {
		return mGameUserData;
	}
	
	/**
	 * Gets gender.
	 * 
	 * @see HSPGender
	 * @return This means that gender. If the user does not wish to disclose gender and this is not oneself profile, HSP_GENDER_UNKNOWN returns.
	 */	
	public HSPGender getGender() {	
		// The signed-in member always sees their own gender. Other members get HSP_GENDER_UNKNOWN
		// when the gender is not exposed.
		return (mExposeGender == false && HSPCore.getInstance().getMemberNo() != mMemberNo)? HSPGender.HSP_GENDER_UNKNOWN : mGender;
	}
	
	/**
	 * Gets IDP's member No such as facebook or twitter.
	 * 
	 * @param idp	IDP such as facebook or twitter.
	 * @return This means that IDP's member No. If no information exists for the IDP, null returns.
	 */	
	public String getIdpID(HSPIDPCode idp) {
		HSPIDPInfo idpInfo = mIDPInfoMap.get(idp);
		return (idpInfo != null) ? idpInfo.mIDPID : null;
	}		
 
	/**
	 * Gets the list of the recently played games.
	 *
	 * @return List of the recently played games.
	 */	
	public List<Integer> getPlayedGameNoList() {
		// Returns the field itself, so changes made through the returned list change this profile.
		return mPlayedGameNoList;
	}	
 
	/**
	 * Gets current repeat count of punishment.
	 * 
	 * @param 	punishmentType 	The type of current punishment.
	 * @return This means that repeat count, If the type of current punishment exist in profile information, Otherwise returns 0.
	 */	
	public int getPunishmentCount(HSPPunishmentType punishmentType) {
		HSPPunishmentInfo punishmentInfo = mPunishmentInfoMap.get(punishmentType);
		return (punishmentInfo != null)? punishmentInfo.mCount : 0;
	}
	
	
	/**
	 * Gets the end date of current punishment.
	 * 
	 * @param 	punishmentType The type of current punishment.
	 * @return This means that Date of punishment. If the type of punishment does not exist, returns null.
	 */		
	public Date getPunishmentEndDate(HSPPunishmentType punishmentType) {
		HSPPunishmentInfo punishmentInfo = mPunishmentInfoMap.get(punishmentType);
		// Returns the stored Date object itself, not a copy.
		return (punishmentInfo != null)? punishmentInfo.mReleaseDate : null;
	}
	
	/**
	 * Get the relationship information between a subject member and object member.
	 *
	 * @return This means that relationship type between a subject member and an object member
	 * 
	 * @see HSPRelationType
	 */	
	public HSPRelationType getRelationTypeFromMe() {
		return mRelationTypeFromMe;
	}
	
	/**
	 * Get the relationship information between a object member and subject member.
	 *
	 * @return This means that relationship type between an object member and an subject member
	 * 
	 * @see HSPRelationType
	 */		
	public HSPRelationType getRelationTypeToMe() {
		return mRelationTypeToMe;
	}
	
	/**
	 * Gets today words which is the canonical short description of a member
	 * 
	 * @return This means that today words of this member.
	 */	
	public String getTodayWords() {
		return mTodayWords;
	}

	/**
	 * Check whether the MemberNo is administrator Member No.
	 * 
	 * @return This means that member is administrator member.
	 */	
	public boolean isAdmin() {
		return mIsAdmin;
	}
	
	/**
	 * Check whether age information is disclosed.
	 * <br/><b>Note</b> :  If a user wishes to disclose the age, this age information is disclosed. In default,  this age information do not disclose.
	 * 
	 * @return 	True  : When it comes to disclose.
	 * 			false : When it comes to non disclose.
	 */	
	public boolean isAgeExposed() {
		return mExposeAge;
	}

	/**
	 * Check whether gender information is disclosed.
	 * <br/><b>Note</b> :  If a user wishes to disclose the gender, this gender information is disclosed. In default,  this gender information do not disclose.
	 * 
	 * @return 	true  : When it comes to disclose.
	 * 			false : When it comes to non disclose.
	 */	
	public boolean isGenderExposed() {
		return mExposeGender;
	}
	
	/**
	 * Check whether IDP's member No such as facebook or twitter is disclosed.
	 * 
	 * @param idp	IDP such as facebook or twitter.
	 * @return 	True  : When it comes to disclose, or no information exists for the IDP.
	 * 			false : When it comes to non disclose.
	 */	
	public boolean isIdpIDExposed(HSPIDPCode idp) {
		HSPIDPInfo idpInfo = mIDPInfoMap.get(idp);
		// An IDP with no entry counts as exposed. toString then prints its ID as null, for example
		// "IdpID(facebook)=null".
		return (idpInfo != null)? idpInfo.mExposeID : true;
	}
	
	/**
	 * Check nickname is modified.
	 * 
	 * @return 	True  : When it comes to modified.
	 * 			false : When it comes to non modified. In default
	 */	
	public boolean isNicknameChanged() {
		return mIsNicknameChanged;
	}
	
	/**
     * Loads user's name in addressbook with a phone number of this detailed profile object. <br/>
     * If nothing is found, null will be passed to HSPLoadNameInAddressBookCB.<br/>
     * @param callback new name callback
     * 
     * @see HSPLoadNameInAddressBookCB
     */
	public void loadNameInAddressBook(final HSPLoadNameInAddressBookCB callback) {
		Log.i(TAG, "loadNameInAddressBook()");
				
		// When the service domain may not read contacts, the callback gets error 4109 on the UI
		// thread and no search starts.
		if(!HSPServiceDomain.HSPServiceDomainPermission.readContacts()) {
			if (callback != null) {
				// callback should be run on UI Thread
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String errMsg 	= "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onNameLoad(null, HSPResult.getResult("SERVICEDOMAIN", 4109, errMsg));
					}
				});
			}
			return;
		}
		
		// Unlike the error path, this callback is not posted to the UI thread. It runs on whatever
		// thread ContactProvider uses. Name stays null when no contact matches, and the search
		// result is passed through unchanged.
		ContactProvider.searchContacWithtEncryptPhoneNo(mPhoneNo, new ContactProvider.SearchContactCB() {
			@Override
			public void onSearchContact(Contact contact, HSPResult result) {
				String name = null;
				if(null != contact) {
					name = contact.getName();
				}
				
				if (callback != null) {
					callback.onNameLoad(name, result);
				}
			}
		});
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("HSPDetailedProfile [");
		
		sb.append("MemberNo=").append(mMemberNo);
		sb.append(", IsAdmin=").append(mIsAdmin);
		sb.append(", RelationTypeFromMe=").append(mRelationTypeFromMe);
		sb.append(", RelationTypeToMe=").append(mRelationTypeToMe);
		sb.append(", IsNicknameChanged=").append(mIsNicknameChanged);
		// Age and gender are printed only when exposed, even for the member's own profile, which
		// differs from getAge and getGender. The phone number and today words are always printed.
		if(mExposeAge == true) {
			sb.append(", Age=").append(mAge);
		}
		if(mExposeGender == true) {
			sb.append(", Gender=").append(mGender);
		}
		sb.append(", TodayWords=").append(mTodayWords);
		sb.append(", PunishmentInfoMap=").append(mPunishmentInfoMap);
		if(isIdpIDExposed(HSPIDPCode.HSP_IDP_FACEBOOK) == true) {
			sb.append(", IdpID(" + HSPIDPCode.HSP_IDP_FACEBOOK.getName() + ")=").append(getIdpID(HSPIDPCode.HSP_IDP_FACEBOOK));
		}
		if(isIdpIDExposed(HSPIDPCode.HSP_IDP_TWITTER) == true) {
			sb.append(", IdpID(" + HSPIDPCode.HSP_IDP_TWITTER.getName() + ")=").append(getIdpID(HSPIDPCode.HSP_IDP_TWITTER));
		}
		sb.append(", PlayedGameNoList=").append(mPlayedGameNoList);
		sb.append(", GameUserData=").append(mGameUserData);
		sb.append(", PhoneNo=").append(mPhoneNo);

		sb.append("]");
		
		return sb.toString();
	}	
	
	/**
	 * mReleaseDate is what getPunishmentEndDate returns. mCount is what getPunishmentCount
	 * returns.
	 */
	static class HSPPunishmentInfo {
		HSPPunishmentType mType;
		Date mReleaseDate;
		int mCount;		
	}	
	
	/**
	 * mExposeID decides isIdpIDExposed, and mIDPID is what getIdpID returns.
	 */
	static class HSPIDPInfo {
		HSPIDPCode mCode;
		String mIDPID;
		boolean mExposeID;		
	}	
}
