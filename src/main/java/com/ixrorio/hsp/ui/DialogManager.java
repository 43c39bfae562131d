/*
 * Shows and closes Android alert and progress dialogs for one activity, keeping at most one
 * tracked alert and one progress dialog in static fields that every method guards with a single
 * shared lock. Show methods build the dialog under the lock, close whatever is open through
 * closeDialog, then hand the actual show call to UiThreadUtil.runOnUiThread, which stores the
 * result in mAlertDialog. Progress dialogs are reference-counted: each showProgressDialog call
 * adds one and each closeProgressDialog call removes one, so the dialog goes away only when the
 * count falls back to one and is then closed. A Timer also closes every progress dialog after a
 * delay, whatever the count is.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.webkit.JsResult;

import com.ixrorio.hsp.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * DialogManager
 * 
 * Alert, Progress Dialog UI를 관리한다.
 */
public final class DialogManager {
	/** LOG TAG */
	private static final String TAG = "DialogManager";
	
	/** Lock */
	private static final Object lock = new Object[0];
	/** Dummy Click Listener */
	private static final OnClickListener dummyListener = new DummyListener();
	/** Alert Dialog */
	private static AlertDialog mAlertDialog;
	/** Progress timer delay time */
	private static final long PROGRESS_TIMER_DELAY_TIME = 10000L;
	/** Progress Dialog Timer */
	private static Timer progressTimer = null;
	/** Progress Dialog */
	private static ProgressDialog mProgressDialog;
	/** Progress Dialog Count */
	private static int progressDialogCount = 0;
	
	/** Private constructor */
	private DialogManager() {}

