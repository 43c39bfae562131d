/*
 * Acts as the process-wide entry point for the game SDK: createInstance builds a single instance
 * on a worker thread while the caller waits, and that instance then handles login, logout, suspend
 * and resume, account reset, withdrawal, account mapping, transfer keys and server time. Each
 * account operation has the same shape: run the matching "before" listeners on the calling thread,
 * hand a response handler to the login or silos service, and in that handler, on success, clear
 * local caches or preferences where needed, run the "after" listeners, adjust the push
 * subscription, and finally report to the caller's callback. Listener sets are LinkedHashSets,
 * each guarded by its own monitor and copied before dispatch. Several requests first check
 * service-domain permissions and, when unsupported, answer the callback on the UI thread with a
 * SERVICEDOMAIN result instead of contacting a server.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.InternalHSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Class HSPCore.
 */
public final class HSPCore {
    private static final String TAG = "HSPCore";

    /**
     * Application context taken from the constructor argument; HSPConfiguration lookup and the
     * push subscribe and unsubscribe calls use it instead of the activity.
     */
    private final Context mAppContext;
    /**
     * The same constructor argument cast to Activity, so createInstance must be given an Activity;
     * any other Context makes the cast throw ClassCastException, which the creation task catches,
     * and createInstance then returns false.
     */
    private final Activity mGameActivity;
    /**
     * Fixed at creation; getShortTermTicket sends this value as the request's game number and
     * toString prints it.
     */
    private final int mGameNo;
    /**
     * Never null once an instance exists, because createInstance rejects a null gameID before
     * constructing anything.
     */
    private final String mGameID;
    /**
     * Never null for the same reason as mGameID: createInstance returns false on a null
     * gameVersion before construction.
     */
    private final String mGameVersion;
    /**
     * Looked up once in the constructor, which throws when it is null, so response handlers can
     * call isUsePush() and isResendFailedData() without a null check.
     */
    private final HSPConfiguration mConfiguration;
    /**
     * Created per instance and handed out unchanged by getServiceProperties; nothing else in this
     * class reads it.
     */
    private final HSPServiceProperties mServiceProperties = new HSPServiceProperties();
    /**
     * Each listener set pairs with one add method, one remove method and one dispatch site; the
     * set object itself is the monitor for all three. LinkedHashSet dispatches in registration
     * order and ignores a second registration of an equal listener.
     */
    private final Set<HSPBeforeLoginListener> mBeforeLoginListenerSet = new LinkedHashSet<HSPBeforeLoginListener>();
    private final Set<HSPAfterLoginListener> mAfterLoginListenerSet = new LinkedHashSet<HSPAfterLoginListener>();
    private final Set<HSPBeforeLogoutListener> mBeforeLogoutListenerSet = new LinkedHashSet<HSPBeforeLogoutListener>();
    private final Set<HSPAfterLogoutListener> mAfterLogoutListenerSet = new LinkedHashSet<HSPAfterLogoutListener>();
    private final Set<HSPBeforeResetAccountListener> mBeforeResetAccountListenerSet = new LinkedHashSet<HSPBeforeResetAccountListener>();
    private final Set<HSPAfterResetAccountListener> mAfterResetAccountListenerSet = new LinkedHashSet<HSPAfterResetAccountListener>();
    private final Set<HSPBeforeWithdrawAccountListener> mBeforeWithdrawAccountListenerSet = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
    private final Set<HSPAfterWithdrawAccountListener> mAfterWithdrawAccountListenerSet = new LinkedHashSet<HSPAfterWithdrawAccountListener>();
    private final Set<HSPBeforeMappingToAccountListener> mBeforeMappingToAccountListenerSet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
    /**
     * The before and after mapping sets are both dispatched by each requestMappingToAccount
     * overload that reaches the server.
     */
    private final Set<HSPAfterMappingToAccountListener> mAfterMappingToAccountListenerSet = new LinkedHashSet<HSPAfterMappingToAccountListener>();

    /** The instance lock. for lock creating instance */
    private static final Object sInstanceLock = new Object[0];

    /** The instance. */
    private static HSPCore sInstance = null;

    /**
     * Set by setLoginProfileHandler and returned by getLoginProfileHandler; this class never calls
     * onChange on it itself.
     */
    private HSPSetLoginProfileCB mLoginProfileCB = null;

    /**
     * Runs only on the thread-pool thread started by createInstance; any exception thrown here,
     * including the missing-configuration RuntimeException below, is caught by that task, which
     * leaves sInstance null.
     */
    private HSPCore(Context context, int gameNo, String gameId, String gameVersion) {
        Log.i(TAG, "HSPCore() : " + gameNo + " : " + gameId + " : " + gameVersion);
        mAppContext = context.getApplicationContext();
        mGameActivity = (Activity)context;
        mGameNo = gameNo;
        mGameID = gameId;
        mGameVersion = gameVersion;
        mConfiguration = HSPConfiguration.getInstance(mAppContext);
        // Precondition: HSPConfiguration must already be available for this application context,
        // or construction fails and createInstance reports false.
        if (mConfiguration == null) {
            throw new RuntimeException("Configuration is not initialized");
        }
    }

