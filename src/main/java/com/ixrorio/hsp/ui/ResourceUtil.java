/*
 * Resolves the host application's resources by name and type through one shared static Resources,
 * LayoutInflater and application Context, all set by initialize. Every lookup goes through
 * getResourceId, which returns 0 until initialize has run or when the name is not found. Each
 * getter turns that 0 into a fallback: white for colors, null for drawables, layouts, XML and raw
 * streams, an empty string for text. One static lock guards this state, and nested calls re-enter
 * it on the same thread.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resource를 접근하기 위한 공용 Class이다.
 */
public final class ResourceUtil {

	private static final String TAG = "ResourceUtil";

	private static final Object lock = new Object[0];
	private static String sPackageName;
	private static Context sAppContext;
	private static Resources sResources;
	private static LayoutInflater sLayoutInflater;
	private static Activity sActivity;

	private ResourceUtil() {
	}

	public static Activity getActivity() {
		synchronized(lock) {
			return sActivity;
		}
	}
	
	public static int getColor(String name) {
		synchronized(lock) {
			int id = getResourceId(name, "color");
			// Resource IDs are never 0, so 0 here means either not initialized or no resource of
			// that name and type.
			if (id == 0) {
				return Color.WHITE;
			}

			return sResources.getColor(id);
		}
	}

	public static Context getContext() {
		synchronized(lock) {
			return sAppContext;
		}
	}

	public static Drawable getDrawable(String name) {
		synchronized (lock) {
			int id = getResourceId(name, "drawable");
			if (id == 0) {
				return null;
			}
			
			return sResources.getDrawable(id);
		}
	}


	public static View getLayout(String name) {
		synchronized(lock) {
			int id = getResourceId(name, "layout");
			if (id == 0) {
				return  null;
			}
	
			return sLayoutInflater.inflate(id, null);
		}
	}

	public static View getLayout(String name, ViewGroup parent, boolean attachToRoot) {
		synchronized(lock) {
			int id = getResourceId(name, "layout");
			if (id == 0) {
				return  null;
			}
			
			return sLayoutInflater.inflate(id, parent, attachToRoot);	
		}
	}
	
	
	public static int[] getMultiResourcesId(String name, String strType) {
		synchronized(lock) {
			// Kept as is when initialize has not run, so callers get a one-element array holding 0
			// rather than null.
			int[] result = new int[] {0};
			if (sResources != null) {
				result = sResources.getIntArray(sResources.getIdentifier(name, strType,
						sPackageName));
			}

			return result;
		}
	}
	

	public static int getResourceId(String name, String strType) {
		synchronized(lock) {
			// Before initialize there is nothing to resolve against, so this returns 0, the same
			// value getIdentifier gives for an unknown name.
			if (sResources == null) {
				return 0;
			}
			
			return sResources.getIdentifier(name, strType, sPackageName);
		}
	}

	public static String getString(String name) {
		synchronized(lock) {
			int id = getResourceId(name, "string");
			if (id == 0) {
				return "";
			}
	
			try {
				return sResources.getString(id);
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString(), e);
				return "Not Defined String";
			}
		}
	}

	public static String getString(String name, Object... formatArgs) {
		synchronized(lock) {
			int id = getResourceId(name, "string");
			if (id == 0) {
				return "";
			}
			
			try {
				// Formats through the Context so formatArgs fill the string's placeholders; an
				// unknown name still returns an empty string before any formatting.
				return sAppContext.getString(id, formatArgs);
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.toString(), e);
				return "Not Defined String";
			}
		}
	}

	public static XmlResourceParser getXml(String name) {
		synchronized(lock) {
			int id = getResourceId(name, "xml");
			if (id == 0) {
				return null;
			}
	
			return sResources.getXml(id);
		}
	}


	/**
	 * Ixrorio UI 클래스들이 사용하는 Resources를 외부 Application의 리소스를 접근하기 위해 새로 설정한다.
	 * 
	 * @param ctx
	 */
	public static void initialize(Context ctx) {
		synchronized(lock) {
			// Only the first call takes effect; later calls, even with another Context, keep the
			// first application context, package name and resources. The application context is
			// stored rather than ctx, so an Activity passed in is not kept by these statics.
			if (sAppContext == null) {
				sAppContext = ctx.getApplicationContext();
				sPackageName = sAppContext.getPackageName();
				sResources = sAppContext.getResources();
				sLayoutInflater = LayoutInflater.from(sAppContext);
				UiThreadUtil.init();
			}
		}
	}

	public static InputStream openAsset(String assetFileName) throws IOException {
		synchronized(lock) {
			// Returns null before initialize instead of throwing; once initialized, a missing
			// asset surfaces as the IOException from AssetManager.open.
			return sAppContext == null ? null : sAppContext.getAssets().open(
					assetFileName);
		}
	}

	/**
	 * Raw resource를 InputStream으로 연다.
	 * 
	 * @param resourcesName
	 * @param resourcesType
	 * @return 초기화 전이거나 resource가 없으면 null
	 */
	public static InputStream openRawResource(String resourcesName, String resourcesType)
			throws Resources.NotFoundException {
		synchronized(lock) {
			int id = getResourceId(resourcesName, resourcesType);
			if (sAppContext == null || id == 0) {
				return null;
			}
			
			return sResources.openRawResource(id);
		}
	}

	static void removeActivity() {
		sActivity = null;
	}
	
	static void setActivity(Activity activity) {
		synchronized(lock) {
			sActivity = activity;
		}
	}
}
