/*
 * Returns the device phone number to the page as a JavaScript result, read through the current
 * activity's application context.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

final public class GetPhoneNumberHandler implements HSPWebClientHandler{
    private static final String TAG = "GetPhoneNumberHandler";
    
	public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(uriStr);
        WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
        
        Activity activity = ResourceUtil.getActivity();
        // ResourceUtil.getActivity must return an activity here, otherwise getApplicationContext
        // throws NullPointerException.
        Context context = activity.getApplicationContext();
        
		String myPhoneNumber = DeviceInfoUtil.getPhoneNumber(context);
		if (myPhoneNumber != null){
			Log.i(TAG, "myPhoneNumber: " + myPhoneNumber);
			
	        String javascriptResult = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(myPhoneNumber));
	        HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
	        
	        // The callback is called on the handler's own thread, not posted to the UI thread.
	        callback.onResult(javascriptResult, result);
		} else {
			Log.i(TAG, "myPhoneNumber is not available");
			
	        // An unavailable number still produces a success result, with an empty string as the
	        // value, so the page sees a blank number rather than an error status.
	        String javascriptResult = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(""));
	        HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
	        
	        callback.onResult(javascriptResult, result);
		}
	}
}
