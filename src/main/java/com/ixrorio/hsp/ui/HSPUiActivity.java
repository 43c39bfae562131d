/*
 * Hosts the HSP UI screen: every lifecycle callback forwards, under one static lock, to the
 * HSPUiLauncher singleton, which owns the current view. onCreate tears the activity down through
 * requestDestroy when the launcher has no current view. Otherwise it installs a logging
 * uncaught-exception handler and restores the first-run and online flags, either from the saved
 * bundle or from HSPCore's state. When the activity comes back while online, onResume logs in
 * again before resuming the launcher, and onPause may suspend HSPCore when auto-suspend is
 * configured. mState records the lifecycle step, so onActivityResult can either deliver a result
 * at once or hold it until the next onShow.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

/**
 * HSPUi를 위한 Activity 구현클래스이다
 *
 * @see HSPUiLauncher
 */
public final class HSPUiActivity extends Activity {
	private static final String TAG = "HSPUiActivity";

	/**
	 * Bundle keys written in onSaveInstanceState and read in onCreate; a missing key falls back to
	 * first-run true and to online taken from HSPCore's current state.
	 */
	private static final String BUNDLE_KEY_FIRST_EXECUTE = "FirstExecute";
	private static final String BUNDLE_KEY_ONLINE = "Online";
	/**
	 * One static monitor shared by every instance, the login callback and the pool thread in
	 * requestDestroy, so launcher calls and mState changes from all of them run one at a time.
	 */
	private static final Object lock = new Object[0];
	/**
	 * One static handler is reinstalled as the process default on every successful create; it logs
	 * and then hands the exception to the default handler it replaced.
	 */
	private static final Thread.UncaughtExceptionHandler sUncaughtExceptionHandler = new UncaughtExceptionHandlerImpl();
	/**
	 * Default handler that was in place before ours; it is volatile so a crashing thread reads the
	 * latest value.
	 */
	private static volatile Thread.UncaughtExceptionHandler sPreviousUncaughtExceptionHandler;

	/**
	 * Read by isShow and onActivityResult to decide visibility and result delivery; only written
	 * under lock.
	 */
	private ActivityState mState = ActivityState.INIT;

	private HSPUiLauncher mUiLauncher;

	private boolean mIsFirstExecute; 	// 처음 실행인가
	private boolean mIsOnline; 			// 이전 상태(suspend 또는 online)
	/**
	 * Last orientation forwarded to the launcher; it starts at 0, so the first configuration
	 * change with a nonzero orientation is forwarded.
	 */
	private int mOrientation;
	/**
	 * Non-null only between the start of a resume-time login and its callback, where
	 * requestDestroy can see it.
	 */
	private MutexLock mLoginLock;

	// ActivityLifeCycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		// disable open activity animation
		overridePendingTransition(0, 0);

		synchronized (lock) {
			mUiLauncher = HSPUiLauncher.getInstance();

			// No current view is treated as a process restart, so the activity finishes itself and
			// leaves mState as REQUEST_DESTROY.
			if(mUiLauncher.getCurrentView() == null){
				Log.w(TAG, "Activity Process restart");
				requestDestroy();
				return;
			}

			// 새로 만들어 질 경우 해당 handler 를 새로 설정해 준다.
			Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			// Storing our own handler as the previous one would make it call itself forever when a
			// later instance is created.
			if (currentHandler != sUncaughtExceptionHandler) {
				sPreviousUncaughtExceptionHandler = currentHandler;
			}
			Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);

			if (AndroidVersionUtil.isHoneyCombAndAbove()) {
				// 하드웨어 가속을 켠다.
				getWindow().addFlags(0x01000000);
			}

