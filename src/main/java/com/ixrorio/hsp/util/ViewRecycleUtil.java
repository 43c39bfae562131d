package com.ixrorio.hsp.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases what a closed view tree holds, so its drawables can be collected.
 */
public final class ViewRecycleUtil {

	private ViewRecycleUtil() {
	}

	/**
	 * Drops backgrounds and image drawables of the view and all its descendants, then detaches the
	 * children (AdapterViews keep theirs: they do not support removeAllViews).
	 */
	public static void recursiveRecycle(View view) {
		if (view == null) {
			return;
		}
		// Cleared before the recursion so every view in the tree, group or leaf, lets go of its
		// background.
		view.setBackground(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are recycled before removeAllViews, because afterwards getChildCount is
			// zero and the descendants would be skipped.
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
