package com.ixrorio.hsp.util;

import android.content.Context;

/**
 * Source of the device ID used in the UDID. DeviceInfoUtil loads the subclass
 * com.ixrorio.hsp.util.DeviceIdUtil by name when a build has one, else uses this default.
 */
public abstract class DeviceIdAbstract {

	/**
	 * The default is the ANDROID_ID ("" when the device has none usable).
	 */
	public String getDeviceId(Context context) {
		// Subclasses replace this. The default ignores the context.
		return DeviceInfoUtil.getAndroidID();
	}
}
