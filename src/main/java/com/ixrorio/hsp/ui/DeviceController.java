/*
 * Keeps a static reference to the SDK's activity, set by setActivity and cleared by removeActivity
 * from inside the package, and routes orientation, back-button and keyboard calls to it. Each
 * public method reads the reference once through the synchronized getActivity and then acts
 * outside the lock. getOrientation falls back to the application context from ResourceUtil, and
 * showKeyboard uses only the given field's context, so those two still work with no activity.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Orientation, back button and soft keyboard of the SDK's activity (HSPUiActivity while it
 * exists). Calls without the activity do nothing.
 */
public final class DeviceController {

	private static HSPUiActivity sActivity;

	private DeviceController() {
	}

	static synchronized void setActivity(HSPUiActivity activity) {
		sActivity = activity;
	}

	static synchronized void removeActivity() {
		sActivity = null;
	}

	private static synchronized HSPUiActivity getActivity() {
		return sActivity;
	}

	/**
	 * Configuration.ORIENTATION_* of the activity, or of the application when the UI is closed.
	 */
	public static int getOrientation() {
		Context context = getActivity();
		if (context == null) {
			context = ResourceUtil.getContext();
		}
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
	 */
	public static void lockOrientation(int orientation) {
		// Read once into a local so the null check and the call use the same instance even if
		// removeActivity runs in between.
		HSPUiActivity activity = getActivity();
		if (activity != null) {
			activity.lockOrientation(orientation);
		}
	}

	public static void unlockOrientation() {
		HSPUiActivity activity = getActivity();
		if (activity != null) {
			activity.unlockOrientation();
		}
	}

	public static void enableBackButton() {
		HSPUiActivity activity = getActivity();
		if (activity != null) {
			activity.enableBackButton();
		}
	}

	public static void disableBackButton() {
		HSPUiActivity activity = getActivity();
		if (activity != null) {
			activity.disableBackButton();
		}
	}

	public static void hideKeyboard() {
		Activity activity = getActivity();
		if (activity != null) {
			View focus = activity.getCurrentFocus();
			// With nothing focused, the decor view's token still names the activity window, so the
			// keyboard is hidden either way.
			View view = focus != null ? focus : activity.getWindow().getDecorView();
			getInputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		// The manager comes from the field's own context, so this works whether or not an activity
		// is registered here.
		getInputMethodManager(editText.getContext()).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager getInputMethodManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
