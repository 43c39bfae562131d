/*
 * Runs account and session operations (login, guest and device login, account mapping, logout,
 * reset, withdrawal, OAuth import and export, suspend) as a static facade over HSPSilosService,
 * HSPMashupService and SuspendManager. Guarded operations check HSPInternalState on the caller's
 * thread, take its lock, and hand the remote call to HSPThreadPoolManager. The worker then
 * releases the lock, either plainly or through setCurrentStateWithUnlock, before passing the
 * result to the caller's handler via HandlerDelegator. A guarded call made while the lock is held
 * gets a failure result at once instead of waiting. The getters read member data straight from
 * HSPSilosService with no lock or state check.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * Has only static members and a private constructor, so it is never instantiated. Most entry
 * points are static synchronized on this class, so one caller's check of the lock and its later
 * lock() cannot interleave with another such caller.
 */
public final class HSPLoginService {
    private static final String TAG = "HSPLoginService";
    /**
     * This is a plain static flag read by isWelcomeLogin and written by setWelcomeLogin, outside
     * the class monitor. Being protected, code in the same package can also assign it directly.
     */
    protected static boolean mIsWelcomeLogin = false;

    private HSPLoginService() {
    }

    /**
     * Cancels every timer held by SuspendManager. A deferred suspend started by requestSuspend
     * therefore does not fire if this runs before its timer expires.
     */
    public static synchronized void cancelSuspend() {
        SuspendManager.cancelAllTimers();
    }

