package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PhoneNumberUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HSP sdk is the Social feature management, you can : - Manage blocking - Manage following - Manage followers - Send email, - Send SMS
 *
 */
public final class HSPSocial {

	public interface HSPAddBlockingListener {
		public abstract void onBlockingAdd(List<Long> memberNos);
	}

	public interface HSPAddFollowingListener {
		public abstract void onFollowingAdd(List<Long> memberNos);
	}

	/**
	 * This interface defines the callback of apis for sending an email for recommending a friend
	 */
	public interface HSPSendRecommendingEmailCB {
		/**
		 * Notifies you that an email is sent for recommending a friend.
		 *
		 * @param result Contains the result of the api
		 */
		public void onEmailSend(HSPResult result);
	}
	
	public interface HSPSendRecommendingSMSCB {
		/**
		 * Notifies you that an SMS is sent for recommending a friend.
		 *
		 * @param result Contains the result of the api
		 */
		public void onSMSSend(HSPResult result);
	}

	interface HSPFollowMembersInAddressBookCB {
		public void onMembersFollow(HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for blocking members
	 */
	public interface HSPBlockMembersCB {

		/**
		 * Notifies you that the members are blocked.
		 *
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersBlock(List<Long> memberNos, HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for following members
	 */
	public interface HSPFollowMembersCB {

		/**
		 * Notifies you that the members are followed.
		 *
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersFollow(List<Long> memberNos, HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for querying HspMemberNo with OAuth ids
	 *
	 */
	public interface HSPQueryHSPMemeberNosCB {

		/**
		 * Receives HSPMemberNos corresponding to OAuth ids.
		 *
		 * @param memberNos
		 *            Contains HSPMemberNos corresponding to OAuth ids
		 * @param result
		 *            Contains the result of the api
		 */
		public void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for querying OAuth ids with HspMemberNos
	 *
	 */
	public interface HSPQueryIdpIdsCB {

		/**
		 * Receives OAuth ids
		 *
		 * @param oauthIds
		 *            Contains OAuth ids
		 * @param result
		 *            Contains the result of the api
		 */
		public void onOauthIDsReceive(Map<Long, String> oauthIds, HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for loading friends
	 *
	 */
	public interface HSPLoadPartFriendsCB {
		public void onCompletion(List<SocialFriendProfile> friendsProfiles, String nextPageToken, HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for loading friends
	 *
	 */
	public interface HSPLoadFriendsCB {

		/**
		 * Receives friends information
		 *
		 * @param friendsProfiles
		 *            Contains friendsProfiles information
		 * @param result
		 *            Contains the result of the api
		 */
		public void onCompletion(List<SocialFriendProfile> friendsProfiles, HSPResult result);
	}

	public interface HSPQueryMembersWithPhoneNoCB {

        /**
         * receive the result of HSPSocial.queryMembersWithPhoneNo.
         *
         * @param memberNoByPhoneNo
         *            HspMemberNos that were searched by phone numbers.
         *            Key : a phone number
         *            Value : HspMemberNo corresponding to phone number
         * @param result
         *            Contains the result of the api
         */
        public void onMembersReceive(Map<String, Long> memberNoByPhoneNo, HSPResult result);
    }

	public interface HSPQueryMembersWithNicknameCB {
		/**
		 * Receives the member's list with nickname
		 *
		 * @param memberNos
		 *            HspMemberNos that were searched the nickname
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryMembersRecommendedCB {
		/**
		 * receive the result of HSPSocial.queryMembersRecommended.
		 * 
		 * @param memberNos
		 *            Contains the recommended HspMemberNo list
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryFollowingMembersPlayedGameCB {
		/**
		 * receive the result of HSPSocial.queryFollowingMembersPlayedGame.
		 * 
		 * @param memberNos
		 *            Contains HspMemberNo list played the game by following
		 *            HspMemberNo
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryMembersPlayedGameCB {
		/**
		 * receive the result of HSPSocial.queryMembersPlayedGame.
		 * 
		 * @param memberNos
		 *            Contains HspMemberNo list played the game.
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryFollowingMemberIDsCB {
		/**
		 * receive the result of HSPSocial.queryFollowingMemberIDs.
		 * 
		 * @param memberNos
		 *            Contains the members followed by myself
		 * @param idpIds
		 *            The id of idp
		 *            Array index associated with hspMemberNo of offset (0 or
		 *            more)
		 *            An empty id is given as null.
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMemberIDsReceive(List<Long> memberNos, List<String> idpIds, HSPResult result);
	}

	public interface HSPQueryFollowingMembersCB {
		/**
		 * Receives the member's list that was followed by the member
		 *
		 * @param memberNos
		 *            Contains the members followed by myself
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryFollowingMemberCountCB {
		/**
		 * Notifies you the number of members that were followed by the member
		 *
		 * @param count
		 *            The number of member number
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMemberCountReceive(int count, HSPResult result);
	}

	public interface HSPQueryFollowersCB {
		/**
		 * Receive the member's list that is following the member.
		 *
		 * @param memberNos
		 *            Contains the member's list that is following the member
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryBlockingMembersCB {
		/**
		 * Notifies you the blocked members.
		 *
		 * @param memberNos
		 *            The members that are blocked.
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersReceive(List<Long> memberNos, HSPResult result);
	}

	public interface HSPQueryBlockingMemberCountCB {
		/**
		 * Gets the number of members that are blocked.
		 *
		 * @param count
		 *            The number of blocked members.
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMemberCountReceive(int count, HSPResult result);
	}

	public interface HSPRemoveBlockingListener {
		public abstract void onBlockingRemove(List<Long> memberNos);
	}

	public interface HSPRemoveFollowingListener {
		public abstract void onFollowingRemove(List<Long> memberNos);
	}

	/**
	 * This interface defines the callback of apis for unblocking members
	 */
	public interface HSPUnblockMembersCB {
		/**
		 * Notifies you that the members are unblocked.
		 *
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersUnblock(HSPResult result);
	}

	/**
	 * This interface defines the callback of apis for unfollowing members
	 */
	public interface HSPUnfollowMembersCB {
		/**
		 * Notifies you that the members are unfollowed.
		 *
		 * @param result
		 *            Contains the result of the api
		 */
		public void onMembersUnfollow(HSPResult result);
	}

    public static enum GlobalIdp {
        FRIEND_IDP_FACEBOOK,
        FRIEND_IDP_GOOGLEPLUS,
        FRIEND_IDP_APPLE_GAMECENTER
    }

	private static final String TAG = "HSPSocial";
	private static final int API_GOOGLE_MAXRESULTS = 100;
	private static final String API_GOOGLE_PEOPLE_URL = "https://www.googleapis.com/plus/v1/people/me/people/visible";
    private static final String API_GOOGLE_JSON_ROOT = "items";

	private static final String API_FACEBOOK_FRIENDS_URL = "https://graph.facebook.com/me/friends";
	private static final String API_FACEBOOK_JSON_ROOT = "data";
	private static final String ACESS_TOKEN = "access_token";
	private static final String API_FACEBOOK_PARAM_OFFSET = "offset";
	private static final String API_FACEBOOK_PARAM_LIMIT = "limit";
	private static final String API_FACEBOOK_PARAM_LOCALE = "locale";
	private static final String API_FACEBOOK_PARAM_FIELDS = "fields";
	
	/**
	 * These listener sets are shared by all callers. Each is locked on itself whenever it is read
	 * or changed.
	 */
	private static Set<HSPAddFollowingListener> sAddFollowingListenerSet = new LinkedHashSet<HSPAddFollowingListener>();
	private static Set<HSPRemoveFollowingListener> sRemoveFollowingListenerSet = new LinkedHashSet<HSPRemoveFollowingListener>();
	private static Set<HSPAddBlockingListener> sAddBlockingListenerSet = new LinkedHashSet<HSPAddBlockingListener>();
	private static Set<HSPRemoveBlockingListener> sRemoveBlockingListenerSet = new LinkedHashSet<HSPRemoveBlockingListener>();

    /**
     * This field holds the Google friends gathered across pages by getGoogleFriends, and
     * isLastFriendData records whether the final page has arrived.
     */
    private static List<SocialFriendProfile> socialFriendProfileList = new ArrayList<SocialFriendProfile>();
    private static boolean isLastFriendData = false;

	private HSPSocial() {
	}

	/**
	 * Adds an event listener that will be called if the more member numbers will be added to blocking list.
	 * When a member of the game blocks another game member,
	 * the registered event listener will be called.
	 *
	 * @param listener An event listener
	 */
	public static void addBlockingAddListener(HSPAddBlockingListener listener) {
		Log.i(TAG, "addBlockingAddListener()");

		// A null listener is ignored with a warning. The set is a LinkedHashSet, so adding the
		// same listener twice registers it once and listeners are notified in registration order.
		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		// Every access to a listener set is guarded by that set's own monitor, and notification
		// takes its snapshot under the same monitor.
		synchronized (sAddBlockingListenerSet) {
			sAddBlockingListenerSet.add(listener);
		}
	}

	/**
	 * Adds an event listener that will be called if the more member numbers will be removed off the blocking list.
	 * When a member of the game unblocks the blocking member, the registered event listener will be called.
	 *
	 * @param listener An event listener
	 */
	public static void addBlockingRemoveListener(HSPRemoveBlockingListener listener) {
		Log.i(TAG, "addBlockingRemoveListener()");

		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sRemoveBlockingListenerSet) {
			sRemoveBlockingListenerSet.add(listener);
		}
	}

	/**
	 * Adds an event listener that will be called if more numbers will belong to a following list
	 * When members of the game follows other members, the registered event listener will be called.
	 *
	 * @param listener An event listener
	 */
	public static void addFollowingAddListener(HSPAddFollowingListener listener) {
		Log.i(TAG, "addFollowingAddListener()");

		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sAddFollowingListenerSet) {
			sAddFollowingListenerSet.add(listener);
		}
	}

	/**
	 * Adds an event listener that will be called if the more numbers will be removed off the following list
	 * When a following member is unfollowing member, the registered event listener will be called.
	 *
	 * @param listener An event listener
	 */
	public static void addFollowingRemoveListener(HSPRemoveFollowingListener listener) {
		Log.i(TAG, "addFollowingRemoveListener");

		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sRemoveFollowingListenerSet) {
			sRemoveFollowingListenerSet.add(listener);
		}
	}

	/**
	 * Blocks game members.
	 * blockMembers(List, HSPBlockMembersCB) will insert the member numbers to its blocking lists.
	 *
	 * @param memberNos A list of HSP member numbers for blocking those members
	 * @param callback  A callback
	 */
	public static void blockMembers(final List<Long> memberNos, final HSPBlockMembersCB callback) {
		Log.i(TAG, "blockMembers(memberNos=" + memberNos + ")");
		if(HSPServiceDomain.HSPServiceDomainPermission.editSocial() == false) {
			if (callback != null) {				
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onMembersBlock(null, HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
					}
				});
			}
			return;
		}

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsAddInRelationList ans = new AnsAddInRelationList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						boolean useCacheData = HSPCacheManager.useCacheData(System.currentTimeMillis());

						HSPSocialCache socialCache = HSPSocialCache.getInstance(ResourceUtil.getContext());
						HSPProfileCache profileCache = HSPProfileCache.getInstance(ResourceUtil.getContext());

						List<Long> blockedMemberNos = new ArrayList<Long>();
						// Each profile the server returns is turned into an HSPProfile. It is
						// written to the profile cache and marked as blocked in the detailed
						// profile cache only when caching is on. Profiles start offline.
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							HSPProfile profile = new HSPProfile();
							profile.mMemberNo = hspProfile.memberNo;
							profile.mIsOnline = false;
							// validCode "D" marks the profile as invalid. Any other value,
							// including null, leaves it valid.
							profile.mIsValid = !("D".equals(hspProfile.validCode) ? true : false);
							profile.mNickname = hspProfile.nickname;
							profile.mExposeOnline = hspProfile.exposeOnline;
							profile.mLastLoginDate = CalendarUtil.convertString14ToDate(hspProfile.lastLoginTime);
							profile.mRecentPlayedGameNo = hspProfile.recentlyPlayedGameNo;
							profile.mReserved = hspProfile.reserved;

							if (useCacheData) {

								profileCache.insert(profile);

								if (!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(hspProfile.memberNo, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
									Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + hspProfile.memberNo + ":" + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
								}
							}

							blockedMemberNos.add((long) profile.mMemberNo);
						}

						// After the block cache is updated (added to a cached list, or only taken
						// out of the following list), the reported numbers are re-read from
						// the profile cache for the requested memberNos. The callback and
						// listeners then get that set, not the raw server order. When the cache
						// insert fails, the server's numbers are kept.
						if (useCacheData && ans.profileList.size() > 0) {
							if (!socialCache.add(blockedMemberNos, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
							} else {
								blockedMemberNos.clear();
								blockedMemberNos.addAll(profileCache.selectMemberNos(memberNos));
							}
						}


						// The direct callback runs before the registered listeners, and both
						// receive the same list instance.
						if (callback != null) {
							callback.onMembersBlock(blockedMemberNos, result);
						}

						// Client Event
						synchronized (sAddBlockingListenerSet) {
							Set<HSPAddBlockingListener> delegateSet = new LinkedHashSet<HSPAddBlockingListener>();
							delegateSet.addAll(sAddBlockingListenerSet);

							for (HSPAddBlockingListener hspAddBlockingListener : delegateSet) {
								try {
									hspAddBlockingListener.onBlockingAdd(blockedMemberNos);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}

						// The BIP log counts the members actually reported as blocked, not the
						// number requested.
						sendBipForChangingRelation(blockedMemberNos.size(), HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
					} else {
						// A non-zero Mashup header status is reported as a MASHUP result with that
						// status and a null list.
						if (callback != null) {
							callback.onMembersBlock(null,
									HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersBlock(null, result);
					}
				}
			}
		};

		ReqAddInRelationList req = new ReqAddInRelationList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
		// memberNos must not be null: addAll would throw before any request is sent.
		req.memberNoList.addAll(memberNos);
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * It adds game members to my following list.
	 * followMembers(List, HSPFollowMembersCB) will insert the member numbers to following lists of mine.
	 * Then you can access the list through an inquiry function queryFollowingMembers.
	 *
	 * @param memberNos A list of HSP member numbers to get followed
	 * @param callback  A callback
	 */
	public static void followMembers(final List<Long> memberNos,
									 final HSPFollowMembersCB callback) {
		Log.i(TAG, "followMembers(memberNos=" + memberNos + ")");
		if(HSPServiceDomain.HSPServiceDomainPermission.editSocial() == false) {
			if (callback != null) {				
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onMembersFollow(null, HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
					}
				});
			}
			return;
		}

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result,
								  byte[] payload) {
				if (result.isSuccess()) {
					AnsAddInRelationList ans = new AnsAddInRelationList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						boolean useCacheData = HSPCacheManager.useCacheData(System.currentTimeMillis());

						HSPSocialCache socialCache = HSPSocialCache.getInstance(ResourceUtil.getContext());
						HSPProfileCache profileCache = HSPProfileCache.getInstance(ResourceUtil.getContext());

						List<Long> followingMemberNos = new ArrayList<Long>();

						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							HSPProfile profile = new HSPProfile();
							profile.mMemberNo = hspProfile.memberNo;
							profile.mIsOnline = false;
							profile.mIsValid = !("D".equals(hspProfile.validCode) ? true : false);
							profile.mNickname = hspProfile.nickname;
							profile.mExposeOnline = hspProfile.exposeOnline;
							profile.mLastLoginDate = CalendarUtil.convertString14ToDate(hspProfile.lastLoginTime);
							profile.mRecentPlayedGameNo = hspProfile.recentlyPlayedGameNo;
							profile.mReserved = hspProfile.reserved;

							if (useCacheData) {

								profileCache.insert(profile);

								if (!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(hspProfile.memberNo, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
									Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + hspProfile.memberNo
											+ ":" + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
								}
							}

							followingMemberNos.add((long) profile.mMemberNo);
						}

						// Once the follow cache is updated (as for blocks), the reported list is
						// rebuilt from the profile cache for the requested numbers. If the insert
						// fails, the server's numbers stay.
						if (useCacheData && ans.profileList.size() > 0) {
							if (!socialCache.add(followingMemberNos, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {

							} else {
								followingMemberNos.clear();
								followingMemberNos.addAll(profileCache.selectMemberNos(memberNos));
							}
						}

						if (callback != null) {
							callback.onMembersFollow(followingMemberNos, result);
						}

						// Client Event
						synchronized (sAddFollowingListenerSet) {
							Set<HSPAddFollowingListener> delegateSet = new LinkedHashSet<HSPAddFollowingListener>();
							delegateSet.addAll(sAddFollowingListenerSet);

							for (HSPAddFollowingListener hspAddFollowingListener : delegateSet) {
								try {
									hspAddFollowingListener.onFollowingAdd(followingMemberNos);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}

						sendBipForChangingRelation(followingMemberNos.size(), HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
					} else {
						if (callback != null) {
							callback.onMembersFollow(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersFollow(null, result);
					}
				}
			}
		};

		ReqAddInRelationList req = new ReqAddInRelationList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
		req.memberNoList.addAll(memberNos);
		MashupMessageUtil.request(req, handler);
	}

    /**
     * Request 'me/friends' from Facebook Api.
     *
     * @param index A position of a friendsProfiles member to get
     * @param count The maximum number of friendsProfiles members to get
     * @param callback  A callback
     *
     */
    private static synchronized void getFacebookFriends(final int index, final int count, final HSPLoadFriendsCB callback) {
        Log.d(TAG, "getFacebookFriends - index=" + index + ",count=" + count);

        Map<String, String> params = new HashMap<String, String>();
        params.put(ACESS_TOKEN, HSPCore.getInstance().getOAuthAccessToken());
        params.put(API_FACEBOOK_PARAM_FIELDS, "name,picture");

        // set the limit 'locale' on this service
        if (LocaleUtil.getLocale().getLanguage().equals(Locale.KOREAN.getLanguage()) ) {
            params.put(API_FACEBOOK_PARAM_LOCALE, Locale.KOREAN.getLanguage());
        } else if (LocaleUtil.getLocale().getLanguage().equals(Locale.JAPANESE.getLanguage()) ) {
            params.put(API_FACEBOOK_PARAM_LOCALE, Locale.JAPANESE.toString());
        } else {
            params.put(API_FACEBOOK_PARAM_LOCALE, Locale.US.toString());
        }
        params.put(API_FACEBOOK_PARAM_OFFSET, String.valueOf(index));
        params.put(API_FACEBOOK_PARAM_LIMIT, String.valueOf(count));

        String url = StringUtil.makeRequestURLString(API_FACEBOOK_FRIENDS_URL, params);
        Log.d(TAG, "getFriendsUrl:" + API_FACEBOOK_FRIENDS_URL);
        HttpGet httpGet = new HttpGet(url);


        querySocialHttpAPI(httpGet, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object userData, HSPResult hspResult,
                                  int responseStatus, Object responseData) {

                List<SocialFriendProfile> friendsProfiles = new ArrayList<SocialFriendProfile>();

                try {
                    JSONObject friendsObject = new JSONObject(String.valueOf(responseData));
                    JSONArray friendsArray = friendsObject.getJSONArray(API_FACEBOOK_JSON_ROOT);
                    for(int i=0; i < friendsArray.length(); i++) {
                        JSONObject friendObject = friendsArray.getJSONObject(i);
                        String faceId = friendObject.getString("id");
                        String name = friendObject.getString("name");
                        JSONObject picArray = friendObject.getJSONObject("picture");
                        JSONObject picData = picArray.getJSONObject("data");
                        String iconUrl = picData.getString("url");

                        // A friend is skipped only when id, name and picture URL are all empty. An
                        // entry with any of them present is kept.
                        if ((faceId.equals("")) && (name.equals("")) && (iconUrl.equals(""))) {
                            // nop
                        } else {
                            SocialFriendProfile socialFriendProfile = new SocialFriendProfile(faceId, name, iconUrl);
                            friendsProfiles.add(socialFriendProfile);
                        }
                    }

                } catch (JSONException e) {
                    Log.w(TAG, "Exception is occurred from querySocialHttpAPI onReceive.");
                }

                callback.onCompletion(friendsProfiles, hspResult);
            }
        });
    }

    /**
     * Collects Google friends from every page and only then returns the slice [index, index +
     * count). The profiles gathered so far live in the static socialFriendProfileList, and the
     * isLastFriendData flag says when to stop. Both are reset here, so a second call made before
     * the first finishes shares and clears the same state.
     */
    private static synchronized void getGoogleFriends(final int index, final int count, final HSPLoadFriendsCB callback) {
        Log.d(TAG, "getGoogleFriends - index=" + index + ",count=" + count);

        socialFriendProfileList.clear();
        isLastFriendData = false;
        getGoogleFriendsWithPageToken(null, new HSPLoadPartFriendsCB() {
            @Override
            public void onCompletion(List<SocialFriendProfile> friendsProfiles, String nextToken, HSPResult result) {
                // collect every page; the requested range is returned once the last page arrived
                if (friendsProfiles != null) {
                    socialFriendProfileList.addAll(friendsProfiles);
                }

                List<SocialFriendProfile> sortedFriendProfiles = new ArrayList<SocialFriendProfile>();

                // Until the last page has arrived, each partial page is only added to the list and
                // the callback is not invoked. It is invoked once, after the page that sets
                // isLastFriendData.
                if (isLastFriendData == true) {
                    try {
                        // The requested range is clamped to what was collected. With 180 profiles,
                        // index 150 and count 100 give end = 180 and subList(150, 180), which is
                        // 30 profiles. With index 200 the start lies past the end, so an empty
                        // list is returned.
                        int start = index;
                        int end = index + count;
                        int length = socialFriendProfileList.size();
                        if (length < end) {
                            end = length;
                        }
                        Log.d(TAG, "@@@@@@@@ socialFriendProfileList.subList(" + start + "," + end + ")");

                        if (length < start) {
                            callback.onCompletion(sortedFriendProfiles, result);
                        } else {
                            sortedFriendProfiles.addAll(socialFriendProfileList.subList(start, end));
                            callback.onCompletion(sortedFriendProfiles, result);
                        }
                    } catch (Exception e) {
                        callback.onCompletion(sortedFriendProfiles, result);
                    }
                }
            }
        });
    }

    /**
     * Request 'people/me/people/visible' from Google Api.
     *
     * @param pageToken A token of the page to request, or null for the first page
     * @param loadPartFriendsCallback  A callback
     *
     */
    private static synchronized void getGoogleFriendsWithPageToken(String pageToken,
                                                                   final HSPLoadPartFriendsCB loadPartFriendsCallback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("fields","items,nextPageToken,totalItems");
        params.put("maxResults", String.valueOf(API_GOOGLE_MAXRESULTS));

        if(pageToken != null){
            params.put("pageToken", pageToken);
        }
        params.put(ACESS_TOKEN, HSPCore.getInstance().getOAuthAccessToken());

        String url = StringUtil.makeRequestURLString(API_GOOGLE_PEOPLE_URL, params);
        // The URL has already been built from params, so clearing the map does not change the
        // request.
        params.clear();
        Log.d(TAG, "next page token: " + pageToken);
        Log.d(TAG, "getFriendsUrl : " + API_GOOGLE_PEOPLE_URL);
        HttpGet httpGet = new HttpGet(url);
        querySocialHttpAPI(httpGet, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object userData, HSPResult hspResult, int responseStatus, Object responseData) {
                Log.d(TAG, "param : " + responseData);
                try {
                    JSONObject friendsObject = new JSONObject(String.valueOf(responseData));
                    JSONArray friendsArray = friendsObject.getJSONArray(API_GOOGLE_JSON_ROOT);

                    String nextPageToken = "";

                    // This local list hides the static socialFriendProfileList of the same name.
                    // It holds only this page's profiles, and the caller merges them into the
                    // static list.
                    List<SocialFriendProfile> socialFriendProfileList = new ArrayList<SocialFriendProfile>();

                    if(friendsArray.length() > 0) {
                        // When a non-empty page has no nextPageToken, that is taken as the last
                        // page. getString throws for a missing key, and that throw is what sets
                        // isLastFriendData.
                        try {
                            nextPageToken = friendsObject.getString("nextPageToken");
                        } catch (JSONException e) {
                            isLastFriendData = true;
                        }

                        Log.d(TAG, "friend nextPageToken=" + nextPageToken);

                        for(int i=0; i < friendsArray.length(); i++) {
                            JSONObject friendObject = friendsArray.getJSONObject(i);
                            String googleId = friendObject.getString("id");
                            String name = friendObject.getString("displayName");
                            JSONObject picObject = friendObject.getJSONObject("image");
                            String iconUrl = picObject.getString("url");

                            // Entries with an empty id are dropped, even if they have a name or an
                            // image.
                            if (!googleId.equals("")) {
                                SocialFriendProfile socialFriendProfile = new SocialFriendProfile(googleId, name, iconUrl);
                                socialFriendProfileList.add(socialFriendProfile);
                            }
                        }

                        // The next page is requested before this page is reported. Because the
                        // request runs asynchronously, this page is normally merged before the
                        // next one arrives. The final page is the one that leaves nextPageToken
                        // empty.
                        if (!nextPageToken.isEmpty()) {
                            getGoogleFriendsWithPageToken(nextPageToken, loadPartFriendsCallback);
                        }
                        loadPartFriendsCallback.onCompletion(socialFriendProfileList, nextPageToken, hspResult);
                    } else {
                        isLastFriendData = true;
                        loadPartFriendsCallback.onCompletion(null, null, hspResult);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "Exception is occurred from querySocialHttpAPI onReceive.");
                    isLastFriendData = true;
                    loadPartFriendsCallback.onCompletion(null, null, hspResult);
                }
            }
        });
    }

    /**
     * Getting Friend list for specific site
     *
     * This api will return the list of facebook or google with SocialProfile object.
     *
     * @param  idp GlobalIdp
     * @param  index Offset value from 0.
     * @param  count Maximum result count.
     * @param  callback Holder for loadFriends.
     *
     */
    public static void loadFriends(final GlobalIdp idp, final int index, final int count, final HSPLoadFriendsCB callback) {
        Log.i(TAG, "loadFriends - index=" + index + ",count=" + count);

        String loginOAuthProvider = HSPSilosService.getMemberIDType();
        Log.i(TAG, "loginOAuthProvider : (" + loginOAuthProvider + ")");
        // Without a member ID type there is no provider to query. This case completes on the UI
        // thread with code 4105.
        if(null == loginOAuthProvider || loginOAuthProvider.isEmpty()){
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompletion(null, HSPResult.getResult("SERVICEDOMAIN", 4105, "OAuthProvider is null."));
                    }
                });
            }
            return;
        }

        HSPCore.HSPLoginType loginType = HSPCore.getInstance().loginType();
        if(loginType.equals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) && idp.equals(GlobalIdp.FRIEND_IDP_FACEBOOK) ) {
            getFacebookFriends(index, count, callback);
        } else if(loginType.equals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) && idp.equals(GlobalIdp.FRIEND_IDP_GOOGLEPLUS) ) {
            getGoogleFriends(index, count, callback);
        }
        else {
            // This branch calls the callback directly, on the caller's thread, and does not check
            // it for null.
            Log.e(TAG, "This api is not supported for " + loginType);			
            callback.onCompletion(null, HSPResult.getResult("SNS", 61440, "This api is not supported for " + loginType));
        }
    }

