/*
 * Fetches member profile data from a remote message service and, when HSPCacheManager.useCacheData
 * allows, from local caches, and hands results to callback interfaces. Static methods batch-query
 * profiles, current game numbers and photo URLs for a list of member numbers; instance methods
 * build an image URL, download the image and load a detailed profile. A detailed load sends two
 * requests tagged 1 and 2 to one LoadDetailedProfileHandler, which keeps the first reply until the
 * second arrives and then merges both. On the cache paths, cached rows are served first and fresh
 * server data is written back before it is returned.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentInfo;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentType;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.IdpInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;
import com.ixrorio.hsp.xdr.hsp13.response.PunishInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * fine-grained user's profile info<br>
 * 
 */
public class HSPProfile {
	private static final String TAG = "HSPProfile";

	/**
	 * Keys into the JSON kept in mReserved and in photo URL replies: this one names the full-size
	 * photo URL, the next the thumbnail URL.
	 */
	private static final String RESERVED_PHOTO_URL_KEY = "pho";

	private static final String RESERVED_THUMBNAIL_PHOTO_URL_KEY = "thm";

	public interface HSPLoadProfilesCB {
		public void onProfilesLoad(List<HSPProfile> profileList, HSPResult result);
	}

	/**
	 * Unlike the instance overload, this static lookup has no fallback: when the service-domain
	 * permission check is false it returns null.
	 */
	public static final String getProfileImageURL(long memberNo, boolean isThumbnail) {
		Log.i(TAG, "getProfileImageURL(memberNo=" + memberNo + ",isThumbnail=" + isThumbnail + ")");

		String result = null;

		if (HSPServiceDomain.HSPServiceDomainPermission.useIxrorioProfileImage()) {
			result = HSPImageService.getUserPhotoUrl(memberNo, 1, isThumbnail);
		}

		return result;
	};

	/**
	 * Compares the wire code against each constant's value in turn. Any code that matches none of
	 * them, for example an unexpected 7, maps to NONE, exactly like the NONE code itself.
	 */
	private static HSPRelationType getRelationType(int aRelationType) {

		if (aRelationType == HSPRelationType.HSP_RELATIONTYPE_NONE.getValue()) {
			return HSPRelationType.HSP_RELATIONTYPE_NONE;
		} else if (aRelationType == HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue()) {
			return HSPRelationType.HSP_RELATIONTYPE_FOLLOW;
		} else if (aRelationType == HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue()) {
			return HSPRelationType.HSP_RELATIONTYPE_BLOCK;
		} else {
			return HSPRelationType.HSP_RELATIONTYPE_NONE;
		}

	}

	/**
	 * With caching on, members already in the profile cache are answered locally and only the rest
	 * are requested. If every member is cached, no request is sent and the callback is posted to
	 * the UI thread. With caching off, the whole list goes to the server in one request.
	 */
	public static final void loadProfiles(final List<Long> memberNoList, final HSPLoadProfilesCB callback) {
		Log.i(TAG, "loadProfiles(memberNos=" + memberNoList + ")");

		// Sampled once and captured by the reply handler, so the write-back decision on reply
		// matches the decision made when the request was built.
		boolean cacheUsed = HSPCacheManager.useCacheData(System.currentTimeMillis());

		final HSPProfileCache profileCache = HSPProfileCache.getInstance(ResourceUtil.getContext());

		// Turns the reply into HSPProfile objects in the order of the reply's memberNoList. A
		// transport failure is passed through unchanged, and a nonzero header status becomes a
		// "MASHUP" result; both deliver a null list.
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, byte[] response) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetProfileOnlineList mRespGetOnlineProfiles = new AnsGetProfileOnlineList();
						MashupMessageUtil.load(mRespGetOnlineProfiles, response);

						List<HSPProfile> profileList = new ArrayList<HSPProfile>();

