/*
 * Drives a Google sign-in from inside the login view. On each resume the view checks Google Play
 * Services and the game helper's state, then launches GoogleLoginActivity once. The activity's
 * result code is turned into an HSPResult for HSPSilosService before the views close. State is
 * shared through static values on OneBuildLoginService (the result type, plus the helper's
 * connection result and cancel flag) and through LoginUtil.mResultObj. The constructor resets that
 * state so a leftover result from an earlier attempt is not reported again.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.OneBuildLoginService;

public class GoogleLoginView extends ToastLoginView
{
    private static final String TAG = "GoogleLoginView";
    
    /**
     * This request code is passed to startActivityForResult; onActivityResult branches on
     * resultCode only and never compares against it.
     */
    private static int REQUEST_CODE = 1001;
    
    public GoogleLoginView(HSPUiUri uri) {
    	super(uri);
    	Log.d(TAG, "GoogleLoginView");
	    // Resetting to INIT is what lets onResume launch the sign-in activity on its first pass.
	    OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.INIT);
	    OneBuildLoginService.getGameHelper().setConnectionResult(null);
	}
	
    private void googleLogin(){
		Log.d(TAG, "googleLogin");
		Intent intent = new Intent(ResourceUtil.getContext(), GoogleLoginActivity.class);
		// Launched from the platform's current activity, which therefore receives the result
		// before this view does.
		ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);
    }
    
    //Activity가 종료되고, 되돌아왔을때 호출됨
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
    	
    	// The base class runs first; a result code not matched by any branch below is ignored and
    	// leaves the view open.
    	super.onActivityResult(requestCode, resultCode, data);
    	// REQUEST_CODE_TOKEN_AUTH is only logged; the view stays open waiting for a later result.
    	if(resultCode == GoogleLoginActivity.REQUEST_CODE_TOKEN_AUTH) {
    		Log.d(TAG, "onActivityResult : REQUEST_CODE_TOKEN_AUTH " + requestCode + " : " + resultCode);
    	} else if(resultCode == GoogleLoginActivity.ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN ||
    			  resultCode == GoogleLoginActivity.ERROR_CODE_USER_RECOVERABLE_AUTH ||
    			  resultCode == GoogleLoginActivity.ERROR_CODE_GOOGLE_PERMISSION ) {//로그인 실패
    		String message = "";
    		
    		if(resultCode == GoogleLoginActivity.ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN) {
				message = "ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN";
			}else if(resultCode == GoogleLoginActivity.ERROR_CODE_USER_RECOVERABLE_AUTH) {
				message = "ERROR_CODE_USER_RECOVERABLE_AUTH";
			} else if(resultCode == GoogleLoginActivity.ERROR_CODE_GOOGLE_PERMISSION) {
				message = "ERROR_CODE_GOOGLE_PERMISSION";
			}
    		
    		Log.d(TAG, "onActivityResult : " + message + " , " + requestCode + " , " + resultCode);

    		// These three are reported with code 16389, so the caller treats them as
    		// cancel-type outcomes; the message string tells them apart.
    		HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, message);
    		// Stored for the login caller to pick up before the views are closed.
    		HSPSilosService.setLoginResult(result);
    			
    		closeAllView();
    		
    	} else if((resultCode == GoogleLoginActivity.ERROR_CODE_TOKEN_AUTH) || (resultCode == GoogleLoginActivity.ERROR_CODE_GOOGLE_LOGIN) ){
    		String errorType = null;
    		if(resultCode == GoogleLoginActivity.ERROR_CODE_TOKEN_AUTH) {//로그인 실패
    			OneBuildLoginService.googleLogout();
    			errorType = "ERROR_TOKEN_AUTH::";
    		} else if(resultCode == GoogleLoginActivity.ERROR_CODE_GOOGLE_LOGIN) {
    			OneBuildLoginService.googleLogout();
    			errorType = "ERROR_GOOGLE_LOGIN::";
    		}
    		
    		// Both sign Google out first, so the next try starts a fresh session; the
    		// detail text comes from LoginUtil.mResultObj, which must already hold the failed
    		// attempt.
    		HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, -2130653182, errorType + LoginUtil.mResultObj.getDetail());
    		HSPSilosService.setLoginResult(result);
    		
			// Reset to INIT so a new GoogleLoginView can launch sign-in again; the internal lock
			// is released only if it is held, before all views close.
			OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.INIT);
			if (HSPInternalState.isLock()) {
				HSPInternalState.unlock();
	        }
			HSPUiLauncher.getInstance().closeAllView();
	    }
    }
    
    // app이 화면에서 사라졌다가 다시 onResume 으로 돌아왔을때
    @Override
    protected void onResume(){
		super.onResume();

       Log.d(TAG, "onResume => "+ HSPInternalState.isLock());
	   // Checked on each resume before any helper state, so missing or outdated Play Services
	   // takes precedence over a pending cancel or connection error.
	   int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ResourceUtil.getActivity());
       if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
      	 Log.d(TAG, "Google Play Service is unstable or not install");
      	 /*
	     * GooglePlayServices.apk is either old, disabled, or not present, which is
	     * recoverable, so we need to show the user some UI through the Activity.
	     */
      	GooglePlayServicesUtil.getErrorDialog(checkGooglePlayServices, ResourceUtil.getActivity(), 100, new DialogInterface.OnCancelListener() { 
            // notifies when a dialog is canceled
            @Override
            public void onCancel(DialogInterface dialog) { 
          	   // Only cancelling the error dialog reports a result; 100 is the request code handed
          	   // to the dialog.
          	   HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN");
              	HSPSilosService.setLoginResult(result);
              	closeAllView();
            } 
         }).show();
     } else if (OneBuildLoginService.getGameHelper().isSignInCancelled()){
		 // The helper's flags are reset before reporting, so it connects again on its next start
		 // and does not see this cancel a second time.
		 OneBuildLoginService.getGameHelper().setConnectOnStart(true);
		 OneBuildLoginService.getGameHelper().setSignInCancelled(false);
		 OneBuildLoginService.getGameHelper().setConnectionResult(null);
	     HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN");
		 HSPSilosService.setLoginResult(result);
		 closeAllView();
	 } else if(OneBuildLoginService.getGameHelper().getConnectionResult() != null && OneBuildLoginService.getGameHelper().getConnectionResult().getErrorCode() != 0) {
		 OneBuildLoginService.getGameHelper().setConnectionResult(null);
	     HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, -2130653182, "ERROR_GOOGLE_CONNECTION");
		 HSPSilosService.setLoginResult(result);
		 closeAllView();
	 }  else {
		 // Sign-in is launched only from the INIT state.
		 if(OneBuildLoginService.getLoginResultType().getValue() == OneBuildLoginService.GGLoginResultType.INIT.getValue()) {
			 // 구글 GMS 가 정상인 상태.
			 DialogManager.showProgressDialog(false);
			 // Set before googleLogin, so the resume that follows the activity's return finds
			 // NOT_GOOGLE_SIGN and does not start a second activity.
			 OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.NOT_GOOGLE_SIGN);
		     googleLogin();
		 }
    }
    }

}