	/**
	 * Gets the number of member numbers in the blocking list of yourself.
	 *
	 * @param callback A callback
	 */

	public static void queryBlockingMemberCount(final HSPQueryBlockingMemberCountCB callback) {
		Log.i(TAG, "queryBlockingMemberCount()");

		List<Long> blockingMemberNos = HSPSocialCache.getInstance(ResourceUtil.getContext())
				.selectList(HSPCore.getInstance().getMemberNo(), HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);

		if (blockingMemberNos != null) {
			//DB Data
			Log.i(TAG, "All DB cache!!");
			if (callback != null) {
				callback.onMemberCountReceive(blockingMemberNos.size(), HSPResult.getSuccessResult("HSPSERVICE"));
			}
		} else {
			HSPUiResHandler handler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object holder, HSPResult result, byte[] payload) {
					if (result.isSuccess()) {
						AnsGetRelationCount ans = new AnsGetRelationCount();
						MashupMessageUtil.load(ans, payload);
						if (ans.header.status == 0) {
							if (callback != null) {
								callback.onMemberCountReceive(ans.count, result);
							}
						} else {
							if (callback != null) {
								callback.onMemberCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
							}
						}
					} else {
						if (callback != null) {
							callback.onMemberCountReceive(0, result);
						}
					}
				}
			};

