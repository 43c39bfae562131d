/*
 * Holds one process-wide profile of the signed-in member and sends each edit of it to the server
 * as a request message. The local copy changes only when the server answers with status zero. Most
 * edit methods follow one pattern: an optional service-domain permission check that fails early
 * with a SERVICEDOMAIN result posted to the UI thread, then a response handler. The handler
 * decodes the answer, updates the singleton or its detailed profile, refreshes the local caches
 * when HSPCacheManager allows, calls the caller's callback, and then notifies a copy of the
 * registered change listeners. loadMyProfile fills the singleton and treats a matching member
 * number as proof that the copy is current, while deleteProfileImage resets that number so the
 * next load goes back to the server. The listener set is static, shared by all callers and guarded
 * by its own monitor.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPInfo;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPServiceDomain.HSPServiceDomainPermission;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.hsp13.request.ExposePropertyOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGender;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGender;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetTodayWord;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Singleton profile of the current member, created only through getInstance; response handlers
 * write into sInstance, which is this object when callers got it from getInstance and
 * clearInstance has not replaced it since.
 */
public final class HSPMyProfile extends HSPProfile {
	private static final String TAG = "HSPMyProfile";
	
	/**
	 * Zero-length array used only as the monitor that getInstance holds while it checks and
	 * creates sInstance.
	 */
	private static final Object[] sInstanceLock = new Object[0];
	/**
	 * The one shared profile; static methods and response handlers reach it through this field
	 * rather than through a caller's reference.
	 */
	private static HSPMyProfile sInstance = null;

	/**
	 * Registered change listeners; the linked set keeps registration order for notifications and
	 * ignores a second add of the same listener. Every access synchronizes on the set itself.
	 */
	private static final Set<HSPChangeMyProfileListener> sChangeMyProfileListenerSet = new LinkedHashSet<HSPChangeMyProfileListener>();
	
	/**
	 * Copied from the answer's ixrorioId in loadMyProfile and handed out only by getIxrorioID
	 * under the Ixrorio service domain.
	 */
	private String mIxrorioID;
	/**
	 * Unmasked phone number, or null when the server reports none or a value that is not a decimal
	 * int; set by loadMyProfile and reportPhoneNo.
	 */
	private String mPhoneNo;
	/**
	 * Server's allowedPhoneBook flag, refreshed by loadMyProfile and by a successful
	 * confirmToUseAddressbook.
	 */
	private boolean mUseAddressBook;
	
	/**
	 * Private so that getInstance is the only place that creates the profile.
	 */
	private HSPMyProfile() {
	}

	/**
	 * Notifications are delivered on the thread that handled the server answer, while the listener
	 * set's monitor is held. Listeners are notified after the caller's own callback has run.
	 */
	public interface HSPChangeMyProfileListener {
		/**
		 * Fired only by notifyMyProfileAllPropertiesChange; none of the single-property edits in
		 * this class raise it.
		 */
		void onMyProfileAllPropertiesChange();
		
		/**
		 * Receives the age the server computed from the reported birth date, not the date itself.
		 */
		void onMyProfileBirthDateChange(int age);
		void onMyProfileGameUserDataChange(String gameUserData);
		void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender);
		void onMyProfileNicknameChange(String nickname);
		void onMyProfileTodayWordsChange(String todayWords);
		
		void onMyProfilePhoneNoChange(String phoneNo);
		void onMyProfileUseAddressBookChange(boolean useAddressBook);
		
		void onMyProfileExposeOnlineChange(boolean expose);
		void onMyProfileExposeAgeChange(boolean expose);
		void onMyProfileExposeGenderChange(boolean expose);
		
		void onMyProfileExposeIdpIDChange();
		void onMyProfileIdpIDChange();
		
