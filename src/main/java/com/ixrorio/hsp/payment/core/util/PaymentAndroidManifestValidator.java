/*
 * Checks at runtime whether the host app and the device meet what a chosen payment store
 * integration needs. The public check method maps a store id string to a per-store builder method.
 * Each builder fills a ManifestInfo with a minimum SDK level and lists of permission, activity,
 * receiver, service and metadata names, logs it, and hands it to checkAndroidManifest. That shared
 * method runs the checks in a fixed order against the PackageManager and stops at the first
 * failure. No state is kept between calls; each builder makes fresh lists on every call, so the
 * methods can be called in any order and from any thread that has a Context.
 */
package com.ixrorio.hsp.payment.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.ManifestInfo;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods, and every per-store requirement table is built inline as string
 * lists. To change a store's requirements, edit its builder method; to add a store, also add a
 * branch to check, because nothing else maps ids to builders.
 */
public class PaymentAndroidManifestValidator {
    /**
     * Shared log tag for every message here, so filtering on it shows a whole check run, from the
     * id received to the step that failed.
     */
    private static final String TAG = "PaymentAndroidManifestValidator";
    
    /**
     * Returns true when the current app meets the named store's requirements and false otherwise.
     * Each StoreId value is compared without regard to case, and the first matching branch wins. A
     * branch that runs no builder keeps the initial true. An id that matches no branch yields
     * false, and so does any exception thrown while matching or while a builder runs.
     */
    public static boolean check(Context context, String storeId) {
		// Starts as true so the branches that do no checking (TEST_STORE, CN_BAIDU and
		// CN_OTACKU_CHANNEL) report success without any lookups.
		boolean result = true;
		// A null id is logged as "null" here without throwing; the failure only comes at the first
		// equalsIgnoreCase call below.
		Log.d(TAG, "Started check : " + storeId);
		try {
			// The literal "TS" is accepted alongside the T_STORE constant's value, so "ts", "Ts"
			// or the constant's own value in any case all route to checkTStore.
			if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue()) || storeId.equalsIgnoreCase("TS")) {
				// Each store branch replaces result with its builder's verdict; no branch combines
				// the results of several stores.
				result = checkTStore(context);
			} else if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue())) {
				result = checkGoogle(context);
			} else if (storeId.equalsIgnoreCase(StoreId.NAVER_APPS.getValue())) {
				result = checkNaverApps(context);
			} else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue())) {
				// Do nothing
			} else if (storeId.equalsIgnoreCase(StoreId.KAKAO_GAMESHOP.getValue())) {
				result = checkKakaoGameShop(context);
			} else if (storeId.equalsIgnoreCase(StoreId.MYCARD.getValue())) {
				result = checkMycard(context);
			}  else if (storeId.equalsIgnoreCase(StoreId.CN_360.getValue())) {
				result = check360(context);
			}  else if (storeId.equalsIgnoreCase(StoreId.CN_BAIDU.getValue())) {
				// Do nothing
			} else if (storeId.equalsIgnoreCase(StoreId.CN_MI.getValue())){
				result = checkMi(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_TENCENT.getValue())) {
				// checkTencent does no lookups, so this branch always yields true.
				result = checkTencent(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_UC.getValue())) {
				result = checkUC(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_37.getValue())) {
				result = check37(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_FLYME.getValue())) { 
			    result = checkFlyme(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_BILIBILI.getValue())) {
				result = checkBiliBili(context);
			} else if (storeId.equalsIgnoreCase(StoreId.RAKUTEN.getValue())) {
				result = checkRakuten(context);
			} else if(storeId.equalsIgnoreCase(StoreId.AMAZON.getValue())){
				result = checkAmazon(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OPPO.getValue())) {
				result = checkOppo(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_HUAWEI.getValue())) {
				result = checkHuawei(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_LENOVO.getValue())) {
				result = checkLenovo(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_ANZHI.getValue())) {
				result = checkAnzhi(context);
			} else if (storeId.equalsIgnoreCase(StoreId.CN_WANDOU.getValue())) {
                result = checkWandou(context);
            } else if (storeId.equalsIgnoreCase(StoreId.CN_OTAKU.getValue())) {
                result = checkOtaku(context);
            } else if (storeId.equalsIgnoreCase(StoreId.CN_OTACKU_CHANNEL.getValue())) {
                // Do nothing
            } else {
				// Unrecognised ids count as failures: an id with a stray trailing space, for
				// example, matches no constant and makes the whole check return false instead of
				// skipping validation.
				result = false;
			}
		} catch (Exception ex) {
			// A null storeId throws NullPointerException on the first comparison and ends up here,
			// as does any runtime exception a builder lets escape; both are logged and reported as
			// false.
			Log.e(TAG, "Exception : " + ex.getLocalizedMessage());
			result = false;
		}
		
		// Every path, including the catch, returns through this one variable, so callers only ever
		// get a boolean and never an exception.
		return result;
	}
    
    /**
     * For CN_360: sixteen permissions, three activities and three metadata names, at SDK level 8
     * or above. Permissions are checked in list order, and the first one not granted ends the
     * check.
     */
    private static boolean check360(Context context) {
	// check AndroidManifest.xml
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.CHANGE_WIFI_STATE");
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.READ_CONTACTS");
	permissionList.add("android.permission.WRITE_SMS");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.RECEIVE_SMS");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	permissionList.add("android.permission.ACCESS_FINE_LOCATION");
	permissionList.add("android.permission.RESTART_PACKAGES");
	// Activity names are looked up one at a time with getActivityInfo; the first one not declared
	// fails the store, even if the later ones are declared.
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
	activityList.add("com.qihoopp.qcoinpay.QcoinActivity");
	activityList.add("com.alipay.sdk.app.H5PayActivity");
	// These names go to step 6 of checkAndroidManifest, which reads the application's metadata
	// bundle again for each name and fails when that bundle is absent.
	List<String> metaDataList = new ArrayList<String>();
	metaDataList.add("QHOPENSDK_APPID");
	metaDataList.add("QHOPENSDK_APPKEY");
	metaDataList.add("QHOPENSDK_PRIVATEKEY");
	
	// Inside checkAndroidManifest the store id appears only in log messages; the SDK level and the
	// lists decide the result.
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_360);
	// Level 8 means a device reporting SDK_INT 8 or higher passes step 1; SDK_INT 7 would return
	// false before any permission is looked at.
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	// No receiver or service list is set here, so steps 4 and 5 only do lookups if ManifestInfo's
	// getters return a non-null list when unset; a null list skips its step.
	manifestInfo.setMetadatas(metaDataList);
	
        // The summary text comes from ManifestInfo.toString, so its format is defined in that
        // class, not here.
        Log.d(TAG, manifestInfo.toString() );
	// The store's result is exactly the shared validator's verdict; nothing is added or inverted
	// here.
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_37: eight permissions, four activities and two broadcast receivers. It is one of the
     * builders that sets a receiver list, so step 4 of the shared check does real lookups for this
     * store.
     */
    private static boolean check37(Context context) {
        List<String> permissionList = new ArrayList<String>();
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionList.add("android.permission.INTERNET");
        permissionList.add("android.permission.ACCESS_WIFI_STATE");
        permissionList.add("android.permission.ACCESS_NETWORK_STATE");
        permissionList.add("android.permission.READ_PHONE_STATE");
        permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissionList.add("android.permission.GET_TASKS");
        permissionList.add("android.permission.SEND_SMS");
        
        List<String> activityList = new ArrayList<String>();
        activityList.add("com.sy37sdk.views.SY37web");
        activityList.add("com.sy37sdk.core.PayCallBackActivity");
        activityList.add("com.alipay.sdk.app.H5PayActivity");
        activityList.add("com.alipay.sdk.auth.AuthActivity");
        
        // Receiver names are resolved with getReceiverInfo against this app's own package, so each
        // must be declared as a receiver element in the manifest; a class declared only as an
        // activity would not be found.
        List<String> receiverList = new ArrayList<String>();
        receiverList.add("com.sy37sdk.receiver.NotifyReceiver");
        receiverList.add("com.sqwan.msdk.receiver.SQPushReceiver");
        
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.CN_37);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissionList);
        manifestInfo.setActivities(activityList);
        // Setter order has no effect; checkAndroidManifest checks permissions, activities and then
        // receivers, whatever order the lists are set in.
        manifestInfo.setReceivers(receiverList);
        
        Log.d(TAG, manifestInfo.toString() );
        return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For AMAZON: SDK level 9 and one metadata name; no permissions or components are checked.
     */
    private static boolean checkAmazon(Context context) {
		List<String> metaDataList = new ArrayList<String>();
		metaDataList.add("amazon.iap.sharedKey");
		ManifestInfo manifestInfo = new ManifestInfo();
		manifestInfo.setStoreId(StoreId.AMAZON);
		// Level 9 is stricter than most builders here: a device at SDK_INT 8 passes the level
		// check for the stores set to 8 but returns false here at step 1.
		manifestInfo.setMinSdkVersion(9);
		// The single name goes to step 6, which returns false when the app has no application
		// metadata bundle at all.
		manifestInfo.setMetadatas(metaDataList);
		Log.d(TAG, manifestInfo.toString() );
		return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * Runs six checks in a fixed order (SDK level, permissions, activities, receivers, services,
     * metadata) and returns false at the first failure, true only when all pass. A null list skips
     * its step, and that step's OK line is still logged. Example: minSdk 8 and two permissions
     * with every other list null, on an SDK 21 device that holds both permissions, returns true
     * after exactly two permission lookups.
     */
    private static boolean checkAndroidManifest(Context context, ManifestInfo manifestInfo) {
	Log.d(TAG, "Started checkAndroidManifest. StoreId : " + manifestInfo.getStoreId());
	
        // The outer try turns any unexpected runtime exception from the package manager or the
        // ManifestInfo getters into a logged false, so callers never receive an exception from
        // this method.
        try {
            // 1. Check SDK Version
            Log.d(TAG, "1. Check SDK Version");
            // Strict less-than, so a device exactly at the minimum passes: with a minimum of 9,
            // SDK_INT 9 goes on to step 2 and SDK_INT 8 returns false.
            if (Build.VERSION.SDK_INT < manifestInfo.getMinSdkVersion()) {
                Log.e(TAG, "Need to use higher than SDK version " + manifestInfo.getMinSdkVersion());
                return false;
            } else {
                Log.d(TAG, "   ** Check SDK Version : OK");
            }
            
            // 2. Check Permission
            Log.d(TAG, "2. Check Permissions");
            // A null list skips the loop; an empty list also passes, because the loop body never
            // runs.
            List<String> permissions = manifestInfo.getPermissions();
            if (permissions != null) {
				for (String permission : permissions) {
					Log.d(TAG, "   * Check Permissions : " + permission);
					// Outside an IPC call, checkCallingOrSelfPermission reports on this app's own
					// process. A permission not in the manifest is reported as not granted. On
					// Android versions that grant dangerous permissions at runtime, a declared
					// permission the user hasn't granted yet also fails.
					if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						Log.e(TAG, "Not granted permission : " + permission);
						// Returns at the first denial, so only the first missing permission is
						// logged; fixing it and running again may show the next one.
						return false;
					}
				}
			}
            // Also reached when the list is null, so this OK line does not prove that any
            // permission was looked at.
            Log.d(TAG, "   ** Check Permissions : OK");
            
            // 3. Check Activity
            Log.d(TAG, "3. Check Activities");
            // One PackageManager and one ComponentName variable, reassigned on each lookup, serve
            // the activity, receiver and service steps.
            PackageManager pm = context.getPackageManager();
            ComponentName componentName;
            List<String> activities = manifestInfo.getActivities();
            if (activities != null) {
				for (String activity : activities) {
					Log.d(TAG, "   * Check Activities : " + activity);
					try {
						// ComponentName(Context, String) takes the package from the context and
						// uses the class name as given. Every name, even one in another library's
						// package, is therefore looked up as a component of this app, and each
						// must be fully qualified because a leading-dot short form is not
						// expanded.
						componentName = new ComponentName(context, activity);
						// Only whether NameNotFoundException is thrown matters here; the returned
						// ActivityInfo is discarded, and GET_META_DATA only asks for the
						// component's metadata to be filled in.
						pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
					} catch (NameNotFoundException e) {
						Log.e(TAG, "Not found Activity : " + activity);
						// The first undeclared activity ends the check, and no later activity or
						// later step is looked at.
						return false;
					}
				}
			}
            Log.d(TAG, "   ** Check Activities : OK");
            
            // 4. Check Receiver
            Log.d(TAG, "4. Check Receivers");
            // Same null-skip rule as the permission and activity steps.
            List<String> receivers = manifestInfo.getReceivers();
            if (receivers != null) {
				for (String receiver : receivers) {
					Log.d(TAG, "   * Check Receivers : " + receiver);
					try {
						componentName = new ComponentName(context, receiver);
						// Receivers need getReceiverInfo; looking up a receiver's name with
						// getActivityInfo would throw NameNotFoundException even when the receiver
						// is declared.
						pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
					} catch (NameNotFoundException e) {
						Log.e(TAG, "Not found Receiver : " + receiver);
						return false;
					}
				}
			}
            Log.d(TAG, "   ** Check Receivers : OK");
            
            // 5. Check Service
            Log.d(TAG, "5. Check Services");
            // Same null-skip rule; among the builders, only the CN_BAIDU, CN_LENOVO, CN_ANZHI,
            // CN_WANDOU and CN_OTAKU ones set a service list.
            List<String> services = manifestInfo.getServices();
            if (services != null) {
				for (String service : services) {
					Log.d(TAG, "   * Check Services : " + service);
					try {
						componentName = new ComponentName(context, service);
						// Services are resolved with getServiceInfo, so each name must be declared
						// as a service element in the host app's manifest.
						pm.getServiceInfo(componentName, PackageManager.GET_META_DATA);
					} catch (NameNotFoundException e) {
						Log.e(TAG, "Not found Service : " + service);
						return false;
					}
				}
			}
            Log.d(TAG, "   ** Check Services : OK");
            
            // 6. Check Metadata
            Log.d(TAG, "6. Check MetaDatas");
            // Only the builders for CN_360, AMAZON, RAKUTEN, CN_BAIDU and CN_LENOVO set a metadata
            // list, so this step is skipped for the other stores when their metadata getter
            // returns null.
            List<String> metadatas = manifestInfo.getMetadatas();
            if (metadatas != null) {
            	for (String metadata : metadatas) {
            		Log.d(TAG, "   * Check MetaData : " + metadata);
            		try {
            			// The application info is fetched again for each metadata name. A
            			// NameNotFoundException for the app's own package, or a missing bundle,
            			// returns false without an error log line, unlike the steps above.
            			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),  PackageManager.GET_META_DATA);
            	        // The platform leaves metaData null when the application element declares
            	        // no meta-data entries, and that case sends the whole check to false.
            	        if (ai != null && ai.metaData != null) {
            	            ai.metaData.get(metadata);
            	        } else {
                                return false;
            	        }
            		} catch (NameNotFoundException e) {
            			return false;
            		}
            	}
            }
            Log.d(TAG, "   ** Check MetaData : OK");
        } catch (Exception e) {
            // Logged with the throwable, so the stack trace shows which lookup or getter threw.
            Log.e(TAG, "checkAndroidManifest exception", e);
            return false;
        }

        Log.d(TAG, "Finished checkAndroidManifest. StoreId : " + manifestInfo.getStoreId());
        // Reached only after all six steps finished without an early return.
        return true;
    }
    
    /**
     * For KAKAO_GAMESHOP the shared check gets SDK level 8 and the two payment activities set
     * below.
     */
    private static boolean checkKakaoGameShop(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.INTERNET");
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.kakao.api.KakaoPaymentActivity");
	activityList.add("com.kakao.api.KakaoPaymentListActivity");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.KAKAO_GAMESHOP);
	manifestInfo.setMinSdkVersion(8);
	// Only the activity list is handed over, so apart from the SDK level the result depends on
	// both activities being declared.
	manifestInfo.setActivities(activityList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_MI: one permission at SDK level 8; no components or metadata are required.
     */
    private static boolean checkMi(Context context) {
		List<String> permissionList = new ArrayList<String>();
		// GET_TASKS is the only named requirement, so an app that holds it passes on any device at
		// level 8 or above, as long as no other list is filled in by ManifestInfo.
		permissionList.add("android.permission.GET_TASKS");
		
		ManifestInfo manifestInfo = new ManifestInfo();
		manifestInfo.setStoreId(StoreId.CN_MI);
		manifestInfo.setMinSdkVersion(8);
		manifestInfo.setPermissions(permissionList);
		
        Log.d(TAG, manifestInfo.toString() );
		return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For MYCARD: three activities under this SDK's own mycard package must be declared in the
     * host app's manifest, at SDK level 8.
     */
    private static boolean checkMycard(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.INTERNET");
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.ixrorio.hsp.payment.mycard.activity.MycardTopupActivity");
	activityList.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity");
	activityList.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgWebViewActivity");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.MYCARD);
	manifestInfo.setMinSdkVersion(8);
	// Only activities are set, so beyond the SDK level the outcome rests on the three
	// getActivityInfo lookups.
	manifestInfo.setActivities(activityList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * Does no lookups and returns true, so CN_TENCENT passes whatever the device or manifest.
     */
    private static boolean checkTencent(Context context) {
        return true;
	}
    
    /**
     * For GOOGLE_CHECKOUT only the store id and SDK level 8 are set; no permission, component or
     * metadata list is supplied.
     */
    private static boolean checkGoogle(Context context) {
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.GOOGLE_CHECKOUT);
	manifestInfo.setMinSdkVersion(8);
	
        // The logged summary shows which lists, if any, ManifestInfo holds when none were set.
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For NAVER_APPS: one activity from this SDK's naver package, at SDK level 8.
     */
    private static boolean checkNaverApps(Context context) {
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.NAVER_APPS);
	manifestInfo.setMinSdkVersion(8);
	// A missing declaration for this one activity is enough to fail the store at step 3.
	manifestInfo.setActivities(activityList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For RAKUTEN: SDK level 9 and one metadata name, the same shape as the AMAZON builder.
     */
    private static boolean checkRakuten(Context context) {
		List<String> metaDataList = new ArrayList<String>();
		metaDataList.add("jp.co.rakuten.appk.publickey");
		ManifestInfo manifestInfo = new ManifestInfo();
		manifestInfo.setStoreId(StoreId.RAKUTEN);
		// Like the AMAZON builder, this uses level 9, so an SDK_INT 8 device fails here even
		// though it passes the level-8 stores.
		manifestInfo.setMinSdkVersion(9);
		manifestInfo.setMetadatas(metaDataList);
		Log.d(TAG, manifestInfo.toString() );
		return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For T_STORE, reached from check through either the constant's value or "TS". The shared
     * check gets SDK level 8 and the single activity set below.
     */
    @SuppressWarnings("unused")
    private static boolean checkTStore(Context context) {
	// check AndroidManifest.xml
	List<String> permissionList = new ArrayList();
	permissionList.add("android.permission.RECEIVE_SMS");
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.skplanet.dodo.IapWeb");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.T_STORE);
	manifestInfo.setMinSdkVersion(8);
	// Only the activity list is passed on, so beyond the SDK level step 3 alone decides the
	// outcome.
	manifestInfo.setActivities(activityList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_UC: twelve permissions, including account-related ones, and three activities, at SDK
     * level 8.
     */
    private static boolean checkUC(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.VIBRATE");
	
	// These account permissions sit in the same list and are checked after VIBRATE, so a missing
	// one is logged only if every earlier permission was granted.
	permissionList.add("android.permission.AUTHENTICATE_ACCOUNTS");
	permissionList.add("android.permission.GET_ACCOUNTS");
	permissionList.add("android.permission.USE_CREDENTIALS");
	
	// Activities from third-party packages are still looked up as components of the host app, so
	// each must appear in its manifest.
	List<String> activityList = new ArrayList<String>();
	activityList.add("cn.uc.gamesdk.SdkActivity");
	activityList.add("com.alipay.sdk.app.H5PayActivity");
	activityList.add("com.alipay.sdk.auth.AuthActivity");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_UC);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * Builds the largest requirement set in this class for CN_BAIDU: permissions, many activities,
     * nine services, three receivers and two metadata names, all at SDK level 8.
     */
    @SuppressWarnings("unused")
    private static boolean checkBaidu(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.WRITE_SETTINGS");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.CALL_PHONE");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.RECEIVE_BOOT_COMPLETED");
	permissionList.add("android.permission.VIBRATE");
	permissionList.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
	permissionList.add("android.permission.CAMERA");
	permissionList.add("android.permission.FLASHLIGHT");
	permissionList.add("android.permission.DISABLE_KEYGUARD");
	permissionList.add("android.permission.BROADCAST_STICKY");
	
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.baidu.platformsdk.LoginActivity");
	activityList.add("com.baidu.platformsdk.AssistActivity");
	activityList.add("com.baidu.platformsdk.BindPhoneActivity");
	activityList.add("com.baidu.platformsdk.CashierDeskActivity");
	activityList.add("com.baidu.platformsdk.WebActivity");
	activityList.add("com.baidu.platformsdk.ModifyPasswordActivity");
	activityList.add("com.baidu.platformsdk.ThirdPartyLoginActivity");
	activityList.add("com.baidu.platformsdk.VisitorBindActivity");
	activityList.add("com.baidu.platformsdk.BaiduBeanDetailActivity");
	activityList.add("com.baidu.platformsdk.OrderDetailActivity");
	activityList.add("com.baidu.platformsdk.SapiWebActivity");
	activityList.add("com.baidu.platformsdk.SapiLoginProxyActivity");
	activityList.add("com.baidu.paysdk.login.LoginActivity");
	activityList.add("com.baidu.paysdk.ui.WelcomeActivity");
	activityList.add("com.baidu.paysdk.ui.OrderHomeActivity");
	activityList.add("com.baidu.paysdk.ui.PayResultActivity");
	activityList.add("com.baidu.paysdk.ui.PcPwdCheckActivity");
	activityList.add("com.baidu.paysdk.ui.PwdCheckActivity");
	activityList.add("com.baidu.paysdk.ui.PwdSetActivity");
	activityList.add("com.baidu.paysdk.ui.PwdConfirmActivity");
	activityList.add("com.baidu.paysdk.ui.PwdSetAndConfirmActivity");
	activityList.add("com.baidu.paysdk.ui.PwdPayActivity");
	activityList.add("com.baidu.paysdk.ui.PwdPaySmsActivity");
	activityList.add("com.baidu.paysdk.ui.WebViewActivity");
	activityList.add("com.baidu.paysdk.ui.BindCardNoActivity");
	activityList.add("com.baidu.paysdk.ui.BindCardDetailActivity");
	activityList.add("com.baidu.paysdk.ui.BindCardDetailCredit2Activity");
	activityList.add("com.baidu.paysdk.ui.BindCardDetailCreditActivity");
	activityList.add("com.baidu.paysdk.ui.BindSmsActivity");
	activityList.add("com.baidu.paysdk.ui.SelectBindCardActivity");
	activityList.add("com.baidu.paysdk.ui.PhonePwdActivity");
	activityList.add("com.baidu.paysdk.ui.SignChannelListActivity");
	activityList.add("com.baidu.sapi2.utils.LoginProtectAcitivity");
	activityList.add("com.unionpay.uppay.PayActivity");
	activityList.add("com.alipay.sdk.app.H5PayActivity");
	activityList.add("com.alipay.sdk.auth.AuthActivity");
	activityList.add("com.duoku.platform.ui.DKContainerActivity");
	activityList.add("com.baidu.platformsdk.pay.channel.qqwallet.QQPayActivity");
	activityList.add("com.baidu.tiebasdk.ext.motu.SelectBarActivity");
	activityList.add("com.baidu.tiebasdk.account.InputUserNameActivity");
	activityList.add("com.baidu.tiebasdk.account.LoginActivity" );
	activityList.add("com.baidu.tiebasdk.account.Register2Activity" );
	activityList.add("com.baidu.tiebasdk.account.ActivationActivity" );
	activityList.add("com.baidu.tiebasdk.account.ProtocolActivity" );
	activityList.add("com.baidu.tiebasdk.frs.FrsActivity" );
	activityList.add("com.baidu.tiebasdk.frs.FrsImageActivity" );
	activityList.add("com.baidu.tiebasdk.mention.MentionActivity" );
	activityList.add("com.baidu.tiebasdk.mention.ReplyMeActivity" );
	activityList.add("com.baidu.tiebasdk.mention.AtMeActivity" );
	activityList.add("com.baidu.tiebasdk.pb.NewPbActivity" );
	activityList.add("com.baidu.tiebasdk.pb.ImagePbActivity" );
	activityList.add("com.baidu.tiebasdk.write.WriteActivity" );
	activityList.add("com.baidu.tiebasdk.write.VcodeActivity" );
	activityList.add("com.baidu.tiebasdk.write.NewVcodeActivity" );
	activityList.add("com.baidu.tiebasdk.write.AtListActivity" );
	activityList.add("com.baidu.tiebasdk.write.WriteImageActivity" );
	activityList.add("com.baidu.tiebasdk.pb.ImageActivity" );
	activityList.add("com.baidu.tiebasdk.pb.WebActivity" );
	activityList.add("com.baidu.tiebasdk.more.AccountActivity" );
	
	// Each service name goes to step 5 and must be declared as a service element, or
	// getServiceInfo throws and the check returns false.
	List<String> serviceList = new ArrayList<String>();
	serviceList.add("com.baidu.platformsdk.BDPlatformService");
	serviceList.add("com.duoku.platform.service.DKSuspensionService");
	serviceList.add("com.baidu.tiebasdk.service.TiebaUpdateService");
	serviceList.add("com.baidu.tiebasdk.service.TiebaFullUpdateService");
	serviceList.add("com.baidu.tiebasdk.service.ClearTempService");
	serviceList.add("com.baidu.tiebasdk.service.FatalErrorService");
	serviceList.add("com.baidu.tiebasdk.service.TiebaSyncService");
	serviceList.add("com.baidu.tiebasdk.service.TiebaMessageService");
	serviceList.add("com.baidu.tiebasdk.service.TiebaPrepareImageService");
	
	// Receivers are checked in step 4, before the services, whatever order the setters below use.
	List<String> receiverList = new ArrayList<String>();
	receiverList.add("com.baidu.tiebasdk.service.TiebaReceiver");
	receiverList.add("com.baidu.tiebasdk.service.InstallReceiver");
	receiverList.add("com.baidu.tiebasdk.service.SyncLoginReceiverForAs");
	
	// Two metadata names; step 6 returns false when the app's metadata bundle is absent.
	List<String> metadataList = new ArrayList<String>();
	metadataList.add("BDPlatformType");
	metadataList.add("BDGameVersion");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_BAIDU);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	manifestInfo.setServices(serviceList);
	manifestInfo.setReceivers(receiverList);
	manifestInfo.setMetadatas(metadataList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_BILIBILI: five permissions and seven activities at SDK level 8; no receivers,
     * services or metadata are set.
     */
    private static boolean checkBiliBili(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.bsgamesdk.android.activity.PaymentActivity");
	activityList.add("com.bsgamesdk.android.activity.BSGameSdkAgreementActivity");
	activityList.add("com.bsgamesdk.android.activity.Login_RegActivity");
	activityList.add("com.alipay.android.app.sdk.WapPayActivity");
	activityList.add("com.bsgamesdk.android.activity.LoadingActivity");
	activityList.add("com.alipay.sdk.app.H5PayActivity");
	activityList.add("com.alipay.sdk.auth.AuthActivity");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_BILIBILI);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	// Activities are checked only after all five permissions are granted; the first missing
	// activity then ends the check.
	manifestInfo.setActivities(activityList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * For CN_FLYME only permissions are named: seven of them, at SDK level 8.
     */
    private static boolean checkFlyme(Context context) {
        List<String> permissionList = new ArrayList<String>();
        permissionList.add("android.permission.INTERNET");
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionList.add("android.permission.GET_TASKS");
        permissionList.add("android.permission.READ_PHONE_STATE");
        permissionList.add("android.permission.ACCESS_WIFI_STATE");
        permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
        permissionList.add("android.permission.ACCESS_NETWORK_STATE");
        
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.CN_FLYME);
        manifestInfo.setMinSdkVersion(8);
        // With no component lists set, this store passes on any level-8 device that holds all
        // seven permissions, as long as ManifestInfo leaves the other lists null.
        manifestInfo.setPermissions(permissionList);
        
        Log.d(TAG, manifestInfo.toString() );
        return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_HUAWEI: eleven permissions, five activities and one broadcast receiver, at SDK level
     * 8.
     */
    private static boolean checkHuawei(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.GET_ACCOUNTS");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.MANAGE_ACCOUNTS");
	
	
	List<String> activityList = new ArrayList<String>();
        activityList.add("com.huawei.hwid.openapi.auth.dump.OpenDumpActivity");
        activityList.add("com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity");
        activityList.add("com.huawei.gamebox.buoy.sdk.activity.WebPageActivity");
        activityList.add("com.huawei.gamebox.buoy.sdk.activity.NoticeActivity");
        activityList.add("com.huawei.gamebox.buoy.sdk.activity.BaseDialogActivity");

	
	// The one receiver is looked up with getReceiverInfo in step 4, after every activity has been
	// found.
	List<String> receiverList = new ArrayList<String>();
	receiverList.add("com.huawei.gamebox.buoy.sdk.service.download.DownloadBroadcastReceiver");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_HUAWEI);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	manifestInfo.setReceivers(receiverList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_OPPO: nineteen permission entries, thirteen activities and one receiver, at SDK level
     * 8.
     */
    private static boolean checkOppo(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.READ_SMS");
	permissionList.add("android.permission.RECEIVE_SMS");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.ACCESS_FINE_LOCATION");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	permissionList.add("android.permission.DISABLE_KEYGUARD");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.RECEIVE_BOOT_COMPLETED");
	permissionList.add("android.permission.VIBRATE");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.GET_ACCOUNTS");
	permissionList.add("android.permission.USE_CREDENTIALS");
	
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.nearme.gamecenter.open.core.LogoActivity");
        activityList.add("com.nearme.gamecenter.open.core.OppoLogoActivity");
        activityList.add("com.nearme.gamecenter.open.core.OnePlusLogoActivity");
        activityList.add("com.nearme.gamecenter.open.core.WebViewBarActivity");
        activityList.add("com.nearme.gamecenter.open.core.ActiveDetailActivity");
        activityList.add("com.oppo.upgrade.activity.ForceUpgradeDialog");
        activityList.add("com.oppo.upgrade.activity.UpgradeDialog");
        activityList.add("com.oppo.upgrade.activity.MaintainActivity");
        activityList.add("com.oppo.usercenter.opensdk.register.AccountRegisterActivity");
        activityList.add("com.oppo.usercenter.opensdk.register.RegisterClauseActivity");
        activityList.add("com.oppo.usercenter.opensdk.login.AccountLoginActivity");
        activityList.add("com.oppo.usercenter.opensdk.findpsw.AccountFindPswActivity");
        activityList.add("com.oppo.usercenter.opensdk.register.OneKeyRegSetPswActivity");
        
        // The receiver is only looked up once all permissions are granted and all thirteen
        // activities are found.
        List<String> receiverList = new ArrayList<String>();
        receiverList.add("com.oppo.usercenter.sdk.helper.UserCenterOperateReceiver");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_OPPO);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	manifestInfo.setReceivers(receiverList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_LENOVO every list is set (permissions, activities, services, receivers and two
     * metadata names), so all six steps do lookups.
     */
    private static boolean checkLenovo(Context context) {
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.RECEIVE_SMS");
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.WRITE_SMS");
	permissionList.add("android.permission.READ_SMS");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.GET_ACCOUNTS");
	permissionList.add("android.permission.USE_CREDENTIALS");
	permissionList.add("android.permission.MANAGE_ACCOUNTS");
	permissionList.add("android.permission.AUTHENTICATE_ACCOUNTS");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.CHANGE_WIFI_STATE");
	permissionList.add("android.permission.WRITE_SETTINGS");
	permissionList.add("android.permission.WAKE_LOCK");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	permissionList.add("android.permission.ACCESS_FINE_LOCATION");
	permissionList.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
	permissionList.add("android.permission.RESTART_PACKAGES");
	permissionList.add("android.permission.VIBRATE");
	permissionList.add("android.permission.EXPAND_STATUS_BAR");
	permissionList.add("android.permission.AUTHENTICATE_ACCOUNTS");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.CHANGE_WIFI_STATE");
	permissionList.add("android.permission.WRITE_SETTINGS");
	permissionList.add("android.permission.WAKE_LOCK");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	permissionList.add("android.permission.ACCESS_FINE_LOCATION");
	
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.lenovo.pay.api.PayManagerActivity");
	activityList.add("com.lenovo.lsf.gamesdk.ui.WelcomeActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.KeyLoginActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.PsLoginActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.StartGameErrorActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.FindPasswordActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.RegistByPhoneConfirmActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.WebViewActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.FlexibleActivity");
	activityList.add("com.lenovo.lsf.lenovoid.ui.QuitActivity");
	activityList.add("com.lenovo.lsf.push.ui.DisplayActivity");
	
	// Services are looked up in step 5, after the receivers, even though their setter is called
	// after the receiver setter here.
	List<String> serviceList = new ArrayList<String>();
	serviceList.add("com.lenovo.lsf.lenovoid.toolbar.AppCheckService");
	serviceList.add("com.lenovo.lsf.push.service.PushService");
	serviceList.add("com.lenovo.lsf.push.ui.DisplayService");
	
	List<String> receiverList = new ArrayList<String>();
	receiverList.add("com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
	receiverList.add("com.lenovo.lsf.gamesdk.receiver.GameSdkAndroidLReceiver");
	receiverList.add("com.lenovo.lsf.push.receiver.PushReceiver");
	
	// Two metadata names; step 6 needs the app's metadata bundle to exist for each one.
	List<String> metadataList = new ArrayList<String>();
	metadataList.add("lenovo.open.appid");
	metadataList.add("lenovo.gamesdk.new");
	
	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_LENOVO);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	// Setter order has no effect here; checkAndroidManifest always checks receivers before
	// services.
	manifestInfo.setReceivers(receiverList);
	manifestInfo.setServices(serviceList);
	manifestInfo.setMetadatas(metadataList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_ANZHI: seventeen permissions, a long list of user-centre and payment activities, and
     * two services; no receivers or metadata.
     */
    private static boolean checkAnzhi(Context context) {
	// check AndroidManifest.xml
	List<String> permissionList = new ArrayList<String>();
	permissionList.add("android.permission.READ_PHONE_STATE");
	permissionList.add("android.permission.VIBRATE");
	permissionList.add("android.permission.ACCESS_NETWORK_STATE");
	permissionList.add("android.permission.CHANGE_NETWORK_STATE");
	permissionList.add("android.permission.ACCESS_WIFI_STATE");
	permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
	permissionList.add("android.permission.RESTART_PACKAGES");
	permissionList.add("android.permission.KILL_BACKGROUND_PROCESSES");
	permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
	permissionList.add("android.permission.RECEIVE_SMS");
	permissionList.add("android.permission.WRITE_SMS");
	permissionList.add("android.permission.SEND_SMS");
	permissionList.add("android.permission.WRITE_SETTINGS");
	permissionList.add("android.permission.GET_TASKS");
	permissionList.add("android.permission.INTERNET");
	permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
	permissionList.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");

	// Each activity is looked up in list order, so with this many entries the log line before a
	// failure names the first one missing.
	List<String> activityList = new ArrayList<String>();
	activityList.add("com.unionpay.uppay.PayActivity");
	activityList.add("com.alipay.sdk.app.H5PayActivity");
	activityList.add("com.alipay.sdk.app.H5AuthActivity");
	
	activityList.add("com.anzhi.usercenter.sdk.LogoActivity");
	activityList.add("com.anzhi.usercenter.sdk.UserCenterMainActivity");
	activityList.add("com.ipaynow.plugin.activity.PayMethodActivity");
	activityList.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");
	activityList.add("com.anzhi.usercenter.sdk.UserDetailActivity");
	activityList.add("com.anzhi.usercenter.sdk.UpdateStarActivity");
	activityList.add("com.anzhi.usercenter.sdk.UpdateQQActivity");
	activityList.add("com.anzhi.usercenter.sdk.UpdateNickActivity");
	activityList.add("com.anzhi.usercenter.sdk.PwdSettingActivity");
	activityList.add("com.anzhi.usercenter.sdk.AnzhiMessageActivity");
	activityList.add("com.anzhi.usercenter.sdk.PwdSettingClearActivity");
	activityList.add("com.anzhi.usercenter.sdk.AccountSafeActivity");
	activityList.add("com.anzhi.usercenter.sdk.BindTelActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.UnbindTelActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.CurrencyChargeWebViewActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.ConsumHistoryWebViewActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.GameChargeWebViewActivity");
	activityList.add("com.anzhi.usercenter.sdk.FeedbackWebViewActivity");
	activityList.add("com.anzhi.usercenter.sdk.OpenLoginforQQActivity");
	activityList.add("com.anzhi.usercenter.sdk.OpenLoginforWeiboActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.BindEmailActivity");
	activityList.add("com.anzhi.usercenter.sdk.UnbindEmailActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.MessageDetailsActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.AccountSafeWindowActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.QQbindGuideActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.UpdateActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.NoticeActivtiy");
	activityList.add("com.anzhi.usercenter.sdk.LoadingActivity");
	activityList.add("com.anzhi.usercenter.sdk.VipActivity");
	activityList.add("com.anzhi.usercenter.sdk.GiftDetailsActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.BigPtictureWebActivity");
	activityList.add("com.anzhi.usercenter.sdk.LoginFailDailogActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.StrategyActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.MyFeedbackActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.VipFeedbackActivity");
	activityList.add("com.anzhi.usercenter.sdk.OnlineFeedbackActivity");
	activityList.add("com.anzhi.usercenter.sdk.GiftBagActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.GiftDetailActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.MoreGiftbagActivity");
	activityList.add("com.anzhi.usercenter.sdk.ModifyPwdActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.ResetPwdActivity");
	activityList.add("com.anzhi.usercenter.sdk.FindAccountFailActivity");
	activityList.add("com.anzhi.usercenter.sdk.NoticeDetailActivity");
	activityList.add("com.anzhi.usercenter.sdk.AnzhiGameBbsActivity");
	activityList.add("com.anzhi.usercenter.sdk.RechargeRedPacketWebActivity");
	activityList.add("com.anzhi.usercenter.sdk.GiftBagDetailActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.MessageActivitty"); 
	activityList.add("com.anzhi.usercenter.sdk.GiftbagRecordActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.GiftDetailsActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.OutGameAdActivity");
	activityList.add("com.anzhi.usercenter.sdk.NewLoginActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.RegisterActivity");
	activityList.add("com.anzhi.usercenter.sdk.ForgetPwdwebActivity"); 
	activityList.add("com.anzhi.usercenter.sdk.WebRegisterActivity"); 
	
	

	// Two services, looked up in step 5 only after every activity above is found.
	List<String> serviceList = new ArrayList<String>();
	serviceList.add("com.alipay.android.app.MspService");
	serviceList.add("com.anzhi.usercenter.sdk.AppControlService");

	ManifestInfo manifestInfo = new ManifestInfo();
	manifestInfo.setStoreId(StoreId.CN_ANZHI);
	manifestInfo.setMinSdkVersion(8);
	manifestInfo.setPermissions(permissionList);
	manifestInfo.setActivities(activityList);
	manifestInfo.setServices(serviceList);
	
        Log.d(TAG, manifestInfo.toString() );
	return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_WANDOU: permissions, fifteen activities and three services, at SDK level 8.
     */
    private static boolean checkWandou(Context context) {
        List<String> permissionList = new ArrayList<String>();
        permissionList.add("android.permission.ACCESS_NETWORK_STATE");
        permissionList.add("android.permission.CHANGE_NETWORK_STATE");
        permissionList.add("android.permission.ACCESS_WIFI_STATE");
        permissionList.add("android.permission.ACCESS_NETWORK_STATE");
        permissionList.add("android.permission.AUTHENTICATE_ACCOUNTS");
        permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissionList.add("android.permission.GET_ACCOUNTS");
        permissionList.add("android.permission.INTERNET");
        permissionList.add("android.permission.MANAGE_ACCOUNTS");
        permissionList.add("android.permission.READ_PHONE_STATE");
        permissionList.add("android.permission.USE_CREDENTIALS");
        permissionList.add("android.permission.READ_CONTACTS");
        permissionList.add("android.permission.SEND_SMS");
        permissionList.add("android.permission.READ_SMS");
        permissionList.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissionList.add("android.permission.GET_TASKS");
        permissionList.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
        permissionList.add("android.permission.WRITE_SETTINGS");
        permissionList.add("android.permission.NFC");
        permissionList.add("android.permission.RECEIVE_BOOT_COMPLETED");
        permissionList.add("android.permission.VIBRATE");
        permissionList.add("android.permission.KILL_BACKGROUND_PROCESSES");
        
        List<String> activityList = new ArrayList<String>();
        activityList.add("com.obdano.hsp.sample.wandoujia.WandoujiaActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioAccountActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioAccountChangeActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.UserInfoSettingActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.LeaderboardActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.AchievementActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.InviteActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.MiniProfileActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioActivity");
        activityList.add("com.wandoujia.mariosdk.plugin.apk.fantasy.activity.FFActivity");
        activityList.add("com.wandoujia.oakenshield.activity.OakenshieldActivity");
        activityList.add("com.alipay.sdk.app.H5PayActivity");
        activityList.add("com.unionpay.uppay.PayActivity");
        activityList.add("com.shandianshua.nen.activity.PayActivity");
        activityList.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");
        
        // Services from other packages are still resolved under the host app's package, as the
        // activities are.
        List<String> serviceList = new ArrayList<String>();
        serviceList.add("com.wandoujia.mariosdk.plugin.api.WandouPluginService");
        serviceList.add("com.wandoujia.mariosdk.plugin.apk.message_push.MessagePushService");
        serviceList.add("com.UCMobile.PayPlugin.PayPluginService");
        
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.CN_WANDOU);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissionList);
        manifestInfo.setActivities(activityList);
        manifestInfo.setServices(serviceList);
        
        Log.d(TAG, manifestInfo.toString() );
        return checkAndroidManifest(context, manifestInfo);
    }
    
    /**
     * For CN_OTAKU: nine permissions, including audio and camera, activities from several
     * packages, and one service. The separate CN_OTACKU_CHANNEL id in check skips all of this and
     * returns true.
     */
    private static boolean checkOtaku(Context context) {
        List<String> permissionList = new ArrayList<String>();
        permissionList.add("android.permission.READ_PHONE_STATE");
        permissionList.add("android.permission.ACCESS_WIFI_STATE");
        permissionList.add("android.permission.INTERNET");
        permissionList.add("android.permission.ACCESS_NETWORK_STATE");
        permissionList.add("android.permission.VIBRATE");
        permissionList.add("android.permission.RECORD_AUDIO");
        permissionList.add("android.permission.CAMERA");
        permissionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
        permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
        
        List<String> activityList = new ArrayList<String>();
        activityList.add("com.sina.game.sdk.ui.activity.PayActivity");
        activityList.add("com.sina.game.sdk.ui.activity.UpdateAPKActivity");
        activityList.add("com.sina.game.sdk.ui.activity.AccountAgainLoginActivity");
        activityList.add("com.sina.game.sdk.ui.activity.AccountBindActivity");
        activityList.add("com.sina.game.sdk.ui.activity.AccountLoginActivity");
        activityList.add("com.sina.game.sdk.ui.activity.AccountMainActivity");
        activityList.add("com.sina.game.sdk.ui.activity.AccountRegisterActivity");
        activityList.add("com.alipay.sdk.app.H5PayActivity");
        activityList.add("com.otakuim.MainAct");
        activityList.add("com.otakuim.chat.ChatAct");
        activityList.add("com.otakuim.XiangXiXinXiAct");
        activityList.add("com.otakuim.ModifyAct");
        activityList.add("com.otakuim.ModifyPassword");
        activityList.add("com.otakuim.picture.LiulantupianAct");
        activityList.add("com.otakuim.picture.XiangJiJiaoJuanAct");
        activityList.add("com.otakuim.ImageGridActivity");
        activityList.add("com.otakuim.RecorderVideoAct");
        activityList.add("com.otakuim.SearchAct");
        activityList.add("com.ipaynow.plugin.activity.PayMethodActivity");
        activityList.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");
        
        // The single service is checked in step 5, after all twenty activities are found.
        List<String> serviceList = new ArrayList<String>();
        serviceList.add("com.otakuim.chat.AudioPlayService");
        
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.CN_OTAKU);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissionList);
        manifestInfo.setActivities(activityList);
        manifestInfo.setServices(serviceList);
        
        Log.d(TAG, manifestInfo.toString() );
        return checkAndroidManifest(context, manifestInfo);
    }
}
