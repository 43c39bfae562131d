/*
 * Answers whether the running device's API level is at least a fixed threshold, with one static
 * method for each threshold from 2 through 23. Each method reads Build.VERSION.SDK_INT on every
 * call and holds no state, so the methods can be called in any order.
 */
package com.ixrorio.hsp.util;

import android.os.Build;

/**
 * Android version check util
 */
public final class AndroidVersionUtil {
	
	/**
	 * The comparison is inclusive, so a device at API level 2 returns true.
	 */
	public static boolean isPetitFourAndAbove() {
		return Build.VERSION.SDK_INT >= 2;
	}

	public static boolean isCupcakeAndAbove() {
		return Build.VERSION.SDK_INT >= 3;
	}

	public static boolean isDonutAndAbove() {
		return Build.VERSION.SDK_INT >= 4;
	}

	public static boolean isEclairAndAbove() {
		return Build.VERSION.SDK_INT >= 5;
	}

	public static boolean isEclair01AndAbove() {
		return Build.VERSION.SDK_INT >= 6;
	}

	public static boolean isEclairMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 7;
	}

	public static boolean isFroyoAndAbove() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static boolean isGingerbreadAndAbove() {
		return Build.VERSION.SDK_INT >= 9;
	}

	public static boolean isGingerbreadMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 10;
	}

	public static boolean isHoneyCombAndAbove() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean isHoneyCombMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 12;
	}

	public static boolean isHoneyCombMR2AndAbove() {
		return Build.VERSION.SDK_INT >= 13;
	}
	
	/**
	 * Gives the same result as isIceCreamSandwichAndAbove, since both test level 14.
	 */
	public static boolean isICSAndAbove() {
		return Build.VERSION.SDK_INT >= 14;
	}


	/**
	 * Uses the same threshold, 15, as isIceCreamSandwichMR1AndAbove.
	 */
	public static boolean isICSMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 15;
	}

	public static boolean isIceCreamSandwichAndAbove() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static boolean isIceCreamSandwichMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 15;
	}

	public static boolean isJellyBeanAndAbove() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static boolean isJellyBeanMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 17;
	}

	public static boolean isJellyBeanMR2AndAbove() {
		return Build.VERSION.SDK_INT >= 18;
	}
	
	/**
	 * On a level-19 device this returns true, while isKitkatWatchAndAbove returns false.
	 */
	public static boolean isKitkatAndAbove() {
		return Build.VERSION.SDK_INT >= 19;
	}
	
	public static boolean isKitkatWatchAndAbove() {
		return Build.VERSION.SDK_INT >= 20;
	}
	
	public static boolean isLollipopAndAbove() {
		return Build.VERSION.SDK_INT >= 21;
	}
	
	public static boolean isLollipopMR1AndAbove() {
		return Build.VERSION.SDK_INT >= 22;
	}
	
	/**
	 * This is the highest threshold here; a device above level 23 also gets true from every
	 * method.
	 */
	public static boolean isMarshmallowAndAbove() {
		return Build.VERSION.SDK_INT >= 23;
	}
	
}