		/**
		 * Receives the uploaded bitmap, or null after the image has been deleted.
		 */
		void onMyProfileImageChange(Bitmap photo);
	}
	
	/**
	 * Property codes sent in ExposePropertyOption.exposeCode so that one request type can switch
	 * the online, gender or age visibility flag.
	 */
	private static class ExposeCode {
		private static final String ONLINE = "online";
		private static final String GENDER = "gender";
		private static final String AGE = "age";
	}
	
	/**
	 * In each of these callbacks, success delivers the transport result. A nonzero server status
	 * arrives as a MASHUP result carrying that status, and a domain without the permission gets a
	 * SERVICEDOMAIN result with code 4109.
	 */
	public interface HSPUploadProfileImageCB {
		void onUpload(HSPResult result);
	}
	
	public interface HSPDeleteProfileImageCB {
		void onDelete(HSPResult result);
	}
		
	public interface HSPRequestCertificationNoCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPReportPhoneNoCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPReportBirthDateCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPReportGenderCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPReportNicknameCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPReportTodayWordsCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPConfirmToUseAddressbookCB {
		void onConfirm(HSPResult result);
	}
	
	public interface HSPConfirmToExposeOnlineCB {
		void onConfirm(HSPResult result);
	}
	
	public interface HSPConfirmToExposeAgeCB {
		void onConfirm(HSPResult result);
	}
	
	public interface HSPConfirmToExposeGenderCB {
		void onConfirm(HSPResult result);
	}
	
	public interface HSPConfirmToExposeIdpIDCB {
		void onConfirm(HSPResult result);
	}
	
	public interface HSPReportIdpIDCB {
		void onReport(HSPResult result);
	}
	
	public interface HSPReportGameUserDataCB {
		void onReport(HSPResult result);
	}
	
	/**
	 * The profile argument is the singleton on success and null on every failure path.
	 */
	public interface HSPLoadMyProfileCB {
		void onMyProfileLoad(HSPMyProfile profile, HSPResult result);
	}
	
	/**
	 * A null listener is logged and ignored, and adding one already present leaves the set
	 * unchanged.
	 */
	public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener) {
		Log.i(TAG, "addMyProfileChangeListener()");
		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sChangeMyProfileListenerSet) {
			sChangeMyProfileListenerSet.add(listener);
		}
	}
	
	/**
	 * Lazily creates the singleton under sInstanceLock so that two threads calling at once still
	 * share one object.
	 */
	static HSPMyProfile getInstance() {
		synchronized (sInstanceLock) {
			if (sInstance == null) {
				sInstance = new HSPMyProfile();
			}
			return sInstance;
		}
	}
	
	/**
	 * Decodes the image file within the 1024 by 1024 bounds passed to BitmapUtil, then reads its
	 * EXIF orientation tag. When the helper maps that tag to a non-zero angle, the image is
	 * rotated upright. An empty path returns null. Any exception is logged, and whatever was
	 * decoded is returned unrotated, because the angle is still 0 if the EXIF read fails.
	 */
	private static Bitmap loadImage(String path){
		if(TextUtils.isEmpty(path))
			return null;
		
		Bitmap rotatedBitmap = null;
		float rotateDegrees=0;
		try {
			rotatedBitmap = BitmapUtil.loadBitmapFromLocalUri("file://" + path, 1024, 1024);

			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// The angle is cast to int before it is stored, so any fractional part is dropped;
			// 90.0 stays 90.
			rotateDegrees = (int) BitmapUtil.exifOrientationToDegrees(orientation);

		}catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}

		// Rotation needs both a decoded bitmap and a non-zero angle; otherwise the bitmap or null
		// is returned as it is.
		if(rotatedBitmap!=null && rotateDegrees!=0.0f)		{
			return BitmapUtil.rotateBitmap(rotatedBitmap, (int)rotateDegrees);
		}
		
		return rotatedBitmap;
	}

	/**
	 * Returns the cached singleton without a request when its member number equals the core's
	 * current member number. Otherwise it sends ReqGetMyProfile and fills the singleton from the
	 * answer. In both cases the result reaches the callback asynchronously: the cache hit is
	 * posted to the UI thread, and the load arrives through the UI response handler.
	 */
	public static void loadMyProfile(final HSPLoadMyProfileCB callback) {
		Log.i(TAG, "loadMyProfileloadMyProfile");
		HSPCore core = HSPCore.getInstance();
		
		long memberNo = core.getMemberNo();
		HSPMyProfile myProfile = getInstance();
		// Equal numbers mean the singleton was already loaded for this member; deleteProfileImage
		// sets the number to 0 to defeat this check.
		if(myProfile.mMemberNo == memberNo){
			Log.i(TAG, "loadMyProfileloadMyProfile cache!! ");
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
							// The success result is built with the HSPSERVICE category, because no
							// server call was made.
							callback.onMyProfileLoad(sInstance, HSPResult.getSuccessResult("HSPSERVICE"));
					}
				});
			}
			
			return;
		}
		
		// Transport failure hands the result through with a null profile; a nonzero server status
		// becomes a MASHUP result. The singleton is only modified when both checks pass.
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsGetMyProfile ans = new AnsGetMyProfile();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status != 0) {
						if (callback != null) {
							callback.onMyProfileLoad(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
						return;
					}
					
					// Storing the member number here is what lets the next loadMyProfile for the
					// same member take the cached branch.
					sInstance.mMemberNo = ans.profile.memberNo;
					sInstance.mIxrorioID = ans.ixrorioId;
					sInstance.mUseAddressBook = ans.allowedPhoneBook;
					// The member's own profile is marked online and valid, and its last-login date
					// is cleared rather than read from the answer.
					sInstance.mIsOnline = true;
					sInstance.mNickname = ans.profile.nickname;
					sInstance.mIsValid = true;
					sInstance.mExposeOnline = ans.profile.exposeOnline;
					sInstance.mLastLoginDate = null;
					sInstance.mRecentPlayedGameNo = ans.profile.recentlyPlayedGameNo;
					sInstance.mReserved = ans.profile.reserved;
					Log.d(TAG, "GetMyProfile: "+sInstance.mMemberNo+" = "+sInstance.mReserved);
					
					// The server sends the phone number as a masked decimal string. An empty value
					// or "0" means none, so the field becomes null. Otherwise the string is parsed
					// as an int and unmasked, and a string such as "abc" fails parseInt and also
					// leaves null.
					if (StringUtil.isEmpty(ans.phoneNo) == true || ans.phoneNo.equals("0") == true) {
						sInstance.mPhoneNo = null;
					} else {
						try {
							sInstance.mPhoneNo = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(ans.phoneNo));
						} catch (NumberFormatException e) {
							sInstance.mPhoneNo = null;
						}
					}
					
					// The cache is written only when HSPCacheManager allows it at the current
					// time, and only for a profile with a known recently played game.
					if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
						
						// Only cached when a recently played game is known
						if (sInstance.mRecentPlayedGameNo != 0) {
							HSPProfileCache cache = HSPProfileCache.getInstance(ResourceUtil.getContext());
							cache.insert(sInstance);
						}
					}
					// Execution only reaches this point with status zero, so the callback receives
					// the filled singleton together with the transport result.
					if (ans.header.status == 0) {
						if (callback != null) {
							callback.onMyProfileLoad(sInstance, result);
						}
					} else {
						if (callback != null) {
							callback.onMyProfileLoad(null, HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onMyProfileLoad(null, result);
					}
				}
			}
		};

		// The request is built after the handler and reads the member number from the core again
		// rather than reusing memberNo above.
		ReqGetMyProfile req = new ReqGetMyProfile();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Package-level hook that tells every listener the whole profile changed. It calls them on a
	 * copy of the set, like the other notifications, but without a per-listener try/catch, so an
	 * exception from one listener skips the rest and reaches the caller.
	 */
	static void notifyMyProfileAllPropertiesChange() {
		Log.d(TAG, "notifyMyProfileAllPropertiesChange() called");
		synchronized (sChangeMyProfileListenerSet) {
			// Iterating a copy lets a listener add or remove listeners from inside its callback
			// without a ConcurrentModificationException; the monitor is reentrant for the same
			// thread.
			Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
			keys.addAll(sChangeMyProfileListenerSet);

			for (HSPChangeMyProfileListener listener : keys) {
				listener.onMyProfileAllPropertiesChange();
			}
		}
	}
	
	/**
	 * A null listener is logged and ignored, and removing one that was never added changes
	 * nothing.
	 */
	public static void removeMyProfileChangeListener(HSPChangeMyProfileListener listener) {
		Log.i(TAG, "removeMyProfileChangeListener()");
		if (listener == null) {
			Log.w(TAG, "listner is null");
			return;
		}

		synchronized (sChangeMyProfileListenerSet) {
			sChangeMyProfileListenerSet.remove(listener);
		}
	}
	
	/**
	 * Copies the IDP entry for idpCode from the singleton's detailed profile into the IDP cache,
	 * keyed by member number and IDP name. The detailed profile and that map entry must exist;
	 * both callers put the entry just before calling.
	 */
	private void updateIdpInfoData(HSPIDPCode idpCode) {
		
		if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
			HSPIdpInfoCache cache = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
			HSPIDPInfo idpInfo = sInstance.mDetailedProfile.mIDPInfoMap.get(idpCode);
			cache.insert(sInstance.mMemberNo, idpCode.getName(), idpInfo.mIDPID, idpInfo.mExposeID);
		}
	}
	
	/**
	 * Writes the singleton's whole detailed profile to its cache, when caching is allowed now.
	 */
	private void updateMyDetailedProfileData() {
		if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
			HSPDetailedProfileCache cache = HSPDetailedProfileCache.getInstance(ResourceUtil.getContext());
			cache.insert(sInstance.mDetailedProfile);
		}
	}
	
	/**
	 * Writes the singleton to the profile cache when caching is allowed; unlike loadMyProfile, it
	 * does not require a recently played game.
	 */
	private void updateMyProfileData() {
		if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
			HSPProfileCache cache = HSPProfileCache.getInstance(ResourceUtil.getContext());
			cache.insert(sInstance);
		}
	}
	
	
	/**
	 * Drops the singleton and creates an empty one, so none of the loaded fields, and no loaded
	 * member number, carry over to the next getInstance caller.
	 */
	void clearInstance() {
		sInstance = null;
		// 바로 Instance 생성해준다.
		getInstance();
	}
	
	/**
	 * Asks the server to show or hide the member's age, without a service-domain check. On success
	 * it stores the flag in the detailed profile if one is loaded, writes the detailed cache,
	 * calls the callback and then the listeners.
	 */
	public void confirmToExposeAge(final boolean confirm, final HSPConfirmToExposeAgeCB callback) {
		Log.i(TAG, "confirmToExposeAge(confirm=" + confirm + ")");
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetExposeOption ans = new AnsSetExposeOption();
					MashupMessageUtil.load(ans, data);
					
					// Only a zero status changes local state; any other status leaves the flag as
					// it was and reports MASHUP with the status.
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							mDetailedProfile.mExposeAge = confirm;
						}
						
						updateMyDetailedProfileData();
						
						// The callback runs before the listeners, so it already sees the updated
						// flag. Each listener call is wrapped in its own try/catch, so one
						// throwing listener is logged and the rest are still notified.
						if (callback != null) {
							callback.onConfirm(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileExposeAgeChange(confirm);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onConfirm(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onConfirm(result);
					}
				}
			}
		};

		// The request carries one ExposePropertyOption with the AGE code, so only the age
		// visibility is changed on the server.
		ReqSetExposeOption req = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		
		ExposePropertyOption option = new ExposePropertyOption();
		option.exposeCode = ExposeCode.AGE;
		option.expose = confirm;
		
		req.exposePropList.add(option);
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Same flow as confirmToExposeAge, but for the gender flag: the GENDER code is sent and
	 * mExposeGender is updated on success.
	 */
	public void confirmToExposeGender(final boolean confirm,
			final HSPConfirmToExposeGenderCB callback) {
		Log.i(TAG, "confirmToExposeGender(confirm=" + confirm + ")");
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetExposeOption ans = new AnsSetExposeOption();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							mDetailedProfile.mExposeGender = confirm;
						}
						
						updateMyDetailedProfileData();
						
						if (callback != null) {
							callback.onConfirm(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileExposeGenderChange(confirm);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onConfirm(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onConfirm(result);
					}
				}
			}
		};

		ReqSetExposeOption req = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		
		ExposePropertyOption option = new ExposePropertyOption();
		option.exposeCode = ExposeCode.GENDER;
		option.expose = confirm;
		
		req.exposePropList.add(option);
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Shows or hides the member's ID at the given identity provider, after checking the
	 * editProfile permission. On success the IDP map is created if missing, and the entry for
	 * idpCode gets the new flag or is added when absent. The IDP cache is then refreshed before
	 * the callback and listeners run.
	 */
	public void confirmToExposeIdpID(final HSPIDPCode idpCode, final boolean confirm,
			final HSPConfirmToExposeIdpIDCB callback) {
		Log.i(TAG, "confirmToExposeIdpID(confirm=" + confirm + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onConfirm(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetExposeOption ans = new AnsSetExposeOption();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							// A detailed profile without an IDP map gets an empty one, so that the
							// get and put below work.
							if (mDetailedProfile.mIDPInfoMap == null) {
								mDetailedProfile.mIDPInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
							}
							HSPDetailedProfile.HSPIDPInfo mainIdpInfo = mDetailedProfile.mIDPInfoMap.get(idpCode);
							if (mainIdpInfo != null) {
								mainIdpInfo.mExposeID = confirm;
								
								if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
									HSPIdpInfoCache cache = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
									// This cache row is written with a null ID here, and
									// updateIdpInfoData below writes the row again with the
									// entry's stored ID.
									cache.insert(HSPCore.getInstance().getMemberNo(), idpCode.getName(), null, confirm);
								}
								// Putting the entry back under its own key leaves the map holding
								// the same object, which was already changed in place above.
								mDetailedProfile.mIDPInfoMap.put(idpCode, mainIdpInfo);
							} else {
								// No entry exists for this provider yet, so one is created with
								// the new flag and a null ID, because the ID is not known locally.
								mainIdpInfo = new HSPIDPInfo();
								mainIdpInfo.mCode = idpCode;
								mainIdpInfo.mIDPID = null;
								mainIdpInfo.mExposeID = confirm;
								
								mDetailedProfile.mIDPInfoMap.put(idpCode, mainIdpInfo);
							}
							
							updateIdpInfoData(idpCode);
						}
						
						if (callback != null) {
							callback.onConfirm(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileExposeIdpIDChange();
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onConfirm(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onConfirm(result);
					}
				}
			}
		};

		ReqSetExposeOption req = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		
		// Identity-provider visibility uses a separate option type, keyed by the IDP name and
		// placed in exposeIdpList rather than exposePropList.
		ExposeIdpOption option = new ExposeIdpOption();
		option.idpCode = idpCode.getName();
		option.expose = confirm;
		
		req.exposeIdpList.add(option);
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Shows or hides the member's online state. This flag lives on the base profile, not the
	 * detailed one, so success writes the profile cache instead of the detailed-profile cache.
	 */
	public void confirmToExposeOnline(final boolean confirm, final HSPConfirmToExposeOnlineCB callback) {
		Log.i(TAG, "confirmToExposeOnline(confirm=" + confirm + ")");
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetExposeOption ans = new AnsSetExposeOption();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						mExposeOnline = confirm;
						
						updateMyProfileData();
						
						if (callback != null) {
							callback.onConfirm(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileExposeOnlineChange(confirm);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onConfirm(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onConfirm(result);
					}
				}
			}
		};

		ReqSetExposeOption req = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		
		ExposePropertyOption option = new ExposePropertyOption();
		option.exposeCode = ExposeCode.ONLINE;
		option.expose = confirm;
		
		req.exposePropList.add(option);
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Records on the server whether the member allows address-book use. The domain needs both the
	 * editProfile and the readContacts permission. Success only updates mUseAddressBook and
	 * notifies; no cache is written.
	 */
	public void confirmToUseAddressbook(final boolean confirm,
			final HSPConfirmToUseAddressbookCB callback) {
		Log.i(TAG, "confirmToUseAddressbook(confirm=" + confirm + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false || HSPServiceDomainPermission.readContacts() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onConfirm(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetAllowedPhoneBook ans = new AnsSetAllowedPhoneBook();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						mUseAddressBook = confirm;
						
						if (callback != null) {
							callback.onConfirm(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileUseAddressBookChange(confirm);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onConfirm(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onConfirm(result);
					}
				}
			}
		};

		// The flag is sent as req.allow and copied to mUseAddressBook only after a zero-status
		// answer.
		ReqSetAllowedPhoneBook req = new ReqSetAllowedPhoneBook();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.allow = confirm;
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Deletes the profile photo through the HTTP image service, after checking the editProfile
	 * permission. On success the callback and then the listeners, with a null image, are called.
	 * The cached profile row is then dropped, and the singleton's member number is zeroed so that
	 * the next loadMyProfile fetches again.
	 */
	public void deleteProfileImage(final HSPDeleteProfileImageCB callback) {
		Log.i(TAG, "deleteProfileImage()");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onDelete(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int requestCode, Object responseData) {
				if (result.isSuccess()) {
					if (callback != null) {
						callback.onDelete(result);
					}
					
					synchronized (sChangeMyProfileListenerSet) {
						Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
						keys.addAll(sChangeMyProfileListenerSet);

						for (HSPChangeMyProfileListener listener : keys) {
							try {
								listener.onMyProfileImageChange(null);
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}
					
					// The cache row is only deleted under the same recently-played-game condition
					// that loadMyProfile uses to insert it.
					if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
						if (sInstance.mRecentPlayedGameNo != 0) {
							HSPProfileCache cache = HSPProfileCache.getInstance(ResourceUtil.getContext());
							cache.delete(sInstance.mMemberNo);
						}
					}
					
					// Forces the next loadMyProfile to fetch from the server
					sInstance.mMemberNo = 0L;
				} else {
					if (callback != null) {
						callback.onDelete(result);
					}
				}
			}
		};

		// Uses this profile's member number and the same photo slot argument as the upload calls.
		HSPImageService.deleteUserPhoto(mMemberNo, 1, resHandler);
	}
	
	/**
	 * Returns the stored ID only under the Ixrorio service domain; a null or empty stored ID also
	 * gives null.
	 */
	public String getIxrorioID() {
		
		// The Ixrorio ID is only given out in the Ixrorio service domain; elsewhere null is
		// returned and an error is logged.
		if (HSPServiceDomain.isIxrorio() == false) {
			Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());
			return null;
		}
		
		if (mIxrorioID == null || mIxrorioID.length() <= 0) {
			return null;
		} else {
			return mIxrorioID;
		}
	}
	
	/**
	 * Null until a load or a phone report has produced a parsable masked number.
	 */
	public String getPhoneNo() {
		return mPhoneNo;
	}
	
	/**
	 * Sends the birth date, with the month counted from 1, as a yyyyMMdd date followed by six
	 * literal zeros. On success it stores the age the server computed, not the date.
	 */
	public void reportBirthDate(int year, int month, int day,
			final HSPReportBirthDateCB callback) {
		Log.i(TAG, "reportBirthDate(year=" + year + ",month=" + month + ",day=" + day);
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetBirthDate ans = new AnsSetBirthDate();
					MashupMessageUtil.load(ans, data);
					
					// Only the server's age answer is kept; the reported year, month and day are
					// not stored locally.
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							mDetailedProfile.mAge = ans.age;
						}
						
						updateMyDetailedProfileData();
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileBirthDateChange(ans.age);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetBirthDate req = new ReqSetBirthDate();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		// Digits in a SimpleDateFormat pattern are copied as literals. So 1990, 3, 15 becomes
		// 19900315000000.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd" + "000000");
		// GregorianCalendar counts months from 0, hence month - 1. It is lenient by default, so
		// month 13 with day 1 rolls over to January 1 of the next year instead of failing.
		req.birthDate = sdf.format(new GregorianCalendar(year, month - 1, day).getTime());
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Stores free-form game data for the current game, without a service-domain check. The request
	 * also carries the game number from the core, and on success the string is kept in the
	 * detailed profile and its cache.
	 */
	public void reportGameUserData(final String gameUserData, final HSPReportGameUserDataCB callback) {
		Log.i(TAG, "reportGameUserData(gameUserData=" + gameUserData + ")");
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetGameUserData ans = new AnsSetGameUserData();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							mDetailedProfile.mGameUserData = gameUserData;
						}
						
						updateMyDetailedProfileData();
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileGameUserDataChange(gameUserData);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetGameUserData req = new ReqSetGameUserData();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.gameNo = HSPCore.getInstance().getGameNo();
		req.gameUserData = gameUserData;
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Sets the member's gender after checking the editProfile permission. The log line calls
	 * gender.getValue(), so a null gender throws before any check or request.
	 */
	public void reportGender(final HSPGender gender, final HSPReportGenderCB callback) {
		Log.i(TAG, "reportGender(gender=" + gender.getValue() + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetGender ans = new AnsSetGender();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							mDetailedProfile.mGender = gender;
						}
						
						updateMyDetailedProfileData();
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileGenderChange(gender);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetGender req = new ReqSetGender();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		// The gender is sent as its getValue() form; the enum itself is stored locally only after
		// a zero-status answer.
		req.gender = gender.getValue();
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Reports the member's ID at an identity provider, after checking the editProfile permission.
	 * The log line dereferences idpCode, so it must not be null. On success the map entry gets the
	 * ID, or a new entry is created that is exposed by default, and the IDP cache is refreshed.
	 */
	public void reportIdpID(final HSPIDPCode idpCode, final String id, final HSPReportIdpIDCB callback) {
		Log.i(TAG, "reportIdpID(idpCode=" + idpCode.getName() + ",id=" + id + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetIdpId ans = new AnsSetIdpId();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						
						if (mDetailedProfile != null) {
							if (mDetailedProfile.mIDPInfoMap == null) {
								mDetailedProfile.mIDPInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
							}
							HSPIDPInfo idpInfo = mDetailedProfile.mIDPInfoMap.get(idpCode);
							
							// An existing entry keeps its visibility flag and only its ID changes.
							if (idpInfo != null) {
								idpInfo.mIDPID = id;
								mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
							} else {
								idpInfo = new HSPIDPInfo();
								idpInfo.mCode = idpCode;
								idpInfo.mIDPID = id;
								// A provider reported for the first time starts out with its ID
								// exposed.
								idpInfo.mExposeID = true;
								
								mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
							}
							
							updateIdpInfoData(idpCode);
						}
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileIdpIDChange();
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetIdpId req = new ReqSetIdpId();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		req.idpCode = idpCode.getName();
		req.idpId = id;
		
		MashupMessageUtil.request(req, resHandler);
	}

	/**
	 * Changes the nickname after checking the editProfile permission. On success the nickname is
	 * stored on the base profile and the profile cache is refreshed before the callback and
	 * listeners run.
	 */
	public void reportNickname(final String nickname,
			final HSPReportNicknameCB callback) { 
		Log.i(TAG, "reportNickname(nickname=" + nickname + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetNickname ans = new AnsSetNickname();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						sInstance.mNickname = nickname;
						updateMyProfileData();
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileNicknameChange(nickname);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetNickname req = new ReqSetNickname();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		req.nickname = nickname;
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Confirms the phone number with the certification number from the SMS that
	 * requestCertificationNo triggers. The server replies with the masked number as a decimal
	 * string, which is parsed, unmasked and stored both on this profile and in any loaded detailed
	 * profile.
	 */
	public void reportPhoneNo(final int certificationNo, final HSPReportPhoneNoCB callback) {
		Log.i(TAG, "reportPhoneNo()");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetPhoneNo ans = new AnsSetPhoneNo();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						// parseInt requires the answer's phoneNo to be a decimal int; a
						// non-numeric value throws out of the handler before any state changes.
						int maskedPhoneNo = Integer.parseInt(ans.phoneNo);
						String phoneNo = EncryptUtil.unmaskPhoneNumber(maskedPhoneNo);
						
						mPhoneNo = phoneNo;
						if (mDetailedProfile != null) {
							mDetailedProfile.mPhoneNo = phoneNo;
							
							// The detailed cache is written only when a detailed profile is
							// loaded; mPhoneNo is updated either way.
							updateMyDetailedProfileData();
						}
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfilePhoneNoChange(phoneNo);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetPhoneNo req = new ReqSetPhoneNo();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		// Only the certification number is sent; the server already knows which phone it was
		// issued for from the earlier SMS request.
		req.certificationNo = certificationNo;
		
		MashupMessageUtil.request(req, resHandler);
	}

	/**
	 * Sets the today-words text after checking the editProfile permission; on success it is stored
	 * in the detailed profile and its cache before the callback and listeners run.
	 */
	public void reportTodayWords(final String todayWords, final HSPReportTodayWordsCB callback) {
		Log.i(TAG, "reportTodayWords(todayWords=" + todayWords + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSetTodayWord ans = new AnsSetTodayWord();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (mDetailedProfile != null) {
							mDetailedProfile.mTodayWords = todayWords;
						}
						
						updateMyDetailedProfileData();
						
						if (callback != null) {
							callback.onReport(result);
						}
						
						synchronized (sChangeMyProfileListenerSet) {
							Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
							keys.addAll(sChangeMyProfileListenerSet);

							for (HSPChangeMyProfileListener listener : keys) {
								try {
									listener.onMyProfileTodayWordsChange(todayWords);
								} catch (Exception e) {
									Log.e(TAG, e.toString(), e);
								}
							}
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSetTodayWord req = new ReqSetTodayWord();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		req.todayWord = todayWords;
		
		MashupMessageUtil.request(req, resHandler);
	}

	/**
	 * Asks the server to send a certification SMS to the given phone number. The number is sent
	 * only in masked form, as the decimal string of the masking result, with the network operator
	 * name and the OS version. No local state changes, and no listener is notified.
	 */
	public void requestCertificationNo(final String phoneNo, final HSPRequestCertificationNoCB callback) {
		Log.i(TAG, "requestCertificationNo(phoneNo=" + phoneNo + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSendCertNoSms ans = new AnsSendCertNoSms();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (callback != null) {
							callback.onReport(result);
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSendCertNoSms req = new ReqSendCertNoSms();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();	
		
		req.phoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(phoneNo));
		req.telecom = NetworkUtil.getNetworkOperatorName();

		// osNo is a fixed value, and osVer is the platform release string from
		// Build.VERSION.RELEASE.
		req.osNo = 2;
		req.osVer = Build.VERSION.RELEASE;
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Same request as the two-argument overload, with cmail added to the message; the handler and
	 * the permission check are identical.
	 */
	@SuppressWarnings("deprecation")
	public void requestCertificationNo(final String phoneNo, final String cmail, final HSPRequestCertificationNoCB callback) {
		Log.i(TAG, "requestCertificationNo(phoneNo=" + phoneNo + ",email=" + cmail + ")");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					AnsSendCertNoSms ans = new AnsSendCertNoSms();
					MashupMessageUtil.load(ans, data);
					
					if (ans.header.status == 0) {
						if (callback != null) {
							callback.onReport(result);
						}
					} else {
						if (callback != null) {
							callback.onReport(HSPResult.getResult("MASHUP", ans.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onReport(result);
					}
				}
			}
		};

		ReqSendCertNoSms req = new ReqSendCertNoSms();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = HSPCore.getInstance().getMemberNo();
		
		req.phoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(phoneNo));
		req.telecom = NetworkUtil.getNetworkOperatorName();
		req.cmail=cmail;

		req.osNo = 2;
		req.osVer = Build.VERSION.RELEASE;
		
		MashupMessageUtil.request(req, resHandler);
	}
	
	/**
	 * Lists this class's three fields, then appends the base profile's string; the phone number
	 * appears unmasked.
	 */
	@Override
	public String toString() {
		return "HSPMyProfile [IxrorioID=" + mIxrorioID
				+ ", UseAddressBook=" + mUseAddressBook + ", PhoneNo=" + mPhoneNo + "]" + super.toString();
	}
	
	
	/**
	 * Reflects the last value loaded from or confirmed by the server.
	 */
	public boolean useAddressBook() {
		return mUseAddressBook;
	}

	/**
	 * Loads the image file through loadImage and uploads the result, which may be null if loading
	 * failed. Unlike uploadProfileImage, it performs no permission check, notifies no listeners
	 * and does not touch the reserved data. The callback gets every result directly and must not
	 * be null.
	 */
	public void uploadImageFromPath(String path,final HSPUploadProfileImageCB callback){
		final Bitmap image=loadImage(path);
		
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int requestCode, Object responseData) {
				callback.onUpload(result);
				}
		};
		HSPImageService.uploadUserPhoto(mMemberNo, 1, image, resHandler);
	}
	
	/**
	 * Uploads a profile photo after checking the editProfile permission; on success the callback
	 * is called and then each listener receives the same bitmap. Outside domains that use the
	 * Ixrorio profile image, the reserved JSON is rewritten right after the upload is issued,
	 * before its answer arrives.
	 */
	public void uploadProfileImage(final Bitmap image,
			final HSPUploadProfileImageCB callback) {
		Log.i(TAG, "uploadProfileImage()");
		
		if (HSPServiceDomainPermission.editProfile() == false) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onUpload(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
					}
				});
			}
			return;
		}
		
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int requestCode, Object responseData) {
				if (result.isSuccess()) {
					if (callback != null) {
						callback.onUpload(result);
					}
					
					synchronized (sChangeMyProfileListenerSet) {
						Set<HSPChangeMyProfileListener> keys = new LinkedHashSet<HSPChangeMyProfileListener>();
						keys.addAll(sChangeMyProfileListenerSet);

						for (HSPChangeMyProfileListener listener : keys) {
							try {
								listener.onMyProfileImageChange(image);
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else {
					if (callback != null) {
						callback.onUpload(result);
					}
				}
			}
		};

		HSPImageService.uploadUserPhoto(mMemberNo, 1, image, resHandler);
		
		// Point the reserved data at the uploaded photo's thumbnail and full-size URLs
		if(!HSPServiceDomainPermission.useIxrorioProfileImage()){
			Log.d(TAG,sInstance.mReserved);
			// Writes the thumbnail URL under thm and the full-size URL under pho into the parsed
			// object. When the parse yields something other than an object, that value is written
			// back in its string form, and a null parse result becomes the text null. For example,
			// {} becomes an object holding only the thm and pho URLs.
			Object reserved = JSONValue.parse(sInstance.mReserved);
			if(reserved instanceof JSONObject){
				((JSONObject)reserved).put("thm", HSPImageService.getUserPhotoUrl(mMemberNo, 1, true));
				((JSONObject)reserved).put("pho", HSPImageService.getUserPhotoUrl(mMemberNo, 1, false));
			}
			// The singleton's reserved string is replaced even when the upload later fails.
			sInstance.mReserved=String.valueOf(reserved);
			Log.d(TAG,sInstance.mReserved);
		}
	}
}
