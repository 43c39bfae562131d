package com.ixrorio.hsp.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Base for views with a lifecycle state. All state access goes through the launcher-wide lock, so
 * this lock is shared by every container.
 */
abstract class BaseViewContainer {

    public enum ViewState {
        NOT_INIT,   // 초기 상태
        INIT,       // 초기화된 상태
        CREATED,    // 화면 생성 완료
        RESUMED,    // 화면이 resume(포커스를 받을 수 있는 상태)된 상태
        PAUSED,     // 화면이 pause(포커스를 잃은 상태, 예. Popup)된 상태
        REQUEST_CLOSE,  // close 요청됨. (Activity close 요청에 의해서 View close가 발생할 수 있음)
        CLOSED      // 화면 종료됨(Close)
    }

    protected View mView;
    protected ViewState mState;

    /** synchronization 용 Lock */
    protected final Object lock = HSPUiLauncher.getLock();

    protected BaseViewContainer() {
        this.mState = ViewState.NOT_INIT;
    }

    /**
     * View의 상태를 반환한다.
     * @return ViewState
     */
    protected final ViewState getState() {
        // The lock is reentrant, so subclasses may call this while already holding it.
        synchronized (lock) {
            return mState;
        }
    }

    /**
     * Return real view of view container
     * @return ui-view
     */
    final View getView() {
        synchronized (lock) {
            return mView;
        }
    }

    /**
     * 화면이 finish 또는 finish 호출 상태 여부 <br/>
     * 1. finish 요청(finish method 호출)이 있거나<br/>
     * 2. 화면이 종료된 경우<br/>
     * @return finish 또는 finish 호출 상태 여부
     */
    protected final boolean isClosed() {
        // Counts REQUEST_CLOSE as closed, so once a close is requested, further updates are
        // ignored before the view has really closed.
        synchronized (lock) {
            return (mState == ViewState.REQUEST_CLOSE || mState == ViewState.CLOSED);
        }
    }

    /**
     * 화면 오픈되었는지 여부를 반환한다.
     * @return 화면이 생성, resume 또는 pause 상태이면 true
     */
    protected final boolean isRunning() {
        synchronized (lock) {
            return (mState == ViewState.CREATED || mState == ViewState.RESUMED || mState == ViewState.PAUSED);
        }
    }

    /**
     * alloc native-resource in this method
     */
    protected void onCreate() {

    }

    /**
     * dealloc native-resource in this method
     */
    protected void onClose() {

    }

    /**
     * notify window focus change event
     * @param hasFocus
     */
    protected void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * alloc native-resource in this method
     */
    protected void onResume() {

    }

    /**
     * dealloc native-resource in this method
     */
    protected void onPause() {

    }

    /**
     * notify rotate event
     * @param orientationInt - orientationInt
     */
    protected void onRotate(final int orientationInt) {

    }
    /**
     * save instance state in this method
     * @param outState  instance state
     */
    protected void onSaveInstanceState(final Bundle outState) {

    }

    /**
     * restore instance state in this method<br/>
     * This method restore state saved from {@link #onSaveInstanceState(Bundle)}
     * @param savedInstanceState  instance state
     */
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

    }

    /**
     * 화면의 상태를 수정한다.
     * @param state
     */
    protected final void setState(ViewState state) {
        // Does not check transitions. Callers enforce the order.
        synchronized (lock) {
            mState = state;
        }
    }

    /**
     * View를 설정한다. 종료된 상태이면 무시한다.
     * @param view 설정할 View
     */
    protected void setView(View view) {
        synchronized (lock) {
            // Once closed or close-requested, a new view is dropped and the old one stays.
            if (!isClosed()) {
                mView = view;
            }
        }
    }
}
