/*
 * Holds SDK version strings that are read once from an optional hspsdk_version XML resource. Each
 * module tag adds a name and version to a map, and the HSPSDK entry becomes the SDK version. When
 * that entry is absent, the built-in constant is used. The platform version is the SDK version cut
 * to major.minor.
 */
package com.ixrorio.hsp.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HSPVersion {

	private final static String TAG = "HSPVersion" ;
	/**
	 * Used only when the resource has no HSPSDK module.
	 */
	private final static String HSP_SDK_VERSION = "2.61.0";
	private static String sHSPVersion;
	private static String sHSPPlatformVersion;
	/**
	 * LinkedHashMap keeps the modules in document order. getVersions returns this map itself.
	 */
	private static Map<String,String> sVersionMap = new LinkedHashMap<String, String>();

	static String getVersion(String name) {
		return sVersionMap.get(name);
	}

	public static Map<String, String> getVersions() {
		return sVersionMap;
	}

	public static String getHSPPlatformVersion() {
		return sHSPPlatformVersion;
	}

	public static String getHSPVersion() {
		return sHSPVersion;
	}

	public static void initialize(Context context) {
		if(!loadVersion(context)) {
			sHSPVersion = HSP_SDK_VERSION;
			sHSPPlatformVersion = getPlatformVersion(sHSPVersion);
		}
		Log.d(TAG, "HSP Version: " + sHSPVersion);
		Log.d(TAG, "HSP Platform Version: " + sHSPPlatformVersion);
	}

	private static boolean loadVersion(Context context) {
		boolean hspSdkVerLoaded = false;
		final Resources resources = context.getResources();
		// getIdentifier returns 0 when the app has no such resource, and parsing is then skipped.
		final int hspSdkResId = resources.getIdentifier("hspsdk_version", "xml", context.getPackageName());
		if(hspSdkResId != 0) {
			final XmlResourceParser parser = resources.getXml(hspSdkResId);
			try {
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT) {
					if(event == XmlPullParser.START_TAG) {
						final String tag = parser.getName();
						// The tag name is compared ignoring case. For a repeated name, the later
						// entry replaces the earlier one in the map.
						if(tag.equalsIgnoreCase("module")) {
							final String name = parser.getAttributeValue(null, "name");
							final String version = parser.getAttributeValue(null, "version");

							sVersionMap.put(name, version);
							Log.d(TAG, "Version name=" + name + ", version=" + version);
							if("HSPSDK".equalsIgnoreCase(name)) {
								sHSPVersion = version;
								sHSPPlatformVersion = getPlatformVersion(sHSPVersion);
								hspSdkVerLoaded = true;
							}
						}
					}

					event = parser.next();
				}
			}
			catch (XmlPullParserException e) {
				Log.e(TAG, e.toString(), e);
			}
			catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			}
			catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			finally {
				if(parser != null) parser.close();
			}
		}

		return hspSdkVerLoaded;
	}

	/**
	 * Keeps the text before the second dot. For example, "2.61.0" becomes "2.61", while "3.1" and
	 * "3" are returned unchanged.
	 */
	private static String getPlatformVersion(String hspSdkVerion) {
		String platVer = hspSdkVerion;
		final int versionDelim1On = hspSdkVerion.indexOf('.');
		if(versionDelim1On != -1) {
			final int versionDelim2On = hspSdkVerion.indexOf('.', versionDelim1On+1);
			if(versionDelim2On != -1) platVer = hspSdkVerion.substring(0, versionDelim2On);
		}
		return platVer;
	}
}
