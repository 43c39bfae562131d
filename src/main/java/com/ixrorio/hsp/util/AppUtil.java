package com.ixrorio.hsp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.server.HSPGameRedirectionService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * Application util
 */
public final class AppUtil {
	
	private static final String TAG = "AppUtil";
	
	private static final String DEFAULT_HSP_NAME = "HSP";
	
	private AppUtil() {
	}
	
	/**
	 * Return default application name
	 * @param context Context context
	 * @return String Application Name, or null if it could not be read
	 */
	public static String getDefaultAppName(Context context) {
		// Any failure is logged and turns into null, so callers must handle a null name.
		String defaultName;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ainfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			defaultName = pm.getApplicationLabel(ainfo).toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			defaultName = null;
		}
		return defaultName;
	}
	
	/**
	 * Check whether URI scheme exist
	 * @param uri URI
	 * @exception RuntimeException RuntimeException
	 * @return boolean ret
	 */
	private static boolean isExistApp(Uri uri) {
		Log.v(TAG, "isExistApp(Uri): " + uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities in the default category, which are the ones
		// startActivity can reach for this intent.
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (resolves != null && resolves.size() > 0);
	}
	
	/**
	 * Check whether application with bundle-id exist
	 * @param bundleId application bundleid
	 * @return boolean ret
	 */
	private static boolean isExistApp(String bundleId) {
		boolean ret = false;
		try {
			Log.v(TAG, "isExistApp(bundleId): " + bundleId);
			ApplicationInfo ainfo
			= ResourceUtil.getContext().getPackageManager().getApplicationInfo(bundleId, PackageManager.GET_META_DATA);
			ret = (ainfo != null);
		} catch (NameNotFoundException e) {
		}
		return ret;
	}
	
	
	/**
	 * Check whether URI scheme exist
	 * @param uriString URI
	 * @param bundleId application bundleid
	 * @return boolean boolean
	 */
	public static boolean isExistApp(String uriString,
					String bundleId) {
		boolean ret = false;
		try {
			if (!StringUtil.isEmpty(uriString)) {
				if (!uriString.contains("://")) {
					uriString += "://";
				}
				ret = isExistApp(Uri.parse(uriString));
			}
			// The bundle id is checked only when the URI is empty or nothing answers it.
			if (!ret) {
				if (!StringUtil.isEmpty(bundleId)) {
					ret = isExistApp(bundleId);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		
		Log.d(TAG, "isExistApp: " + uriString + " : " + bundleId + " ret : " + ret);
		return ret;
	}
	
	public static boolean isNewInstall() {
		SharedPreferences preferences = PreferenceUtil.getPreferences();
		// This is a one-shot flag: the first call returns true and stores false, so every later
		// call returns false until the preferences are cleared.
		boolean newInstall = preferences.getBoolean("newInstall", true);
		if(newInstall) {
			Editor editor = preferences.edit();
			editor.putBoolean("newInstall", false);
			editor.commit();
		}
		
		Log.i(TAG,"use push :" + newInstall);		
		return newInstall;		
	}
	
	/**
	 * The method checks whether required App is installed or not.
	 * @param packageName Expected PackageName
	 * @return true/false
	 */
	public static boolean isPackageInstalled(String packageName) {
		// Only NameNotFoundException gives false; other exceptions from the lookup reach the
		// caller.
		boolean ret = true;
		try {
			Log.v(TAG, "isPackageInstalled: " + packageName);
			ResourceUtil.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Check SMS capable.
	 * @return boolean ret
	 */
	public static boolean isSmsSupport() {
		Log.d(TAG, "isSmsSupport()");
		return isExistApp(Uri.parse("sms:"));
	}
	
	/**
	 * Launch application for uri-scheme or bundle-id
	 * @param gameNo game number
	 * @param schemeStr uri-scheme
	 * @param bundleId bundle-id
	 * @param redirectionReq requestor uri
	 * @return whether launching app was success
	 */
	public static boolean launchApp(int gameNo,
					String schemeStr,
					String bundleId,
					String redirectionReq) {
		Log.d(TAG, "launchApp: " + gameNo + " : " + schemeStr + " : " + bundleId
						+ " :  : " + redirectionReq);
		
		boolean ret = false;
		
		try {
			ret = launchApp(schemeStr,
							bundleId);
			// Redirection info is requested and views closed only after a start; an exception
			// there still returns false although the app was launched.
			if (ret) {
				HSPGameRedirectionService.requestGameRedirectionInfo(gameNo, redirectionReq, null);
				HSPUiLauncher.getInstance().closeAllView();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		
		return ret;
	}
	
	public static boolean launchApp(Intent intent) {
		
		Log.d(TAG, "launchApp: " + intent);
		
		boolean ret = false;
		
		try {
			// This changes the caller's intent. The flag is needed because the context used may
			// not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ResourceUtil.getContext().startActivity(intent);
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);			
		}
		
		return ret;
	}
	
	/**
	 * Launch application for uri-scheme or bundle-id
	 * @param schemeStr uri-scheme
	 * @param bundleId application bundle-id
	 * @exception Exception Exception
	 * @return whether launching app was success
	 */
	public static boolean launchApp(String schemeStr, String bundleId) {
		Log.d(TAG, "launchApp: " + schemeStr + " : " + bundleId);
		
		boolean ret = false;
		Uri uri = null;
		Intent intent = null;
		try {
			// A null schemeStr throws here and the catch returns false.
			uri = Uri.parse(schemeStr);
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
			if (!StringUtil.isEmpty(bundleId)) {
				viewIntent.setPackage(bundleId);
			}
			// The view intent, limited to bundleId when one is given, is tried before the
			// package's launch intent.
			if (canResolve(viewIntent)) {
				intent = viewIntent;
				ret = true;
			} else if (isExistApp(bundleId)) {
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity; copying it then throws, and the catch returns false.
				intent = new Intent(ResourceUtil.getContext().getPackageManager().getLaunchIntentForPackage(bundleId));
				ret = true;
			}
			if (ret) {
				// pass the current login ticket to the launched game
				if (intent.getPackage() != null || intent.getComponent() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("ticket", HSPCore.getInstance().getTicket());
					intent.putExtras(bundle);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		// for calling from external context
				ResourceUtil.getContext().startActivity(intent);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Launch application for uri-scheme or bundle-id
	 * @param activity Activity activity
	 * @param gameNo game number
	 * @param schemeStr uri-scheme
	 * @param bundleId application bundle-id
	 * @param marketUri applicatin market uri
	 * @param redirectionUri game redirection uri
	 * @param redirectionReq requestor uri
	 * @return whether launching app was success
	 */
	public static boolean launchAppOrStore(final Activity activity,
					final int gameNo,
					String schemeStr,
					String bundleId,
					final String marketUri,
					final String redirectionUri,
					final String redirectionReq) {
		Log.d(TAG, "launchAppOrStore: " + gameNo + " : " + schemeStr + " : " + bundleId + " : " + marketUri + " : " + redirectionUri
						+ " : " + redirectionReq);
		
		boolean ret = false;
		
		try {
			ret = launchApp(schemeStr,
							bundleId);
			// False here means the download dialog was offered, not that the store was opened.
			if (ret) {
				HSPGameRedirectionService.requestGameRedirectionInfo(gameNo, redirectionReq, null);
				HSPUiLauncher.getInstance().closeAllView();
			} else {
				// show confirm dialog for downloading game
				String message = ResourceUtil.getString("hsp.common.gamenotinstalled");
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						launchStore(gameNo, marketUri, redirectionUri, redirectionReq);
						HSPUiLauncher.getInstance().closeAllView();
					}
				});
				// Not cancelable, so the dialog closes only through its positive button.
				builder.setCancelable(false);
				
				// The builder is prepared on the calling thread, but showing the dialog is posted
				// to the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						builder.show();
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Launch default viewer with Uri.
	 * @param uri uri to view
	 * @return whether the viewer was started
	 */
	public static boolean launchDefaultViewer(Uri uri) {
		Log.d(TAG, "launchDefaultViewer: " + uri);
		
		boolean ret = false;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// setFlags replaces all flags on the intent rather than adding to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			// for calling from external context
			ResourceUtil.getContext().startActivity(intent);
			ret = true;
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Launch SMS activity with body inserted
	 * @param body message body
	 * @return whether the activity was started
	 */
	public static boolean launchSmsActivity(String body) {
		Log.d(TAG, "launchSmsActivity: " + body);
		
		boolean ret = false;
		
		try {
			Uri uri = Uri.parse("sms:");
			// SENDTO with "sms:" has no recipient; the messaging app gets only the body extra.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			// for calling from external context
			intent.putExtra("sms_body", body);
			ResourceUtil.getContext().startActivity(intent);
			ret = true;
		} catch (RuntimeException e) {
			Log.e(TAG, e.toString(), e);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Launch application market or browser for appstore
	 * @param gameNo game no
	 * @param marketUri application market uri
	 * @param redirectionUri game redirection uri
	 * @param redirectionReq requestor uri
	 * @return boolean ret
	 */
	public static boolean launchStore(int gameNo,
					String marketUri,
					String redirectionUri,
					String redirectionReq) {
		Log.d(TAG, "launchStore: " + gameNo + " : " + marketUri + " : " + redirectionUri + " : " + redirectionReq);
		try {
			String marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();
			boolean ret = false;
			Log.d(TAG, "launchStore market : " + marketCode + " marketUrl : " + marketUri);
			// If either value is null, no store is tried and the redirection URL is opened
			// instead.
			if ((marketCode != null) && (marketUri != null)) {
				if (marketUri.contains("market://")) {
					// if market uri is defined, run Android Market on device
					ret = launchDefaultViewer(Uri.parse(marketUri));
				} else if ("KS".equalsIgnoreCase(marketCode)
								&& marketUri.contains("m.tstore.co.kr")) {
					// If the store package is absent, this throws; the outer catch then returns
					// false without trying the redirection URL.
					ret = launchTStore(marketUri);
				} else {
					Log.e(TAG, "Invalid launchStore market : " + marketCode + " marketUrl : " + marketUri);
				}
			}
			if (ret) {
				HSPGameRedirectionService.requestGameRedirectionInfo(gameNo, redirectionReq, null);
				HSPUiLauncher.getInstance().closeAllView();
			} else {
				// otherwise open the game redirection url in the default viewer
				String targetUrl = StringUtil.isEmpty(redirectionUri) ? LncInfoManager.getGameRedirectionUrl() : redirectionUri;
				Map<String, String> variables = HSPGameRedirectionService.getGameRedirectionInfoMap(gameNo, redirectionReq);
				Uri uri = Uri.parse(StringUtil.makeRequestURLString(targetUrl, variables));
				ret = launchDefaultViewer(uri);
				if (ret) {
					HSPGameRedirectionService.requestGameRedirectionInfo(gameNo, redirectionReq, null);
					HSPUiLauncher.getInstance().closeAllView();
				}
			}
			
			return ret;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return false;
		}
	}
	
	private static boolean canResolve(Intent intent) {
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (resolves != null && resolves.size() > 0);
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException instead of returning null when the package is
	 * absent, so the null check never sees a missing package.
	 */
	private static boolean launchTStore(String tstoreUriString) throws NameNotFoundException {
		boolean ret = false;
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		PackageInfo packageInfo = pm.getPackageInfo("com.skt.skaf.A000Z00040", 0);
		if (packageInfo != null) {
			Uri tstoreUri = Uri.parse(tstoreUriString);
			String productId = tstoreUri.getQueryParameter("pid");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClassName("com.skt.skaf.A000Z00040",
							"com.skt.skaf.A000Z00040.A000Z00040");
			intent.setAction("COLLAB_ACTION");
			intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + productId + "/0").getBytes());
			intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			ResourceUtil.getContext().startActivity(intent);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Terminate Application
	 */
	public static void terminateApp() {
		Log.d(TAG, "terminateApp()");
		// This kills the process at once; no further lifecycle callbacks run, and state not yet
		// saved is lost.
		Process.killProcess(Process.myPid());
	}
	
}
