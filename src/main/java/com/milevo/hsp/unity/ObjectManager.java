/*
 * Static table mapping integer handles to objects for Unity messages; handles count up from 0, and
 * removing one never makes its number reusable.
 */
package com.milevo.hsp.unity;

import android.util.SparseArray;

public class ObjectManager {
	private static SparseArray<Object> objectArray = new SparseArray<Object>();
	private static int objectHandle = 0;

	public static int addObject(Object object) {
		objectArray.put(objectHandle, object);
		return objectHandle++;
	}
	
	public static Object getObject(int handle) {
		return objectArray.get(handle);
	}
	
	public static void removeObject(int handle) {
		objectArray.remove(handle);
	}

}
