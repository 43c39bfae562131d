package com.ixrorio.hsp.webclient;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CheckGameInstalledHandler;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;
import com.ixrorio.hsp.webclient.hsp.CloseViewHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberIdHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberNoHandler;
import com.ixrorio.hsp.webclient.hsp.GetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;
import com.ixrorio.hsp.webclient.hsp.GetPhoneNumberHandler;
import com.ixrorio.hsp.webclient.hsp.GetTicketHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchGameHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchStoreHandler;
import com.ixrorio.hsp.webclient.hsp.LogHandler;
import com.ixrorio.hsp.webclient.hsp.OpenBrowserHandler;
import com.ixrorio.hsp.webclient.hsp.SetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.SetOrientationHandler;
import com.ixrorio.hsp.webclient.hsplsp.DeviceLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.GuestLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.IDPLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.LaunchWelcomeViewHandler;
import com.ixrorio.hsp.webclient.hsplsp.MappingDeviceToIDPIDHandler;
import com.ixrorio.hsp.webclient.hsplsp.ReleaseDeviceHandler;
import com.ixrorio.hsp.webclient.hsplsp.ShowUserProfileHandler;

import java.util.HashMap;
import java.util.Map;

final public class HSPWebClientHandlerManager {
    private static final String TAG = "HSPWebClientHandlerManager";
    private static final String SCHEME_DELEMETER = "://";
    private static final Map<String, HSPWebClientHandler> sHandlerList = new HashMap<String, HSPWebClientHandler>();

    /**
     * HSPUI is never stored in the map. process and isSupportedURI test for it first and treat its
     * action as a UI screen id.
     */
    private static final String SCHEME_HSPUI = "HSPUI";
    private static final String SCHEME_HSP = "HSP";
    private static final String SCHEME_HSPLSP = "HSPLSP";