    /**
     * Guarded call: it is rejected when the state is locked or not online. Otherwise the lock is
     * held for the whole remote guest member number change, and the state value itself is left as
     * it was.
     */
    public static synchronized void changeGuestMemberNo(final HSPResHandler handler) {
        Log.d(TAG, "changeGuestMemberNo: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            // On rejection the handler gets the LOGINSERVICE result with code 61442 on the calling
            // thread. No lock is taken and no worker is started.
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }

        // The lock is taken inside the synchronized method, before the worker is queued. A guarded
        // call arriving while the worker is still pending therefore already sees isLock() as true.
        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.changeGuestMemberNo();
                // Unlocking happens before the result is delivered. A handler that starts another
                // guarded call from its callback is then not rejected by a lock that is still
                // held.
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Unguarded: there is no lock or online check, and the state is not touched. The result goes
     * through the four-argument delegateEventHolder overload, with null in the last position.
     */
    public static synchronized void deviceLogin(final HSPResHandler handler) {
        Log.d(TAG, "deviceLogin");

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.deviceLogin();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult, null);
            }
        });
    }

    /**
     * Delegates straight to SuspendManager without touching HSPInternalState or the lock.
     */
    public static synchronized void disableSuspend() {
        SuspendManager.disableSuspend();
    }

    public static synchronized void enableSuspend() {
        SuspendManager.enableSuspend();
    }

    /**
     * This is one of three mappingToAccount overloads. All three share the same guard, lock,
     * remote call, unlock and deliver sequence, and differ only in the arguments forwarded to
     * HSPSilosService.
     */
    public static synchronized void mappingToAccount(final HSPMappingType type, final HSPResHandler handler) {
        Log.d(TAG, "mappingToAccount: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }
        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.mappingToAccount(type);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Forwards overwriteYN unchanged as a String, so its accepted values are whatever
     * HSPSilosService.mappingToAccount expects.
     */
    public static synchronized void mappingToAccount(final HSPMappingType type, final String overwriteYN, final HSPResHandler handler) {
        Log.d(TAG, "mappingToAccount: type[" + type + "] state[" + HSPInternalState.getCurrentState() + "]");

        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }

        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HSPResult hspResult = HSPSilosService.mappingToAccount(type, overwriteYN);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Takes the auth type as a String together with an overwrite flag and a token URL, instead of
     * an HSPMappingType.
     */
    public static synchronized void mappingToAccount(final String authType, final boolean canOverwrite, final String tokenUrl, final HSPResHandler handler) {
        Log.d(TAG, "mappingToAccount: type[" + authType + "] state[" + HSPInternalState.getCurrentState() + "]");

        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }

        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HSPResult hspResult = HSPSilosService.mappingToAccount(authType, canOverwrite, tokenUrl);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Guarded like the other session calls. On success the heartbeat is stopped and the state
     * returns to INITIALIZED. On failure the state becomes INVALID. In both cases
     * setCurrentStateWithUnlock changes the state and releases the lock in a single call.
     */
    public static synchronized void logout(final HSPResHandler handler) {
        Log.d(TAG, "logout: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }
        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.logout();
                if (hspResult.isSuccess()) {
                    // The heartbeat task is stopped before the state leaves the logged-in value,
                    // so it no longer runs once the state says INITIALIZED.
                    HSPMashupService.stopHeartBeatTask();
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
                } else {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
                }

                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Pass-through getters are not synchronized and ignore the lock. They can therefore run while
     * a guarded operation is still in flight and may see values from before it finishes.
     */
    public static int getMemberAge() {
        return HSPSilosService.getMemberAge();
    }


    public static String getMemberIDPUserID() {
        return HSPSilosService.getMemberIDPUserID();
    }

    public static String getMemberNickname() {
        return HSPSilosService.getMemberNickname();
    }

    public static long getMemberNo() {
        return HSPSilosService.getMemberNo();
    }

    public static String getLastLoginId() {
        return HSPSilosService.getLastLoginId();
    }

    public static String getOAuthAccessToken() {
        return HSPSilosService.getOAuthAccessToken();
    }

    public static OAuthInfo getOAuthInfo() {
        return HSPSilosService.getOAuthInfo();
    }

    public static String getSessionAuthData() {
        return HSPSilosService.getSessionAuthData();
    }

    public static String getDefaultNickname() {
        return HSPSilosService.getDefaultNickname();
    }

    /**
     * Unguarded like deviceLogin: it runs on the pool with no lock or online check and does not
     * change HSPInternalState here.
     */
    public static synchronized void guestLogin(final HSPResHandler handler) {
        Log.d(TAG, "guestLogin");
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.guestLogin();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult, null);
            }
        });
    }

    /**
     * Only the lock is checked, not isOnline, so a login can start from an offline state. The work
     * runs in a LoginExecutor built from the activity, the idpType string and the handler.
     */
    public static synchronized void login(Activity activity, String idpType,
            HSPResHandler handler) {
        Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in " + activity);
        if (HSPInternalState.isLock()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
        } else {
            HSPInternalState.lock();
            HSPThreadPoolManager.execute(new LoginExecutor(activity, idpType,
                    handler));
        }
    }

    /**
     * Same guard as the other login overloads, but an OAuthData value is passed through to the
     * LoginExecutor.
     */
    public static synchronized void login(Activity activity, String idpType,
            OAuthData prop, HSPResHandler handler) {
        Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in "
                + activity);
        if (HSPInternalState.isLock()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
        } else {
            HSPInternalState.lock();
            HSPThreadPoolManager.execute(new LoginExecutor(activity, idpType, prop,
                    handler));
        }
    }

    /**
     * The props map is passed through to the LoginExecutor as is, with no copy made here.
     */
    public static synchronized void login(Activity activity, String idpType,
            Map<String, String> props, HSPResHandler handler) {
        Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in "
                + activity);
        if (HSPInternalState.isLock()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
        } else {
            HSPInternalState.lock();
            HSPThreadPoolManager.execute(new LoginExecutor(activity, idpType, props,
                    handler));
        }
    }

    /**
     * This variant passes a realServer flag to LoginExecutor instead of an idpType string.
     */
    public static synchronized void login(Activity activity, boolean realServer,
            HSPResHandler handler) {
        Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in "
                + activity);
        if (HSPInternalState.isLock()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
        } else {
            HSPInternalState.lock();
            HSPThreadPoolManager.execute(new LoginExecutor(activity, realServer,
                    handler));
        }
    }

    /**
     * Unguarded OAuth login: no lock or online check. The result goes through the four-argument
     * delegateEventHolder overload.
     */
    public static synchronized void loginByOAuth(final String oAuthProvider,
            final OAuthData oAuthData, final HSPResHandler handler) {
        Log.d(TAG, "loginByOAuth() : " + oAuthProvider);
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.loginByOAuth(oAuthProvider, oAuthData);
                HandlerDelegator.delegateEventHolder(handler, null, hspResult, null);
            }
        });
    }

    /**
     * Runs entirely on the calling thread and takes no lock. A success result means only that a
     * suspend timer was started, not that a suspend has happened. The handler gets Boolean.FALSE
     * as its data in both branches.
     */
    public static synchronized void requestSuspend(HSPResHandler handler) {
        Log.d(TAG, "suspend: " + HSPInternalState.getCurrentState());
        HSPResult hspResult;
        if (!HSPInternalState.isLock() && HSPInternalState.isOnline()) {
            // The actual suspend is deferred until the timer fires.
            SuspendManager.startTimer();
            hspResult = HSPResult.getSuccessResult("LOGINSERVICE");
        } else {
            hspResult = HSPResult.getResult("LOGINSERVICE", 61442);
        }
        HandlerDelegator.delegateEventHolder(handler, Boolean.FALSE, hspResult);
    }

    /**
     * Calls HSPSilosService.resetDevice and applies the same state changes as logout: INITIALIZED
     * with the heartbeat stopped on success, INVALID on failure. The rejection path passes
     * Boolean.FALSE as data, while the worker passes null.
     */
    public static synchronized void resetAccount(final HSPResHandler handler) {
        Log.d(TAG, "resetAccount: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HSPResult hspResult = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, Boolean.FALSE, hspResult);
            return;
        }
        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.resetDevice();
                if (hspResult.isSuccess()) {
                    HSPMashupService.stopHeartBeatTask();
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
                } else {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
                }

                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Returns the flag last set by setWelcomeLogin, or false if it was never set.
     */
    public static boolean isWelcomeLogin() {
        return mIsWelcomeLogin;
    }

    public static void setWelcomeLogin(boolean isWelcomeLogin) {
        Log.d(TAG, "setWelcomeLogin: " + isWelcomeLogin);
        mIsWelcomeLogin = isWelcomeLogin;
    }

    /**
     * Has no handler, so callers learn of neither rejection nor outcome; both are only logged. On
     * success the state becomes MASHUP_OFFLINE and on failure INVALID, and either one also
     * releases the lock.
     */
    public static synchronized void suspend() {
        Log.d(TAG, "suspend: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            Log.d(TAG, "suspend() : " + HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }
        HSPInternalState.lock();

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPMashupService.suspend();
                if (hspResult.isSuccess()) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_OFFLINE);
                } else {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
                }
                Log.d(TAG, "suspend() : " + hspResult);
            }
        });
    }

    /**
     * Guarded like logout. On success the heartbeat is stopped and the state returns to
     * INITIALIZED.
     */
    public static synchronized void withdrawAccount(final HSPResHandler handler) {
        Log.d(TAG, "withdrawAccount: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HSPResult hspResult = HSPResult.getResult("LOGINSERVICE", 61442);
            HandlerDelegator.delegateEventHolder(handler, Boolean.FALSE, hspResult);
            return;
        }
        HSPInternalState.lock();

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.withdrawAccount();
                if (hspResult.isSuccess()) {
                    HSPMashupService.stopHeartBeatTask();
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
                } else {
                    // On failure only the lock is released and the current state is kept. This
                    // differs from logout and resetAccount, which move to INVALID.
                    HSPInternalState.unlock();
                }
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Unguarded, like loginByOAuth: no lock or online check, and the result goes through the
     * four-argument delegateEventHolder overload.
     */
    public static synchronized void importByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
        Log.d(TAG, "importByOAuth() : " + oAuthProvider);
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.importByOAuth(oAuthProvider, oAuthData);
                HandlerDelegator.delegateEventHolder(handler, null, hspResult, null);
            }
        });

    }

    /**
     * Lock and online state are both checked, as in the other guarded calls.
     */
    public static synchronized void exportByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
        Log.d(TAG, "exportByOAuth: " + HSPInternalState.getCurrentState());
        if (HSPInternalState.isLock() || !HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }

        // The lock taken here is released by the worker once the export call returns.
        HSPInternalState.lock();
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.exportByOAuth(oAuthProvider, oAuthData);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Runs with no check of lock or online state before the worker is queued.
     */
    public static synchronized void mappingDeviceToIdp(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
        Log.d(TAG, "mappingDeviceToIdp: " + HSPInternalState.getCurrentState());

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.mappingDeviceToIdp(oAuthProvider, oAuthData);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Only the online state is checked before the worker starts. On rejection the handler gets the
     * same 61442 result as the guarded calls.
     */
    public static synchronized void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData, final String overwriteYN, final HSPResHandler handler) {
        Log.d(TAG, "mapByOAuth: " + HSPInternalState.getCurrentState());
        if (!HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.mapByOAuth(oAuthProvider, oAuthData, overwriteYN);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Has the same shape as the overwriteYN variant but forwards no overwrite argument to
     * HSPSilosService.mapByOAuth.
     */
    public static synchronized void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
        Log.d(TAG, "mapByOAuth: " + HSPInternalState.getCurrentState());
        if (!HSPInternalState.isOnline()) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
            return;
        }

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.mapByOAuth(oAuthProvider, oAuthData);
                HSPInternalState.unlock();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult);
            }
        });
    }

    /**
     * Unguarded, like deviceLogin: it runs on the pool with no lock or online check and uses the
     * four-argument delegateEventHolder overload.
     */
    public static synchronized void releaseDevice(final HSPResHandler handler) {
        Log.d(TAG, "releaseDevice");

        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPResult hspResult = HSPSilosService.releaseDevice();
                HandlerDelegator.delegateEventHolder(handler, null, hspResult, null);
            }
        });
    }

    /**
     * Reads the flag from HSPInternalState directly. It is separate from the SuspendManager
     * timers, so a timer that is pending but has not yet fired is not reflected here.
     */
    public static boolean isSuspended() {
        return HSPInternalState.isSuspended();
    }

}