			// Example: a bundle with FirstExecute=false and no Online key gives a non-first run
			// with online read from HSPCore now.
			if(savedInstanceState != null) {
				// 처음 실행 여부
				if (savedInstanceState.containsKey(BUNDLE_KEY_FIRST_EXECUTE)) {
					mIsFirstExecute = savedInstanceState.getBoolean(BUNDLE_KEY_FIRST_EXECUTE);
				} else {
					mIsFirstExecute = true;
				}
				if (savedInstanceState.containsKey(BUNDLE_KEY_ONLINE)) {
					mIsOnline = savedInstanceState.getBoolean(BUNDLE_KEY_ONLINE);
				} else {
					mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE;
				}
			}
			else {
				mIsFirstExecute = true;
				mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE;
			}

			mUiLauncher.onCreateActivity(this);
			mState = ActivityState.CREATED;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		synchronized (lock) {
			HSPUiLauncher.getInstance().onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");

		synchronized (lock) {
			if(mUiLauncher != null) {
				// Online and not locked on the first run only resumes the launcher, and mState
				// stays CREATED. Online on a later run logs in first. Anything else resumes
				// directly.
				if (mIsOnline == true && HSPInternalState.isLock() == false) {
					// online 상태일 때,
					if (mIsFirstExecute) {
						// 처음 실행시 show event 발생
						mIsFirstExecute = false;
						mUiLauncher.onResumeActivity();
					} else {
						if (mUiLauncher != null) {
							// 재시작시 login call.
							DialogManager.showProgressDialog(false);

							// Created before login starts so that requestDestroy, running under
							// the same lock, finds the pending login.
							mLoginLock = MutexLock.createLock(lock);
							HSPCore.getInstance().login(this, false, new HSPCore.HSPLoginCB() {
								public void onLogin(HSPResult result, boolean isRetried) {
									Log.d(TAG, "HSPLoginCB: " + result);
									DialogManager.closeProgressDialog();

									synchronized (lock) {
										// Released and cleared under the lock, the same lock under
										// which requestDestroy reads it.
										mLoginLock.unlock();
										mLoginLock = null;

										if (mUiLauncher != null) {
											if (result.isSuccess() == true) {
												mUiLauncher.onResumeActivity();
												mState = ActivityState.RESUMED;
											} else {
												// On failure the launcher resumes only after the
												// user dismisses the error dialog; mUiLauncher is
												// checked again there because onDestroy may have
												// cleared it meanwhile.
												HSPResultUtil.showErrorAlertDialog(result,
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																synchronized (lock) {
																	if (mUiLauncher != null) {
																		mUiLauncher.onResumeActivity();
																		mState = ActivityState.RESUMED;
																	}
																}
															}
														});
											}
										}
									}
								}
							});
						}
					}
				} else {
					mUiLauncher.onResumeActivity();
					mState = ActivityState.RESUMED;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");

		synchronized (lock) {
			if(mUiLauncher != null) {
				mUiLauncher.onPauseActivity();
			}

			// Suspends only when the activity is not finishing, the core is online and its
			// configuration turns auto-suspend on.
			if (isFinishing() == false &&
					HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE &&
					HSPCore.getInstance().getConfiguration() != null &&
					HSPCore.getInstance().getConfiguration().isUseAutoSuspend()) {
				Log.d(TAG, "onPause() autoSuspend: " + HSPCore.getInstance().getConfiguration().isUseAutoSuspend());
				HSPCore.getInstance().suspend(null);
			}

			mState = ActivityState.PAUSED;
			DeviceController.hideKeyboard();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		synchronized (lock) {
			Log.d(TAG, "onDestroy()");
			if (mUiLauncher != null) {
				mUiLauncher.onDestroyActivity();
				// After this, the login callback, deferred onShow listeners and key handlers do
				// nothing for this instance.
				mUiLauncher = null;
			}

			mState = ActivityState.DESTROYED;
		}

		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// disable close activity animation
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		// Written before the launcher adds its own state, so both travel in the same bundle.
		outState.putBoolean(BUNDLE_KEY_FIRST_EXECUTE, mIsFirstExecute);
		outState.putBoolean(BUNDLE_KEY_ONLINE, mIsOnline);

		synchronized (lock) {
			HSPUiLauncher.getInstance().onSaveInstanceState(outState);
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	synchronized (lock) {
            Log.d(TAG, "onConfigurationChanged()");
			// Forwards only a real change, so repeated events with the same orientation are
			// ignored.
			if(mUiLauncher != null && mOrientation != newConfig.orientation) {
				mUiLauncher.updateOrientation(newConfig.orientation);
				mOrientation = newConfig.orientation;
			}
    	}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	synchronized (lock) {
	    	HSPUiLauncher.getInstance().onWindowFocusChanged(hasFocus);
    	}
    }

	@Override
	public void onBackPressed() {
		synchronized (lock) {
			Log.d(TAG, "onBackPressed()");
			// super.onBackPressed is never called, so the launcher alone decides what back does,
			// and nothing happens while it is disabled.
			if(mUiLauncher != null && mBackButtonEnabled) {
				mUiLauncher.onBackButtonPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		synchronized (lock) {
			Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode + ", " + data + ", " + mState);

			/* 지연된 onResume에서의 Visibility 처리 사항 */
			if (mState == ActivityState.RESUMED) {
				if (mUiLauncher != null) {
					mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
				}

			} else if(mState == ActivityState.CREATED || mState == ActivityState.PAUSED) {
				if (mUiLauncher != null) {
					// 화면이 다시 보일 때 전달
					mUiLauncher.addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
						public void onShow() {
							if (mUiLauncher != null) {
								mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
								mUiLauncher.removeUiEventListener(this);
							}
						}

						public void onHide() { }
						public void onClose() { }
						public void onRotate(int orientation) { }

						public void onUserInteraction() { }
					});
				}
			}
		}
	}

	@Override
	public void onUserInteraction() {
		synchronized (lock) {
			if(mUiLauncher != null) {
				mUiLauncher.onUserInteraction();
			}
		}
	}

	// ---------------------------------------------------------------------------

	boolean isShow() {
		boolean result = false;

		synchronized (lock) {
			// PAUSED, INIT, REQUEST_DESTROY and DESTROYED all count as hidden.
			if (mState == ActivityState.CREATED || mState == ActivityState.RESUMED) {
				result = true;
			}
		}

		return result;
	}

    void lockOrientation(int screenOrientation) {
		synchronized (lock) {
			// 1 and 2 match the Configuration portrait and landscape codes; any other value leaves
			// the requested orientation unchanged.
			if (screenOrientation == 1) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (screenOrientation == 2) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
    }

    void unlockOrientation() {
		synchronized (lock) {
			// Hands orientation back to the system until the next lockOrientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
    }

	// Back Button 조치
	private boolean mBackButtonEnabled = true;

	void enableBackButton() {
		synchronized (lock) {
			mBackButtonEnabled = true;
		}
	}

	void disableBackButton() {
		synchronized (lock) {
			mBackButtonEnabled = false;
		}
	}

	// UncaughtExceptionHandler
	private static class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e(TAG, "uncaughtException", ex);
			// Reads the volatile field once, so the null check and the call use the same handler;
			// with no previous handler the exception is only logged.
			Thread.UncaughtExceptionHandler previous = sPreviousUncaughtExceptionHandler;
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}

	private enum ActivityState {
		INIT,
		CREATED,
		RESUMED,
		PAUSED,
		REQUEST_DESTROY,
		DESTROYED,
	}

	void requestDestroy() {
		synchronized (lock) {
			// Clearing the launcher first turns callbacks that arrive before finish into no-ops.
			mUiLauncher = null;
			mState = ActivityState.REQUEST_DESTROY;

			// finish runs later on a pool thread under the same lock, after calling lock on any
			// pending login lock.
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					synchronized(lock) {
						if (mLoginLock != null) {
							mLoginLock.lock();
						}

						finish();
                        // activity 가 갑자기 죽었을 때 close event를 전달
                        ViewEventManager.notifyCloseViewEvent(null);
					}
				}
			});
		}
	}
}