    /**
     * Init default HSPWebClientHandler
     * @param context
     */
    public static void initialize(Context context){
        // HSPLSP-specific Web Client Handler
        setWebClientHandler(SCHEME_HSPLSP, "ShowUserProfile", new ShowUserProfileHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForIDPLogin", new IDPLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForMappingDeviceToIDPID", new MappingDeviceToIDPIDHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForDeviceLogin", new DeviceLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForGuestLogin", new GuestLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForAgree", new LaunchWelcomeViewHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForReleaseDevice", new ReleaseDeviceHandler());

        // One instance is registered under several keys, so every alias shares it. "getMemeberNo"
        // and "getMemberNo" stay distinct keys after uppercasing, so both spellings reach this
        // handler.
        GetMemberNoHandler getMeberNoHandler = new GetMemberNoHandler();
        setWebClientHandler(SCHEME_HSP, "getMemeberNo", getMeberNoHandler);
        setWebClientHandler(SCHEME_HSP, "getMemberNo", getMeberNoHandler);

        GetMemberIdHandler getMemberIdHandler = new GetMemberIdHandler();
        setWebClientHandler(SCHEME_HSP, "getMemeberId", getMemberIdHandler);
        setWebClientHandler(SCHEME_HSP, "getMemberId", getMemberIdHandler);
        // The same instance also answers the HSPLSP action GetUserHID.
        setWebClientHandler(SCHEME_HSPLSP, "GetUserHID", getMemberIdHandler);

        GetNoticeLastReadTimeHandler getNoticeLastReadTimeHandler = new GetNoticeLastReadTimeHandler();
        setWebClientHandler(SCHEME_HSP, "getNoticeLastReadTime", getNoticeLastReadTimeHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetNoticeLastReadTime", getNoticeLastReadTimeHandler);

        SetNoticeLastReadTimeHandler setNoticeLastReadTimeHandler = new SetNoticeLastReadTimeHandler();
        setWebClientHandler(SCHEME_HSP, "setNoticeLastReadTime", setNoticeLastReadTimeHandler);
        setWebClientHandler(SCHEME_HSPLSP, "SetNoticeLastReadTime", setNoticeLastReadTimeHandler);

        LaunchGameHandler launchGameHandler = new LaunchGameHandler();
        setWebClientHandler(SCHEME_HSP, "launchGame", launchGameHandler);
        setWebClientHandler(SCHEME_HSPLSP, "OpenGame", launchGameHandler);

        LaunchStoreHandler launchStoreHandler = new LaunchStoreHandler();
        setWebClientHandler(SCHEME_HSP, "launchStore", launchStoreHandler);
        setWebClientHandler(SCHEME_HSPLSP, "DownloadGame", launchStoreHandler);

        CheckGameInstalledHandler checkGameInstalledHandler = new CheckGameInstalledHandler();
        setWebClientHandler(SCHEME_HSP, "checkGameInstalled", checkGameInstalledHandler);
        // Both HSPLSP actions map here as well. The handler checks its own scheme to decide which
        // query parameters it reads.
        setWebClientHandler(SCHEME_HSPLSP, "CanOpenURLScheme", checkGameInstalledHandler);
        setWebClientHandler(SCHEME_HSPLSP, "URLScheme", checkGameInstalledHandler);

        setWebClientHandler(SCHEME_HSP, "setOrientation", new SetOrientationHandler());

        setWebClientHandler(SCHEME_HSP, "openBrowser", new OpenBrowserHandler());

        CloseViewHandler closeViewHandler = new CloseViewHandler();
        setWebClientHandler(SCHEME_HSP, "closeView", closeViewHandler);
        setWebClientHandler(SCHEME_HSPLSP, "close", closeViewHandler);

        setWebClientHandler(SCHEME_HSP, "closeAllView", new CloseAllViewHandler());

        // Four keys across the two schemes share this one handler.
        GetTicketHandler getTicketHandler = new GetTicketHandler();
        setWebClientHandler(SCHEME_HSP, "getTicket", getTicketHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetSessionAuthData", getTicketHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetSNOLoggedIn", getTicketHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetUserNo", getTicketHandler);

        setWebClientHandler(SCHEME_HSP, "log", new LogHandler());
        
        setWebClientHandler(SCHEME_HSP, "getPhoneNumber", new GetPhoneNumberHandler());
        
        setWebClientHandler(SCHEME_HSP, "getPaycoSmsAuthInfo", new GetPaycoSmsAuthInfoHandler());
    }
    
    /**
     * check, Uri is supported
     * @param uriStr
     */
    static public boolean isSupportedURI(String uriStr) {
        // A null result means UriData could not parse the string, which counts as unsupported.
        UriData uriData = UriData.createUriData(uriStr);
        if ( uriData == null ) {
            Log.w(TAG, "uri parsing is failed: " + uriStr);
            return false;
        }
        
        // Any HSPUI action returns true here without a lookup in HSPUiFactory. process can still
        // report such a URI as an unregistered UI URI.
        if ( SCHEME_HSPUI.equalsIgnoreCase(uriData.getScheme())) {
            // HSPUI Uri has UiUri id by action.
            return true;
        }

        // This is the same key form as setWebClientHandler. Because both sides are uppercased,
        // "hsp" with "closeview" matches an entry registered as "HSP" with "closeView".
        String key = uriData.getScheme().toUpperCase() + SCHEME_DELEMETER + uriData.getAction().toUpperCase();
        return sHandlerList.containsKey(key);
    }
    

    
    /**
     * process uri
     * @param uriStr
     * @param callback
     */
    static public void process(String uriStr, final HSPWebClient.HSPWebClientCB callback) {
        final UriData uriData = UriData.createUriData(uriStr);
        if ( uriData == null ) {
            Log.w(TAG, "uri parsing is failed: " + uriStr);   
            // A parse failure is reported on the UI thread with no script and an error HSPResult.
            // The method then returns, so no handler runs.
            UiThreadUtil.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE",
                            -2130657280,
                            "Invalid Uri: " + uriStr);
                    callback.onResult(null, result); 
                }
                
            });
            return;
        }
        
        if ( SCHEME_HSPUI.equalsIgnoreCase(uriData.getScheme())) {
            // HSPUI Uri has UiUri id by action.
            final HSPUiUri uiUri = HSPUiFactory.getUiUri(uriData.getAction());
            Runnable task;
            if ( uiUri != null ) {
                // URI parameters are handed to the screen URI before the launch, which happens
                // later on the UI thread.
                uiUri.setParameter(uriData.getParameter());
                task = new Runnable() {
                    @Override
                    public void run() {
                        // The launcher's own result, success or failure, is forwarded to the
                        // callback unchanged.
                        HSPResult result = HSPUiLauncher.getInstance().launch(uiUri);
                        callback.onResult(null, result);
                    }
                };
            } else {
                task = new Runnable() {
                    @Override
                    public void run() {
                        HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE",
                                -2130657280,
                                "Unregisted UI Uri: " + uriStr);
                        callback.onResult(null, result);
                    }
                };                
            }
            UiThreadUtil.runOnUiThread(task);
            return;
        } 
        
        String key = uriData.getScheme().toUpperCase() + SCHEME_DELEMETER + uriData.getAction().toUpperCase();
        final HSPWebClientHandler handler = sHandlerList.get(key);

        if ( handler != null ) {
            // Registered handlers run off the UI thread on the pool. They receive the raw string,
            // not the parsed UriData, and each handler decides which thread it calls the callback
            // on.
            HSPThreadPoolManager.execute(new Runnable(){
                @Override
                public void run() {
                    handler.process(uriStr, callback);
                }
            });
        }  else {
            // With no entry for the key, the caller gets an error result on the UI thread.
            UiThreadUtil.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE",
                            -2130657280,
                            "Unregisted Web Client Uri: " + uriStr);
                    callback.onResult(null, result);     
                }
                
            });
        }
    }
    
    /**
     * add WebCLientHandler
     * @param scheme
     * @param action
     * @param handler
     */
    static public void setWebClientHandler(String scheme, String action, HSPWebClientHandler handler) {
        // All three arguments are required. A null one throws before the map is touched.
        if ( scheme == null ) {
            throw new IllegalArgumentException("scheme is null");
        }
        if ( action == null ) {
            throw new IllegalArgumentException("action is null");
        }
        if ( handler == null ) {
            throw new IllegalArgumentException("handler is null");
        }
        
        String key = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
    	Log.v(TAG,"setHandler("+key+")");
        sHandlerList.put(key, handler);
    }
    
    /**
     * remove WebCLientHandler
     * @param scheme
     * @param action
     */
    static public void removeWebClientHandler(String scheme, String action) {
        if ( scheme == null ) {
            throw new IllegalArgumentException("scheme is null");
        }
        if ( action == null ) {
            throw new IllegalArgumentException("action is null");
        }
        // Removal uses the same uppercase key, so it also ignores case. Removing an absent key
        // does nothing.
        String key = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
    	Log.v(TAG,"removeHandler("+key+")");
        sHandlerList.remove(key);
    }
}