    /**
     * Shared first step of every login overload that sends a request: it cancels any pending
     * suspend in the login service, then notifies before-login listeners on the caller's thread
     * before the login request leaves. The welcome-login shortcut in two of the overloads skips
     * this step entirely.
     */
    private void beforeLogin() {
        HSPLoginService.cancelSuspend();
        synchronized (mBeforeLoginListenerSet) {
            // Dispatch iterates a copy. A listener that removes itself re-enters this monitor on
            // the same thread (Java monitors are reentrant) and changes only the original set, so
            // no ConcurrentModificationException occurs; add or remove calls from other threads
            // wait until dispatch ends.
            Set<HSPBeforeLoginListener> set = new LinkedHashSet<HSPBeforeLoginListener>();
            set.addAll(mBeforeLoginListenerSet);
            for (HSPBeforeLoginListener listener : set) {
                try {
                    listener.onBeforeLogin();
                } catch (Exception e) {
                    // A throwing listener is logged and skipped, so the remaining listeners still
                    // run and the login request is still sent.
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
    }

    /**
     * Create HSP Core Instance.
     * 
     * @param context
     *            Target context
     * @param gameNo
     *            Game No assigned by HSP
     * @param gameID
     *            Game unique ID
     * @param gameVersion
     *            Game version
     */

    public static boolean createInstance(Context context, int gameNo, String gameID, String gameVersion) {

        android.util.Log.i(TAG, "createInstance(gameNo=" + gameNo + ",gameID=" + gameID + ",gameVersion=" + gameVersion + ")");
        // The whole creation runs under sInstanceLock, so concurrent callers are serialized. A
        // call after a successful creation returns false and leaves the existing instance alone,
        // so false means either "already created" or "creation failed".
        synchronized (sInstanceLock) {
            if (sInstance != null) {
                return false;
            }
            // Only gameID and gameVersion are validated; gameNo is accepted as given, including
            // zero or negative values.
            if (gameID == null) {
                Log.e(TAG, "createInstance() gameID is null");
                return false;
            }
            if (gameVersion == null) {
                Log.e(TAG, "createInstance() gameVersion is null");
                return false;
            }

            // Coordinates the caller and the worker: the caller waits at lock.lock() below, and
            // the worker calls unlock() in its finally block.
            final MutexLock lock = MutexLock.createLock(sInstanceLock);

            // Run async. after lock the lock.
            HSPThreadPoolManager.execute(new Runnable() {
                public void run() {
                    synchronized (sInstanceLock) {
                        try {
                            // sInstance is assigned before initialize(), so isInitialized() is
                            // already true while HSPInitializer and the handler registrations run.
                            sInstance = new HSPCore(context, gameNo, gameID, gameVersion);
                            sInstance.initialize();
                            Log.d(TAG, sInstance.mConfiguration.toString());
                        } catch (Exception e) {
                            // A failure in construction or initialize() leaves no half-built
                            // instance behind: sInstance goes back to null, the caller gets false,
                            // and a later createInstance call may try again.
                            sInstance = null;
                            Log.e(TAG, "exception occurred in createInstance()", e);
                        } finally {
                            Log.d(TAG, "wait for notifying init lock");
                            // Runs on every outcome, so a failing initialization still releases
                            // the caller waiting at lock.lock().
                            lock.unlock();
                            Log.d(TAG, "notify Init Lock");
                        }
                    }
                }
            });
            lock.lock();
            Log.d(TAG, "finish Initializing: " + sInstance);
            // True only when construction and initialize() both finished without an exception.
            return sInstance != null;
        }
    }

    /**
     * Gets the single instance of HSPCore.
     * 
     * @return single instance of HSPCore. return null if it has been not
     *         created.
     */
    public static HSPCore getInstance() {
        // Returns null before createInstance succeeds and after a failed attempt; every caller of
        // the instance methods has to handle that.
        synchronized (sInstanceLock) {
            return sInstance;
        }
    }

    /**
     * Builds the response handler shared by every login overload that contacts the server.
     * callback may be null, and manualLogin only decides whether authentication views are closed
     * after a successful login.
     */
    private HSPResHandler getLoginResHandler(final Activity activity, final boolean manualLogin, final HSPLoginCB callback) {
        return new HSPUiResHandler() {
            @Override
            public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                // On success the steps run in this order: the member-number cache check, push
                // subscription when configured, the caller's callback, the after-login listeners,
                // resending of cached failed data, then closing authentication views. The caller's
                // callback therefore fires before any after-login listener.
                if (result.isSuccess()) {
                    Log.d(TAG, "login: isUsePush=" + mConfiguration.isUsePush());
                    HSPCacheManager.checkMemberNoCanged();
                    if (mConfiguration.isUsePush()) {
                        try {
                            // A subscription failure is only logged; the login still counts as
                            // successful and the remaining steps run.
                            HSPPushManager.getInstance().requestSubscription(mAppContext, mAppContext.getApplicationInfo().name);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                    if (callback != null) {
                        // playable is read from LncInfoManager when the result is delivered; it is
                        // not taken from the login result.
                        callback.onLogin(result, LncInfoManager.isPlayable());
                    }

                    synchronized (mAfterLoginListenerSet) {
                        // Same copy-then-dispatch pattern as beforeLogin(), so an after-login
                        // listener may unregister itself while being called.
                        Set<HSPAfterLoginListener> set = new LinkedHashSet<HSPAfterLoginListener>();
                        set.addAll(mAfterLoginListenerSet);
                        for (HSPAfterLoginListener listener : set) {
                            try {
                                listener.onAfterLogin();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    // Cached achievement IDs and ranking scores are reported only after a
                    // successful login, and only when the configuration enables resending.
                    if (mConfiguration.isResendFailedData()) {
                        FailedDataCacheManager.reportCachedAchievementIDs();
                        FailedDataCacheManager.reportCachedRankingScores();
                    }

                    // Views are closed only for a manual login, and only when the current view is
                    // an authentication view; a successful non-manual login leaves any open UI as
                    // it is.
                    if (manualLogin && InternalHSPUiUri.isAuthView(HSPUiLauncher.getInstance().getCurrentView())) {
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                } else {
                    // On failure the callback receives the raw result; the converted error below
                    // is used only to decide whether to run the logout hook.
                    if (callback != null) {
                        callback.onLogin(result, LncInfoManager.isPlayable());
                    }

                    // Stability reporting depends on a service-domain permission and sends the
                    // failure's numeric code and detail string.
                    if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                        HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(result.getCode()), result.getDetail());
                    }

                    // On this login error, log out of the Twitter SDK if its module is present
                    if (HSPUtil.convertLoginResultError(result).getCode() == 61449) {
                        try {
                            // The class is looked up by name, so the hook runs only when that
                            // module is present. A missing class or method, or an exception from
                            // the call, is swallowed, and the failure result already delivered to
                            // the callback stays as it was.
                            Class<?> clazzTwitter = Class.forName("com.obdano.hsp.auth.twitterlogin.HSPTwitter");
                            Method method = clazzTwitter.getDeclaredMethod("twitterLogout");
                            // invoke with a null target requires twitterLogout to be a static
                            // method with no parameters.
                            method.invoke(null);
                        } catch (Exception e) {
                        }
                    }
                }
                // Cleared on success and on failure, so the next login() call sends a full request
                // instead of taking the welcome shortcut.
                HSPLoginService.setWelcomeLogin(false);
            }
        };
    }

    /**
     * Called once by the creation task right after construction; any exception propagates to that
     * task, which discards the instance.
     */
    private void initialize() {
        // Initialize libraries
        HSPInitializer.initialize(mAppContext);
        // Message and game-mate handlers are registered only after HSPInitializer has set up the
        // libraries.
        HSPMessage.registerMessageHandlers();
        HSPGameMate.registerGameMateHandlers();
    }

    /**
     * 초기화 상태 확인.
     *
     * @return true, 초기화 한 경우 false, 초기화 하지 않은 경우
     */
    static boolean isInitialized() {
        // Package-private check that reads sInstance directly, without taking sInstanceLock as
        // getInstance does.
        return sInstance != null;
    }

    /**
     * Sends a ReqNotifySyncMemberInfo carrying the current member number. In this class only the
     * mapping success paths call it, and each passes a null handler.
     */
    private void sendNotifySyncMemberInfo(final HSPResHandler handler) {
        Log.d(TAG, "sendNotifySyncMemberInfo()");
        // Send notify sync member info
        HSPResHandler resHandler = new HSPResHandler() {

            @Override
            public void onReceive(Object resObject, HSPResult result, byte[] receiveData) {
                // Only transport code 0 is handled; for any other code the handler is never
                // called. On 0, the server's status from the answer header becomes a MASHUP result
                // for the handler.
                if (result.getCode() == 0) {
                    AnsNotifySyncMemberInfo ansData = new AnsNotifySyncMemberInfo();
                    MashupMessageUtil.load(ansData, receiveData);
                    HSPResult memberResult = HSPResult.getResult("MASHUP", ansData.header.status);
                    HandlerDelegator.delegateEventHolder(handler, null, memberResult);
                }
            }
        };
        ReqNotifySyncMemberInfo reqNotifySync = new ReqNotifySyncMemberInfo();
        MashupMessageUtil.makeHeader(reqNotifySync.header);
        // getMemberNo() is read when the request is built, so it carries whatever member number
        // the login service holds after the mapping finished.
        reqNotifySync.memberNo = getMemberNo();
        MashupMessageUtil.request(reqNotifySync, resHandler);
    }

    /**
     * A null listener only logs a warning and no exception is thrown; adding a listener that is
     * already registered changes nothing, because the set keeps one copy.
     */
    public void addAfterLoginListener(HSPAfterLoginListener listener) {
        Log.i(TAG, "addAfterLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLoginListenerSet) {
                mAfterLoginListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run only after a successful logout, once the cache tables and preferences
     * have been cleared and before push unsubscription.
     */
    public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
        Log.i(TAG, "addAfterLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLogoutListenerSet) {
                mAfterLogoutListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run after a successful mapping in any requestMappingToAccount overload,
     * before the member-sync notice is sent.
     */
    public void addAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
        Log.i(TAG, "addAfterMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterMappingToAccountListenerSet) {
                mAfterMappingToAccountListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run only after a successful resetAccount, after the local wipe and before
     * push unsubscription.
     */
    public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
        Log.i(TAG, "addAfterResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterResetAccountListenerSet) {
                mAfterResetAccountListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run only after a successful withdrawAccount; the ObdaNo refusal for
     * HSP_LOGIN_TYPE_LINE never reaches them.
     */
    public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
        Log.i(TAG, "addAfterWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterWithdrawAccountListenerSet) {
                mAfterWithdrawAccountListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run from beforeLogin() on the thread that calls login(), before the request
     * leaves; the welcome-login shortcut skips them.
     */
    public void addBeforeLoginListener(HSPBeforeLoginListener listener) {
        Log.i(TAG, "addBeforeLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLoginListenerSet) {
                mBeforeLoginListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run in logout() on the calling thread, before the logout request, whatever
     * the later outcome.
     */
    public void addBeforeLogoutListener(HSPBeforeLogoutListener listener) {
        Log.i(TAG, "addBeforeLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLogoutListenerSet) {
                mBeforeLogoutListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run on the calling thread before each mapping request, after the cache
     * tables have already been truncated.
     */
    public void addBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
        Log.i(TAG, "addBeforeMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeMappingToAccountListenerSet) {
                mBeforeMappingToAccountListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run before the reset request, and only when the service domain allows
     * account reset.
     */
    public void addBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
        Log.i(TAG, "addBeforeResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeResetAccountListenerSet) {
                mBeforeResetAccountListenerSet.add(listener);
            }
        }
    }

    /**
     * These listeners run before the withdraw request, once the login-type refusal check has
     * passed.
     */
    public void addBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener listener) {
        Log.i(TAG, "addBeforeWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeWithdrawAccountListenerSet) {
                mBeforeWithdrawAccountListenerSet.add(listener);
            }
        }
    }

    /**
     * Gets the application context.
     * 
     * @return Application context
     */
    Context getAppContext() {
        return mAppContext;
    }

    /**
     * Gets the configuration.
     * 
     * @return Configuration information
     */
    public HSPConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Gets the game activity.
     * 
     * @return Activity
     */
    public Activity getGameActivity() {
        return mGameActivity;
    }

    /**
     * Gets the game ID.
     * 
     * @return Game ID
     */
    public String getGameID() {
        return mGameID;
    }

    /**
     * Gets the game number.
     * 
     * @return Game number
     */
    public int getGameNo() {
        return mGameNo;
    }

    /**
     * Gets the game version.
     * 
     * @return Game version
     */
    public String getGameVersion() {
        return mGameVersion;
    }

    public HSPSetLoginProfileCB getLoginProfileHandler() {
        return mLoginProfileCB;
    }

    /**
     * Gets the member age.
     * 
     * @return the member age
     */
    @Deprecated
    public int getMemberAge() {
        return HSPLoginService.getMemberAge();
    }

    /**
     * Gets the member identifier.
     * 
     * @return the member identifier
     */
    public String getMemberID() {
        // On Ixrorio, with a Naver login while online, the stored Naver virtual id is returned.
        // Every other case returns the IDP user id from the login service.
        String oauthprovider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
        if (!HSPServiceDomain.isIxrorio() || !HSPOAuthProvider.NAVER.getName().equals(oauthprovider) || !HSPInternalState.isOnline()) {
            return HSPLoginService.getMemberIDPUserID();
        } else {
            // Returns null when no value was stored, because null is the default passed to
            // getString.
            return PreferenceUtil.getPreferences().getString("ixrorio.naver.virtualid", null);
        }
    }

    /**
     * Gets the member number.
     * 
     * @return the member number
     */
    public long getMemberNo() {
        return HSPLoginService.getMemberNo();
    }

    public String getOAuthAccessToken() {
        return HSPSilosService.getOAuthAccessToken();
    }

    /**
     * Gets HSPServiceProperties.
     * 
     * @return HSPServiceProperties
     */
    public HSPServiceProperties getServiceProperties() {
        return mServiceProperties;
    }

    /**
     * Gets the short term ticket.
     * 
     * @param callback
     *            the callback to get result.
     */
    public void getShortTermTicket(final HSPShortTermTicketCB callback) {
        // Asynchronous: the answer comes through resHandler, and callback may be null, in which
        // case the request is still sent.
        Log.d(TAG, "getShortTermTicket");

        HSPUiResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                // Transport success does not mean a ticket was issued. The answer header status is
                // wrapped as a LOGINSERVICE result and passed along with ticket and reserved, so
                // the callback must check that result.
                if (result.isSuccess()) {
                    AnsGetShortTermTicket ansData = new AnsGetShortTermTicket();
                    MashupMessageUtil.load(ansData, receiveData);

                    if (callback != null) {
                        callback.onReturnResult(HSPResult.getResult("LOGINSERVICE", ansData.header.status), ansData.ticket, ansData.reserved);
                    }
                } else {

                    if (callback != null) {
                        // A transport failure is reported as MASHUP code 1 with a null ticket and
                        // reserved value; the original result is not passed on.
                        callback.onReturnResult(HSPResult.getResult("MASHUP", 1), null, null);
                    }
                }
            }
        };
        ReqGetShortTermTicket reqStTicket = new ReqGetShortTermTicket();
        MashupMessageUtil.makeHeader(reqStTicket.header);
        // The game and member numbers are read through the singleton rather than this, which is
        // the same object once createInstance has succeeded.
        reqStTicket.gameNo = HSPCore.getInstance().getGameNo();
        reqStTicket.memberNo = HSPCore.getInstance().getMemberNo();
        MashupMessageUtil.request(reqStTicket, resHandler);

    }

    /**
     * Gets the current HSP state.
     * 
     * @return the current HSP state
     */
    public HSPState getState() {
        return HSPInternalState.getHSPState();
    }

    /**
     * Gets the ticket.
     * 
     * @return the ticket
     */
    public String getTicket() {
        // Returns the login service's session authentication data; toString includes this value.
        return HSPLoginService.getSessionAuthData();
    }

    /**
     * Gets the transferkey.
     * 
     * @param callback
     *            the callback
     */
    public synchronized void getTransferkey(final HSPTransferkeyCB callback) {
        // Transfer keys are supported only in the ObdaNo domain. Elsewhere no request is made, and
        // a non-null callback is posted to the UI thread with SERVICEDOMAIN code 4109 and an empty
        // key.
        if (!HSPServiceDomain.isObdaNo()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTransferkeyResult(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()), "");
                    }
                });
            }
        } else {
            // loginType() is evaluated here only for the log line.
            Log.d(TAG, "getTransferkey loginType()-[" + loginType() + "]");
            // The callback is passed unchanged to the silos service, which delivers the result.
            HSPSilosService.getTransferkey(callback);
        }
    }

    /**
     * check if it's guest login
     * 
     * @return true if it's guest login
     */
    public boolean isGuestLogin() {
        // loginType() is computed twice, once for this warning log and once for the check below.
        Log.w(TAG, "loginType:" + loginType().getValue());
        // Outside ObdaNo this is false even when loginType() reports guest, for example for an
        // empty member id type in the GlobalGameSG branch.
        return HSPServiceDomain.isObdaNo() && loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_GUEST.getValue();
    }

    /**
     * <p>
     * Use this method to log into Ixrorio service.
     * </p>
     * 
     * @param activity
     *            If the user has to input id and password manually, login
     *            screen is shown over this activity
     * @param hspOAuthProvider
     *            OAuth provider type. Please refer {@link HSPOAuthProvider}
     * @param callback
     *            the listener. use it to get login result
     */
    public void login(final Activity activity, final HSPOAuthProvider hspOAuthProvider, final HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", hspOAuthProvider=" + hspOAuthProvider + ")");

        // activity is the only argument checked here; hspOAuthProvider is used next to read its
        // name.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        // The provider name is saved before the welcome check, so getMemberID sees it even when no
        // request is sent.
        PreferenceUtil.savePreference("login.oauthprovider", hspOAuthProvider.getName());
        // Welcome-login shortcut: the flag is cleared and the callback is told success at once on
        // the calling thread, with no listeners, profiling or request. callback must be non-null
        // on this path.
        if (HSPLoginService.isWelcomeLogin()) {
            Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
            HSPLoginService.setWelcomeLogin(false);
            callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), LncInfoManager.isPlayable());
        } else {
            // Profiling data is reset and the "Complete" timer starts before the listeners run, so
            // the measured span includes them.
            ProfilingManager.clearProfileData();
            ProfilingManager.startTimeMeasure("Complete");
            beforeLogin();
            HSPResHandler hspResHandler = getLoginResHandler(activity, false, callback);
            HSPLoginService.login(activity, hspOAuthProvider.getName(), hspResHandler);
        }
    }

    /**
     * <p>
     * Use this method to log into Ixrorio service.
     * </p>
     * 
     * @param activity
     *            If the user has to input id and password manually, login
     *            screen is shown over this activity
     * @param hspOAuthProvider
     *            OAuth provider type. Please refer {@link HSPOAuthProvider}
     * @param oAuthData
     *            User OAuth account information
     * @param callback
     *            the listener. use it to get login result
     */
    public void login(final Activity activity, final HSPOAuthProvider hspOAuthProvider, final HSPOAuthData oAuthData, final HSPLoginCB callback) {
        Log.i(TAG, "login(oAuthProvider=" + hspOAuthProvider + ", oAuthData=" + oAuthData);

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        // Unlike the other overloads, this one does not check the welcome flag, clear profiling
        // data or save the provider preference; it always sends a request.
        ProfilingManager.startTimeMeasure("Complete");
        beforeLogin();
        // Converts the public HSPOAuthData into the internal OAuthData form that this login
        // service call takes.
        OAuthData authData = OAuthData.convertOAuthData(oAuthData);
        HSPResHandler hspResHandler = getLoginResHandler(activity, false, callback);
        HSPLoginService.login(activity, hspOAuthProvider.getName(), authData, hspResHandler);
    }

    /**
     * <p>
     * Use this method to log into Ixrorio service.
     * </p>
     * 
     * @param activity
     *            If the user has to input id and password manually, login
     *            screen is shown over this activity
     * @param authType
     *            Auth type. Please refer {@link com.ixrorio.hsp.auth.AuthTypes}
     *            class.
     * @param parameters
     *            request parameter map. full key to refer
     *            {@link com.ixrorio.hsp.auth.LoginParams} class.
     * 
     *            Example if authType is KAKAO_V2 type.
     * 
     *            Map<String, String> parameters = new HashMap<>(); parameter
     *            key/value sample.
     *            parameters.put(LoginParams.KEY_ACCESS_TOKEN,
     *            kakaoAuthData.getAccessToken());
     *            parameters.put(LoginParams.KEY_ID,
     *            kakaoAuthData.getAccountId());
     * 
     * @param callback
     *            the listener. use it to get login result
     */
    public void login(final Activity activity, final String authType, final Map<String, String> parameters, final HSPLoginCB callback) {
        // The log prints the literal text ACCESS_TOKEN and never a parameter value.
        Log.i(TAG, "login(activity=" + activity + ", authType=" + authType + ", ACCESS_TOKEN)");

        if (activity == null) {
            throw new IllegalArgumentException("activity is null.");
        }

        // authType must be non-empty and match a string in AuthTypes, checked by class name
        // through HSPUtil.containsStringInClass; an unknown value fails before any state changes.
        if (authType == null || authType.isEmpty()) {
            throw new IllegalArgumentException("authType is not exist.");
        } else if (!HSPUtil.containsStringInClass("com.ixrorio.hsp.auth.AuthTypes", authType)) {
            throw new IllegalArgumentException(authType + " is invalid authType. See com.ixrorio.hsp.auth.AuthTypes class.");
        }

        // At least one of the keys "accessToken" or "code" is required. For example, a map holding
        // only "id" fails here, while one holding "code" and "id" goes on to the key check.
        if (parameters == null || (!parameters.containsKey("accessToken") && !parameters.containsKey("code"))) {
            throw new IllegalArgumentException("accessToken and code is not exist.");
        }

        // Every key, including the two checked above, must also appear in LoginParams; a single
        // unknown key rejects the whole call before anything is saved.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String key = entry.getKey();
            if (!HSPUtil.containsStringInClass("com.ixrorio.hsp.auth.LoginParams", key)) {
                throw new IllegalArgumentException(key + " is invalid key type. See com.ixrorio.hsp.auth.LoginParams class.");
            }
        }
        // Stored with the package-scoped preference helper rather than savePreference. This
        // overload has no welcome-login shortcut, so it always sends a request.
        PreferenceUtil.savePreferenceWithPackg("login.oauthprovider", authType);
        ProfilingManager.clearProfileData();
        ProfilingManager.startTimeMeasure("Complete");
        beforeLogin();
        HSPResHandler hspResHandler = getLoginResHandler(activity, false, callback);
        HSPLoginService.login(activity, authType, parameters, hspResHandler);
    }

    /**
     * <p>
     * Use this method to log into Ixrorio service.
     * </p>
     * 
     * @param activity
     *            If the user has to input id and password manually, login
     *            screen is shown over this activity
     * @param manualLogin
     *            whether the login is started manually by the user
     * @param callback
     *            the listener. use it to get login result
     */
    public void login(final Activity activity, final boolean manualLogin, final HSPLoginCB callback) {
        Log.i(TAG, "login(activity=" + activity + ", manualLogin=" + manualLogin + ")");

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        // Same welcome shortcut as the provider overload, with the same non-null callback
        // requirement, but no provider preference is saved first.
        if (HSPLoginService.isWelcomeLogin()) {
            Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
            HSPLoginService.setWelcomeLogin(false);
            callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"), LncInfoManager.isPlayable());
        } else {
            ProfilingManager.clearProfileData();
            ProfilingManager.startTimeMeasure("Complete");
            beforeLogin();
            // manualLogin goes to both the service call and the response handler, where true lets
            // a successful login close open authentication views.
            HSPResHandler hspResHandler = getLoginResHandler(activity, manualLogin, callback);
            HSPLoginService.login(activity, manualLogin, hspResHandler);
        }
    }

    /**
     * @return 현재 유저의 로그인 유형.
     */
    public HSPLoginType loginType() {
        // Starts as UNKNOWN. Each domain branch returns it for a type string it does not
        // recognise, and the unsupported-domain branch returns it after logging.
        HSPLoginType loginType = HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        // Domains are tested in this order and only the first match applies.
        if (HSPServiceDomain.isGlobalGameSG()) {
            // GlobalGameSG: "own" and "facebook" map to their types, and a null or empty type
            // (StringUtil.isEmpty) means guest.
            String strLoginType = HSPSilosService.getMemberIDType();
            if ("own".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_GSQAURE;
            } else if ("facebook".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
            } else if (StringUtil.isEmpty(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            }

        } else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
            // Taken only when the CN domain also uses the "facebook" IdP; the silos service then
            // supplies the enum directly. A CN domain without that IdP falls through to the later
            // branches.
            loginType = HSPSilosService.getLoginType();
        } else if (HSPServiceDomain.isObdaNo()) {
            // ObdaNo: the member id type is compared exactly, case included, against a fixed list.
            // For example "google" gives HSP_LOGIN_TYPE_GOOGLE, while "Google" stays UNKNOWN.
            String strLoginType = HSPSilosService.getMemberIDType();
            if ("facebook".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
            } else if ("neid".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_PAYCO;
            } else if ("google".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_GOOGLE;
            } else if ("naver".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_NAVER;
            } else if ("linegame".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_LINE;
            } else if ("ixrorio".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_IXRORIO;
            } else if ("hangamejp".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP;
            } else if ("hangamejp_email".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP_EMAIL;
            } else if ("360".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_360;
            } else if ("baidu".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_BAIDU;
            } else if ("xiaomi".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_XIAOMI;
            } else if ("uc".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_UC;
            } else if ("wan37".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_37;
            } else if ("bilibili".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_BILIBILI;
            } else if ("flyme".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_FLYME;
            } else if ("huawei".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_HUAWEI;
            } else if ("oppo".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_OPPO;
            } else if ("lenovo".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_LENOVO;
            } else if ("anzhi".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_ANZHI;
            } else if ("wandou".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_WANDOU;
            } else if ("dangle".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_DANGLE;
            } else if ("vivo".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_VIVO;
            } else if ("otaku".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_OTAKU;
            } else if ("otakuchannel".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_OTAKU_CHANNEL;
            } else if ("kakao_v2".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_KAKAO2;
            } else if ("weixin".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_WEIXIN;
            } else if ("twitter".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_TWITTER;
            } else if ("weibo".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_WEIBO;
            } else if ("comicojp".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_COMICOJP;
            } else if ("".equalsIgnoreCase(strLoginType)) {
                // Only an empty string means guest here. A null type stays UNKNOWN, because
                // "".equalsIgnoreCase(null) is false, unlike the isEmpty check in the GlobalGameSG
                // branch.
                loginType = HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            }
        } else if (HSPServiceDomain.isKakaoGame()) {
            // The isKakaoGame domain reads the member's OAuth provider instead of the id type; a
            // null value stays UNKNOWN for the same reason as above.
            String strLoginType = HSPSilosService.getMemberOAuthProvider();
            if ("kakao".equals(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_KAKAO;
            } else if ("".equalsIgnoreCase(strLoginType)) {
                loginType = HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            }
        } else {
            // Unsupported domains only log here; isGuestLogin and withdrawAccount then compare
            // against UNKNOWN, which matches neither guest nor line.
            Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());
        }

        return loginType;
    }

    /**
     * <p>
     * Use this method to log out. Generally, logout() is called when the user
     * hit the 'LOGOUT' button
     * </p>
     * 
     * @param callback
     *            the listener. use it to get logout result
     */
    public void logout(final HSPLogoutCB callback) {
        Log.i(TAG, "logout()");
        // The handler clears local state only on success, while a non-null callback receives every
        // result.
        HSPUiResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object handler, HSPResult result, byte[] receiveData) {

                if (result.isSuccess()) {
                    // Cache tables and preferences are wiped before the after-logout listeners
                    // run, so the listeners see the cleared state.
                    HSPCacheManager.truncateAllTables();
                    PreferenceUtil.clearPrefereces();
                    synchronized (mAfterLogoutListenerSet) {
                        Set<HSPAfterLogoutListener> set = new LinkedHashSet<HSPAfterLogoutListener>();
                        set.addAll(mAfterLogoutListenerSet);
                        for (HSPAfterLogoutListener listener : set) {
                            try {
                                listener.onAfterLogout();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    // Push unsubscription comes last, and a failure there is only logged.
                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                if (callback != null) {
                    callback.onLogout(result);
                }
            }
        };
        // A pending suspend is cancelled before the listeners and the request, as in
        // beforeLogin().
        HSPLoginService.cancelSuspend();

        synchronized (mBeforeLogoutListenerSet) {
            Set<HSPBeforeLogoutListener> set = new LinkedHashSet<HSPBeforeLogoutListener>();
            set.addAll(mBeforeLogoutListenerSet);
            for (HSPBeforeLogoutListener listener : set) {
                try {
                    listener.onBeforeLogout();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // Logout is requested only after every before-logout listener has returned.
        HSPLoginService.logout(resHandler);
    }

    /**
     * Removal goes through the set's equals and hashCode, and removing a listener that was never
     * registered does nothing. A call from another thread during dispatch waits until the dispatch
     * ends.
     */
    public void removeAfterLoginListener(HSPAfterLoginListener listener) {
        Log.i(TAG, "removeAfterLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLoginListenerSet) {
                mAfterLoginListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same rules as the other remove methods: null only logs, and an unknown listener is ignored.
     */
    public void removeAfterLogoutListener(HSPAfterLogoutListener listener) {
        Log.i(TAG, "removeAfterLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterLogoutListenerSet) {
                mAfterLogoutListenerSet.remove(listener);
            }
        }
    }

    /**
     * Removing a listener during a mapping dispatch affects only the next mapping, because the
     * current dispatch iterates a copy.
     */
    public void removeAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
        Log.i(TAG, "removeAfterMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterMappingToAccountListenerSet) {
                mAfterMappingToAccountListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same null and absent-listener handling as the other remove methods.
     */
    public void removeAfterResetAccountListener(HSPAfterResetAccountListener listener) {
        Log.i(TAG, "removeAfterResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterResetAccountListenerSet) {
                mAfterResetAccountListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same null and absent-listener handling as the other remove methods.
     */
    public void removeAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
        Log.i(TAG, "removeAfterWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mAfterWithdrawAccountListenerSet) {
                mAfterWithdrawAccountListenerSet.remove(listener);
            }
        }
    }

    /**
     * Removing a listener during a login dispatch affects only later logins, because beforeLogin()
     * iterates a copy.
     */
    public void removeBeforeLoginListener(HSPBeforeLoginListener listener) {
        Log.i(TAG, "removeBeforeLoginListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLoginListenerSet) {
                mBeforeLoginListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same null and absent-listener handling as the other remove methods.
     */
    public void removeBeforeLogoutListener(HSPBeforeLogoutListener listener) {
        Log.i(TAG, "removeBeforeLogoutListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeLogoutListenerSet) {
                mBeforeLogoutListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same null and absent-listener handling as the other remove methods.
     */
    public void removeBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
        Log.i(TAG, "removeBeforeMappingToAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeMappingToAccountListenerSet) {
                mBeforeMappingToAccountListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same null and absent-listener handling as the other remove methods.
     */
    public void removeBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
        Log.i(TAG, "removeBeforeResetAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeResetAccountListenerSet) {
                mBeforeResetAccountListenerSet.remove(listener);
            }
        }
    }

    /**
     * Same null and absent-listener handling as the other remove methods.
     */
    public void removeBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener listener) {
        Log.i(TAG, "removeBeforeWithdrawAccountListener()");
        if (listener == null) {
            Log.w(TAG, "listener is null");
        } else {
            synchronized (mBeforeWithdrawAccountListenerSet) {
                mBeforeWithdrawAccountListenerSet.remove(listener);
            }
        }
    }

    /**
     * Request change guest membership.
     * 
     * @param callback
     *            the callback
     */
    public synchronized void requestChangeGuestMemberNo(final HSPRequestChangeGuestMemberNoCB callback) {
        Log.i(TAG, "requestChangeGuestMemberNo()");
        // Without the domain permission, no request is sent and a non-null callback is posted to
        // the UI thread with SERVICEDOMAIN 4109; with a null callback the call does nothing.
        if (!HSPServiceDomain.HSPServiceDomainPermission.supportChangeGuestMemberNo()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onChangeGuestMemberNo(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()));
                    }
                });
            }
        } else {
            // No listeners or cache clearing are involved here; the service result is passed
            // through unchanged.
            HSPLoginService.changeGuestMemberNo(new HSPUiResHandler() {
                @Override
                public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                    Log.d(TAG, "requestChangeGuestMemberNo HSPResHandler.onReceive() called");

                    if (callback != null) {
                        callback.onChangeGuestMemberNo(result);
                    }
                }
            });
        }
    }

    /**
     * IDP 매핑을 진행한다.
     * 
     * @param callback
     *            a callback to get result.
     */
    public synchronized void requestMappingToAccount(final HSPRequestMappingToAccountCB callback) {
        Log.i(TAG, "requestMappingToAccount()");
        // Defaults to HSPMappingType.ID. Calling the synchronized overload on the same instance
        // works because the monitor is reentrant.
        requestMappingToAccount(HSPMappingType.ID, callback);
    }

    /**
     * IDP 매핑을 진행한다.
     * 
     * @param mappingType
     *            the idp type
     * @param callback
     *            a callback to get result.
     */
    public synchronized void requestMappingToAccount(HSPMappingType mappingType, final HSPRequestMappingToAccountCB callback) {
        Log.i(TAG, "requestMappingToAccount() => " + mappingType);
        // Checked with supportMapping(), whereas the two overloads that report a member number use
        // supportRemapping().
        if (!HSPServiceDomain.HSPServiceDomainPermission.supportMapping()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()));
                    }
                });
            }
        } else {
            // Cache tables are truncated before the request is sent, so they are empty even when
            // the mapping then fails.
            HSPCacheManager.truncateAllTables();
            HSPUiResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                    // On success the order is: after-mapping listeners, the member-sync notice,
                    // then the profile-change event. The caller's callback runs last, for any
                    // result.
                    if (result.isSuccess()) {
                        synchronized (mAfterMappingToAccountListenerSet) {
                            Set<HSPAfterMappingToAccountListener> set = new LinkedHashSet<HSPCore.HSPAfterMappingToAccountListener>();
                            set.addAll(mAfterMappingToAccountListenerSet);
                            for (HSPAfterMappingToAccountListener listener : set) {
                                try {
                                    listener.onAfterMappingToAccount();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }

                        // The sync answer does not reach the caller's callback, and the callback
                        // below does not wait for it.
                        sendNotifySyncMemberInfo(null);

                        Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");

                        // Event for HSPMyProfile
                        HSPMyProfile.notifyMyProfileAllPropertiesChange();
                    }

                    if (callback != null) {
                        callback.onIdpIDMap(result);
                    }
                }
            };

            synchronized (mBeforeMappingToAccountListenerSet) {
                Set<HSPBeforeMappingToAccountListener> set = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
                set.addAll(mBeforeMappingToAccountListenerSet);
                for (HSPBeforeMappingToAccountListener listener : set) {
                    try {
                        listener.onBeforeMappingToAccount();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }

            // Every before-mapping listener has returned before this request is sent.
            HSPLoginService.mappingToAccount(mappingType, resHandler);
        }
    }

    /**
     * IDP 매핑을 진행한다.
     * 
     * @param mappingType
     *            the idp type
     * @param auto_merging_member_no
     *            ticket mapping auto member no merge
     * @param callback
     *            a callback to get result.
     */
    public synchronized void requestMappingToAccount(HSPMappingType mappingType, boolean auto_merging_member_no, final HSPReMappingAndMemberNoCB callback) {
        Log.i(TAG, "requestMappingToAccount() => " + mappingType);
        // Unsupported domains get SERVICEDOMAIN 4109 with merge member number 0, posted to the UI
        // thread.
        if (!HSPServiceDomain.HSPServiceDomainPermission.supportRemapping()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()), 0L);
                    }
                });
            }
        } else {
            HSPCacheManager.truncateAllTables();
            HSPUiResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                    if (result.isSuccess()) {
                        synchronized (mAfterMappingToAccountListenerSet) {
                            Set<HSPAfterMappingToAccountListener> set = new LinkedHashSet<HSPAfterMappingToAccountListener>();
                            set.addAll(mAfterMappingToAccountListenerSet);
                            for (HSPAfterMappingToAccountListener listener : set) {
                                try {
                                    listener.onAfterMappingToAccount();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }

                        sendNotifySyncMemberInfo(null);

                        Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");

                        // Event for HSPMyProfile
                        HSPMyProfile.notifyMyProfileAllPropertiesChange();
                    }

                    if (callback != null) {
                        // Result code 1310829 is the only case with a non-zero member number: the
                        // value stored under "ALREADY_MEMBERNO" is parsed. If it holds 12345 the
                        // callback gets 12345; if it is missing, String.valueOf gives "null",
                        // parsing fails and 0 is passed.
                        if (result.getCode() == 1310829) {
                            String memberNo = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
                            long mergeMemberNo = 0;
                            try {
                                mergeMemberNo = Long.parseLong(memberNo);
                            } catch (Exception e) {
                            }
                            callback.onIdpIDMap(result, mergeMemberNo);
                            // Removed after the callback returns, so the callback can still read
                            // the entry; with a null callback the entry is left in the bundle.
                            AppBundle.removeBundle("ALREADY_MEMBERNO");
                        } else {
                            // Every other result, success included, reports member number 0.
                            callback.onIdpIDMap(result, 0L);
                        }
                    }
                }
            };

            // Set inside the listener block but independent of the listeners: true becomes "Y" and
            // false becomes "N".
            String remapping = null;

            synchronized (mBeforeMappingToAccountListenerSet) {
                Set<HSPBeforeMappingToAccountListener> set = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
                set.addAll(mBeforeMappingToAccountListenerSet);
                for (HSPBeforeMappingToAccountListener listener : set) {
                    try {
                        listener.onBeforeMappingToAccount();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
                if (auto_merging_member_no) {
                    remapping = "Y";
                } else {
                    remapping = "N";
                }
            }

            // The Y/N flag is sent to the login service together with the mapping type.
            HSPLoginService.mappingToAccount(mappingType, remapping, resHandler);
        }
    }

    /**
     * IDP 매핑을 진행한다.
     * 
     * @param idp_type
     *            the idp type
     * @param autoMerging
     *            whether member numbers are merged automatically
     * @param param
     *            idp token
     * @param callback
     *            a callback to get result.
     */
    public synchronized void requestMappingToAccount(String idp_type, boolean autoMerging, final Map<String, String> param, final HSPReMappingAndMemberNoCB callback) {
        Log.i(TAG, "requestMappingToAccount() => " + idp_type);
        // Same permission check and callback contract as the flag-based overload, but the identity
        // comes from an IdP type string and a parameter map.
        if (!HSPServiceDomain.HSPServiceDomainPermission.supportRemapping()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()), 0L);
                    }
                });
            }
        } else {
            // The cache is truncated before the request here as well, whatever the outcome.
            HSPCacheManager.truncateAllTables();
            HSPUiResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                    if (result.isSuccess()) {
                        synchronized (mAfterMappingToAccountListenerSet) {
                            Set<HSPAfterMappingToAccountListener> set = new LinkedHashSet<HSPAfterMappingToAccountListener>();
                            set.addAll(mAfterMappingToAccountListenerSet);
                            for (HSPAfterMappingToAccountListener listener : set) {
                                try {
                                    listener.onAfterMappingToAccount();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }

                        sendNotifySyncMemberInfo(null);

                        Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");

                        // Event for HSPMyProfile
                        HSPMyProfile.notifyMyProfileAllPropertiesChange();
                    }

                    if (callback != null) {
                        // Same 1310829 handling as the previous overload: the stored member number
                        // is parsed, defaults to 0 when unreadable, and is removed after the
                        // callback.
                        if (result.getCode() == 1310829) {
                            String memberNo = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
                            long mergeMemberNo = 0;
                            try {
                                mergeMemberNo = Long.parseLong(memberNo);
                            } catch (Exception e) {
                            }
                            callback.onIdpIDMap(result, mergeMemberNo);
                            AppBundle.removeBundle("ALREADY_MEMBERNO");
                        } else {
                            callback.onIdpIDMap(result, 0L);
                        }
                    }
                }
            };

            synchronized (mBeforeMappingToAccountListenerSet) {
                Set<HSPBeforeMappingToAccountListener> set = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
                set.addAll(mBeforeMappingToAccountListenerSet);
                for (HSPBeforeMappingToAccountListener listener : set) {
                    try {
                        listener.onBeforeMappingToAccount();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
            // idp_type and param become a login URL through StringUtil.getToastLoginUrl with its
            // last argument false; autoMerging is passed as a boolean rather than the Y/N string
            // used above.
            HSPLoginService.mappingToAccount(idp_type, autoMerging, StringUtil.getToastLoginUrl(idp_type, param, false), resHandler);
        }
    }

    /**
     * Gets the UTC.
     * 
     * @param callback
     *            the callback to get server UTC.
     */
    public void requestServerUTC(final HSPRequestServerUTCCB callback) {
        Log.i(TAG, "requestServerUTC");
        // With a null callback the request is still sent and the answer is ignored.
        HSPResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                if (callback != null) {
                    // Three outcomes: a transport failure passes the original result with a null
                    // date; a non-zero header status becomes a MASHUP result with a null date;
                    // status 0 converts the server's time string through CalendarUtil and passes
                    // the transport result.
                    if (result.isSuccess()) {
                        AnsGetServerGMTTime ansData = new AnsGetServerGMTTime();
                        MashupMessageUtil.load(ansData, receiveData);
                        if (ansData.header.status == 0) {
                            callback.onServerUTCReceive(CalendarUtil.convertString14ToDate(ansData.serverGMTTime), result);
                        } else {
                            callback.onServerUTCReceive(null, HSPResult.getResult("MASHUP", ansData.header.status));
                        }
                    } else {
                        callback.onServerUTCReceive(null, result);
                    }
                }
            }
        };

        // The request carries only the standard header built by makeHeader.
        ReqGetServerGMTTime reqTime = new ReqGetServerGMTTime();
        MashupMessageUtil.makeHeader(reqTime.header);
        MashupMessageUtil.request(reqTime, resHandler);
    }

    /**
     * Reset account.
     * 
     * @param callback
     *            the callback
     */
    public synchronized void resetAccount(final HSPResetAccountCB callback) {
        Log.i(TAG, "resetAccount()");
        // The domain permission is checked first; unsupported domains get SERVICEDOMAIN 4109 on
        // the UI thread, and no listeners run.
        if (!HSPServiceDomain.HSPServiceDomainPermission.supportResetAccount()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAccountReset(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()));
                    }
                });
            }
        } else {
            HSPUiResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                    // Same success sequence as logout: clear cache and preferences, run the
                    // after-reset listeners, then unsubscribe from push.
                    if (result.isSuccess()) {
                        HSPCacheManager.truncateAllTables();
                        PreferenceUtil.clearPrefereces();
                        synchronized (mAfterResetAccountListenerSet) {
                            Set<HSPAfterResetAccountListener> set = new LinkedHashSet<HSPAfterResetAccountListener>();
                            set.addAll(mAfterResetAccountListenerSet);
                            for (HSPAfterResetAccountListener listener : set) {
                                try {
                                    listener.onAfterResetAccount();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }

                        if (mConfiguration.isUsePush()) {
                            try {
                                HSPPushManager.getInstance().requestUnsubscription(mAppContext);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onAccountReset(result);
                    }
                }
            };

            synchronized (mBeforeResetAccountListenerSet) {
                Set<HSPBeforeResetAccountListener> set = new LinkedHashSet<HSPBeforeResetAccountListener>();
                set.addAll(mBeforeResetAccountListenerSet);
                for (HSPBeforeResetAccountListener listener : set) {
                    try {
                        listener.onBeforeResetAccount();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }

            // Sent only after every before-reset listener has returned.
            HSPLoginService.resetAccount(resHandler);
        }
    }

    /**
     * <p>
     * When user skipped login screen or failed login, the callback.onLogin will
     * be called with HSP Failed result. At this time, call HSPCore.resume() to
     * display the screen again
     * </p>
     * 
     * @param activity
     *            target activity
     * @param callback
     *            callback handler to get result
     */
    public void resume(final Activity activity, final HSPResumeCB callback) {
        Log.i(TAG, "resume(activity=" + activity + ")");

        Log.d(TAG, "HSPCore.getState() : " + getState());
        Log.d(TAG, "HSPInternalState.getCurrentState() : " + HSPInternalState.getCurrentState());

        // Read through the package-scoped preference helper; the value must be non-null here,
        // because equalsIgnoreCase is called on it.
        String LAST_LOGIN_OAUTH_PROVIDER = PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider");

        Log.d(TAG, "LAST_LOGIN_OAUTH_PROVIDER : " + LAST_LOGIN_OAUTH_PROVIDER);

        // For the "twitter" provider in any letter case, resume needs the ONLINE state; every
        // other provider needs any state except INIT. A refused call reports LOGINSERVICE 61442
        // straight to the callback on the calling thread.
        if (LAST_LOGIN_OAUTH_PROVIDER.equalsIgnoreCase("twitter")) {

            if (getState() == HSPState.HSP_STATE_ONLINE) {
                // Resuming is a non-manual login with the same callback, so it can also take the
                // welcome shortcut.
                login(activity, false, callback);
            } else {
                Log.d(TAG, "[In Twitter IDP Only] HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() != HSPState.HSP_STATE_ONLINE'");
                callback.onLogin(HSPResult.getResult("LOGINSERVICE", 61442, "[In Twitter IDP Only] HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() != HSPState.HSP_STATE_ONLINE'"), LncInfoManager.isPlayable());
            }
        } else {
            if (getState() != HSPState.HSP_STATE_INIT) {
                login(activity, false, callback);
            } else {
                Log.d(TAG, "HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() == HSPState.HSP_STATE_INIT'");
                callback.onLogin(HSPResult.getResult("LOGINSERVICE", 61442, "HSPCore.getInstance.resume() will not work because 'HSPCore.gerInstance.getState() == HSPState.HSP_STATE_INIT'"), LncInfoManager.isPlayable());
            }
        }
    }

    public void setLoginProfileHandler(HSPSetLoginProfileCB cb) {
        // Replaces any earlier handler; passing null clears it.
        mLoginProfileCB = cb;
    }

    /**
     * <p>
     * Use this method to put HSP to suspended status.
     * </p>
     * 
     * @param callback
     *            the listener. use it to get suspend result
     */
    public void suspend(final HSPSuspendCB callback) {
        Log.i(TAG, "suspend()");
        // Only forwards the request: no listeners run, and a non-null callback receives the
        // service's result unchanged.
        HSPLoginService.requestSuspend(new HSPUiResHandler() {
            @Override
            public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                if (callback != null) {
                    callback.onSuspend(result);
                }
            }
        });
    }

    @Override
    public String toString() {
        // Built from live state: getState(), getTicket() and getMemberNo() query the state and
        // login services each time, so the text includes the current session ticket.
        return "HSPCore [HSPVersion=" + HSPUtil.getHSPVersion() + ", State=" + getState() + ", Ticket=" + getTicket() + ", MemberNo=" + getMemberNo() + ", GameNo=" + mGameNo + ", GameID=" + mGameID + ", GameVersion=" + mGameVersion + "]";
    }

    /**
     * transferKey 부여 여부.
     * 
     * @param callback
     *            the callback
     * @param country
     *            country code
     */
    public synchronized void transferAccount(final HSPTransferkeyCB callback, String country) {
        // Same domain check and UI-thread 4109 reply as getTransferkey; country goes to the silos
        // service only in the ObdaNo domain.
        if (!HSPServiceDomain.isObdaNo()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTransferkeyResult(HSPResult.getResult("SERVICEDOMAIN", 4109, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain()), "");
                    }
                });
            }
        } else {
            Log.d(TAG, "transferAccount loginType()-[" + loginType() + "]");
            HSPSilosService.transferAccount(callback, country);
        }
    }

    /**
     * Withdraw account.
     * 
     * @param callback
     *            the callback
     */
    public synchronized void withdrawAccount(final HSPWithdrawAccountCB callback) {
        Log.i(TAG, "WithdrawAccount()");
        if (HSPServiceDomain.isObdaNo() && loginType().getValue() == HSPLoginType.HSP_LOGIN_TYPE_LINE.getValue()) {
            Log.i(TAG, "you can't use this api in line login of obdano");
            if (callback != null) {
                callback.onAccountWithdraw(HSPResult.getResult("LINE", 4109, "you can't use this api"));
            }
            return;
        }
        HSPUiResHandler mashupRes = new HSPUiResHandler() {
            @Override
            public void onReceive(Object handler, HSPResult result, byte[] receiveData) {
                // On success the local wipe and after-withdraw listeners mirror resetAccount,
                // followed by push unsubscription.
                if (result.isSuccess()) {
                    HSPCacheManager.truncateAllTables();
                    PreferenceUtil.clearPrefereces();
                    synchronized (mAfterWithdrawAccountListenerSet) {
                        Set<HSPAfterWithdrawAccountListener> set = new LinkedHashSet<HSPAfterWithdrawAccountListener>();
                        set.addAll(mAfterWithdrawAccountListenerSet);
                        for (HSPAfterWithdrawAccountListener listener : set) {
                            try {
                                listener.onAfterWithdrawAccount();
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        }
                    }

                    if (mConfiguration.isUsePush()) {
                        try {
                            HSPPushManager.getInstance().requestUnsubscription(mAppContext);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }

                if (callback != null) {
                    callback.onAccountWithdraw(result);
                }
            }
        };

        // Before-withdraw listeners run only once the refusal check has passed.
        synchronized (mBeforeWithdrawAccountListenerSet) {
            Set<HSPBeforeWithdrawAccountListener> set = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
            set.addAll(mBeforeWithdrawAccountListenerSet);
            for (HSPBeforeWithdrawAccountListener listener : set) {
                try {
                    listener.onBeforeWithdrawAccount();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        HSPLoginService.withdrawAccount(mashupRes);
    }

    /**
     * The Interface HSPAfterLoginListener.
     */
    public interface HSPAfterLoginListener {

        /**
         * On after login.
         */
        void onAfterLogin();
    }

    /**
     * The Interface HSPAfterFailedLoginListener.
     */
    public interface HSPAfterFailedLoginListener {

        /**
         * On after failed login.
         */
        void onAfterFailedLogin();
    }

    /**
     * The HSP after mapping to account listener.
     */
    public interface HSPAfterMappingToAccountListener {

        /**
         * On after mapping to account.
         */
        void onAfterMappingToAccount();
    }

    /**
     * The HSP after reset account listener.
     */
    public interface HSPAfterResetAccountListener {

        /**
         * On after reset account.
         */
        void onAfterResetAccount();
    }

    /**
     * The Interface HSPAfterWithdrawAccountListener.
     */
    public interface HSPAfterWithdrawAccountListener {

        /**
         * On after withdraw account.
         */
        void onAfterWithdrawAccount();
    }

    /**
     * The Interface HSPAfterLogoutListener.
     */
    public interface HSPAfterLogoutListener {

        /**
         * On after logout.
         */
        void onAfterLogout();
    }

    /**
     * The Interface HSPBeforeLoginListener.
     */
    public interface HSPBeforeLoginListener {

        /**
         * On before login.
         */
        void onBeforeLogin();
    }

    /**
     * The HSP before mapping to account listener.
     */
    public interface HSPBeforeMappingToAccountListener {

        /**
         * On before mapping to account.
         */
        void onBeforeMappingToAccount();
    }

    /**
     * The HSP before reset account listener.
     */
    public interface HSPBeforeResetAccountListener {

        /**
         * On before reset account.
         */
        void onBeforeResetAccount();
    }

    /**
     * The Interface HSPBeforeWithdrawAccountListener.
     */
    public interface HSPBeforeWithdrawAccountListener {

        /**
         * On before withdraw account.
         */
        void onBeforeWithdrawAccount();
    }

    /**
     * The Interface HSPBeforeLogoutListener.
     */
    public interface HSPBeforeLogoutListener {

        /**
         * On before logout.
         */
        void onBeforeLogout();
    }

    /**
     * The Interface HSPLoginCB.
     */
    public interface HSPLoginCB {

        /**
         * Call back for login()
         *
         * @param result
         *            Login result
         * @param playable
         *            Indicates whether the user can play the game.
         */
        void onLogin(HSPResult result, boolean playable);
    }

    /**
     * Interface HSPLogoutCB Logout callback
     */
    public interface HSPLogoutCB {

        /**
         * Call back for logout()
         * 
         * @param result
         *            Logout result
         */
        void onLogout(HSPResult result);
    }

    /**
     * Interface HSPResumeCB Login callback
     */
    public interface HSPResumeCB extends HSPLoginCB {
    }

    /**
     * The Interface HSPRequestChangeGuestMemberNoCB.
     */
    public interface HSPRequestChangeGuestMemberNoCB {

        /**
         * On change guest member no.
         *
         * @param result
         *            the result
         */
        void onChangeGuestMemberNo(HSPResult result);
    }

    /**
     * The Interface HSPRequestMappingToAccountCB.
     */
    public interface HSPRequestMappingToAccountCB {

        /**
         * On idp id map.
         * 
         * @param result
         *            result code
         */
        void onIdpIDMap(HSPResult result);
    }

    /**
     * Callback for the overloads that report a member number: member_no is the parsed
     * "ALREADY_MEMBERNO" value when the result code is 1310829, and 0 for every other result,
     * including unsupported domains.
     */
    public interface HSPReMappingAndMemberNoCB {

        /**
         * On idp id map.
         * 
         * @param result
         *            result code
         */
        void onIdpIDMap(HSPResult result, long member_no);
    }

    /**
     * The Interface HSPRequestServerUTCCB.
     */
    public interface HSPRequestServerUTCCB {

        /**
         * On server UTC receive.
         * 
         * @param serverUTC
         *            the server UTC
         * @param result
         *            the result
         */
        void onServerUTCReceive(Date serverUTC, HSPResult result);
    }

    /**
     * The Interface HSPResetAccountCB.
     */
    public interface HSPResetAccountCB {

        /**
         * On account reset.
         *
         * @param result
         *            the result
         */
        void onAccountReset(HSPResult result);
    }

    /**
     * The Interface HSPSetLoginProfileCB.
     * 
     */
    public interface HSPSetLoginProfileCB {

        /**
         * Call back for login profile
         * 
         * @param profile
         *            Login profile
         */
        void onChange(HSPLoginProfile profile);
    }

    /**
     * The Interface HSPShortTermTicketCB.
     */
    public interface HSPShortTermTicketCB {

        /**
         * 
         * @param result
         *            result
         * @param ticket
         *            short tickect
         * @param reserved
         *            reserved
         */
        void onReturnResult(HSPResult result, String ticket, String reserved);
    }

    /**
     * The Interface HSPSuspendCB.
     */
    public interface HSPSuspendCB {

        /**
         * Call back for suspend()
         * 
         * @param result
         *            Suspend result
         */
        void onSuspend(HSPResult result);
    }

    /**
     * The Interface HSPTransferkeyCB.
     */
    public interface HSPTransferkeyCB {

        /**
         * On transferkey result.
         *
         * @param result
         *            the result
         * @param transferkey
         *            the transferkey
         */
        void onTransferkeyResult(HSPResult result, String transferkey);
    }

    /**
     * The Interface HSPWithdrawAccountCB.
     */
    public interface HSPWithdrawAccountCB {

        /**
         * On account withdraw.
         *
         * @param result
         *            the result
         */
        void onAccountWithdraw(HSPResult result);
    }

    /**
     * The HSP login type.
     */
    public enum HSPLoginType {

        /** the unknown */
        HSP_LOGIN_TYPE_UNKNOWN((byte) 1),
        /** the guest */
        HSP_LOGIN_TYPE_GUEST((byte) 2),
        /** the GameSQuare own */
        HSP_LOGIN_TYPE_GSQAURE((byte) 3),
        /** the Facebook **/
        HSP_LOGIN_TYPE_FACEBOOK((byte) 4),
        /** the Kakao **/
        HSP_LOGIN_TYPE_KAKAO((byte) 5),
        /** the TOAST */
        HSP_LOGIN_TYPE_TOAST((byte) 6),
        /** the Google */
        HSP_LOGIN_TYPE_GOOGLE((byte) 7),
        /** the Naver */
        HSP_LOGIN_TYPE_NAVER((byte) 8),
        /** the Line */
        HSP_LOGIN_TYPE_LINE((byte) 9),
        /** the Ixrorio */
        HSP_LOGIN_TYPE_IXRORIO((byte) 10),
        /** the Payco */
        HSP_LOGIN_TYPE_PAYCO((byte) 11),
        /** the UC Com */
        HSP_LOGIN_TYPE_UC((byte) 12),
        /** the BaiduBoxApp */
        HSP_LOGIN_TYPE_BAIDU((byte) 13),
        /** the 360 */
        HSP_LOGIN_TYPE_360((byte) 14),
        /** the Xiaomi */
        HSP_LOGIN_TYPE_XIAOMI((byte) 15),
        /** the Tencent */
        HSP_LOGIN_TYPE_TENCENT((byte) 16),
        /** the 37 Games */
        HSP_LOGIN_TYPE_37((byte) 17),
        /** the Bilibili */
        HSP_LOGIN_TYPE_BILIBILI((byte) 18),
        /** the MeiZu */
        HSP_LOGIN_TYPE_FLYME((byte) 19),
        /** the HuaWei */
        HSP_LOGIN_TYPE_HUAWEI((byte) 20),
        /** the Oppo */
        HSP_LOGIN_TYPE_OPPO((byte) 21),
        /** the Lenovo */
        HSP_LOGIN_TYPE_LENOVO((byte) 22),
        /** the Anzhi */
        HSP_LOGIN_TYPE_ANZHI((byte) 23),
        /** the Wandou */
        HSP_LOGIN_TYPE_WANDOU((byte) 24),
        /** the Dangle */
        HSP_LOGIN_TYPE_DANGLE((byte) 25),
        /** the vivo */
        HSP_LOGIN_TYPE_VIVO((byte) 26),
        /** the otaku */
        HSP_LOGIN_TYPE_OTAKU((byte) 27),
        /** the otakuchannel */
        HSP_LOGIN_TYPE_OTAKU_CHANNEL((byte) 28),
        /** the kakao v2 */
        HSP_LOGIN_TYPE_KAKAO2((byte) 29),
        /** the weixin */
        HSP_LOGIN_TYPE_WEIXIN((byte) 30),
        /** the twitter */
        HSP_LOGIN_TYPE_TWITTER((byte) 31),
        /** the weibo */
        HSP_LOGIN_TYPE_WEIBO((byte) 32),
        /** the comico */
        HSP_LOGIN_TYPE_COMICOJP((byte) 33),
        /** the ixrorio jp */
        HSP_LOGIN_TYPE_HANGAMEJP((byte) 34),
        /** the ixrorio jp email */
        HSP_LOGIN_TYPE_HANGAMEJP_EMAIL((byte) 35);

        /**
         * Byte code for each login type, numbered 1 through 35 in declaration order.
         */
        private byte value;

        /**
         * Instantiates a new HSP login type.
         *
         * @param value
         *            the value
         */
        HSPLoginType(byte value) {
            this.value = value;
        }

        /**
         * Gets the value.
         *
         * @return the value
         */
        byte getValue() {
            // Package-private, so only code in this package reads the code; isGuestLogin and
            // withdrawAccount compare these bytes rather than the constants themselves.
            return value;
        }
    }
}
