package com.ixrorio.hsp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling and rotation helpers.
 */
public final class BitmapUtil {

	/** Downloaded images are decoded so that neither side exceeds this many pixels. */
	private static final int MAX_DOWNLOAD_SIZE = 1024;

	private BitmapUtil() {
	}

	/**
	 * Converts density-independent pixels to pixels of the current display, rounded.
	 */
	public static int dipToPx(float dip) {
		// For example, 16 dip at density 1.5 gives 24 px, and 10 dip at 1.33 gives 13.3, rounded
		// to 13.
		return Math.round(dip * ResourceUtil.getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Decodes the stream, subsampled by a power of two so that neither side exceeds 1024 pixels.
	 * Returns null if the data is not an image.
	 */
	public static Bitmap resizeBitmap(InputStream is) throws IOException {
		// The whole stream is buffered because it must be decoded twice, once for the bounds and
		// once for the pixels, and a stream cannot be rewound.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = is.read(buffer)) != -1;) {
			bos.write(buffer, 0, n);
		}
		byte[] data = bos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled. For non-image data
		// they are -1, so the sample size stays 1 and the second decode returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = getSampleSize(options, MAX_DOWNLOAD_SIZE, MAX_DOWNLOAD_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Decodes a local (file:// or content://) uri, subsampled by a power of two to fit the bounds.
	 */
	public static Bitmap loadBitmapFromLocalUri(String uri, int maxWidth, int maxHeight) throws IOException {
		Uri localUri = Uri.parse(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Opened again after the bounds pass, because that pass consumes the stream.
		InputStream is = ResourceUtil.getContext().getContentResolver().openInputStream(localUri);
		try {
			BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
		options.inSampleSize = getSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		is = ResourceUtil.getContext().getContentResolver().openInputStream(localUri);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}

	private static int getSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		// Integer division, so 2049 / 2 = 1024 counts as fitting. For example, 3000x2000 within
		// 1024x1024 gives 4, since 3000 / 4 = 750.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * EXIF orientation to the clockwise rotation that makes the image upright.
	 */
	public static float exifOrientationToDegrees(int exifOrientation) {
		// Flipped and transposed orientations fall through to 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Returns a rotated copy; the source is recycled when a new bitmap was made.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		// For 90 or 270 degrees the result has its width and height swapped.
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the source itself, for example for 0 degrees, and that must not
		// be recycled.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
