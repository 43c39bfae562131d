/*
 * Keeps one UI activity and its main view container, tracks launched view URIs through
 * ViewHistoryManager, and passes activity lifecycle events on to registered listeners. launch
 * checks its input, then launchView either starts the activity with a fresh one-entry history or
 * pushes the URI and shows it on the UI thread. The activity reports back through onCreateActivity
 * and onResumeActivity, and the first resume shows the current history entry. closeCurrentView
 * walks back through history, while closeAllView tears everything down on the UI thread;
 * mProcesslock makes a launch issued during that teardown wait for it. Activity, container and
 * history state are guarded by the static lock object, and the listener set by its own monitor.
 */
package com.ixrorio.hsp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class HSPUiLauncher {
    
    //------------------------------------------------------------------------------------------------
    // Structures
    //------------------------------------------------------------------------------------------------
    
    /**
     * UI 이벤트 Listener
     * {@link HSPUiLauncher}.addUiEventListener()의 Parameter로 사용된다.
     */
    public interface HSPUiEventListener {
        /**
         * notifyUiEvent calls these on the thread that delivered the lifecycle call; a Throwable
         * thrown here is logged, and the remaining listeners are still called.
         */
        void onShow();
        void onHide();
        void onClose();
        void onRotate(int orientation);
        void onUserInteraction();
    }
    
    /**
     * Selects which listener callback notifyUiEvent invokes; only ROTATE uses the orientation
     * argument.
     */
    private enum UiEvent { SHOW, HIDE, CLOSE, ROTATE, ON_USER_INTERACTION };
    
    
    
    //------------------------------------------------------------------------------------------------
    // Static Members
    //------------------------------------------------------------------------------------------------
    
    private static final String TAG = "HSPUiLauncher";
    /**
     * Monitor for the activity, container, first-view flag and history; getLock hands the same
     * object to the rest of the package so they can synchronize with this class.
     */
    private static final Object lock = new Object[0];
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static HSPUiLauncher mInstance = new HSPUiLauncher();
    
    
    //------------------------------------------------------------------------------------------------
    // Member Variables
    //------------------------------------------------------------------------------------------------
    
    private MainViewContainer mMainViewContainer;
    /**
     * Set by onCreateActivity and cleared by handleDestroy; launchView uses null here to decide
     * between starting a new activity and showing the view in this one.
     */
    private HSPUiActivity mHSPUiActivity;
    /**
     * Set on creation so the first onResumeActivity shows the current history view instead of only
     * resuming the container.
     */
    private boolean isFirstContentView;
    
    /**
     * launchView resets and waits on this while a close is pending; the closeAllView runnable
     * unlocks it once teardown is done.
     */
    private MutexLock mProcesslock = MutexLock.createLock();
    /**
     * volatile because closeAllView sets it on the caller's thread and its runnable clears it on
     * the UI thread.
     */
    private volatile boolean mIsRunningCloseAllView = false;
    
    /**
     * When true, updateOrientation drops rotations completely, so neither the container nor the
     * listeners see them.
     */
    private boolean mIsLockScreenOrientationEvent = false;
    
    /**
     * LinkedHashSet keeps listeners in registration order and ignores a second add of the same
     * listener.
     */
    private final Set<HSPUiEventListener> mUiEventListenerSet = new LinkedHashSet<HSPUiEventListener>();

    
    
    //------------------------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------------------------
    
    private HSPUiLauncher() {}
    
    
    
    //------------------------------------------------------------------------------------------------
    // Public APIs
    //------------------------------------------------------------------------------------------------
    
	public static HSPUiLauncher getInstance() {
		return mInstance;
	}
	
	static Object getLock() {
	    return lock;
	}
	
	/**
	 * Returns error code 1 for a null URI or an uninitialized core; otherwise it reports success
	 * once launchView has queued the work, even though showing the view happens later and may
	 * still end in closeAllView.
	 */
	public HSPResult launch(HSPUiUri viewUri) {
	    Log.w(TAG, "launch() " + viewUri + " from " + DebugManager.getCallerTrace());
        
        HSPResult result = null;
        
        // The do/while(false) lets each failed check break straight to the single return.
        do {
            
            if (viewUri == null) {
                Log.e(TAG, "HSPUiUri is null");
                result = HSPResult.getResult("UILAUNCHER", 1, "HSPUiUri is null");
                break;
            }
    
            if (HSPCore.getInstance() == null) {
                Log.e(TAG, "HSPCore is not initialized");
                result = HSPResult.getResult("UILAUNCHER", 1, "HSPCore is not initialized");
                break;
            }
            
            launchView(viewUri);
            
            result = HSPResult.getSuccessResult("UILAUNCHER");
            
        } while (false);
        
        return result;
	}
	
	public HSPUiUri getCurrentView() {
	    synchronized(lock) {
	        return ViewHistoryManager.getCurrentView();
	    }
	}
	
	/**
	 * Pops the closing view, then pops entries until one is not marked _history=false, and
	 * relaunches it with the closed view's result and returnView set. Example: history [A,
	 * B(_history=false), C] and closing C pops C, skips B, relaunches A; launch pushes A back,
	 * leaving [A]. Calling launch while holding lock is allowed because Java monitors are
	 * reentrant.
	 */
	public void closeCurrentView() {
	    synchronized(lock) {
	        Log.d(TAG, "closeCurrentView() from " + DebugManager.getCallerTrace());
    		if(mMainViewContainer != null) {
    		    // Read before the history changes, while the content view is still the closing
    		    // one; it is merged into the parameters of the view being returned to.
    		    Map<String, String> result = mMainViewContainer.getContentView().getResult();
    		    HSPUiUri currentView = ViewHistoryManager.pop();
    			
    			if(!ViewHistoryManager.isEmpty()) {
    				// Popped rather than only read because launch pushes it again.
    				HSPUiUri uri = ViewHistoryManager.pop();
    				// Skip views that are excluded from the history
    				while( "false".equalsIgnoreCase( uri.getParameter( "_history" ) ) ) {
    					if( ViewHistoryManager.isEmpty() ) {
    					    closeAllView();
        					ViewEventManager.notifyCloseViewEvent( currentView );
        					// Returns early so the close event is sent only once for this path.
        					return;
    					}
    					uri = ViewHistoryManager.pop();
    				}
    				uri.setParameter( result );
    				uri.setParameter( "returnView", currentView.getAction() );
    				launch( uri );
    			} else {
    				closeAllView();
    			}
    			ViewEventManager.notifyCloseViewEvent( currentView );
    		}
	    }
	}
	
	/**
	 * The flag is set only when an activity exists, because only then does the runnable clear it
	 * and release mProcesslock. On the UI thread it requests destruction, clears history, frees
	 * any waiting launch, then runs handleDestroy.
	 */
	public void closeAllView() {
	    Log.d(TAG, "closeAllView() from " + DebugManager.getCallerTrace());
        
        if ( mHSPUiActivity != null ) {
            mIsRunningCloseAllView = true;
        }
        
	    UiThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                synchronized(lock) {
                    if(mHSPUiActivity!=null) {
                        Log.d(TAG, "closeAllView(): finish activity");
                        mHSPUiActivity.requestDestroy();
                        ViewHistoryManager.clearHistory();
                        mIsRunningCloseAllView = false;
                        Log.d(TAG, "mProcesslock : before : " + mProcesslock.isLock());
                        if ( mProcesslock.isLock() ) {
                            mProcesslock.unlock();
                        }
                        Log.d(TAG, "mProcesslock : after : " + mProcesslock.isLock());
                        handleDestroy();
                    }
                }
            }
        });
	}

	/**
	 * Returns false when no activity exists.
	 */
	public boolean isShow() {
	    synchronized(lock) {
    	    boolean show = false;
    		if( mHSPUiActivity != null ) {
    			show = mHSPUiActivity.isShow();
    		}
    		return show;
	    }
	}
	
	/**
	 * Null is ignored; adding a listener that is already registered has no effect.
	 */
	public void addUiEventListener(HSPUiEventListener eventListener) {
	    synchronized(mUiEventListenerSet) {
	        if (eventListener != null) {
	            Log.d(TAG, "addUiEventListener(): ");
	            mUiEventListenerSet.add(eventListener);
	        }
	    }
	}
	
	public void removeUiEventListener(HSPUiEventListener eventListener) {
	    synchronized(mUiEventListenerSet) {
	        if (eventListener != null) {
	            Log.d(TAG, "removeUiEventListener(): ");
	            mUiEventListenerSet.remove(eventListener);
	        }
	    }
	}
	
	public void setLockScreenOrientationEvent(boolean isLockScreenOrientationEvent) {
	    mIsLockScreenOrientationEvent = isLockScreenOrientationEvent;
	}
	
	public boolean isLockScreenOrientationEvent() {
	    return mIsLockScreenOrientationEvent;
	}
	
	
	
	//------------------------------------------------------------------------------------------------
    // Package Internal APIs
    //------------------------------------------------------------------------------------------------
	
	MainViewContainer getMainViewContainer() {
	    synchronized(lock) {
	        return mMainViewContainer;
	    }
	}
	
	/**
	 * Each new activity gets a new container, and the first-view flag makes the next resume show
	 * the history's current view.
	 */
	void onCreateActivity(HSPUiActivity activity) {
	    synchronized(lock) {
            Log.d(TAG, "onCreateActivity():");
            
    		mHSPUiActivity = activity;
    		isFirstContentView = true;
    		ResourceUtil.setActivity( activity );
    		DeviceController.setActivity(activity);
    		
    		mMainViewContainer = new MainViewContainer( mHSPUiActivity );
    		mMainViewContainer.onCreate();
        }
	}

	void onResumeActivity() {
	    synchronized(lock) {
	        Log.d(TAG, "onResumeActivity()");
    		if( mMainViewContainer != null ) {
    			if( isFirstContentView ) {
    				isFirstContentView = false;
    				// If the first view cannot be shown, the whole UI is closed rather than
    				// leaving an empty activity.
    				if (!mMainViewContainer.showContentView( getCurrentView() )) {
    				    closeAllView();
    				}
    			} else {
    				mMainViewContainer.onResume();
    			}
    		}
	    }
	    // SHOW is sent after the lock is released, and also when no container exists.
	    notifyUiEvent(UiEvent.SHOW, 0);
	}

	void onPauseActivity() {
	    synchronized(lock) {
	        Log.d(TAG, "onPauseActivity()");
    		if( mMainViewContainer != null ) {
    			mMainViewContainer.onPause();
    		}
	    }
	    // HIDE is likewise sent outside the lock.
	    notifyUiEvent(UiEvent.HIDE, 0);
	}
	
	void onDestroyActivity() {
	    synchronized(lock) {
	        Log.d(TAG, "onDestroyActivity()");
            // handleDestroy checks for a null container, so it also runs here after closeAllView
            // has already torn down.
            handleDestroy();
	    }
	}
	
	void onWindowFocusChanged( boolean hasFocus ) {
	    synchronized(lock) {
    		if( mMainViewContainer != null ) {
    			mMainViewContainer.onWindowFocusChanged( hasFocus );
    		}
	    }
	}
	
	void startActivityForResult(Intent intent, int requestCode) {
	    synchronized(lock) {
	        if ( mHSPUiActivity != null ) {
	            mHSPUiActivity.startActivityForResult(intent, requestCode);
	        }
	    }
	}

	void onUserInteraction() {
	    synchronized(lock) {
	        Log.d(TAG, "onUserInteraction()");
	        // Unlike the other events, listeners here run while lock is held.
	        notifyUiEvent(UiEvent.ON_USER_INTERACTION, 0);
	    }
    }
	
	boolean isFinishing() {
	    synchronized(lock) {
	        // With no activity, the UI counts as finishing.
	        boolean finishing = true;
            if ( mHSPUiActivity != null ) {
                finishing = mHSPUiActivity.isFinishing();
            }
            return finishing;
	    }
	}
	
	void onSaveInstanceState(Bundle outState) {
	    synchronized(lock) {
	        if(mMainViewContainer != null) mMainViewContainer.onSaveInstanceState(outState);
	    }
    }

    void onRestoreInstanceState(Bundle savedInstanceState) {
        synchronized(lock) {
            if(mMainViewContainer != null) mMainViewContainer.onRestoreInstanceState(savedInstanceState);
        }
    }
    
    void onBackButtonPressed() {
        synchronized(lock) {
            Log.d(TAG, "onBackButtonPressed()");
            
            if(mMainViewContainer != null) {
                ContentViewContainer contentView = mMainViewContainer.getContentView();
                if ( contentView != null ) {
                    // Back handling belongs to the current content view; this method only forwards
                    // the event.
                    contentView.onBackButtonPressed();
                }
            }
        }
    }
    
    /**
     * The container is rotated under lock and listeners are told after the lock is released; a
     * locked orientation skips both.
     */
    void updateOrientation(int orientation) {
        Log.d(TAG, "updateOrientation(): " + orientation);
        Log.d(TAG, "isLockScreenOrientationEvent(): " + mIsLockScreenOrientationEvent);
        if ( !isLockScreenOrientationEvent() ) {
            synchronized(lock) {
                if (mMainViewContainer != null) {
                    mMainViewContainer.onRotate(orientation);
                }
            }
            notifyUiEvent(UiEvent.ROTATE, orientation);
        }
    }
	
    
    
	//------------------------------------------------------------------------------------------------
    // Private APIs
    //------------------------------------------------------------------------------------------------
    
    private void handleDestroy() {
        // Callers hold lock. It closes the container, detaches the activity from ResourceUtil and
        // DeviceController, and drops both references so the next launchView starts a new
        // activity, then sends CLOSE.
        Log.d(TAG, "handleDestroy()");
        if (mMainViewContainer != null) {
            mMainViewContainer.onClose();
        }
        ResourceUtil.removeActivity();
        DeviceController.removeActivity();
        mHSPUiActivity = null;
        mMainViewContainer = null;
        System.gc();
        notifyUiEvent(UiEvent.CLOSE, 0);
    }
    
    private void launchView(final HSPUiUri viewUri) {
        Log.d(TAG, "mIsRunningCloseAllView : before : " + mIsRunningCloseAllView);
        // The flag is checked under lock but the wait happens outside it, because the close
        // runnable needs lock before it can unlock mProcesslock; waiting inside would block that
        // runnable.
        boolean waitForClose = false;
        synchronized(lock) {
            if ( mIsRunningCloseAllView ) {
                mProcesslock.resetLock();
                waitForClose = true;
            }
        }
        if ( waitForClose ) {
            mProcesslock.lock();
        }
        Log.d(TAG, "mIsRunningCloseAllView : after : " + mIsRunningCloseAllView);
        synchronized(lock) {
            
            Log.d(TAG, "launch() : " + viewUri);
            
            if(mHSPUiActivity == null ) {
                // With no activity, history restarts with just this URI; the view is shown later
                // from onResumeActivity as the current view.
                ViewHistoryManager.clearHistory();
                ViewHistoryManager.push( viewUri );
                launchActivity();
            } else {
                if(mHSPUiActivity != null) {
                    // The URI is pushed right away, but it is shown on the UI thread; if showing
                    // fails, the whole UI is closed.
                    ViewHistoryManager.push( viewUri );
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        
                        public void run() {
                            synchronized(lock) {
                                if(mMainViewContainer == null) {
                                    Log.e(TAG, "HSPUiActivity is not created");
                                } else if(mMainViewContainer.showContentView( viewUri )) {
                                    Log.d(TAG, "View is launched: " + viewUri);
                                } else {
                                    closeAllView();
                                }
                            }
                        }
                        
                    });
                } else {
                    Log.e(TAG, "HSPUiActivity is not created");
                }
            }
        }
    }
    
    private void launchActivity() {
        Log.d(TAG, "launchActivity()");
        Context context = ResourceUtil.getContext();
        Intent intent = new Intent(context, HSPUiActivity.class);
        // setFlags replaces any earlier flags. NEW_TASK lets a non-activity context start the
        // activity, and SINGLE_TOP with CLEAR_TOP reuse an existing instance instead of stacking
        // another.
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        context.startActivity(intent);
    }
    
    private void notifyUiEvent(UiEvent event, int orientation) {
        synchronized(mUiEventListenerSet) {
            Log.v(TAG, "notifyUiEvent(): " + event);
            // Listeners are called from a copy, because this thread already holds the set's
            // monitor and a listener that adds or removes itself would otherwise change the set
            // during iteration.
            Set<HSPUiEventListener> iteratableUiEventListenerSet = new LinkedHashSet<HSPUiEventListener>();
            iteratableUiEventListenerSet.addAll(mUiEventListenerSet);
            switch (event) {
                case SHOW:
                    for (HSPUiEventListener listener : iteratableUiEventListenerSet) {
                        try {
                            listener.onShow();
                        } catch (Throwable e) {
                            Log.v(TAG, "HSPUiEventListener.onShow()", e);
                        }
                    }
                    break;
                case HIDE:
                    for (HSPUiEventListener listener : iteratableUiEventListenerSet) {
                        try {
                            listener.onHide();
                        } catch (Throwable e) {
                            Log.v(TAG, "HSPUiEventListener.onHide()", e);
                        }
                    }
                    break;
                case CLOSE:
                    for (HSPUiEventListener listener : iteratableUiEventListenerSet) {
                        try {
                            listener.onClose();
                        } catch (Throwable e) {
                            Log.v(TAG, "HSPUiEventListener.onClose()", e);
                        }
                    }
                    break;
                case ROTATE:
                    for (HSPUiEventListener listener : iteratableUiEventListenerSet) {
                        try {
                            listener.onRotate(orientation);
                        } catch (Throwable e) {
                            Log.v(TAG, "HSPUiEventListener.onRotate()", e);
                        }
                    }
                    break;
                case ON_USER_INTERACTION:
                    for (HSPUiEventListener listener : iteratableUiEventListenerSet) {
                        try {
                            listener.onUserInteraction();
                        } catch (Throwable e) {
                            Log.v(TAG, "HSPUiEventListener.onUserInteraction()", e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
	
}