			ReqGetRelationCount req = new ReqGetRelationCount();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
			MashupMessageUtil.request(req, handler);

		}
	}

	/**
	 * Gets the member numbers that are in a blocking list.
	 *
	 * @param index    A position of blocked member to get
	 * @param count    The maximum number of blocked member members to get
	 * @param callback A callback
	 */
	public static void queryBlockingMembers(final int index, final int count, final HSPQueryBlockingMembersCB callback) {
		Log.i(TAG, "queryBlockingMembers(index=" + index + ",count=" + count + ")");

		final boolean useCacheData = HSPCacheManager.useCacheData(System.currentTimeMillis());
		final HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());


		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsGetRelationList ans = new AnsGetRelationList();
					MashupMessageUtil.load(ans, payload);

					List<Long> blockedMemberNos = new ArrayList<Long>();
					if (ans.header.status == 0) {
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							blockedMemberNos.add(hspProfile.memberNo);
						}
						// The server list replaces the cached one only when it is non-empty. After
						// a successful insert, the returned page is the cached slice for index and
						// count. If the insert fails, the whole server list of up to 500 is
						// returned as is.
						if (useCacheData && ans.profileList.size() > 0) {
							if (!cacheDb.insert(blockedMemberNos, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
							} else {
								blockedMemberNos.clear();
								blockedMemberNos.addAll(cacheDb.selectList(index, count, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK));
							}
						}

						if (callback != null) {
							callback.onMembersReceive(blockedMemberNos, result);
						}
					} else {
						if (callback != null) {
							callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null, result);
					}
				}
			}
		};

		// With caching on, the page comes from the full block list kept in the cache for this
		// member. A null list from selectList means nothing is cached yet. In that case the first
		// REQUEST_FROM_SERVER_COUNT (500) entries are fetched from offset 0 to fill the cache, and
		// the handler then reads the requested page back from it.
		if (useCacheData) {
			final List<Long> returnValue = new ArrayList<Long>();
			List<Long> blockingMemberNos = cacheDb.selectList(HSPCore.getInstance().getMemberNo(), HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);

			if (blockingMemberNos != null) {
				// The end is clamped to the list size, and the start is clamped to the end, so
				// subList never throws for ranges past the end. With 8 cached entries, index 5 and
				// count 10 give subList(5, 8). Index 12 gives subList(8, 8), which is empty.
				int end = index + count > blockingMemberNos.size() ? blockingMemberNos.size() : index + count;
				returnValue.addAll(blockingMemberNos.subList(Math.min(index, end), end));
				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onMembersReceive(returnValue, HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});

				}
			} else {
				// 500 is the number of entries fetched in one request to fill an empty cache. A
				// page beyond those first 500 entries is not fetched from the server on this path.
				final int REQUEST_FROM_SERVER_COUNT = 500;

				ReqGetRelationList req = new ReqGetRelationList();
				MashupMessageUtil.makeHeader(req.header);
				req.memberNo = HSPCore.getInstance().getMemberNo();
				req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
				req.offset = 0;
				req.count = REQUEST_FROM_SERVER_COUNT;
				MashupMessageUtil.request(req, handler);
			}

		} else {
			ReqGetRelationList req = new ReqGetRelationList();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
			req.offset = index;
			req.count = count;
			MashupMessageUtil.request(req, handler);
		}
	}

	/**
	 * Gets the member numbers who followed me.
	 *
	 * @param index    A position of follower member to get
	 * @param count    The maximum number of follower member to get
	 * @param callback A callback
	 */
	public static void queryFollowers(final int index, final int count,
									  final HSPQueryFollowersCB callback) {
		Log.i(TAG, "queryFollowers(index=" + index + ",count=" + count + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsGetFollowerList ans = new AnsGetFollowerList();
					MashupMessageUtil.load(ans, payload);

					if (ans.header.status == 0) {
						List<Long> followerlist = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							followerlist.add(hspProfile.memberNo);
						}

						if (callback != null) {
							callback.onMembersReceive(followerlist, result);
						}
					} else {
						if (callback != null) {
							callback.onMembersReceive(null,
									HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null,
								result);
					}
				}
			}
		};

		// Followers are always read from the server with the caller's index and count. This method
		// does not read or write the cache.
		ReqGetFollowerList req = new ReqGetFollowerList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.offset = index;
		req.count = count;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets the number of member numbers in the following list.
	 *
	 * @param callback A callback
	 */
	public static void queryFollowingMemberCount(final HSPQueryFollowingMemberCountCB callback) {
		Log.i(TAG, "queryFollowingMemberCount()");
		List<Long> followingMemerNos = HSPSocialCache.getInstance(ResourceUtil.getContext())
				.selectList(HSPCore.getInstance().getMemberNo(), HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);

		if (followingMemerNos != null) {
			//DB Data
			Log.i(TAG, "All DB cache!!");
			if (callback != null) {
				callback.onMemberCountReceive(followingMemerNos.size(), HSPResult.getSuccessResult("HSPSERVICE"));
			}
		} else {
			HSPUiResHandler handler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object holder, HSPResult result, byte[] payload) {
					if (result.isSuccess()) {
						AnsGetRelationCount ans = new AnsGetRelationCount();
						MashupMessageUtil.load(ans, payload);
						if (ans.header.status == 0) {
							if (callback != null) {
								callback.onMemberCountReceive(ans.count, result);
							}
						} else {
							if (callback != null) {
								callback.onMemberCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
							}
						}
					} else {
						if (callback != null) {
							callback.onMemberCountReceive(0, result);
						}
					}
				}
			};

			ReqGetRelationCount req = new ReqGetRelationCount();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
			MashupMessageUtil.request(req, handler);
		}
	}

	/**
	 * Gets the member numbers and IdpIds of those who were followed by account
	 * management.
	 *
	 * @param idpCode  OAuth Idp Code
	 * @param index    A position of member to get
	 * @param count    The maximum number of memberNo to get
	 * @param callback A callback
	 */
	public static void queryFollowingMemberIDs(final HSPDetailedProfile.HSPIDPCode idpCode, final int index, final int count,
											   final HSPQueryFollowingMemberIDsCB callback) {
		Log.i(TAG, "queryFollowingMemberIDs(idpCode=" + idpCode.getName() + ",index=" + index + ",count=" + count
				+ ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsGetIdpIdOnWhiteList ans = new AnsGetIdpIdOnWhiteList();
					MashupMessageUtil.load(ans, payload);

					if (ans.header.status == 0) {
						List<Long> followingMemberNos = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							followingMemberNos.add(hspProfile.memberNo);
						}

						List<String> followingMemberIdpIds = new ArrayList<String>();
						for (String idpId : (Vector<String>) ans.idpIdList) {
							// Empty ids become null, so position still lines up with the member
							// list.
							if (StringUtil.isEmpty(idpId)) {
								followingMemberIdpIds.add(null);
							} else {
								followingMemberIdpIds.add(idpId);
							}
						}

						if (callback != null) {
							callback.onMemberIDsReceive(followingMemberNos, followingMemberIdpIds, result);
						}
					} else {
						if (callback != null) {
							callback.onMemberIDsReceive(null, null, HSPResult.getResult(
									"MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMemberIDsReceive(null, null, result);
					}
				}
			}
		};

		ReqGetIdpIdOnWhiteList req = new ReqGetIdpIdOnWhiteList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo =  HSPCore.getInstance().getMemberNo();
		req.idpCode = idpCode.getName();
		req.offset = index;
		req.count = count;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets the member numbers who were followed by account management.
	 *
	 * @param index    A position of member to get
	 * @param count    The maximum number of memberNo to get
	 * @param callback A callback
	 */
	public static void queryFollowingMembers(final int index, final int count,
			final HSPQueryFollowingMembersCB callback) {
		Log.i(TAG, "queryFollowingMembers(index=" + index + ",count=" + count + ")");

		final boolean useCacheData = HSPCacheManager.useCacheData(System.currentTimeMillis());
		final HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());


		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsGetRelationList ans = new AnsGetRelationList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						List<Long> followingMembers = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							followingMembers.add(hspProfile.memberNo);
						}

						// After a successful cache insert, the handler returns
						// cacheDb.selectList(index, count). Otherwise it returns the server list
						// directly.
						if (useCacheData && ans.profileList.size() > 0) {
							if (!cacheDb.insert(followingMembers, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
							} else {
								followingMembers.clear();
								followingMembers.addAll(cacheDb.selectList(index, count, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW));
							}

						}
						if (callback != null) {
							callback.onMembersReceive(followingMembers, result);
						}
					} else {
						if (callback != null) {
							callback.onMembersReceive(null, HSPResult.getResult(
									"MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null, result);
					}
				}
			}
		};

		// The cache strategy is the same as in queryBlockingMembers. A cached follow list is
		// sliced locally, and an empty cache is filled with 500 entries from offset 0 before the
		// page is reselected.
		if (useCacheData) {
			final List<Long> returnValue = new ArrayList<Long>();
			List<Long> followingMemerNos = cacheDb.selectList(HSPCore.getInstance().getMemberNo(), HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);

			if (followingMemerNos != null) {
				// The clamp works the same way: size 3, index 1 and count 5 give subList(1, 3).
				int end = index + count > followingMemerNos.size() ? followingMemerNos.size() : index + count;
				returnValue.addAll(followingMemerNos.subList(Math.min(index, end), end));
				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onMembersReceive(returnValue, HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});

				}
			} else {
				final int REQUEST_FROM_SERVER_COUNT = 500;

				ReqGetRelationList req = new ReqGetRelationList();
				MashupMessageUtil.makeHeader(req.header);
				req.memberNo = HSPCore.getInstance().getMemberNo();
				req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
				req.offset = 0;
				req.count = REQUEST_FROM_SERVER_COUNT;
				MashupMessageUtil.request(req, handler);
			}

		} else {
			ReqGetRelationList req = new ReqGetRelationList();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo =  HSPCore.getInstance().getMemberNo();
			req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
			req.offset = index;
			req.count = count;
			MashupMessageUtil.request(req, handler);
		}
	}

	/**
	 * Gets the member numbers played specific game from following list of yours
	 *
	 * @param gameNo   A game number
	 * @param index    A position of member to get
	 * @param count    The maximum number of memberNo to get
	 * @param callback A callback
	 */
	public static void queryFollowingMembersPlayedGame(final int gameNo, final int index, final int count,
			final HSPQueryFollowingMembersPlayedGameCB callback) {
		Log.i(TAG, "queryFollowingMembersPlayedGame(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result,
					byte[] payload) {
				if (result.isSuccess()) {
					AnsGetWhiteListInGame ans = new AnsGetWhiteListInGame();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						List<Long> userList = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							userList.add(hspProfile.memberNo);
						}
						if (callback != null) {
							callback.onMembersReceive(userList, result);
						}
					} else {
						if (callback != null) {
							callback.onMembersReceive(null, HSPResult.getResult(
									"MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null, result);
					}
				}
			}
		};

		// This request is sent to the server directly with the given gameNo, index and count, and
		// the result is not cached.
		ReqGetWhiteListInGame req = new ReqGetWhiteListInGame();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.gameNo = gameNo;
		req.offset = index;
		req.count = count;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets HSPMemberNos that are mapped to OAuthId.
	 *
	 * @param oAuthIdList Id appended on each OAuth ID.
	 *
	 * @param callback A callback
	 */
	public static void queryHSPMemberNos(final List<String> oAuthIdList, final HSPQueryHSPMemeberNosCB callback)	{

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object userData, HSPResult hspResult, byte[] payload) {
				if (callback != null) {
					if (hspResult.isSuccess()) {
						AnsGetMemberNoListByOauthIdList ans = new AnsGetMemberNoListByOauthIdList();
						MashupMessageUtil.load(ans, payload);
						if(ans.header.status == 0) {
                            // The result is copied into a LinkedHashMap, so the callback gets its
                            // own map in the iteration order of the response map.
                            LinkedHashMap <String, Long> rets = new LinkedHashMap<String, Long>(ans.memberNoMap);
							callback.onHSPMemberNosReceive(rets, hspResult);
						} else {
							callback.onHSPMemberNosReceive(null, HSPResult.getResult(
									"MASHUP", ans.header.status));
						}
					} else {
						callback.onHSPMemberNosReceive(null, hspResult);
					}
				}
			}
		};


		ReqGetMemberNoListByOauthIdList req = new ReqGetMemberNoListByOauthIdList();
		MashupMessageUtil.makeHeader(req.header);
		req.serviceDomain = HSPServiceDomain.getServiceDomain();

        String oauthProvider;
        if(HSPServiceDomain.getServiceDomain().equals("LINEGAME")){
            oauthProvider = "line";
        }else if (HSPServiceDomain.getServiceDomain().equals("KAKAOGAME")) {
            oauthProvider = "kakao";
        }else if (HSPServiceDomain.getServiceDomain().equals("GREEGAME")) {
            oauthProvider = "gree";
        }else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")){
            oauthProvider = "facebook";
        }else if (HSPServiceDomain.isObdaNo()){
            oauthProvider = HSPSilosService.getMemberIDType();
            Log.i(TAG, "oauthProvider : (" + oauthProvider + ")");
            // A Toast game without a member ID type completes with code 4105 on the UI thread, and
            // no request is sent.
            if(null == oauthProvider || oauthProvider.isEmpty()){
                if (callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHSPMemberNosReceive(null,
                                    HSPResult.getResult("SERVICEDOMAIN", 4105, "OAuthProvider is null."));
                        }
                    });
                }
                return;
            }
        }
        else {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onHSPMemberNosReceive(null, HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
                    }
                });
            }
            return;
		}
        req.oauthProvider = oauthProvider;
        req.gameNo = HSPCore.getInstance().getGameNo();
        // oAuthIdList must not be null, because addAll would throw.
        req.oauthIdList.addAll(oAuthIdList);

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets OAuth ID mapped with Hsp MemberNos.
	 *
	 * @param memberNos HSP MemberNos list which want to get OAuth ID
	 *
	 * @param callback A callback
	 */
	public static void queryIdpIds(final List<Long> memberNos, final HSPQueryIdpIdsCB callback)	{

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object userData, HSPResult hspResult, byte[] payload) {
				if (callback != null) {
					if (hspResult.isSuccess()) {
						AnsGetOAuthIdListByMemberNoList ans = new AnsGetOAuthIdListByMemberNoList();
						MashupMessageUtil.load(ans, payload);
						if(ans.header.status == 0) {
							LinkedHashMap <Long, String> rets = new LinkedHashMap<Long, String>(ans.oauthIdMap);
							callback.onOauthIDsReceive(rets, hspResult);
						} else {
							callback.onOauthIDsReceive(null, HSPResult.getResult(
									"MASHUP", ans.header.status));
						}
					} else {
						callback.onOauthIDsReceive(null, hspResult);
					}
				}
			}
		};


		ReqGetOAuthIdListByMemberNoList req = new ReqGetOAuthIdListByMemberNoList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNoList.addAll(memberNos);

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets HspMemberNos that played the specific game.
	 *
	 * @param gameNo   A game number
	 * @param index    A position of member to get
	 * @param count    The maximum number of HspMemberNo to get
	 * @param callback A callback
	 */
	public static void queryMembersPlayedGame(final int gameNo, final int index, final int count,
			final HSPQueryMembersPlayedGameCB callback) {
		Log.i(TAG, "queryMembersPlayedGame(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsGetGameUserList ans = new AnsGetGameUserList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						List<Long> userList = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							userList.add(hspProfile.memberNo);
						}

						if (callback != null) {
							callback.onMembersReceive(userList, result);
						}
					} else {
						if (callback != null) {
							callback.onMembersReceive(null, HSPResult.getResult(
									"MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null, result);
					}
				}
			}
		};

		// The requesting member is sent as requesterMemberNo together with the game and page
		// range. The member numbers are returned in server order.
		ReqGetGameUserList req = new ReqGetGameUserList();
		MashupMessageUtil.makeHeader(req.header);
		req.requesterMemberNo = HSPCore.getInstance().getMemberNo();
		req.gameNo = gameNo;
		req.offset = index;
		req.count = count;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets the member numbers recommended for the game.
	 *
	 * @param gameNo   A game number
	 * @param index    A position of member to get
	 * @param count    The maximum number of HspMemberNo to get
	 * @param callback A callback
	 */
	public static void queryMembersRecommended(final int gameNo, final int index, final int count,
			final HSPQueryMembersRecommendedCB callback) {
		Log.i(TAG, "queryMembersRecommended(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result, byte[] payload) {
				if (result.isSuccess()) {
					AnsGetSuggestedWhiteList ans = new AnsGetSuggestedWhiteList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						List<Long> members = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							members.add(hspProfile.memberNo);
						}
						if (callback != null) {
							callback.onMembersReceive(members, result);
						}

					} else {
						if (callback != null) {
							callback.onMembersReceive(null,
									HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null, result);
					}
				}
			}
		};

		ReqGetSuggestedWhiteList req = new ReqGetSuggestedWhiteList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.gameNo = gameNo;
		req.offset = index;
		req.count = count;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Gets the member numbers that are searched with nickname.
	 * A game may give an ability for searching a nickname if it wants to have a friendship.
	 * This function is to request the memberNo of the nickname.
	 *
	 *
	 * @param nickname A searched nickname
	 * @param index    A position of member to get
	 * @param count    The maximum number of HspMemberNo to get
	 * @param callback A callback
	 */
	public static void queryMembersWithNickname(final String nickname, final int index, final int count,
			final HSPQueryMembersWithNicknameCB callback) {
		Log.i(TAG, "queryMembersWithNickname(nickname=" + nickname + ",index=" + index + ",count=" + count + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result,
					byte[] payload) {
				if (result.isSuccess()) {
					AnsSearchNickname ans = new AnsSearchNickname();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						List<Long> memberNoList = new ArrayList<Long>();
						for (Profile hspProfile : (Vector<Profile>) ans.profileList) {
							memberNoList.add(hspProfile.memberNo);
						}
						if (callback != null) {
							callback.onMembersReceive(memberNoList, result);
						}
					} else {
						if (callback != null) {
							callback.onMembersReceive(null,
									HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersReceive(null, result);
					}
				}
			}
		};

		// The nickname is passed to the server as given, together with the paging range. A
		// non-zero header status returns a null list.
		ReqSearchNickname req = new ReqSearchNickname();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.searchNickname = nickname;
		req.offset = index;
		req.count = count;

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Get the member numbers and phone numbers, that have a phone number.
	 * HSP server have a list of member numbers and masked phone number, the set of it is
	 * transmitted for comparing the phone number in the phone book.
     *
	 * @param phoneNos The phone numbers of my phone book
	 * @param memberNos The numbered array of memberNo to look up
	 * @param callback A callback
	 */

    public static void queryMembersWithPhoneNo(final List<String> phoneNos, final List<Long> memberNos,
                                               final HSPQueryMembersWithPhoneNoCB callback) {
        Log.i(TAG, "queryMembersWithPhoneNo(phoneNos=" + phoneNos
                + ",memberNos=" + memberNos + ")");

        HSPUiResHandler handler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object holder, HSPResult result, byte[] payload) {
                if (result.isSuccess()) {
                    AnsGetMemberPhoneNoList ans = new AnsGetMemberPhoneNoList();
                    MashupMessageUtil.load(ans, payload);

                    if (ans.header.status == 0) {
                        Map<String, String> maskedPhoneToOriginal = new HashMap<String, String>();
                        // Each local number is passed through mask and then unmask, so both sides
                        // are compared in the same normalized form. Two local strings that
                        // normalize alike keep only the last one seen.
                        for (String phoneNo : phoneNos) {
                            int maskedPhoneNo = EncryptUtil.maskPhoneNumber(phoneNo);
                            String maskedPhoneNoStr = EncryptUtil.unmaskPhoneNumber(maskedPhoneNo);
                            maskedPhoneToOriginal.put(maskedPhoneNoStr, phoneNo);
                        }

                        Map<String, Long> memberNoByPhoneNo = new HashMap<String, Long>();

                        for (Long memberNo : (Vector<Long>) ans.memberNoList) {

                            // Members whose masked number is empty or "0" are not parsed, so they
                            // never match.
                            String maskedPhoneNo = (String) ans.phoneNoMap.get(memberNo);
                            String unmaskedPhoneNo = null;
                            // members without a valid masked phone number on the server are skipped
                            if (!StringUtil.isEmpty(maskedPhoneNo) && !maskedPhoneNo.equals("0")) {
                                // The server value is parsed as an int, so a non-numeric masked
                                // number throws from inside the handler.
                                unmaskedPhoneNo = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(maskedPhoneNo));
                            }

                            if (unmaskedPhoneNo != null) {
                                String originalPhoneNo = maskedPhoneToOriginal.get(unmaskedPhoneNo);
                                if (originalPhoneNo != null) {
                                    // When several members share a number, the last one in
                                    // memberNoList wins.
                                    memberNoByPhoneNo.put(originalPhoneNo, memberNo);
                                }
                            }
                        }

                        if (callback != null) {
                            callback.onMembersReceive(memberNoByPhoneNo, result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onMembersReceive(null,
                                    HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMembersReceive(null, result);
                    }
                }
            }
        };

        ReqGetMemberPhoneNoList req = new ReqGetMemberPhoneNoList();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNoList.addAll(memberNos);

        MashupMessageUtil.request(req, handler);
    }

    /**
     * Runs the HTTP request on the shared thread pool and hands the outcome back through
     * HandlerDelegator, so the caller returns at once. The handler always receives a result. When
     * no HttpResult comes back, the status code stays -1 and the result is code 4097. When an
     * exception is thrown, the body is the exception's message and the result is code 61440.
     */
    private static synchronized void querySocialHttpAPI(final HttpRequestBase httpRequestBase, final HSPHttpResHandler httpResHandler) {

        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                HSPResult hspResult;
                int statusCode = -1;
                String responseBody = null;
                try {
                    HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(httpRequestBase, HttpUtil.ResponseType.STRING);
                    if (httpResult != null){
                        statusCode = httpResult.getStatusCode();
                        responseBody = (String)httpResult.getContent();

                        // Only HTTP 200 counts as success. Any other status is reported with that
                        // status as the code and the response body as the detail, and the body is
                        // still passed on as responseData.
                        if (statusCode == 200){
                            //success
                            hspResult = HSPResult.getSuccessResult("SNS");
                        } else {
                            hspResult = HSPResult.getResult("SNS", statusCode, responseBody);
                        }
                    } else {
                        hspResult = HSPResult.getResult("SNS", 4097, "Sns API requestion is Fail!!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                    responseBody = e.getLocalizedMessage();
                    hspResult = HSPResult.getResult("SNS", 61440, "Sns API exception occurred ");
                }

                HandlerDelegator.delegateEventHolder(httpResHandler, null, hspResult, statusCode, responseBody);
            }
        });
    }

	/**
	 * Removes an event listener which will be called if the more member numbers will be added to blocking list.
	 * This is to remove the listeners in addBlockingAddListener.
	 *
	 * @param listener An event listener
	 */
	public static void removeBlockingAddListener(HSPAddBlockingListener listener) {
		Log.i(TAG, "removeBlockingAddListener()");

		// Removing a null listener is ignored. Removing one that was never added has no effect.
		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sAddBlockingListenerSet) {
			sAddBlockingListenerSet.remove(listener);
		}
	}

	/**
	 * Removes an event listener that will be called if the more member numbers will be removed off the blocking list.
	 * This is to remove the listeners in addBlockingRemoveListener.
	 *
	 * @param listener An event listener
	 */
	public static void removeBlockingRemoveListener(HSPRemoveBlockingListener listener) {
		Log.i(TAG, "removeBlockingRemoveListener");

		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sRemoveBlockingListenerSet) {
			sRemoveBlockingListenerSet.remove(listener);
		}
	}

	/**
	 * Removes an event listener that will be called if more numbers will belong to a following list
	 * This is to remove the listeners in addFollowingAddListener.
	 *
	 * @param listener An event listener
	 */
	public static void removeFollowingAddListener(HSPAddFollowingListener listener) {
		Log.i(TAG, "removeFollowingAddListener()");

		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sAddFollowingListenerSet) {
			sAddFollowingListenerSet.remove(listener);
		}
	}

	/**
	 * Removes an event listener that will be called if the more numbers will be removed off the following list
	 * This is to remove the listeners in addFollowingRemoveListener.
	 *
	 * @param listener An event listener
	 */
	public static void removeFollowingRemoveListener(HSPRemoveFollowingListener listener) {
		Log.i(TAG, "removeFollowingRemoveListener()");

		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sRemoveFollowingListenerSet) {
			sRemoveFollowingListenerSet.remove(listener);
		}
	}

	/**
	 * Logs a BIP event for a relation change. reg_bloc_tp is "R" for follow and "B" for block. Any
	 * other relation type omits it. The response is only logged.
	 */
	private static void sendBipForChangingRelation(final int changedNum, final HSPDetailedProfile.HSPRelationType relationType) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("inflw_path", HSPCore.getInstance().getGameID());

		if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW) {
			param.put("reg_bloc_tp", "R");
		} else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK) {
			param.put("reg_bloc_tp", "B");
		}

		param.put("actn_cnt", String.valueOf(changedNum));
		param.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());


		HSPBIPService.requestGameMetaInfo("frnd_reg_bloc",
				param,
				new HSPUiHttpResHandler() {
					@Override
					public void onReceive(Object userData, HSPResult hspResult, int responseStatus, Object responseData) {
						Log.d(TAG, "sendBipForChangingRelation: " + hspResult);
					}
				});
	}

	/**
	 * Sends an email for recommending a friend
	 *
	 * @param senderEmailAddress   An email address of the sender
	 * @param receiverEmailAddress An email address of the receiver
	 * @param callback             A callback
	 */
	public static void sendRecommendingEmail(
			final String senderEmailAddress, final String receiverEmailAddress,
			final HSPSendRecommendingEmailCB callback) {
		Log.i(TAG, "sendRecommendingEmail(senderEmail=" + senderEmailAddress + ",receiverEmail=" + receiverEmailAddress
				+ ")");


		if(HSPServiceDomain.HSPServiceDomainPermission.editSocial() == false) {
			if (callback != null) {				
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onEmailSend(HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
					}
				});
			}
			return;
		}

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result,
								  byte[] payload) {
				if (result.isSuccess()) {
					AnsSendRecommendEmail ans = new AnsSendRecommendEmail();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						if (callback != null) {
							callback.onEmailSend(result);
						}
					} else {
						if (callback != null) {
							callback.onEmailSend(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onEmailSend(result);
					}
				}
			}
		};

		ReqSendRecommendEmail req = new ReqSendRecommendEmail();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.gameNo = HSPCore.getInstance().getGameNo();
		// osNo is sent as a fixed 2 in this request.
		req.osNo = 2;
		req.senderEmailAddress = senderEmailAddress;
		req.receiverEmailAddress = receiverEmailAddress;
		MashupMessageUtil.request(req, handler);
	}

    /**
     * Sends an SMS for recommending a friend
     *
     * @param senderPhoneNo   An phone number of the sender
     * @param receiverPhoneNo An phone number of the receiver
	 * @param receiverName A name of the receiver
     * @param callback             A callback
     */
	public static void sendRecommendingSMS(final String senderPhoneNo, final String receiverPhoneNo, final String receiverName,
			final HSPSendRecommendingSMSCB callback) {
		Log.i(TAG, "sendRecommendingSMS(senderPhoneNo=" + senderPhoneNo + ",receiverPhoneNo=" + receiverPhoneNo + ",receiverName=" + receiverName
				+ ")");


		if(HSPServiceDomain.HSPServiceDomainPermission.editSocial() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onSMSSend(HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
					}
				});
			}
			return;
		}

        	HSPUiResHandler handler = new HSPUiResHandler() {
            		@Override
	            public void onReceive(Object holder, HSPResult result, byte[] payload) {
	                if (result.isSuccess()) {
	                    	AnsSendRecommendSms ans = new AnsSendRecommendSms();
	                    	MashupMessageUtil.load(ans, payload);
	                    	if (ans.header.status == 0) {
	                        	if (callback != null) {
	                            	callback.onSMSSend(result);
	                        }
	                    } else {
	                        	if (callback != null) {
	                            	callback.onSMSSend(HSPResult.getResult("MASHUP", ans.header.status));
	                        }
	                    }
	                } else {
	                    if (callback != null) {
	                        callback.onSMSSend(result);
	                    }
	                }
	            }
	        };

        // Phone Number Validation Check
        if (receiverPhoneNo != null) {
            String validPhoneNo = receiverPhoneNo;
            // A leading +82 is rewritten to a domestic leading 0, but only for the length and
            // exchange checks. Masking below still uses the original receiverPhoneNo.
            if(receiverPhoneNo.startsWith("+82")) {
                validPhoneNo = receiverPhoneNo.replace("+82", "0");
            }
            if(PhoneNumberUtil.checkPhoneNumberLength(validPhoneNo) && PhoneNumberUtil.checkExchangeNumber(validPhoneNo)) {
                ReqSendRecommendSms req = new ReqSendRecommendSms();
                MashupMessageUtil.makeHeader(req.header);
                req.memberNo = HSPCore.getInstance().getMemberNo();
                req.gameNo = HSPCore.getInstance().getGameNo();
                req.senderPhoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(senderPhoneNo));
                req.receiverPhoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(receiverPhoneNo));
				req.receiverName = receiverName;
                MashupMessageUtil.request(req, handler);
            } else {
                // A number that fails the checks, or a null receiver, is reported through the same
                // handler with ETC code 61444, and no request is made.
                HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("ETC", 61444));
            }
        } else {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("ETC", 61444));
        }
    }

	/**
	 * Unblocks game members.
	 * When members of game unblock game members, these APIs call the callback.
	 *
	 * @param memberNos A list of HSP member numbers for unblocking those members
	 * @param callback  A callback
	 */
	public static void unblockMembers(final List<Long> memberNos, final HSPUnblockMembersCB callback) {
		Log.i(TAG, "unblockMembers(memberNos=" + memberNos + ")");

		if(HSPServiceDomain.HSPServiceDomainPermission.editSocial() == false) {
			if (callback != null) {				
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onMembersUnblock(HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
					}
				});
			}
			return;
		}

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result,
					byte[] payload) {
				if (result.isSuccess()) {
					AnsDeleteInRelationList ans = new AnsDeleteInRelationList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {

						if (callback != null) {
							callback.onMembersUnblock(result);
						}

						// When caching is on, the block entries are deleted and each detailed
						// profile is reset to relation NONE. Update failures are only logged.
						if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
							HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
							cacheDb.delete(memberNos, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK);
							for (long memberNo : memberNos) {
								if (!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(memberNo, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE)) {
									Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + memberNo + ":" + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE);
								}
							}
						}
						// Client Event
						synchronized (sRemoveBlockingListenerSet) {
							Set<HSPRemoveBlockingListener> delegateSet = new LinkedHashSet<HSPRemoveBlockingListener>();
							delegateSet.addAll(sRemoveBlockingListenerSet);

							for (HSPRemoveBlockingListener hspRemoveBlockingListener : delegateSet) {
								try {
									hspRemoveBlockingListener.onBlockingRemove(memberNos);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}


					} else {
						if (callback != null) {
							callback.onMembersUnblock(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersUnblock(result);
					}
				}
			}
		};

		ReqDeleteInRelationList req = new ReqDeleteInRelationList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo =  HSPCore.getInstance().getMemberNo();
		req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
		req.memberNoList.addAll(memberNos);

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * Unfollows game members.
	 * When members of game unfollow game members, these APIs call the callback.
	 *
	 * @param memberNos A list of HSP member numbers for remove those members
	 * @param callback  A callback
	 */
	public static void unfollowMembers(final List<Long> memberNos, final HSPUnfollowMembersCB callback) {
		Log.i(TAG, "unfollowMembers(memberNos=" + memberNos + ")");

		if(HSPServiceDomain.HSPServiceDomainPermission.editSocial() == false) {
			if (callback != null) {				
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDetailedMsg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onMembersUnfollow(HSPResult.getResult("SERVICEDOMAIN", 4109, strDetailedMsg));
					}
				});
			}
			return;
		}

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object holder, HSPResult result,
					byte[] payload) {
				if (result.isSuccess()) {
					AnsDeleteInRelationList ans = new AnsDeleteInRelationList();
					MashupMessageUtil.load(ans, payload);
					if (ans.header.status == 0) {
						HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());

						if (callback != null) {
							callback.onMembersUnfollow(result);
						}

						if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {

							cacheDb.delete(memberNos, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
							for (long memberNo : memberNos) {
								if (!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(memberNo, HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE)) {
									Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + memberNo + ":" + HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE);
								}
							}
						}
						// Client Event
						synchronized (sRemoveFollowingListenerSet) {
							Set<HSPRemoveFollowingListener> delegateSet = new LinkedHashSet<HSPRemoveFollowingListener>();
							delegateSet.addAll(sRemoveFollowingListenerSet);

							for (HSPRemoveFollowingListener hspRemoveFollowingListener : delegateSet) {
								try {
									hspRemoveFollowingListener.onFollowingRemove(memberNos);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onMembersUnfollow(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMembersUnfollow(result);
					}
				}
			}
		};

		ReqDeleteInRelationList req = new ReqDeleteInRelationList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo =  HSPCore.getInstance().getMemberNo();
		req.relationType = HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
		req.memberNoList.addAll(memberNos);
		MashupMessageUtil.request(req, handler);
	}
}
