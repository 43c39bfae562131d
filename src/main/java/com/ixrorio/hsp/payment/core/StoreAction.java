/*
 * Base for per-store payment actions whose methods all return false or null; StoreActionFactory
 * keeps only what a subclass's getInstance returns.
 */
package com.ixrorio.hsp.payment.core;

import android.app.Activity;

/**
 * 
 * <p/> 
 * Payment 결제 추상클래스
 * 
 */
public abstract class StoreAction {
    private static final String TAG = "StoreAction";

    public boolean purchase(final Activity activity) {
        return false;
    }

    public boolean closePaymentService() {
        return false;
    }

    public synchronized StoreAction getInstance() {
        return null;
    }

}
