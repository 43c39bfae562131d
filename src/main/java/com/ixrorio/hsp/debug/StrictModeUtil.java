/*
 * Turns on Android StrictMode defaults through reflection. It looks up the StrictMode class, then
 * its no-argument enableDefaults method, and calls it. Each step runs only if the one before it
 * succeeded, and every failure is just logged at info level.
 */
package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * StrictMode를 enable 해주는 유틸리티 클래스
 */
final class StrictModeUtil {

	/** LOG CONSTANT */ 
	private static final String LOG = "StrictModeUtil";


	/**
	 * Strict Mode를 활성화한다.
	 */
	static void enableStrictMode() {
		// StrictMode 클래스를 확인한다.
		Class<?> c = null;
		try {
			c = Class.forName("android.os.StrictMode");
		} catch (final ClassNotFoundException e) {
			Log.i(LOG, e.getMessage());
		}

		// enableDefaults() 메소드를 획득한다.
		Method enableDefaults = null;
		if (c != null) {
			try {
				enableDefaults = c.getMethod("enableDefaults", (Class[]) null);
			} catch (final NoSuchMethodException e) {
				Log.i(LOG, e.getMessage());
			}
		}

		// Invokes Method
		if (enableDefaults != null) {
			try {
				// The null receiver works because enableDefaults is static. Passing null arguments
				// matches its empty parameter list.
				enableDefaults.invoke(null, (Object[]) null);
			} catch (final IllegalArgumentException e) {
				Log.i(LOG, e.getMessage());
			} catch (final IllegalAccessException e) {
				Log.i(LOG, e.getMessage());
			} catch (final InvocationTargetException e) {
				Log.i(LOG, e.getMessage());
			}
		}
	}

}
