/*
 * A one-shot gate plus a shared key-value map, both guarded by one monitor object. A new lock
 * starts closed. lock() waits on the monitor until unlock() opens the gate or the timeout passes,
 * and returns at once if the gate is already open. Threads can pass results through setData and
 * getData, and resetLock closes the gate again and clears the data.
 */
package com.ixrorio.hsp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 상호 배제를 위한 lock 클래스이다.
 *
 * 이 클래스에서는 Lock의 기본 기능(lock, unlock, isLock)을 제공한다.
 *
 */
public class MutexLock {
	
	private static final String TAG = "MutexLock";

	private final Object lock;

    private boolean lockFlag;
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    private MutexLock(Object lock) {
        this.lock = lock;
        lockFlag = true;
    }

    public static MutexLock createLock() {
        // An empty array serves as the monitor object.
        return new MutexLock(new Object[0]);
    }

    public static MutexLock createLock(Object lock) {
        return new MutexLock(lock);
    }

	public Object getData(String key) {
		Object ret = null;
		synchronized(lock) {
			ret = dataMap.get(key);
		}      
		return ret;
	}

    public boolean isLock() {
        boolean ret = false;
        synchronized(lock) {
            ret = lockFlag;
        }
        return ret;
    }

    public void lock() {
    	// Long.MAX_VALUE as the timeout means waiting with no practical time limit.
    	lock(Long.MAX_VALUE);
    }

    public void lock(long timeout) {
        Log.d(TAG, "lock IN: " + timeout);
    	synchronized(lock) {
    		if (lockFlag) {
	    		try {
					// A single wait: it returns on notify, on timeout or on interrupt, which is
					// only logged, so a return from lock() doesn't by itself mean unlock() ran;
					// isLock() tells whether it did.
					lock.wait(timeout);
				} catch (InterruptedException e) {
					Log.e(TAG, e.toString(), e);
				}
    		} else {
    			Log.w(TAG, "Lock is aleardy unlocked");
    		}
    	}
        Log.d(TAG, "lock OUT: " + timeout);
    }
    
    /**
     * Closes the gate and drops all stored data so the same object can serve a new wait.
     */
    public void resetLock() {
    	 Log.d(TAG, "resetLock : lockFlag : " + lockFlag + " dataMap : " + dataMap);

    	lockFlag = true;
    	dataMap.clear();
    }

    public void setData(String key, Object value) {
        synchronized(lock) {
            dataMap.put(key, value);
        }
    }
    
    public void unlock() {
        Log.d(TAG, "unlock IN");
    	synchronized(lock) {
			if (lockFlag) {
				lockFlag = false;
				// Wakes every thread waiting in lock(), not just one.
				lock.notifyAll();
			} else {
				Log.w(TAG, "Lock is aleardy unlocked");
			}
    	}
        Log.d(TAG, "unlock OUT");
    }
    
}
