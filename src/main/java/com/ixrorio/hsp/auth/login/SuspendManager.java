package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Defers a requested suspend by HSPConfiguration.getSuspendDelayTime() seconds, so a quick return
 * to the game (login, logout, resume) can cancel it. A timer that fires while suspend is disabled
 * (a login is running) does nothing.
 */
final class SuspendManager {
    private static final String TAG = "SuspendManager";
    private static final List<Timer> mTimers = new ArrayList<Timer>();
    private static boolean mEnabled = true;

    private SuspendManager() {}

    static synchronized void startTimer() {
        // Converts the configured seconds to milliseconds. The 1000L keeps the product a long, so
        // 30 s gives 30000 ms.
        long delay = HSPCore.getInstance().getConfiguration().getSuspendDelayTime() * 1000L;
        Log.d(TAG, "startTimer: " + delay + "ms");
        final Timer timer = new Timer();
        mTimers.add(timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Removing the timer and checking the flag share the class lock with
                // cancelAllTimers and enable/disableSuspend. suspend() is then called outside the
                // lock. Cancelling its own Timer ends that Timer's thread once this run returns.
                synchronized (SuspendManager.class) {
                    mTimers.remove(timer);
                    timer.cancel();
                    if (!mEnabled) {
                        Log.d(TAG, "suspend is disabled");
                        return;
                    }
                }
                HSPLoginService.suspend();
            }
        }, delay);
    }

    static synchronized void cancelAllTimers() {
        Log.d(TAG, "cancelAllTimers: " + mTimers.size());
        for (Timer timer : mTimers) {
            timer.cancel();
        }
        mTimers.clear();
    }

    static synchronized void enableSuspend() {
        mEnabled = true;
    }

    static synchronized void disableSuspend() {
        mEnabled = false;
    }
}
