/*
 * Holds the permission name strings declared for this package, grouped in a nested class.
 */
package com.ixrorio.hsp;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "app_package_name.permission.C2D_MESSAGE";
		public static final String NNI_MESSAGE = "com.milevo.SK10360.permission.NNI_MESSAGE";
	}
}
