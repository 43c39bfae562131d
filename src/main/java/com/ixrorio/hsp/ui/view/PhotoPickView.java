/*
 * Shows an empty placeholder view that starts the system image picker as soon as it is created,
 * then closes itself whatever the picker returns; a successful pick is first decoded into a Bitmap
 * and stored.
 */
package com.ixrorio.hsp.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.InputStream;

/**
 * Picks an image from the gallery for HSPUtil.getSelectedImageFromGallery. The picked image is left in
 * AppBundle "_crop_image" and the view closes; a cancel closes it with nothing there.
 */
public class PhotoPickView extends ContentViewContainer {
	private static final String TAG = PhotoPickView.class.getSimpleName();
	private static final int REQUEST_PICK_IMAGE = 1;

	public PhotoPickView(HSPUiUri uri) {
		super(uri);
		// The empty FrameLayout stands in as this screen's view, and the picker activity is what
		// the user sees.
		setView(new FrameLayout(ResourceUtil.getActivity()));
	}

	@Override
	protected void onCreate() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = ResourceUtil.getContext().getContentResolver().openInputStream(data.getData());
				// decodeStream gives null for data that is not an image, and setBundle(null)
				// removes the key, so a pick that cannot be decoded clears any earlier
				// "_crop_image".
				AppBundle.setBundle("_crop_image", BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				Log.w(TAG, "onActivityResult: " + e);
			}
		}
		// Reached for every result, other request codes and failures included, so the view never
		// stays open after the picker returns.
		closeView();
	}
}
