/*
 * Base container for the login views. Building one marks a login as in progress, records the login
 * type from the URI into the shared LoginUtil.mLoginTp, locks screen orientation and starts the
 * "IDPLogin" timer. Its lifecycle hooks keep HSPInternalState locked only while the view is
 * resumed: onResume takes the lock, and onPause and onClose release it. onClose also frees the
 * orientation lock.
 */
package com.cynebex.hsp.auth.login.view;

import android.os.Build;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginView extends ContentViewContainer {
    private static final String TAG = "ToastLoginView";

    public ToastLoginView(HSPUiUri uri) {
    	super(uri);
    	Log.d(TAG, "ToastLoginView");
        HSPLoginService.setWelcomeLogin(false);
        this.setView(ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent"));
        Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
        // Set to true here; ToastLoginWebView sets it back to false when it is built.
        LoginService.getLoginService().setIsLoginProcessing(true);
        // This must run before the Lollipop check below, which reads the mLoginTp it sets.
        initLoginType(uri);
        //로그인시에는 화면 회전이 되지 않게 함.
        HSPUiLauncher.getInstance().setLockScreenOrientationEvent(true);

        // 롤리팝 이상에서 일반 로그인이면 잠금을 풀고 초기화 상태로 되돌림
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        		&& LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.LOGIN.getValue()) {
        	// Only a plain login on API 21 or newer drops the lock and resets the state; mapping
        	// flows keep their current state.
        	HSPInternalState.unlock();
        	HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
        }
        
        // IDP 로그인 시간 측정 시작
		ProfilingManager.startTimeMeasure("IDPLogin");
    }
    
    private void initLoginType(HSPUiUri uri){
    	Log.d(TAG, "initLoginType");

        // "Y" in any case gives OVERWRITE_MAPPING, any other present value (even "N" or an empty
        // string) gives MAPPING, and no parameter gives LOGIN.
        String mappingOverwriteYN = uri.getParameter("mappingOverwriteYN");
        
        if(mappingOverwriteYN != null) {
        	if(mappingOverwriteYN.equalsIgnoreCase("Y")){
            	LoginUtil.mLoginTp = LoginUtil.LoginType.OVERWRITE_MAPPING;
    	    } else {
            	LoginUtil.mLoginTp = LoginUtil.LoginType.MAPPING;
    	    }
        } else {
        	LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
        }
        
        Log.d(TAG, "initLoginType : mLoginTp : " + LoginUtil.mLoginTp);
    }
    
    // 뷰가 닫혔을때 호출됨
    @Override
    protected void onClose()
    {
        super.onClose();

        Log.d(TAG,"onClose => " + HSPInternalState.isLock());
        // The check keeps an already unlocked state from being unlocked again.
        if (HSPInternalState.isLock()) 
			HSPInternalState.unlock();
        HSPUiLauncher.getInstance().setLockScreenOrientationEvent(false);
    }
    
    @Override
    protected void onCreate()
    {
    	super.onCreate();
        Log.d(TAG,"onCreate => " + HSPInternalState.isLock());
    }

    @Override
    protected void onPause()
    {
		super.onPause();
        Log.d(TAG,"onPause => " + HSPInternalState.isLock());
		
        if (HSPInternalState.isLock()) 
			HSPInternalState.unlock();
    }

    // app이 화면에서 사라졌다가 다시 onResume 으로 돌아왔을때
    @Override
    protected void onResume()
    {
		super.onResume();
		
        Log.d(TAG,"onResume => " + HSPInternalState.isLock());
        Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
        
        // Takes back the lock released in onPause, so a login view in the foreground holds it.
        if(HSPInternalState.isLock() == false) {
            HSPInternalState.lock();
        }
    }
}
