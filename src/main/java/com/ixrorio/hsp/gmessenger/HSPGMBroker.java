/*
 * A lazily created singleton that forwards three events to static no-argument methods of
 * HSPGMCore, found by name at run time. Each call looks the class up again. It returns false if
 * the class is missing or if the lookup or invocation throws, and true otherwise.
 */
package com.ixrorio.hsp.gmessenger;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;

public final class HSPGMBroker {

	private static final String TAG = "HSPGMBroker";

	private static HSPGMBroker instance = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized HSPGMBroker getInstance() {
		if(instance == null)
			instance = new HSPGMBroker();		

		return instance;
	}

	private Class<?> gmCoreClass;

	/**
	 * Loads the class on every call and stores it in gmCoreClass. It returns true only when
	 * loading succeeds.
	 */
	private boolean initHSPGMCore(){
		boolean result = true;
		try {
			gmCoreClass = Class.forName("com.ixrorio.hsp.gmessenger.HSPGMCore");
		} catch(ClassNotFoundException cnfe){	
			Log.i(TAG, cnfe.toString());
			result = false;
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			result = false;
		}

		return result;
	}

	public boolean onDisconnect(){
		boolean result = true;
		Method gmCoreMethod = null;

		if(initHSPGMCore()){
			try {
				// getDeclaredMethod finds only methods declared in HSPGMCore itself, not inherited
				// ones. invoke(null) needs the method to be static.
				gmCoreMethod = gmCoreClass.getDeclaredMethod("onDisconnect");
				gmCoreMethod.invoke(null);

			} catch (Exception e) {
				Log.i(TAG, e.toString());
				result = false;
			}
		}
		else{
			result = false;
		}

		return result;
	}



	public boolean onRegisterAndGMsgLogin(){
		boolean result = true;
		Method gmCoreMethod = null;

		if(initHSPGMCore()){
			try {
				gmCoreMethod = gmCoreClass.getDeclaredMethod("onRegisterAndGMsgLogin");
				gmCoreMethod.invoke(null);

			} catch (Exception e) {
				Log.i(TAG, e.toString());
				result = false;
			}
		}
		else{
			result = false;
		}

		return result;
	}


	public boolean onUnRegisterAndDeleteData(){
		boolean result = true;
		Method gmCoreMethod = null;

		if(initHSPGMCore()){
			try {
				gmCoreMethod = gmCoreClass.getDeclaredMethod("onUnRegisterAndDeleteData");
				gmCoreMethod.invoke(null);

			} catch (Exception e) {
				Log.i(TAG, e.toString());
				result = false;
			}
		}
		else{
			result = false;
		}

		return result;
	}



}