	/**
	 * Alert Dialog를 닫는다.
	 */
	public static void closeAlertDialog() {
		// The dismiss runs inside the Runnable passed to UiThreadUtil.runOnUiThread, and any
		// exception from it is swallowed.
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "closeAlertDialog() START");
					// An alert that was created but is no longer showing is not dismissed again,
					// but its reference is still dropped.
					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						Log.v(TAG, "closeAlertDialog() : close alser dialog");
						try { mAlertDialog.dismiss(); } catch (Exception e) {}
					}
					// Cleared in every case, so the next isShowing check in showProgressDialog
					// sees no open alert.
					mAlertDialog = null;
					Log.v(TAG, "closeAlertDialog() END");
				}
			}
		});
	}

	/**
	 * Progress Dialog를 모두 닫는다.
	 */
	public static void closeAllProgressDialog() {
		// Unlike the other close methods, this one runs on the calling thread. ProgressTimerTask
		// calls it from the Timer's thread, and show methods call it through closeDialog while
		// they already hold the lock, which Java monitors allow.
		synchronized (lock) {
			Log.v(TAG, "closeAllProgressDialog() START: " + progressDialogCount);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				Log.v(TAG, "closeAllProgressDialog() : close progress dialog");
				try { mProgressDialog.dismiss(); } catch (Exception e) {}
			}
			mProgressDialog = null;
			// Resetting to zero discards any nesting. For example, after three shows and one
			// close, the count of 2 becomes 0 here.
			progressDialogCount = 0;

			// Cancelling the pending timer keeps a stale ProgressTimerTask from closing a progress
			// dialog that is opened later.
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;			
			}
			Log.v(TAG, "closeAllProgressDialog() END: " + progressDialogCount);
		}
	}

	/**
	 * Alert Dialog / Progress Dialog 모두 닫는다.
	 */
	public static void closeDialog() {
		Log.v(TAG, "closeDialog() ");
		// The progress part finishes before this returns, while the alert close is only handed to
		// the UI-thread runner.
		closeAllProgressDialog();
		closeAlertDialog();
	}

	/**
	 * Progress Dialog를 닫는다. Progress Dialog를 중첩시킨 경우, 
	 * Progress dialog를 순서대로 닫아 줄 수 있다.
	 */
	public static void closeProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "closeProgressDialog() START: " + progressDialogCount);
					// Example: if the count is 3, two calls bring it to 1 without touching the
					// dialog. The third call reaches closeAllProgressDialog, which dismisses the
					// dialog and sets the count to 0. A call made while the count is 0 also goes
					// to closeAllProgressDialog.
					if (progressDialogCount > 1) {
						progressDialogCount--;
					} else {
						closeAllProgressDialog();
					}
					Log.v(TAG, "closeProgressDialog() END: " + progressDialogCount);
				}
			}
		});
	}

	/**
	 * Alert Dialog를 보여준다.
	 * @param builder
	 */
	public static void dialogShow(final AlertDialog.Builder builder) {
		// The dialog shown here is not stored in mAlertDialog. That means closeAlertDialog cannot
		// dismiss it, and showProgressDialog does not treat it as an open alert.
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					// Turns off outside-touch cancel on the dialog returned by show().
					try { builder.show().setCanceledOnTouchOutside(false); } catch (Exception e) {}
				}
			}
		});
	}
	
	/**
	 * Alert Dialog를 보여준다.
	 * @param builder 
	 */
	public static void showAlertDialog(final AlertDialog.Builder builder) {
		UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						Log.v(TAG, "showAlertDialog()");

		    		  		// The finishing check is made inside the UI Runnable, so it reflects
		    		  		// the activity's state when the dialog is about to be shown, not when
		    		  		// it was requested.
		    		  		if (HSPUiLauncher.getInstance().isFinishing()) {
		    		  			Log.v(TAG, "HSP Activity is finishing");
		    		  			return;
		    		  		}
						try { mAlertDialog = builder.show(); } catch (Exception e) {}
						Log.v(TAG, "showAlertDialog() END");
					}
				}
		});
	}

	/**
	 * 목록 항목을 가진 Alert Dialog를 보여준다.
	 * activity가 없거나 항목/리스너가 없으면 null을 반환한다.
	 * @param activity
	 * @param builder
	 * @param title
	 * @param choiceItems
	 * @param listener
	 */
	public static AlertDialog.Builder showAlertDialogOfMultiChoiceWithActivity(Activity activity,
			final AlertDialog.Builder builder, final String title, final CharSequence[] choiceItems,
			final OnClickListener listener) {
		// closeDialog runs before any argument check, so open dialogs are closed even when this
		// method then returns null.
		synchronized (lock) {
			Log.v(TAG, "showDialogOfMultiChoiceWithActivity()");
			closeDialog();

			if (Activity.class.isInstance(activity) == false)
				return null;

			// The title is written into the caller's builder before the items check, so a rejected
			// call still leaves the builder changed.
			if (title != null) {
				builder.setTitle(title);
			}

			if (choiceItems == null || listener == null) {
				Log.v(TAG, "you should allocate choiceItems and listener");
				return null;
			}

			builder.setItems(choiceItems, listener);

			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try {
							mAlertDialog = builder.show();
							mAlertDialog.setCanceledOnTouchOutside(false);
						} catch (Exception e) {}
					}
				}
			});
			// The same builder is returned whether or not show() later throws. That exception is
			// swallowed in the Runnable.
			return builder;
		}
	}

	/**
	 * 확인 버튼이 가진 Alert Dialog를 보여준다.
	 * @param message
	 * @param listener
	 */
	public static void showAlertDialogWithOkButton(final String message, final OnClickListener listener) {
		// Every overload passes null for the parts it omits, and the five-argument form replaces
		// those with defaults.
		showAlertDialogWithOkButton(null, message, null, listener, null);
	}
	
	public static void showAlertDialogWithOkButton(final String message, final OnClickListener listener, final JsResult js_result) {
		showAlertDialogWithOkButton(null, message, null, listener, js_result);
	}
	
	public static void showAlertDialogWithOkButton(final String title, final String message, final OnClickListener listener) {
		showAlertDialogWithOkButton(title, message, null, listener, null);
	}
		
	public static void showAlertDialogWithOkButton(final String title, final String message, final String btm1_message, 
			final OnClickListener listener) {
		showAlertDialogWithOkButton(title, message, btm1_message, listener, null);
	}
		
	/**
	 * 확인 버튼이 가진 Alert Dialog를 보여준다.
	 * @param title
	 * @param message
	 * @param btm1_message
	 * @param listener
	 * @param js_result
	 */
	public static void showAlertDialogWithOkButton(final String title,
			final String message, final String btm1_message,
			final OnClickListener listener, final JsResult js_result) {
		// The whole build runs under the lock, and the nested closeDialog call takes the same lock
		// again.
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkButton()");

  		  	if (HSPUiLauncher.getInstance().isFinishing()) {
  		  		Log.v(TAG, "HSP Activity is finishing");
  		  		return;
  		  	}
  		  	
			closeDialog();

			// If ResourceUtil supplies no activity, the method returns after the open dialogs are
			// already closed, and nothing is shown.
			Activity activity = ResourceUtil.getActivity();
			if (Activity.class.isInstance(activity) == false)
				return;

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			if (title != null) {
				builder.setTitle(title);
			}
			builder.setMessage(message);
			// A null listener is replaced by DummyListener, which dismisses the dialog when the
			// button is pressed.
			OnClickListener ltmp = listener == null ? dummyListener : listener;
			
			// With no label given, the button text comes from the string resource key
			// "hsp.common.alert.positive.button".
			String btm = btm1_message == null ? ResourceUtil.getString("hsp.common.alert.positive.button") : btm1_message;
			builder.setPositiveButton(btm, ltmp);
			// Not cancelable, so the back key cannot close the dialog. Only the button can.
			builder.setCancelable(false);

			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try {
							mAlertDialog = builder.show();
							// The dismiss listener cancels the JsResult on any dismissal,
							// including the OK button and closeAlertDialog, so the page is always
							// given a result.
							if (js_result != null) {
								mAlertDialog.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										js_result.cancel();
									}
								});
							}
						} catch (Exception e) {}
					}
				}
			});
		}
	}
	
	/**
	 * 확인/취소 버튼이 가진 Alert Dialog를 보여준다.
	 * @param message
	 * @param yes_listener
	 * @param no_listener
	 */
	public static void showAlertDialogWithOkCancelButton(final String message, final OnClickListener yes_listener,
			final OnClickListener no_listener) {
		// These overloads fill in null for title, button labels, back-key listener and JsResult as
		// needed, then delegate to the eight-argument form.
		showAlertDialogWithOkCancelButton(null, message, null, yes_listener, null, no_listener, null, null);
	}
	
	public static void showAlertDialogWithOkCancelButton(final String message, final OnClickListener yes_listener,
            final OnClickListener no_listener, final JsResult js_result) {
		showAlertDialogWithOkCancelButton(null, message, null, yes_listener, null, no_listener, null, js_result);
	}
	
	public static void showAlertDialogWithOkCancelButton(final String message, final String btn1_message,
			final OnClickListener yes_listener, final String btn2_message, OnClickListener no_listener) {
		showAlertDialogWithOkCancelButton(null, message, btn1_message, yes_listener, btn2_message, no_listener,
				null, null);
	}
	
	public static void showAlertDialogWithOkCancelButton(final String message, final String btn1_message,
			final OnClickListener yes_listener, final String btn2_message, OnClickListener no_listener,
			final OnCancelListener backKeyListener) {
		// This six-argument form does not delegate. It sets no title, is always cancelable, and
		// attaches no JsResult handling.
		synchronized (lock) {
            Log.d(TAG, "showAlertDialogWithOkCancelButton()");

            if (HSPUiLauncher.getInstance().isFinishing()) {
                Log.d(TAG, "HSP Activity is finishing");
                return;
            }

            closeDialog();

            Activity activity = ResourceUtil.getActivity();
            if (Activity.class.isInstance(activity) == false)
                return;

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The back key always cancels this dialog. Without a backKeyListener, the cancel only
            // closes it.
            builder.setCancelable(true);

            builder.setMessage(message);

            OnClickListener ytmp = yes_listener == null ? dummyListener : yes_listener;
            OnClickListener ntmp = no_listener == null ? dummyListener : no_listener;

            // Button labels that are null fall back to the positive and negative string resources.
            String btn1 = btn1_message == null ? ResourceUtil.getString("hsp.common.alert.positive.button")
                    : btn1_message;

            String btn2 = btn2_message == null ? ResourceUtil.getString("hsp.common.alert.negative.button")
                    : btn2_message;

            builder.setPositiveButton(btn1, ytmp);
            builder.setNegativeButton(btn2, ntmp);

            // The OnCancelListener runs only when the dialog is cancelled with the back key (or by
            // cancel()), not when a button is pressed.
            if (backKeyListener != null) {
                Log.d(TAG, "setOnCancelListener backKeyListener.");
                builder.setOnCancelListener(backKeyListener);
            }

            UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try { mAlertDialog = builder.show(); } catch (Exception e) {}
					}
				}
            });
		}
	}
	
	public static void showAlertDialogWithOkCancelButton(final String title, final String message,
            final OnClickListener yes_listener, final OnClickListener no_listener) {
		showAlertDialogWithOkCancelButton(title, message, null, yes_listener, null, no_listener, null, null);
	}
	
	public static void showAlertDialogWithOkCancelButton(final String title, final String message,
			final String btn1_message, final OnClickListener yes_listener, final String btn2_message, 
			final OnClickListener no_listener, final OnCancelListener backKeyListener, final JsResult js_result) {
		// The main Ok/Cancel builder. The other overloads pass null for the parts they don't use.
		synchronized (lock) {
            Log.v(TAG, "showAlertDialogWithOkCancelButton()");

            if (HSPUiLauncher.getInstance().isFinishing()) {
                Log.v(TAG, "HSP Activity is finishing");
                return;
            }

            closeDialog();

            Activity activity = ResourceUtil.getActivity();
            if (Activity.class.isInstance(activity) == false)
                return;

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A custom negative label makes the dialog non-cancelable. Example: btn2_message "No"
            // means the back key does nothing, while null gives the default label and a cancelable
            // dialog.
            if (btn2_message == null) {
                builder.setCancelable(true);
            } else {
                builder.setCancelable(false);
            }

            if (title != null) {
                builder.setTitle(title);
            }

            builder.setMessage(message);

            OnClickListener ytmp = yes_listener == null ? dummyListener : yes_listener;
            OnClickListener ntmp = no_listener == null ? dummyListener : no_listener;

            String btn1 = btn1_message == null ? ResourceUtil.getString("hsp.common.alert.positive.button")
                    : btn1_message;

            String btn2 = btn2_message == null ? ResourceUtil.getString("hsp.common.alert.negative.button")
                    : btn2_message;

            builder.setPositiveButton(btn1, ytmp);
            builder.setNegativeButton(btn2, ntmp);
            
            if (backKeyListener != null) {
            	builder.setOnCancelListener(backKeyListener);
            } else {
            	// The default cancel handler either closes every dialog or cancels the JsResult.
            	// If the JsResult is set, the dismiss listener below cancels it as well, so
            	// cancel() can be called twice.
            	builder.setOnCancelListener(new OnCancelListener() {
            		@Override
            		public void onCancel(DialogInterface dialog) {
            			if (js_result == null)
            				DialogManager.closeDialog();
            			else
            				js_result.cancel();
            		}
            	});
            }

            UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try { 
							mAlertDialog = builder.show(); 
							if (js_result != null) {
								mAlertDialog.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										js_result.cancel();
									}
								});
							}
						} catch (Exception e) {}
					}
				}
            });
		}
	}
	
	/**
	 * 확인/취소 버튼이 가진 Alert Dialog를 보여준다 (Activity 지정).
	 * @param activity
	 */
	public static void showAlertDialogWithOkCancelButtonWithActivity(Activity activity,
            final String message, final String btn1_message, final OnClickListener yes_listener, 
            final String btn2_message, OnClickListener no_listener) {
		 // Passes a null title to the seven-argument form.
		 showAlertDialogWithOkCancelButtonWithActivity(activity, null, message, btn1_message, yes_listener, btn2_message, no_listener);
	}
      

	public static void showAlertDialogWithOkCancelButtonWithActivity(Activity activity, final String title,
			final String message, final String positiveText, final OnClickListener positiveListener, 
			final String negativeText, final OnClickListener negativeListener) {
		// Takes its activity from the caller instead of ResourceUtil, and does not check whether
		// HSPUiLauncher is finishing.
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkCancelButtonWithActivity()");
			closeDialog();

			if (Activity.class.isInstance(activity) == false)
				return;

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Same rule as the eight-argument form: the dialog is cancelable only when
			// negativeText is null.
			if (negativeText == null) {
				builder.setCancelable(true);
			} else {
				builder.setCancelable(false);
			}

			if (title != null) {
				builder.setTitle(title);
			}

			builder.setMessage(message);

			OnClickListener ytmp = positiveListener == null ? dummyListener : positiveListener;
			OnClickListener ntmp = negativeListener == null ? dummyListener : negativeListener;
			String btn1 = positiveText == null ? ResourceUtil.getString("hsp.common.alert.positive.button") : positiveText;
			String btn2 = negativeText == null ? ResourceUtil.getString("hsp.common.alert.negative.button") : negativeText;
			builder.setPositiveButton(btn1, ytmp);
			builder.setNegativeButton(btn2, ntmp);

			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try { mAlertDialog = builder.show(); } catch (Exception e) {}
					}
				}
			});
		}
	}

	/**
	 * 주어진 Builder로 두 버튼을 가진 Alert Dialog를 보여준다.
	 * 버튼 문구는 주어진 값을 그대로 사용한다.
	 */
	public static AlertDialog.Builder showAlertDialogWithTwoButtonWithBuilder(final AlertDialog.Builder builder,
			final String title, final String message, final String positiveText,
			final OnClickListener positiveListener, final String negativeText,
			final OnClickListener negativeListener) {
		// No activity or finishing check is made here, and button labels are used as given, with
		// no resource fallback. The builder must already be bound to a context.
		synchronized (lock) {
			Log.v(TAG, "showDialogOfMultiChoiceWithActivity()");
			closeDialog();

			if (title != null) {
				builder.setTitle(title);
			}

			builder.setMessage(message);

			OnClickListener ytmp = positiveListener == null ? dummyListener : positiveListener;
			OnClickListener ntmp = negativeListener == null ? dummyListener : negativeListener;
			builder.setPositiveButton(positiveText, ytmp);
			builder.setNegativeButton(negativeText, ntmp);

			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (lock) {
						try {
							mAlertDialog = builder.show();
							mAlertDialog.setCanceledOnTouchOutside(false);
						} catch (Exception e) {}
					}
				}
			});
			// Returns the caller's own builder, now holding this title, message and buttons.
			return builder;
		}
	}

	/**
	 * Progress Dialog를 보여준다. showProgressDialog()를 여러 번 호출하여 중첩시킬 수 있다. 
	 * Progress dialog를 중첩 생성한 경우, closeProgressDialog()를 호출한 횟수만큼 progress dialog가 지워진다.
	 */
	public static void showProgressDialog() {
		// Defaults: no title, the "hsp.common.progress.message" resource as the message,
		// cancelable, and a timeout of 0, which means the 10000 ms default.
		showProgressDialog(null, ResourceUtil.getString("hsp.common.progress.message"), true);
	}

	/**
	 * Progress Dialog를 보여준다. 
	 * @param message message 메시지
	 */
	public static void showProgressDialog(String title, String message) {
		showProgressDialog(title, message, true);
	}
	
	/**
	 * Progress Dialog를 개수에 따라 관리한다. 
	 * @param message		message 메시지
	 * @param cancelable	back key캔슬여부값
	 */
	public static void showProgressDialog(String title, String message, boolean cancelable) {
		showProgressDialog(title, message, cancelable, 0L);
	}
	
	/**
	 * Progress Dialog를 개수에 따라 관리한다. 
	 * @param message		message 메시지
	 * @param cancelable	back key캔슬여부값
	 * @param timeout		자동으로 닫히기까지의 시간(ms), 0이면 기본값 사용
	 */
	public static void showProgressDialog(final String title, final String message, final boolean cancelable, final long timeout) {
		// All of the counting and showing happens in the UI Runnable, so the count changes in the
		// order the Runnables run.
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "showProgressDialog() START: " + progressDialogCount);

		    		  	// When finishing, the method returns before the count goes up, so a
		    		  	// matching closeProgressDialog call would be the one that closes
		    		  	// everything.
		    		  	if (HSPUiLauncher.getInstance().isFinishing()) {
		    		  		Log.v(TAG, "HSP Activity is finishing");
		    		  		return;
		    		  	}

					// The count goes up even when an alert blocks the progress dialog below. Such
					// a call still counts toward nesting, but it starts no timer.
					progressDialogCount++;
					
					// 이미 alert dialog가 열린 경우에는 progress dialog를 띄우지 않는다.
					boolean isShowing = ((mAlertDialog != null && mAlertDialog.isShowing()));
					if(!isShowing) {
						// Each unblocked call restarts the timeout. Example: with two default
						// calls 3 s apart, everything closes 10 s after the second call, even
						// though the count is still 2.
						if (progressTimer != null) {
							progressTimer.cancel();
						}

						progressTimer = new Timer();
						// A timeout of 0 selects PROGRESS_TIMER_DELAY_TIME. A negative value makes
						// Timer.schedule throw IllegalArgumentException.
						if(timeout == 0) {
							progressTimer.schedule(new ProgressTimerTask(), PROGRESS_TIMER_DELAY_TIME);
						} else {
							progressTimer.schedule(new ProgressTimerTask(), timeout);
						}
						isShowing = ((mProgressDialog != null && mProgressDialog.isShowing()));
						// A progress dialog that is already showing is reused, so the title,
						// message and cancelable flag of nested calls have no effect.
						if (!isShowing) {
							Activity activity = ResourceUtil.getActivity();
							if (Activity.class.isInstance(activity)) {
								mProgressDialog = new ProgressDialog(activity);

								if (title != null) {
									mProgressDialog.setTitle(title);
								}

								if (message != null) {
									mProgressDialog.setMessage(message);
								} 

								mProgressDialog.setCancelable(cancelable);
								// A failure in show() is swallowed. mProgressDialog still points
								// to the unshown dialog, and the count and timer stay as they are.
								try	{ mProgressDialog.show(); } catch (Exception e) {}
							}
						}
					}
					Log.v(TAG, "showProgressDialog() END: " + progressDialogCount);
				}
			}
		});
	}

	/**
	 * Progress Dialog를 보여준다. 
	 * @param cancelable	back key캔슬여부값
	 */	
	public static void showProgressDialog(final boolean cancelable) {
		// Same defaults as the no-argument form, with only the cancelable flag chosen by the
		// caller.
		showProgressDialog(null, ResourceUtil.getString("hsp.common.progress.message"), cancelable);
	}
	

	/**
	 * Dummy Click Listener 
	 */
	private static class DummyListener implements OnClickListener {
		/** {@inheritDoc} */
		public void onClick(DialogInterface dialog, int which) {
			// Takes the shared lock before dismissing, like the other dialog changes in this
			// class.
			synchronized (lock) {
				try { dialog.dismiss(); } catch (Exception e) {}
			}
		}
	}

	/**
	 * Progress Dialog의 타이머 Task
	 */
	private static class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, not the UI thread.
			synchronized (lock) {
				Log.d(TAG, "ProgressTimerTask.run(): " + progressDialogCount);
				// Clearing the reference first means closeAllProgressDialog finds no timer to
				// cancel. It then dismisses the dialog and resets the count to 0.
				progressTimer = null;
				closeAllProgressDialog();
			}
		}
	}
}
