/*
 * Builds a styled push notification from values that callers assign directly to public fields. The
 * build step first fills a custom RemoteViews layout and a fresh compat builder from those fields,
 * then applies sound, priority and the tap intent. When both big picture and small icon names
 * survive resource lookup, a big-picture style is added. Payload names are treated as drawable or
 * raw resource names, with the app icon and the default sound as fallbacks. One shared instance is
 * used, so fields set for one notification persist until cleared or overwritten.
 */
package com.ixrorio.hsp.push.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TCNotificationUtil {

	private static final String TAG = TCNotificationUtil.class.getSimpleName();
	
	/**
	 * Shared instance created on first use; the context passed on that first call is kept for all
	 * later calls.
	 */
	private static TCNotificationUtil mInstance = null;

	public Context mContext;
	public RemoteViews mContentView;
	/**
	 * Static and replaced by a new builder on every applyTemplate call, so settings from an
	 * earlier notification do not carry over.
	 */
	static public NotificationCompat.Builder mBuilder;
	private Intent mNotificationIntent;

	public PendingIntent mPendingIntent;
	public int mPackageIcon;
	public String mSubText;
	public String mTitle;
	public String mMessage;

	public long mWhen;
	public boolean mShowWhen;
	public boolean mUseChronometer;
	public String mTitleColor = null;
	public String mMessageColor = null;
	public String mLargeIcon_url = null;
	public String mSmall_icon_label = null;
	public String mSmall_icon_url = null;
	public String mBig_picture_url = null;
	public String mBackgoundColor = null;
	public String mNotificationPriority = null;
	public int customLayout = 0;
    private int mLargeIconId = 0;
	public String mSoundFilename;
	
	/**
	 * Defaults: the app name as title, an empty message, the package's launch activity as tap
	 * target, the default sound, and the application icon.
	 */
	public TCNotificationUtil(Context context) {
		this.mShowWhen = true;
		this.mUseChronometer = false;
		this.customLayout = 0;
		this.mContext = context;
		this.mTitle = AppUtil.getDefaultAppName(this.mContext);
		this.mMessage = "";
		
		this.setNotificationIntent(new Intent(this.mContext.getPackageManager().getLaunchIntentForPackage(this.mContext.getPackageName())));
		
		this.mSoundFilename = "default";
		
		this.mPackageIcon = this.mContext.getApplicationInfo().icon;
	}
	
	public static TCNotificationUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TCNotificationUtil(context);
		}
		return mInstance;
	}
	
	/**
	 * Creates a new builder and fills the custom layout; buildResult relies on this running first,
	 * because the later steps use mBuilder and mLargeIconId set here.
	 */
	public void applyTemplate () {
		
		mBuilder = new NotificationCompat.Builder(mContext);
		
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		this.setDefaultVibrateAndLed();
		
		
		// Every view id below is looked up by name in this layout, so the layout must define the
		// "notification.*" ids used here.
		mContentView = new RemoteViews(mContext.getPackageName(), ResourceUtil.getResourceId("notification_layout", "layout"));

		if (mBackgoundColor != null) {
			try {
				// Colors may be sent with or without a leading "#"; "ff0000" becomes "#ff0000"
				// before parsing.
				if (!mBackgoundColor.startsWith("#")) {
					mBackgoundColor = "#" + mBackgoundColor;
				}

				int color = Color.parseColor(mBackgoundColor);

				mContentView.setInt(ResourceUtil.getResourceId("notification.icon", "id"), "setBackgroundColor", color);
				mContentView.setInt(ResourceUtil.getResourceId("notification.background", "id"), "setBackgroundColor", color);
			} catch (Exception e) {
			}
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				mContentView.setInt(ResourceUtil.getResourceId("notification.background", "id"), "setBackgroundColor",
						android.R.color.background_light);
			}
		}

		// The large icon name is a drawable resource name; an unknown name falls back to the app
		// icon and clears the field so later steps see no custom icon.
		if (mLargeIcon_url != null) {
			int id = ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
			if (id != 0) {
				mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), id);
				mLargeIconId = id;
			} else {
				mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
				mLargeIconId = mPackageIcon;
				mLargeIcon_url = null;
			}
		} else {
			mLargeIconId = mPackageIcon;
			mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
		}
		int smallIconId = ResourceUtil.getResourceId("notification.right_icon", "id");
		// A valid small icon is shown in the right-hand image view and used as the status-bar
		// icon; otherwise the large icon id is the status-bar icon and the right-hand view is
		// hidden.
		if (mSmall_icon_url != null) {
			int smallIconResID = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
			if (smallIconResID != 0) {
				mContentView.setImageViewResource(smallIconId, smallIconResID);
				mContentView.setViewVisibility(smallIconId, View.VISIBLE);

				mBuilder.setSmallIcon(smallIconResID);
			} else {
				mBuilder.setSmallIcon(mLargeIconId);
				mContentView.setViewVisibility(smallIconId, View.GONE);
				// Clearing the field matters later: buildResult adds a big picture only when a
				// small icon name is still set.
				mSmall_icon_url = null;
			}
		} else {
			mBuilder.setSmallIcon(mLargeIconId);
			mContentView.setViewVisibility(smallIconId, View.GONE);
		}

		boolean hasNotificationText = false;

		if (mTitle != null) {
			mBuilder.setContentTitle(mTitle);
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.title", "id"), mTitle);
		}

		if (mTitleColor != null) {
			if (!mTitleColor.startsWith("#")) {
				mTitleColor = "#" + mTitleColor;
			}

			mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.parseColor(mTitleColor));
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.BLACK);
			}
		}

		if (mMessage != null) {
			mBuilder.setContentText(mMessage);
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mMessage);

			hasNotificationText = true;

			// Only logs messages of 48 or more bytes as measured by StringUtil; the text itself is
			// not shortened.
			if (StringUtil.getTextByteLength(mMessage) >= 48) {
				Log.d(TAG, "mMessage length :: " + StringUtil.getTextByteLength(mMessage));
			}
		}
		if (mMessageColor != null) {
			if (!mMessageColor.startsWith("#")) {
				mMessageColor = "#" + mMessageColor;
			}

			mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.parseColor(mMessageColor));
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.BLACK);
			}
		}

		if (mSmall_icon_label != null) {
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.info", "id"), mSmall_icon_label);
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.VISIBLE);
			hasNotificationText = true;
		} else {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.GONE);
		}

		// With sub text set, the main text view shows the sub text and the message moves to the
		// second text line.
		if (mSubText != null) {
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mSubText);
			if (mMessage != null) {
				mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text2", "id"), mMessage);
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.VISIBLE);
				if (mMessageColor != null) {
					mContentView.setTextColor(ResourceUtil.getResourceId("notification.text2", "id"), Color.parseColor(mMessageColor));
				}
			} else {
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
			}
		} else {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
		}

		// mWhen is always the current time here, so the time view is hidden only when mShowWhen is
		// false.
		mWhen = System.currentTimeMillis();
		if (mWhen == 0 || this.mShowWhen == false) {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.GONE);
		} else if (this.mUseChronometer) {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.chronometer", "id"), View.VISIBLE);
			// Converts wall-clock time to the elapsedRealtime base the chronometer expects; with
			// mWhen equal to now, base equals elapsedRealtime, so the chronometer starts from
			// zero.
			mContentView.setLong(ResourceUtil.getResourceId("notification.chronometer", "id"), "setBase", mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
			mContentView.setBoolean(ResourceUtil.getResourceId("notification.chronometer", "id"), "setStarted", true);
		} else {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.VISIBLE);
			mContentView.setLong(ResourceUtil.getResourceId("notification.time", "id"), "setTime", mWhen);
		}

		// The third line is shown when there is a message or a small icon label.
		mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.line3", "id"), hasNotificationText ? View.VISIBLE : View.GONE);
	}

    public Notification build() {
    	Notification mNotification = buildResult();
    	// Assigning contentView makes the custom layout the collapsed view in place of the
    	// builder's standard one.
    	mNotification.contentView = mContentView;
    	return mNotification;
    }

	public Notification buildResult() {
		Notification result = null;

		// Must come first: it creates mBuilder, which every later call in this method uses.
		this.applyTemplate();

		this.setSoundFile();

		mBuilder.setWhen(System.currentTimeMillis());

		mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		
		// A payload priority other than "high" keeps the default priority; only when the payload
		// has no priority does the configured value apply.
		if (mNotificationPriority != null) {
			if (mNotificationPriority.equalsIgnoreCase("high")) {
				Log.d(TAG, "Set notification priority high by push_notification_priority custom tag.");
				mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					// On Lollipop and above a high-priority push also fires the tap intent as a
					// full-screen intent.
					mBuilder.setFullScreenIntent(mPendingIntent, true);
				}
			}
		} else {
			int priority = HSPConfiguration.getInstance(ResourceUtil.getContext()).getPushNotificationPriority();
			Log.d(TAG, "Set notification priority " + priority + "by HSPConfiguration.");
			mBuilder.setPriority(priority);
		}

		mBuilder.setContentIntent(mPendingIntent);

		if (mBig_picture_url != null) {
			if (mSmall_icon_url != null) {
				if (mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")) {
					Bitmap bigImg = null;
					bigImg = downloadBitmapFromURL(mBig_picture_url);
					if (bigImg != null) {
						Log.d(TAG, "Big_picture is url and bigImg is not null.");
						result = TCNotificationUtil.build(mTitle, mMessage, bigImg, BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId), mBuilder);
					} else {
						Log.d(TAG, "Big_picture is url and bigImg is null.");
						result = mBuilder.build();
					}
				} else {
					Log.d(TAG, "Big_picture is resource image.");
					int smallId = ResourceUtil.getResourceId(mBig_picture_url, "drawable");
					if (smallId != 0) {
						result = TCNotificationUtil.build(mTitle, mMessage, BitmapFactory.decodeResource(mContext.getResources(), smallId), BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId), mBuilder);
					} else {
						mBig_picture_url = null;
						result = mBuilder.build();
					}
				}
			} else {
				result = mBuilder.build();
			}
		} else {
			result = mBuilder.build();
		}

		return result;
	}

	public void clearInputContent() {
		this.mTitleColor = null;
		this.mMessageColor = null;
		this.mLargeIcon_url = null;
		this.mSmall_icon_label = null;
		this.mSmall_icon_url = null;
		this.mBig_picture_url = null;
		this.mBackgoundColor = null;
		this.mNotificationPriority = null;
	}

	
	/**
	 * Downloads and decodes an image on the calling thread; returns null when the request fails
	 * with IOException or the data cannot be decoded.
	 */
	public Bitmap downloadBitmapFromURL(String url) {
		URL imgUrl;
		HttpURLConnection conn = null;
		Bitmap result = null;
		InputStream is;

		try {
			imgUrl = new URL(url);
			conn = (HttpURLConnection) imgUrl.openConnection();
			conn.setDoInput(true);
			// Three-second connect and read limits bound how long building a notification can
			// block.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();

			is = conn.getInputStream();
			result = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.d(TAG, "Failed to download push big picture url image.");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	public Intent getNotificationIntent() {
		return mNotificationIntent;
	}

	public void setDefaultVibrateAndLed() {
		// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 200.
		mBuilder.setVibrate(new long[] { 0, 100, 200, 200 });
		// Green LED, 300 ms on and 1000 ms off; auto-cancel removes the notification when it is
		// tapped.
		mBuilder.setLights(Color.GREEN, 300, 1000);
		mBuilder.setAutoCancel(true);
	}

	/**
	 * The message doubles as the summary text under the big picture in the expanded view.
	 */
	public static Notification build(String contentTitle, String summaryText, Bitmap pictureImg, Bitmap largeIconImg, NotificationCompat.Builder builder) {
			return new NotificationCompat.BigPictureStyle(builder) 
	                .setBigContentTitle(contentTitle) 
	                .bigPicture(pictureImg) 
	                .bigLargeIcon(largeIconImg) 
	                .setSummaryText(summaryText) 
	                .build(); 
	}


	public void setNotificationIntent(Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras with each new intent.
		mPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationIntent = intent;

	}
	
	
	
	/**
	 * Picks the notification sound: "default" or an unknown name gives the system default, and a
	 * matching raw resource is played through an android.resource URI.
	 */
	public void setSoundFile() {
		int fileNum = 0;
		if ("default".equalsIgnoreCase(mSoundFilename)) {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
		} else {
			// The name must be a raw resource name without extension; the push service strips the
			// extension before assigning it.
			fileNum = ResourceUtil.getResourceId(mSoundFilename, "raw");

			if (fileNum == 0) {
				Log.d(TAG, "no Sound File : " + mSoundFilename + ", fileNum : " + fileNum);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
			} else {
				mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum));
			}
			// Resets to "default" after use, so a later build without a new name assigned plays
			// the default sound.
			mSoundFilename = "default";
		}
	}

}
