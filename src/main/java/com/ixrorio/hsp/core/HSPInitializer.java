/*
 * Starts the SDK in two stages. initialize(Context) sets up resources, version data and web client
 * handlers, checks the manifest unless running in the real launching zone, and ends by
 * initializing internal state. lncInitialize takes no argument and reads its context from
 * ResourceUtil.getContext(). It sets up views, chooses one login service by service domain and
 * login IdP, then starts the add-on modules. Every optional module is loaded by reflection through
 * a static initialize(Context), so a module missing from the build is only logged and skipped.
 */
package com.ixrorio.hsp.core;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.ViewInitializer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.ContactsWrapper;
import com.ixrorio.hsp.util.contact.ContactsWrapperImpl;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final public class HSPInitializer {

	private final static String TAG = "HSPInitializer" ;
	/**
	 * invokeInitMethod looks up a public method with this name that takes a single Context on
	 * every class it loads.
	 */
	private final static String INIT_METHOD_NAME = "initialize" ;

	private HSPInitializer() {
	}

	/**
	 * Steps run in a fixed order: resources, then version, then web client handlers, then the
	 * optional manifest check, and internal state last.
	 */
	public static void initialize(Context context) {
		Log.d(TAG, "initialize()");
		ResourceUtil.initialize(context) ;
		HSPVersion.initialize(context);
		HSPWebClientHandlerManager.initialize(context) ;
		// The manifest check throws RuntimeException on its first problem, so an incomplete
		// manifest stops startup outside the real launching zone.
		if ( !HSPConfiguration.getInstance(context).isRealLaunchingZone() ) {
			checkAndroidManifest(context);
		}
		HSPInternalState.initialize() ;
	}
	
	/**
	 * The login branches are tested in order, and that order matters. "GLOBALGAME_CN" also starts
	 * with "GLOBALGAME", so the CN tests must come before isGlobalGame. GLOBALGAME_ROYAL skips the
	 * isGlobalGame branch and reaches isObdaNo. Any domain that matches no branch gets the Ixrorio
	 * login service.
	 */
	@SuppressWarnings("unchecked")
	public static void lncInitialize() {
		Context context = ResourceUtil.getContext() ;
		viewInitialize(context);

		if ( HSPServiceDomain.isLineGame() ) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.line.LineLoginService");
		} else if ( HSPServiceDomain.isKakaoGame() ) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.kakao.KakaoLoginService");
		} else if ( HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook")) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalcngame.GlobalCnGameLoginService");
		} else if ( HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("91")) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.jiuhao.JiuhaoLoginService");
		} else if ( HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("360")) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");
		} else if ( HSPServiceDomain.isGlobalGameCN() ) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");			
		} else if ( HSPServiceDomain.isGlobalGame() ) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalgame.GlobalGameLoginService");
		} else if ( HSPServiceDomain.isGreeGame() ) {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.gree.GreeLoginService");
		} else if ( HSPServiceDomain.isNeGame() ) {
			// An NE game uses the Band login only when the IdP is exactly "band".
			if ( HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band") ) {
				invokeInitMethod(context, "com.ixrorio.hsp.auth.login.band.BandLoginService");
			} else {
				invokeInitMethod(context, "com.ixrorio.hsp.auth.login.negame.NegameLoginService");
			}
		} else if (HSPServiceDomain.isObdaNo()) {
			invokeInitMethod(context, "com.cynebex.hsp.auth.login.ToastLoginService");
		} else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
			invokeInitMethod(context, "com.obdano.hsp.auth.login.ObdanoLoginService");
		} else {
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.ixrorio.IxrorioLoginService");
		}
		// Add-ons start only after the login service, and each one is optional.
		addonInitialize(context);
	}

	/**
	 * The base ViewInitializer and the contacts wrapper are set for every domain. Extra view
	 * initializers are skipped for obdano-class domains, and the Japanese one is added only when
	 * the configured locale matches HSP_LOCALE_JP, ignoring case.
	 */
	private static void viewInitialize(Context context) {
		ViewInitializer.initialize(context);

		if (!HSPServiceDomain.isObdaNo()) {
			if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
				invokeInitMethod(context, "com.obdano.hsp.ui.view.ToastViewInitializer");
			} else {
				invokeInitMethod(context, "com.ixrorio.hsp.ui.view.GlobalViewInitializer") ;
				if ( HSPConfiguration.HSP_LOCALE_JP.equalsIgnoreCase(HSPConfiguration.getInstance(context).getLocale()) ) {
					invokeInitMethod(context, "com.ixrorio.hsp.ui.view.jp.JpViewInitializer") ;
				}
			}
		}
		ContactsWrapper.setImpl(new ContactsWrapperImpl());
	}
	
	/**
	 * Modules are started in this order. Any that are missing from the build are skipped without
	 * stopping the rest.
	 */
	private static void addonInitialize(Context context) {
		invokeInitMethod(context, "com.ixrorio.hsp.payment.core.PaymentService");
		invokeInitMethod(context, "com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService") ;
		invokeInitMethod(context, "com.ixrorio.hsp.sns.core.SnsService");
		invokeInitMethod(context, "com.ixrorio.hsp.referrer.InstallReceiver");
	}

	@SuppressWarnings("rawtypes")
	private static void invokeInitMethod(Context context, String classCanonicalName) {
		Log.d(TAG, "invokeInitMethod: " + classCanonicalName) ;
		try {
			final Class initialClass = Class.forName(classCanonicalName) ;
			final Method initializeMethod = initialClass.getMethod(INIT_METHOD_NAME, new Class[] {Context.class}) ;

			// The receiver is null because the target method is static.
			initializeMethod.invoke(null, context) ; // for static
		}
		catch(ClassNotFoundException e) {
			Log.d(TAG, e.toString());
		}
		catch(NoSuchMethodException e) {
			Log.d(TAG, e.toString());
		}
		catch(SecurityException e) {
			Log.e(TAG, e.toString(), e);
		}
		catch(IllegalAccessException e) {
			Log.e(TAG, e.toString(), e);
		}
		catch(IllegalArgumentException e) {
			Log.e(TAG, e.toString(), e);
		}
		catch(InvocationTargetException e) {
			Log.e(TAG, e.toString(), e);
			throw new IllegalStateException(e.getCause()) ;
		}
	}


	/**
	 * Confirms that the app manifest has what the SDK needs and throws RuntimeException at the
	 * first gap.
	 */
	private static void checkAndroidManifest(Context context) {
		final PackageManager pm = context.getPackageManager() ;

		Log.d(TAG, "Check SDK Version") ;
		// FROYO is API level 8, which matches the message.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ) {
			throw new RuntimeException("Need to use higher than SDK version 8") ;
		}

		// Check permissions
		List<String> permissions = new ArrayList<String>() ;
		permissions.add(Manifest.permission.INTERNET) ;
		permissions.add(Manifest.permission.ACCESS_NETWORK_STATE) ;
		permissions.add(Manifest.permission.ACCESS_WIFI_STATE) ;
		// checkPermissions uses ResourceUtil.getContext(), not this context, so ResourceUtil must
		// already be initialized; initialize() does that first.
		checkPermissions(permissions) ;

		// Activity
		Log.d(TAG, "Check Activities");
		List<String> activities = new ArrayList<String>() ;
		activities.add(HSPUiActivity.class.getName()) ;

		// Each listed activity must be declared in the app's own package, otherwise a
		// NameNotFoundException becomes a RuntimeException.
		for ( String activityFullName : activities ) {
			Log.d(TAG, "Check activity : " + activityFullName) ;
			try {
				pm.getActivityInfo(new ComponentName(context, activityFullName), PackageManager.GET_META_DATA) ;
			}
			catch ( NameNotFoundException e ) {
				throw new RuntimeException("Not found Activity : " + activityFullName) ;
			}
		}

		// Services
		List<String> services = new ArrayList<String>() ;
		Log.d(TAG, "Check Services");
		for ( String serviceFullName : services ) {
			Log.d(TAG, "Check Service : " + serviceFullName) ;
			try {
				pm.getServiceInfo(new ComponentName(context, serviceFullName), PackageManager.GET_META_DATA) ;
			}
			catch ( NameNotFoundException e ) {
				throw new RuntimeException("Not found service : " + serviceFullName) ;
			}
		}

		// Receivers
		List<String> receivers = new ArrayList<String>() ;
		Log.d(TAG, "Check Receivers") ;
		for ( String receiverFullName : receivers ) {
			Log.d(TAG, "Check Receiver : " + receiverFullName) ;
			try {
				pm.getReceiverInfo(new ComponentName(context, receiverFullName), PackageManager.GET_META_DATA) ;
			}
			catch ( NameNotFoundException e ) {
				throw new RuntimeException("Not found Receiver : " + receiverFullName) ;
			}
		}
	}

	/**
	 * Each name must pass two checks. The platform must know it as a permission, and it must be
	 * granted to this app's package. The first failure throws.
	 */
	public static void checkPermissions(List<String> permissionNames) {
		Log.d(TAG, "Check permissions") ;
		final PackageManager pm = ResourceUtil.getContext().getPackageManager() ;

		for ( String permissionName : permissionNames ) {
			Log.d(TAG, "Check permission: " + permissionName) ;
			PermissionInfo permInfo = null ;
			try {
				permInfo = pm.getPermissionInfo(permissionName, PackageManager.GET_META_DATA) ;
			}
			catch ( NameNotFoundException e ) {
				// An unknown or misspelled permission name fails here, before the grant check.
				throw new RuntimeException("Invalid permission : " + permissionName) ;
			}

			Log.d(TAG, "Check permission : " + permissionName + " protection level : " + permInfo.protectionLevel) ;
			if ( pm.checkPermission(permissionName, ResourceUtil.getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED ) {
				throw new RuntimeException("Not granted permission : " + permissionName) ;
			}
		}
	}
}