						if (mRespGetOnlineProfiles.header.status == 0) {
							Vector<Long> vec = mRespGetOnlineProfiles.memberNoList;

							for (long memberNo : vec) {
								ProfileOnline p = mRespGetOnlineProfiles.profileMap.get(memberNo);

								HSPProfile profile = new HSPProfile();

								// A member listed in the reply without a profileMap entry is left
								// out of the list, so the list can be shorter than memberNoList.
								if (p != null) {
									profile.mMemberNo = p.memberNo;
									profile.mIsOnline = p.online;
									// Only the exact code "D" marks a profile invalid; null or any
									// other code counts as valid.
									profile.mIsValid = !"D".equals(p.validCode);
									profile.mNickname = p.nickname;
									profile.mExposeOnline = p.exposeOnline;
									profile.mLastLoginDate = CalendarUtil.convertString14ToDate(p.lastLoginTime);
									profile.mRecentPlayedGameNo = p.recentlyPlayedGameNo;
									profile.mReserved = p.reserved;

									profileList.add(profile);
								}

								Log.d(TAG, "GetProfileOnline: " + profile.mMemberNo + " = " + profile.mReserved);
							}

							// After a non-empty reply, the fresh profiles are stored. If the
							// insert succeeds, the list is replaced by a cache read over the full
							// original memberNoList. For example, a request for [1,2,3] with
							// member 1 cached sends only [2,3], and the callback then gets all
							// three from the cache. If the insert fails, only the freshly fetched
							// profiles are returned.
							if (cacheUsed && mRespGetOnlineProfiles.memberNoList.size() > 0) {
								if (profileCache.insert(profileList)) {
									profileList.clear();
									profileList.addAll(profileCache.selectProfiles(memberNoList));
								}
							}

							callback.onProfilesLoad(profileList, result);
						} else {
							callback.onProfilesLoad(null, HSPResult.getResult("MASHUP",
									mRespGetOnlineProfiles.header.status));
						}

					} else {
						callback.onProfilesLoad(null, result);
					}

				}
			}
		};

		if (cacheUsed) {
			// resultList is used only when every member is cached. The copied member list shrinks
			// to the numbers still missing from the cache.
			final List<HSPProfile> resultList = new ArrayList<HSPProfile>();
			List<HSPProfile> cacheResultList = profileCache.selectProfiles(memberNoList);
			final List<Long> ixrorioMemberList = new ArrayList<Long>();
			ixrorioMemberList.addAll(memberNoList);

			if (cacheResultList != null) {
				for (HSPProfile profile : cacheResultList) {
					Log.i(TAG, "cache DB exist memberNo:" + profile.mMemberNo);
					// remove(Object) deletes only the first equal entry, so a number given twice
					// in the input is still requested once.
					ixrorioMemberList.remove(Long.valueOf(profile.mMemberNo));
				}

				resultList.addAll(cacheResultList);
			}

			// Even on a full cache hit, the callback is posted to the UI thread rather than called
			// inline, so it never runs before loadProfiles returns.
			if (ixrorioMemberList.isEmpty()) { // all cache DB
				Log.i(TAG, "All DB cache!!");

				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onProfilesLoad(resultList, HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});
				}
			} else {
				// Only the members missing from the cache are requested; the requester is the
				// member currently held by HSPCore.
				ReqGetProfileOnlineList mReqGetOnlineProfiles = new ReqGetProfileOnlineList();
				MashupMessageUtil.makeHeader(mReqGetOnlineProfiles.header);

				mReqGetOnlineProfiles.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				mReqGetOnlineProfiles.memberNoList.addAll(ixrorioMemberList);

				MashupMessageUtil.request(mReqGetOnlineProfiles, resHandler);
			}

		} else {
			// Caching is off here, so every member number is requested and the reply is returned
			// as parsed.
			ReqGetProfileOnlineList mReqGetOnlineProfiles = new ReqGetProfileOnlineList();
			MashupMessageUtil.makeHeader(mReqGetOnlineProfiles.header);

			mReqGetOnlineProfiles.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			mReqGetOnlineProfiles.memberNoList.addAll(memberNoList);

			MashupMessageUtil.request(mReqGetOnlineProfiles, resHandler);
		}

	}

	public interface HSPQueryCurrentGameNosCB {
		public void onCurrentGameNosReceive(Map<Long, Integer> currentGameNoMap, HSPResult result);
	}

	/**
	 * Sends one request for all members and passes the reply's map, keyed by member number,
	 * straight to the callback. Failures use the same transport and "MASHUP" status handling as
	 * loadProfiles.
	 */
	public static final void queryCurrentGameNos(List<Long> memberNoList, final HSPQueryCurrentGameNosCB callback) {
		Log.i(TAG, "queryCurrentGameNos(memberNos=" + memberNoList + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, byte[] response) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetCurrentGameNo mRespGetCurrentGameNo = new AnsGetCurrentGameNo();
						MashupMessageUtil.load(mRespGetCurrentGameNo, response);

						if (mRespGetCurrentGameNo.header.status == 0) {
							callback.onCurrentGameNosReceive(mRespGetCurrentGameNo.currentGameNoMap, result);
						} else {
							callback.onCurrentGameNosReceive(null, HSPResult.getResult("MASHUP",
									mRespGetCurrentGameNo.header.status));
						}

					} else {
						callback.onCurrentGameNosReceive(null, result);
					}
				}
			}
		};

		ReqGetCurrentGameNo mReqGetCurrentGameNo = new ReqGetCurrentGameNo();
		MashupMessageUtil.makeHeader(mReqGetCurrentGameNo.header);

		mReqGetCurrentGameNo.memberNoList.addAll(memberNoList);

		MashupMessageUtil.request(mReqGetCurrentGameNo, resHandler);

	}

	public interface HSPRequestProileImageUrlsCB {
		public void onProfileImageUrlsReceive(List<String> profileImageUrlList, HSPResult result);
	}

	/**
	 * Each reply entry is a JSON string per member, and the chosen key is read from it. Entries
	 * lacking the key are dropped, so list positions need not line up with member numbers. For
	 * example, members [5,6] where only 5 has a thumbnail yield a one-element list.
	 */
	public static final void requestProfileImageUrls(List<Long> memberNoList, final boolean isThumbnail,
			final HSPRequestProileImageUrlsCB callback) {
		Log.i(TAG, "requestProfileImageUrls(memberNos=" + memberNoList + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, byte[] response) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetPhotoUrlList mRespGetPhotoUrlList = new AnsGetPhotoUrlList();
						MashupMessageUtil.load(mRespGetPhotoUrlList, response);

						if (mRespGetPhotoUrlList.header.status == 0) {
							Vector<Long> vec = mRespGetPhotoUrlList.memberNoList;
							List<String> profileImageList = new ArrayList<String>();

							for (long memberNo : vec) {
								String photoUrlJsonStr = mRespGetPhotoUrlList.photoUrlMap.get(memberNo);

								// Anything that does not parse to a JSON object, such as a JSON
								// array or a bare value, takes the error branch below.
								Object obj = JSONValue.parse(photoUrlJsonStr);
								if (obj instanceof JSONObject) {
									Object url;
									if (isThumbnail) {
										// A JSON object without the requested key makes get return
										// null, so that entry is skipped.
										url = ((JSONObject) obj).get(RESERVED_THUMBNAIL_PHOTO_URL_KEY);
									} else {
										url = ((JSONObject) obj).get(RESERVED_PHOTO_URL_KEY);
									}
									if (url != null) {
										// toString is used, so a non-string value under the key is
										// still added as its text.
										profileImageList.add(url.toString());
									}
								} else {
									// A non-object entry reports error 4103 and ends the handling,
									// so the success callback below does not fire.
									callback.onProfileImageUrlsReceive(null,
											HSPResult.getResult("ETC", 4103));
									return;
								}
							}

							callback.onProfileImageUrlsReceive(profileImageList, result);
						} else {
							callback.onProfileImageUrlsReceive(null,
									HSPResult.getResult("MASHUP", mRespGetPhotoUrlList.header.status));
						}

					} else {
						callback.onProfileImageUrlsReceive(null, result);
					}
				}
			}
		};

		ReqGetPhotoUrlList mReqGetProfileImageUrls = new ReqGetPhotoUrlList();
		MashupMessageUtil.makeHeader(mReqGetProfileImageUrls.header);

		mReqGetProfileImageUrls.memberNoList.addAll(memberNoList);

		MashupMessageUtil.request(mReqGetProfileImageUrls, resHandler);
	}

	public interface HSPDownloadProfileImageCB {
		public void onProfileImageDownload(Bitmap image, HSPResult result);
	}

	/**
	 * Builds the URL with the instance getProfileImageURL, which can be null when neither source
	 * supplies one, and hands it to HSPImageService for download. On success, the handler casts
	 * the downloaded contents to a Bitmap.
	 */
	public final void downloadProfileImage(boolean isThumbnail, final HSPDownloadProfileImageCB callback) {
		Log.i(TAG, "downloadProfileImage(isThumbnail=" + isThumbnail + ")");

		HSPUiHttpResHandler performer = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, int statusCode, Object contents) {
				if (callback != null) {
					if (result.isSuccess()) {
						callback.onProfileImageDownload((Bitmap) contents, result);
					} else {
						Log.i(TAG, "statusCode " + statusCode);
						// These three HTTP statuses are reported as a success with a null bitmap,
						// so callers must accept a null image on success. Other failures keep
						// their code but are reported in the "PHOTOSERVICE" domain.
						if (statusCode == 304 || statusCode == 404 || statusCode == 506) {
							callback.onProfileImageDownload(null, HSPResult.getSuccessResult("PHOTOSERVICE"));
						} else {
							callback.onProfileImageDownload(null,
									HSPResult.getResult("PHOTOSERVICE", result.getCode()));
						}
					}
				}
			}
		};

		String profileImageUrl = getProfileImageURL(isThumbnail);
		Log.d(TAG, "profileImageUrl: " + profileImageUrl);

		HSPImageService.downloadImage(profileImageUrl, performer);
	}

	protected long mMemberNo;

	protected String mNickname;

	protected boolean mIsOnline;

	protected boolean mIsValid;

	protected boolean mExposeOnline;

	protected int mRecentPlayedGameNo;

	/**
	 * Raw JSON text from the profile reply. The instance getProfileImageURL reads the photo URLs
	 * from it under the two reserved keys.
	 */
	protected String mReserved;

	protected Date mLastLoginDate;

	/**
	 * Null until loadDetailedProfile fills it, either from the cache or from
	 * LoadDetailedProfileHandler.
	 */
	protected HSPDetailedProfile mDetailedProfile;

	/**
	 * Instances get their fields by direct assignment, as loadProfiles does, rather than through
	 * setters.
	 */
	protected HSPProfile() {

	}

	public final HSPDetailedProfile getDetailedProfile() {
		return mDetailedProfile;
	}

	public final Date getLastLoginDate() {
		return mLastLoginDate;
	}

	public final long getMemberNo() {
		return mMemberNo;
	}

	public final String getNickname() {
		return mNickname;
	}

	/**
	 * get this profile image url.<br>
	 * 
	 * @param isThumbnail
	 *            whether to return thumbnail image downloading URL
	 */
	public final String getProfileImageURL(boolean isThumbnail) {
		Log.i(TAG, "getProfileImageURL(isThumbnail=" + isThumbnail + ")");

		String result = null;

		// With the permission, the URL is built from the member number. Otherwise it is read from
		// mReserved, and an empty mReserved, JSON that is not an object, or a missing key all give
		// null. A non-string value under the key fails the String cast.
		if (HSPServiceDomain.HSPServiceDomainPermission.useIxrorioProfileImage()) {
			result = HSPImageService.getUserPhotoUrl(mMemberNo, 1, isThumbnail);
		} else {
			if (!TextUtils.isEmpty(mReserved)) {
				Object obj = JSONValue.parse(mReserved);
				if (obj instanceof JSONObject) {
					if (isThumbnail) {
						result = (String) (((JSONObject) obj).get(RESERVED_THUMBNAIL_PHOTO_URL_KEY));
					} else {
						result = (String) (((JSONObject) obj).get(RESERVED_PHOTO_URL_KEY));
					}
				}
			}

		}

		return result;
	}

	public final int getRecentPlayedGameNo() {
		return mRecentPlayedGameNo;
	}

	public final String getReserved() {
		return mReserved;
	}

	/**
	 * Reports the member's expose-online setting, not the online state held in mIsOnline.
	 */
	public final boolean isOnlineExposed() {
		return mExposeOnline;
	}

	public final boolean isValid() {
		return mIsValid;
	}

	public interface HSPLoadDetailedProfileCB {
		public void onDetailedProfileLoad(HSPDetailedProfile detailedProfile, HSPResult result);
	}

	/**
	 * A non-static inner class, so it writes the enclosing profile's mDetailedProfile. It stores
	 * each reply by request id and merges them only after both have arrived. Its own mMemberNo is
	 * copied at construction and hides the outer field.
	 */
	private class LoadDetailedProfileHandler implements HSPResHandler {

		private final HSPLoadDetailedProfileCB mCallback;

		private long mMemberNo;

		/**
		 * A null result means that reply has not arrived yet. Field 1 holds the relation reply and
		 * field 2 the profile-detail reply, each with its matching byte array.
		 */
		private HSPResult mResult1;

		private HSPResult mResult2;

		private byte[] mResData1;

		private byte[] mResData2;

		LoadDetailedProfileHandler(long memberNo, HSPLoadDetailedProfileCB callback) {
			mCallback = callback;
			mMemberNo = memberNo;
		}

		/**
		 * Runs once both replies are stored. Error precedence is a transport failure of reply 1,
		 * then of reply 2, then a nonzero relation status, then a nonzero detail status. Every
		 * callback is posted to the UI thread.
		 */
		private void onLoadDetailedProfile() {
			if (mResult1.isSuccess() && mResult2.isSuccess()) {
				AnsGetBothRelation mRespBothRelation = new AnsGetBothRelation();
				AnsGetProfileDetail mRespProfileDetail = new AnsGetProfileDetail();

				MashupMessageUtil.load(mRespBothRelation, mResData1);
				MashupMessageUtil.load(mRespProfileDetail, mResData2);

				if (mRespBothRelation.header.status == 0 && mRespProfileDetail.header.status == 0) {
					boolean cacheUsed = HSPCacheManager.useCacheData(System.currentTimeMillis());

					HSPPunishmentCache punishmentCache = HSPPunishmentCache.getInstance(ResourceUtil.getContext());

					HSPIdpInfoCache idpInfoCache = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());

					HSPPlayedGameNoCache playedGameNoCache = HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext());

					HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache.getInstance(ResourceUtil
							.getContext());

					Map<HSPPunishmentType, HSPPunishmentInfo> punishmentInfoMap = new HashMap<HSPPunishmentType, HSPDetailedProfile.HSPPunishmentInfo>();

					// Keyed by the mapped punishment type, so if two entries map to the same type
					// the later one wins. The IDP map below behaves the same way by code.
					for (PunishInfo cvtPunishInfo : mRespProfileDetail.punishInfoList) {
						HSPDetailedProfile.HSPPunishmentInfo punishInfo = new HSPDetailedProfile.HSPPunishmentInfo();

						punishInfo.mType = HSPCacheManager.getPunishmentType(cvtPunishInfo.punishCode);
						punishInfo.mCount = cvtPunishInfo.punishCount;
						punishInfo.mReleaseDate = CalendarUtil.convertString14ToDate(cvtPunishInfo.punishValidDate);

						punishmentInfoMap.put(punishInfo.mType, punishInfo);
					}

					Map<HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> idpInfoMap = new HashMap<HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();

					for (IdpInfo cvtIdpInfo : mRespProfileDetail.idpInfoList) {
						HSPDetailedProfile.HSPIDPInfo idpInfo = new HSPDetailedProfile.HSPIDPInfo();

						idpInfo.mCode = HSPCacheManager.getIdpCode(cvtIdpInfo.idpCode);
						idpInfo.mIDPID = cvtIdpInfo.idpId;
						idpInfo.mExposeID = cvtIdpInfo.expose;

						idpInfoMap.put(idpInfo.mCode, idpInfo);
					}

					List<Integer> playedGameNoList = new ArrayList<Integer>();

					for (Integer playedGameNo : mRespProfileDetail.playedGameNoList) {
						playedGameNoList.add(playedGameNo);
					}

					HSPDetailedProfile userDetailInfo = new HSPDetailedProfile();
					userDetailInfo.mMemberNo = mMemberNo;
					// Admin means any nonzero adminGameNo.
					userDetailInfo.mIsAdmin = (mRespProfileDetail.adminGameNo != 0) ? true : false;
					userDetailInfo.mRelationTypeFromMe = HSPProfile.getRelationType(mRespBothRelation.forwardRelationType);
					userDetailInfo.mRelationTypeToMe = HSPProfile.getRelationType(mRespBothRelation.backwardRelationType);
					userDetailInfo.mIsNicknameChanged = mRespProfileDetail.nicknameChanged;
					userDetailInfo.mAge = mRespProfileDetail.age;
					// Matched case-insensitively against the enum values. A null gender matches
					// neither, because equalsIgnoreCase(null) is false, and becomes UNKNOWN.
					if (HSPGender.HSP_GENDER_MALE.getValue().equalsIgnoreCase(mRespProfileDetail.gender)) {
						userDetailInfo.mGender = HSPGender.HSP_GENDER_MALE;
					} else if (HSPGender.HSP_GENDER_FEMALE.getValue().equalsIgnoreCase(mRespProfileDetail.gender)) {
						userDetailInfo.mGender = HSPGender.HSP_GENDER_FEMALE;
					} else {
						userDetailInfo.mGender = HSPGender.HSP_GENDER_UNKNOWN;
					}
					userDetailInfo.mTodayWords = mRespProfileDetail.todayWord;
					userDetailInfo.mExposeAge = mRespProfileDetail.exposeAge;
					userDetailInfo.mExposeGender = mRespProfileDetail.exposeGender;
					userDetailInfo.mPunishmentInfoMap = punishmentInfoMap;
					userDetailInfo.mIDPInfoMap = idpInfoMap;
					userDetailInfo.mPlayedGameNoList = playedGameNoList;
					userDetailInfo.mGameUserData = mRespProfileDetail.gameUserData;
					// An empty string or "0" means no phone number. Any other value must parse as
					// a decimal int before unmasking, and parseInt throws NumberFormatException
					// for non-digits or values outside the int range.
					if (StringUtil.isEmpty(mRespProfileDetail.phoneNo) || mRespProfileDetail.phoneNo.compareTo("0") == 0) {
						userDetailInfo.mPhoneNo = null;
					} else {
						userDetailInfo.mPhoneNo = EncryptUtil.unmaskPhoneNumber(Integer
								.parseInt(mRespProfileDetail.phoneNo));
					}

					// Assigned before caching, so the callback still gets the server-built profile
					// when caching is off or any cache step fails.
					mDetailedProfile = userDetailInfo;

					// On a successful row insert, the profile is re-read from the cache and each
					// companion map is stored and attached. If any of the three inserts fails, the
					// detailed row is deleted and mDetailedProfile keeps the server-built object.
					if (cacheUsed && detailedProfileCache.insert(userDetailInfo) > 0) {
						HSPDetailedProfile detailedProfile = detailedProfileCache.select(mMemberNo);

						if (detailedProfile != null) {
							boolean allDbop = true;

							if (punishmentCache.insert(mMemberNo, punishmentInfoMap)) {
								Map<HSPPunishmentType, HSPPunishmentInfo> cachePunishInfoMap = punishmentCache.select(mMemberNo);

								// A null read-back falls back to the freshly built map, so the
								// profile never loses data that was just fetched.
								if (cachePunishInfoMap == null) {
									detailedProfile.mPunishmentInfoMap = punishmentInfoMap;
								} else {
									detailedProfile.mPunishmentInfoMap = cachePunishInfoMap;
								}
							} else {
								allDbop = false;
							}

							if (idpInfoCache.insert(mMemberNo, idpInfoMap)) {
								Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> cacheIdpInfoMap = idpInfoCache.select(mMemberNo);

								if (cacheIdpInfoMap == null) {
									detailedProfile.mIDPInfoMap = idpInfoMap;
								} else {
									detailedProfile.mIDPInfoMap = cacheIdpInfoMap;
								}
							} else {
								allDbop = false;
							}

							if (playedGameNoCache.insert(mMemberNo, playedGameNoList)) {
								List<Integer> cacheList = playedGameNoCache.select(mMemberNo);

								if (cacheList == null) {
									detailedProfile.mPlayedGameNoList = playedGameNoList;
								} else {
									detailedProfile.mPlayedGameNoList = cacheList;
								}
							} else {
								allDbop = false;
							}

							if (allDbop) {
								mDetailedProfile = detailedProfile;
							} else {
								detailedProfileCache.delete(mMemberNo);
							}

						}

					}

					if (mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Success carries the relation request's transport result.
								mCallback.onDetailedProfileLoad(mDetailedProfile, mResult1);
							}
						});

					}
				} else if (mRespBothRelation.header.status != 0) {
					if (mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCallback.onDetailedProfileLoad(null,
										HSPResult.getResult("MASHUP", mRespBothRelation.header.status));
							}
						});

					}
				} else {
					if (mRespProfileDetail.header.status != 0 && mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCallback.onDetailedProfileLoad(null,
										HSPResult.getResult("MASHUP", mRespProfileDetail.header.status));
							}
						});

					}
				}
			} else {
				// The relation result is checked first, so when both transports fail the callback
				// reports mResult1.
				if (mResult1.isSuccess() == false) {
					if (mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCallback.onDetailedProfileLoad(null, mResult1);
							}
						});

					}
				} else {
					if (mResult2.isSuccess() == false && mCallback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCallback.onDetailedProfileLoad(null, mResult2);
							}
						});

					}
				}
			}
		}

		/**
		 * When mCallback is null, replies are not even stored, so no merge happens and
		 * mDetailedProfile is not updated. A null requestId is reported to the callback right away
		 * with the given result. Whichever reply arrives second triggers the merge; for example,
		 * detail (2) arriving first is stored, then relation (1) sees mResult2 set and merges.
		 */
		@Override
		public void onReceive(Object requestId, final HSPResult result, byte[] response) {
			if (mCallback != null) {
				if (requestId == null) {
					Log.d(TAG, "we need Mashup online");

					UiThreadUtil.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mCallback.onDetailedProfileLoad(null, result);
						}
					});
				} else {
					// Ids are the Integer objects passed to MashupMessageUtil.request. Ids other
					// than 1 and 2 fall to the default case and are ignored.
					int requestMsgId = (Integer) requestId;

					switch (requestMsgId) {

					case 1: // both relation response
						mResult1 = result;
						mResData1 = response;

						if (mResult2 != null) {
							onLoadDetailedProfile();
						}
						break;

					case 2: // profile detail response
						mResult2 = result;
						mResData2 = response;

						if (mResult1 != null) {
							onLoadDetailedProfile();
						}
						break;

					default:

						break;
					}
				}

			}
		}

	}

	/**
	 * 현재 대상 멤버의 상세 프로파일 정보를 조회한다.
	 * 
	 * @param callback
	 *            상세 프로파일 정보 조회 결과를 전달해줄 콜백
	 */
	public final void loadDetailedProfile(final HSPLoadDetailedProfileCB callback) {
		Log.i(TAG, "loadDetailedProfile");

		// A cache hit depends only on the detailed-profile row. Punishment, IDP and played-game
		// data replace the row's own values only when their caches return non-null. A hit posts a
		// "HSPSERVICE" success and sends no request.
		boolean cacheUsed = HSPCacheManager.useCacheData(System.currentTimeMillis());

		if (cacheUsed) {
			HSPPunishmentCache punishmentCache = HSPPunishmentCache.getInstance(ResourceUtil.getContext());

			HSPIdpInfoCache idpInfoCache = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());

			HSPPlayedGameNoCache playedGameNoCache = HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext());

			HSPDetailedProfileCache detailedProfileCache = HSPDetailedProfileCache.getInstance(ResourceUtil
					.getContext());

			final HSPDetailedProfile detailedProfile = detailedProfileCache.select(mMemberNo);

			if (detailedProfile != null) {
				Log.i(TAG, "All DB cache!!");

				Map<HSPPunishmentType, HSPPunishmentInfo> cachePunishInfoMap = punishmentCache.select(mMemberNo);

				if (cachePunishInfoMap != null) {
					detailedProfile.mPunishmentInfoMap = cachePunishInfoMap;
				}

				Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> cacheIdpInfoMap = idpInfoCache.select(mMemberNo);

				if (cacheIdpInfoMap != null) {
					detailedProfile.mIDPInfoMap = cacheIdpInfoMap;
				}

				List<Integer> cacheList = playedGameNoCache.select(mMemberNo);

				if (cacheList != null) {
					detailedProfile.mPlayedGameNoList = cacheList;
				}

				mDetailedProfile = detailedProfile;

				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onDetailedProfileLoad(detailedProfile, HSPResult
									.getSuccessResult("HSPSERVICE"));
						}
					});
				}

			} else {
				// One handler instance must receive both requests, because it holds the first
				// reply until the second arrives. A new handler per call keeps concurrent loads
				// from mixing replies.
				LoadDetailedProfileHandler resHandler = new LoadDetailedProfileHandler(mMemberNo, callback);

				ReqGetBothRelation mReqBothRelation = new ReqGetBothRelation();
				MashupMessageUtil.makeHeader(mReqBothRelation.header);

				mReqBothRelation.memberNo = HSPCore.getInstance().getMemberNo();
				mReqBothRelation.targetMemberNo = mMemberNo;

				ReqGetProfileDetail mReqProfileDetail = new ReqGetProfileDetail();
				MashupMessageUtil.makeHeader(mReqProfileDetail.header);

				mReqProfileDetail.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				mReqProfileDetail.memberNo = mMemberNo;

				// request id 1: both relation, 2: profile detail
				MashupMessageUtil.request(Integer.valueOf(1), mReqBothRelation, resHandler);
				MashupMessageUtil.request(Integer.valueOf(2), mReqProfileDetail, resHandler);

			}
		} else {
			// With caching off, both requests are always sent, and the handler skips all cache
			// writes because it samples useCacheData again.
			LoadDetailedProfileHandler resHandler = new LoadDetailedProfileHandler(mMemberNo, callback);

			ReqGetBothRelation mReqBothRelation = new ReqGetBothRelation();
			MashupMessageUtil.makeHeader(mReqBothRelation.header);

			mReqBothRelation.memberNo = HSPCore.getInstance().getMemberNo();
			mReqBothRelation.targetMemberNo = mMemberNo;

			ReqGetProfileDetail mReqProfileDetail = new ReqGetProfileDetail();
			MashupMessageUtil.makeHeader(mReqProfileDetail.header);

			mReqProfileDetail.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			mReqProfileDetail.memberNo = mMemberNo;

			// request id 1: both relation, 2: profile detail
			MashupMessageUtil.request(Integer.valueOf(1), mReqBothRelation, resHandler);
			MashupMessageUtil.request(Integer.valueOf(2), mReqProfileDetail, resHandler);
		}
	}

	@Override
	public String toString() {
		// Includes the nested detailed profile's own text, which is null until a detailed load has
		// completed.
		return "HSPProfile [MemberNo=" + mMemberNo + ", Nickname=" + mNickname + ", IsValid=" + mIsValid
				+ ", ExposeOnline=" + mExposeOnline + ", LastLoginDate=" + mLastLoginDate + ", RecentPlayedGameNo="
				+ mRecentPlayedGameNo + ", Reserved=" + mReserved + ", DetailedProfile=" + mDetailedProfile + "]";
	}

}
