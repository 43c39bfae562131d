/*
 * Base for screens shown inside the main view container. Each holds its HSPUiUri, the view that
 * was current when it was built, and a result map for the view that opened it. The handle*View
 * methods drive the inherited ViewState from NOT_INIT through INIT, CREATED, RESUMED and PAUSED to
 * CLOSED. Each does nothing when the state already matches or a close is pending, and sets the
 * state before calling its onX hook. TopBar and GNB requests go to HSPUiLauncher's main view
 * container, most only while RESUMED, and show flags are also written into the URI. Every method
 * holds the lock shared through HSPUiLauncher.getLock().
 */
package com.ixrorio.hsp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ContentViewContainer extends BaseViewContainer {
    private static final String TAG = "ContentViewContainer";

    /** url */
    private final HSPUiUri mUiUri;

    /** uri의 returnView 파라미터 값 */
    private final String mReturnViewAction;

    /** HSP-result for return-parent */
    private final Map<String, String> mResult = new HashMap<String, String>();

    /**
     * URI of the view that was current when this one was constructed, read once from
     * ViewHistoryManager.
     */
    private final HSPUiUri mPreviousView;

    // Create view container
    protected ContentViewContainer(final HSPUiUri uiUri) {
        this.mUiUri = uiUri;

        this.mPreviousView = ViewHistoryManager.getPreviousView();
        // The returnView value is kept in mReturnViewAction and then set to null on the URI object
        // itself, so later readers of that URI no longer see it.
        this.mReturnViewAction = mUiUri.getParameter("returnView");
        this.mUiUri.setParameter("returnView", null);

        HSPConfiguration config = HSPConfiguration.getInstance(ResourceUtil.getContext());
        // At construction the state is NOT_INIT, not closing, so the configured color reaches the
        // main container right away.
        setTopBarColor(config.getTopbarColor());
    }

    /**
     * return-information in request-view
     * @param key - return-key
     * @param value - return-value
     */
    protected final void addResult(final String key, final String value) {
        // Ignored once a close is requested, so results added after closeView or closeAllView are
        // dropped.
        synchronized (lock) {
            Log.v(TAG, "addResult()");
            if (!isClosed()) {
                mResult.put(key, value);
            }
        }
    }

    /**
     *  모든 view를 닫는다.
     */
    protected final void closeAllView() {
        synchronized (lock) {
            Log.v(TAG, "closeAllView()");

            // Unlike closeView, this also proceeds from NOT_INIT or INIT, not only from the
            // running states.
            if (!isClosed()) {
                // The state is set before the launcher call, so during that call this view already
                // reports isClosed and ignores further results, views and bar changes.
                setState(ViewState.REQUEST_CLOSE);
                HSPUiLauncher.getInstance().closeAllView();
            }
        }
    }

    /**
     *  자신을 종료한다.
     */
    protected final void closeView() {
        synchronized (lock) {
            Log.v(TAG, "closeView()");

            // Only CREATED, RESUMED or PAUSED close; in INIT, for example, the call does nothing.
            if (isRunning()) {
                // REQUEST_CLOSE also makes the later handleCloseView skip onPause, because
                // handlePauseView returns early while closing.
                setState(ViewState.REQUEST_CLOSE);
                HSPUiLauncher.getInstance().closeCurrentView();
            }
        }
    }

    /**
     * @return 상위 컨텐츠 뷰의 uri를 반환한다.
     */
    protected final HSPUiUri getPreviousView() {
        return mPreviousView;
    }

    /**
     * @return return-information sent to request-view
     */
    final Map<String, String> getResult() {
        synchronized (lock) {
            // The live map is returned, not a copy, so results added later are visible to the
            // holder.
            return mResult;
        }
    }

    /**
     * uri의 returnView 파라미터 값
     *
     * @return key
     */
    protected final String getReturnViewAction() {
        return mReturnViewAction;
    }

    /**
     * 현재 화면의 TopBar에 표시된 문자열을 반환한다
     * @return 현재 화면의 TopBar에 표시된 문자열
     */
    protected final String getTitle() {
        synchronized (lock) {
            Log.v(TAG, "getTitle()");
            // While closing, returns an empty string instead of asking the main container.
            if (isClosed()) {
                return "";
            }

            HSPUiLauncher hspUiLauncher = HSPUiLauncher.getInstance();
            return hspUiLauncher.getMainViewContainer().getTitle();
        }
    }

    /**
     * @return get uri of container
     */
    protected final HSPUiUri getUiUri() {
        return mUiUri;
    }

    /**
     * Finishes closing: pauses if still running, sends pending forced-close events, runs onClose,
     * marks CLOSED and recycles the view tree. A second call returns at once.
     */
    final void handleCloseView() {
        synchronized (lock) {
            Log.v(TAG, "handleCloseView()");

            if (this.mState == ViewState.CLOSED) {
                return;
            }

            // From RESUMED this runs onPause once; from PAUSED or REQUEST_CLOSE it does nothing.
            handlePauseView();

            // 비정상 종료 상태여서 현재 화면의 이벤트를 발송하지 않은 경우 처리
            if (!HSPUiLauncher.getInstance().isShow()) {
                // Removing an entry while going forward shifts the later entries down, so the
                // index is stepped back after each removal.
                for (int i = 0; i < ViewHistoryManager.getSize(); i++) {
                    HSPUiUri uiUri = ViewHistoryManager.getView(i);
                    // A missing parameter parses as false and "true" in any case as true, so only
                    // URIs explicitly flagged get a close event and leave the history.
                    Boolean isForceCloseEvent = Boolean.valueOf(uiUri.getParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT));
                    if (isForceCloseEvent) {
                        ViewEventManager.notifyCloseViewEvent(uiUri);
                        ViewHistoryManager.removeView(uiUri);
                        i--;
                    }
                }
            }

            onClose();

            setState(ViewState.CLOSED);

            HSPLoginService.enableSuspend();
            // Recycle Drawable
            ViewRecycleUtil.recursiveRecycle(this.mView);
            System.gc();
        }
    }

    /**
     * Moves to CREATED and calls onCreate; ignored when already created or closing. It does not
     * require INIT first.
     */
    final void handleCreateView() {
        synchronized (lock) {
            Log.v(TAG, "handleCreateView()");

            if (mState == ViewState.CREATED) {
                return;
            } else if (isClosed()) {
                return;
            }

            setState(ViewState.CREATED);
            onCreate();
        }
    }

    /**
     * Only NOT_INIT moves to INIT; any later state is left as it is.
     */
    final void handleInitView() {
        synchronized (lock) {
            Log.v(TAG, "handleInitView()");

            if (mState == ViewState.NOT_INIT) {
                setState(ViewState.INIT);
            }
        }
    }

    /**
     * PAUSED is set before onPause, so a subclass reading getState inside the hook already sees
     * PAUSED.
     */
    final void handlePauseView() {
        synchronized (lock) {
            Log.v(TAG, "handlePauseView()");

            if (mState == ViewState.PAUSED) {
                return;
            } else if (isClosed()) {
                return;
            }

            setState(ViewState.PAUSED);
            onPause();
        }
    }

    /**
     * Moves to RESUMED before onResume; from then on setTitle and the show/hide methods reach the
     * main container directly.
     */
    final void handleResumeView() {
        synchronized (lock) {
            Log.v(TAG, "handleResumeView()");

            if (mState == ViewState.RESUMED) {
                return;
            } else if (isClosed()) {
                return;
            }

            setState(ViewState.RESUMED);
            onResume();
        }
    }

    /**
     * gnb을 hide한다.(show상태도 바꾼다.)
     */
    protected final void hideGnb() {
        synchronized (lock) {
            Log.v(TAG, "hideGnb()");

            if (!isClosed()) {
                // Only the resumed view changes the bar on screen; in other states just the URI
                // flag changes.
                if(mState == ViewState.RESUMED) {
                    HSPUiLauncher.getInstance().getMainViewContainer().hideGnb();
                }
                // Recorded in the URI in any non-closing state, so the choice stays with this
                // view's URI.
                mUiUri.setParameter("_gnbShow", "false");
            }
        }
    }

    /**
     * title바를 hide한다.(show상태도 바꾼다.)
     */
    protected final void hideTopBar() {
        synchronized (lock) {
            Log.v(TAG, "hideTopBar()");

            if (!isClosed()) {
                if(mState == ViewState.RESUMED) {
                    HSPUiLauncher.getInstance().getMainViewContainer().hideTopBar();
                }
                // Same flag rule as hideGnb, for _topbarShow.
                mUiUri.setParameter("_topbarShow", "false");
            }
        }
    }

    /**
     * GNB가 보여지고 있는지 여부를 반환한다.
     * @return true - GNB가 보여지고 있는 경우, false - GNB가 보여지지 않는 경우
     */
    protected final boolean isShowGnb() {
        synchronized (lock) {
            Log.v(TAG, "isShowGnb()");

            if (isClosed()) {
                return false;
            }

            HSPUiLauncher hspUiLauncher = HSPUiLauncher.getInstance();
            // Reads the shared main container's state rather than this view's URI flag; returns
            // false while closing.
            return hspUiLauncher.getMainViewContainer().isShowGnb();
        }
    }

    /**
     * TopBar가 보여지고 있는지 여부를 반환한다.
     * @return true - TopBar가 보여지고 있는 경우, false - TopBar가 보여지지 않는 경우
     */
    protected final boolean isShowTopBar() {
        synchronized (lock) {
            Log.v(TAG, "isShowTopBar()");

            if (isClosed()) {
                return false;
            }

            HSPUiLauncher hspUiLauncher = HSPUiLauncher.getInstance();
            return hspUiLauncher.getMainViewContainer().isShowTopBar();
        }
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    /**
     * 백버튼이 눌러졌을때 동작. <br/>
     * 기본 동작은 자신을 finish한다. 특화를 시키려면 이 메소드를 override한다.
     */
    protected void onBackButtonPressed() {
        synchronized (lock) {
            Log.v(TAG, "onBackButtonPressed()");

            // On the first view, unless HSPServiceDomain.isNeGame is true, the user confirms with
            // OK before closing. Cancel has no listener, so the view stays open.
            if (ViewHistoryManager.isFirstView() && !HSPServiceDomain.isNeGame()) {
                String message = ResourceUtil.getString("hsp.common.backtogame");
                DialogManager.showAlertDialogWithOkCancelButton(message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs later from the dialog, outside this lock; closeView takes the lock
                        // itself.
                        closeView();
                    }
                }, null);
            } else {
                closeView();
            }
        }
    }

    /**
     * topbar가 눌러졌을때 동작. <br/>
     * 기본 동작은 content-view가 가장 위로 scroll한다. 특화를 시키려면 이 메소드를 override한다.
     */
    protected void onTopBarPressed() {
        synchronized (lock) {
            Log.v(TAG, "onTopBarPressed()");

            // ScrollView and ListView are themselves ViewGroups, so they must be tested before the
            // generic ViewGroup branch.
            if (mView instanceof ScrollView) {
                Log.v(TAG, "onTopBarPressed() 1");
                ScrollView scrollView = (ScrollView) mView;
                scrollView.scrollTo(0, 0);
            } else if (mView instanceof ListView) {
                Log.v(TAG, "onTopBarPressed() 2");
                ListView listView = (ListView) mView;
                listView.setSelection(1);

            } else if (mView instanceof ViewGroup) {
                Log.v(TAG, "onTopBarPressed() 3");
                ViewGroup viewgroup = (ViewGroup) mView;
                // Only direct children are searched, and only the first ScrollView or ListView
                // found is moved.
                for (int k = 0, count = viewgroup.getChildCount(); k < count; k++) {
                    View e = viewgroup.getChildAt(k);

                    if (e instanceof ScrollView) {
                        Log.v(TAG, "onTopBarPressed() 4");
                        ScrollView scrollView = (ScrollView) e;
                        scrollView.scrollTo(0, 0);
                        return;
                    } else if (e instanceof ListView) {
                        Log.v(TAG, "onTopBarPressed() 5");
                        ListView listView = (ListView) e;
                        listView.setSelection(1);
                        return;
                    }
                }
            }
        }

    }

    /**
     * content-view를 refresh한다.
     */
    protected final void refreshContentView() {
        synchronized (lock) {
            Log.v(TAG, "refreshContentView()");

            // There is nothing to refresh until setView has stored a view.
            if (getView() == null) {
                return;
            }

            HSPUiLauncher uiLauncher = HSPUiLauncher.getInstance();
            MainViewContainer mainViewContainer = uiLauncher.getMainViewContainer();

            mainViewContainer.refreshContentView();
        }
    }

    /**
     * TopBar에 문자열을 표시한다.
     * @param string TopBar에 표시할 문자열
     */
    protected final void setTitle(final String string) {
        synchronized (lock) {
            Log.v(TAG, "setTitle()");
            if (isClosed()) {
                return;
            }
            // The title reaches the main container only while RESUMED and is not stored, so a
            // title set in any other state is lost.
            if(mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().setTitle(string);
            }
        }
    }

    /**
     * TopBar의 우측 버튼 영역에 view를 설정한다.
     * @param topBarButtonView
     */
    protected final void setTopBarButtonView(final View topBarButtonView) {
        synchronized (lock) {
            Log.v(TAG, "setTopBarButtonView()");

            // Applied in any non-closing state, unlike setTitle.
            if (!isClosed()) {
                HSPUiLauncher.getInstance().getMainViewContainer().setTopBarButtonView(topBarButtonView);
            }
        }
    }

    /**
     * TopBar의 색상을 설정한다.<br/>
     * @param strColor
     */
    protected final void setTopBarColor(final String strColor) {
        synchronized (lock) {
            Log.v(TAG, "setTopBarButtonView()");
            if (!isClosed()) {
                HSPUiLauncher.getInstance().getMainViewContainer().setTopbarColor(strColor);
            }
        }
    }

    @Override
    protected final void setView(final View view) {
        synchronized (lock) {
            Log.v(TAG, "setView()");

            // Only CLOSED returns here; during REQUEST_CLOSE the base setView drops the new view.
            // view must be non-null, because setScrollBarStyle is called on it.
            if (mState == ViewState.CLOSED) {
                return;
            }

            view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // 기존의 뷰가 있으면 컨텐츠 뷰를 갱신한다.
            if (getView() != null) {
                super.setView(view);
                HSPUiLauncher.getInstance().getMainViewContainer().updateContentView();
            } else {
                super.setView(view);
            }
        }
    }

    /**
     * gnb을 show한다.(show상태도 바꾼다.)
     */
    protected final void showGnb() {
        synchronized (lock) {
            Log.v(TAG, "showGnb()");

            if (!isClosed()) {
                // Same RESUMED rule and URI flag as hideGnb, with "true".
                if(mState == ViewState.RESUMED) {
                    HSPUiLauncher.getInstance().getMainViewContainer().showGnb();
                }
                mUiUri.setParameter("_gnbShow", "true");
            }
        }
    }

    /**
     * title바를 show한다.(show상태도 바꾼다.)
     */
    protected final void showTopBar() {
        synchronized (lock) {
            Log.v(TAG, "showTopBar()");

            if (!isClosed()) {
                if(mState == ViewState.RESUMED) {
                    HSPUiLauncher.getInstance().getMainViewContainer().showTopBar();
                }
                mUiUri.setParameter("_topbarShow", "true");
            }
        }
    }

    /**
     * 결과를 받기 위해 activity를 시작한다.
     *
     * @param intent intent
     * @param requestCode request-code
     */
    protected final void startActivityForResult(Intent intent, int requestCode) {
        synchronized (lock) {
            Log.v(TAG, "startActivityForResult() " + intent);

            // Dropped once a close is pending.
            if (!isClosed()) {
                HSPUiLauncher.getInstance().startActivityForResult(intent, requestCode);
            }
        }
    }



}
