/*
 * Waits for an incoming SMS on the page's behalf and reports it through the callback of the most
 * recent request. process stores the URI, activity and callback in static fields. On the first
 * call it also registers an SMS_RECEIVED receiver that is given this handler, plus a UI listener
 * that unregisters the receiver when the UI closes. sendResultToWeb turns a parameter string into
 * the JavaScript result for the stored URI and callback, so process must have run first.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPSmsReceiver;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetPaycoSmsAuthInfoHandler implements HSPWebClientHandler{

    private static final String TAG = "GetPaycoSmsAuthInfoHandler";
    private static boolean mIsRegisted = false;
    /**
     * While this is null, the next call to process registers a receiver.
     */
    private static HSPSmsReceiver smsReceiver = null;
    private static String mUrl;
    private static Activity mActivity;
    private static HSPWebClient.HSPWebClientCB mCallback;
    
	public void process(String uriStr, HSPWebClient.HSPWebClientCB callback) {
		mUrl = uriStr;
        mActivity = ResourceUtil.getActivity();
        mCallback = callback;
        
        // Later calls made while the receiver is registered only replace mUrl and mCallback, so
        // the newest request receives the pending reply.
        if (smsReceiver == null) {
        	smsReceiver = new HSPSmsReceiver(mActivity, this);
            Log.i(TAG,"registerReceiver : HSPSmsReceiver.");
            IntentFilter filter = new IntentFilter();
        	filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            mActivity.registerReceiver(smsReceiver, filter);
            
            mIsRegisted = true;
            
            // HSPSmsReceiver를 HSPUiLauncher의 이벤트를 받도록 등록.  onClose 이벤트 발생 시 Receiver 제거
            HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
				@Override
				public void onUserInteraction() {}
				@Override
				public void onShow() {}
				@Override
				public void onRotate(int orientation) {}
				@Override
				public void onHide() {}
				@Override
				public void onClose() {
					// Receiver 제거
	    			mActivity.unregisterReceiver(smsReceiver);
	    			Log.i(TAG, "unregisterReceiver : HSPSmsReceiver");
	    			// Clearing the reference lets the next process call register a fresh receiver.
	    			smsReceiver = null;
					mIsRegisted = false;
					
					// 이벤트 리스너 제거
					HSPUiLauncher.getInstance().removeUiEventListener(this);
				}
			});
        }
	}
	
	/**
	 * Nothing here posts to the UI thread. The callback runs on whichever thread calls this
	 * method.
	 */
	public void sendResultToWeb(String params) {
		Uri uri = Uri.parse(mUrl);
        WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
        String javascriptResult = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(params));
        HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        mCallback.onResult(javascriptResult, result);
	}
}
