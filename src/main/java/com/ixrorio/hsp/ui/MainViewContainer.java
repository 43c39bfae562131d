package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * HSPUi View들을 관리하기 위한 Class.
 */
final class MainViewContainer extends BaseViewContainer {


	private static final String TAG = "MainViewContainer";

	/**
	 * Synchronized를 위한 Global Object.
	 */
	private final static Object lock = HSPUiLauncher.getLock();

	private ContentViewContainer mContentViewContainer; // 실제 Content를 표시하기 위한 ViewContainer이다.
	private final TopBarViewContainer mTopBarViewContainer;
	private final GnbViewContainer mGnbViewContainer;
	private final HSPUiActivity mActivity;
	private final ViewContainer mLandscapeViewContainer;
	private final ViewContainer mPortraitViewContainer;

    /**
     * One inflated main layout plus its three slot groups, found by tag; a slot is null if the
     * layout lacks that tag, and later calls on it would throw.
     */
    private class ViewContainer {
        private ViewGroup mMainView;
        private ViewGroup mTopBarView;
        private ViewGroup mGnbView;
        private ViewGroup mContentView;

        ViewContainer(String layout) {
            // A null result means the layout resource was not found (or resources are not
            // initialized yet), so construction fails fast instead of leaving null slots.
            mMainView = (ViewGroup) ResourceUtil.getLayout(layout);
            if (mMainView == null) {
                throw new IllegalArgumentException("layout: " + layout);
            }
            mTopBarView = (ViewGroup) mMainView.findViewWithTag("hsp.main.topbar");
            mGnbView = (ViewGroup) mMainView.findViewWithTag("hsp.main.gnb");
            mContentView = (ViewGroup) mMainView.findViewWithTag("hsp.main.content");
        }
    }

	/**
	 * Default Constructor.
	 *
	 * @param activity uiActivity
	 */
	MainViewContainer(HSPUiActivity activity) {
		Log.d(TAG, "MainViewContainer()");

		mActivity = activity;
		// Both orientations are inflated up front so rotation only re-parents existing views and
		// never re-creates them.
		mLandscapeViewContainer = new ViewContainer("hsp_main_land");
		mPortraitViewContainer = new ViewContainer("hsp_main_port");

		// Read before building the GNB so that the first view's _gnbShow parameter can suppress
		// it.
		HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();

		// TopBar를 생성한후 TopBar를 표시하기 위한 View영역에 추가한다.
		mTopBarViewContainer = createTopBarView(HSPUiFactory.getUiUri("topbar"));
		// Only the layout for the current orientation receives the view; onRotate moves it when
		// the orientation changes.
		getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());

		// Gnb를 정의하지 않았다면 표시하지 않고 새로 Open될 뷰의 Parameter로 _gnbShow=false가 정의되어 있어도 표시하지 않는다.
		HSPUiUri uiUri = HSPUiFactory.getUiUri("gnb");
		// The GNB is built only when a gnb class is registered, a current view exists, and that
		// view does not pass _gnbShow=false; otherwise mGnbViewContainer stays null for the
		// object's life.
		if (uiUri != null && uri != null && !"false".equalsIgnoreCase(uri.getParameter("_gnbShow"))) {
			Log.d(TAG, "GNB View is defined: " + uiUri);

            // Gnb를 생성한후 Gnb를 표시하기 위한 View영역에 추가한다.
            mGnbViewContainer = createGnbView(uiUri);
            getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
		} else { // 정의하지 않았다면 표시하지 않는다.
			Log.d(TAG, "GNB View is not defined");
			mGnbViewContainer = null;
			hideGnb();
		}
	}

    /**
     * Detaches every child from both layouts, which a view needs before it can be added to another
     * parent.
     */
    private void clearAllView() {
        Log.v(TAG, "clearAllView()");
        mLandscapeViewContainer.mTopBarView.removeAllViews();
        mLandscapeViewContainer.mGnbView.removeAllViews();
        mLandscapeViewContainer.mContentView.removeAllViews();
        mPortraitViewContainer.mTopBarView.removeAllViews();
        mPortraitViewContainer.mGnbView.removeAllViews();
        mPortraitViewContainer.mContentView.removeAllViews();
    }

    private void clearContentView() {
        Log.v(TAG, "clearContentView()");
        mLandscapeViewContainer.mContentView.removeAllViews();
        mPortraitViewContainer.mContentView.removeAllViews();
    }

	/**
	 * Returns null when the class is missing, lacks a (HSPUiUri) constructor, is not a
	 * ContentViewContainer, or throws while being built; callers treat null as failure.
	 */
	private ContentViewContainer createContentView(HSPUiUri uri) {
		ContentViewContainer vc = null;
		try {
			Class<?> clazz = Class.forName(uri.getClassName());
			Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[] { HSPUiUri.class });
			vc = (ContentViewContainer) constructor.newInstance(uri);
		} catch (InvocationTargetException e) {
			// Logs the content view's own exception rather than the reflection wrapper.
			Log.e(TAG, "Exception occurred in Content View", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		return vc;
	}

	/**
	 * Unlike content views, a bad GNB or top bar class is fatal and ends construction with a
	 * RuntimeException.
	 */
	private GnbViewContainer createGnbView(HSPUiUri uri) {
		try {
			Class<?> clazz = Class.forName(uri.getClassName());
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			return (GnbViewContainer) constructor.newInstance();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			throw new RuntimeException("Invaild Gnb Class: " + HSPUiFactory.getUiUri("gnb").getClassName(), e);
		}
	}

	private TopBarViewContainer createTopBarView(HSPUiUri uri) {
		try {
			Class<?> clazz = Class.forName(uri.getClassName());
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			return (TopBarViewContainer) constructor.newInstance();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			throw new RuntimeException("Invaild TopBar Class: " + HSPUiFactory.getUiUri("topbar").getClassName(), e);
		}
	}

    /**
     * Any orientation other than landscape, including undefined, maps to the portrait layout.
     */
    private ViewContainer getCurrentMainViewContainer() {
        return DeviceController.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ?
                mLandscapeViewContainer : mPortraitViewContainer;
    }

	/**
	 * Parameter정보를 Handling한다.
	 * 
	 * @param uri
	 */
	private void handleViewParameter(HSPUiUri uri) {
		Log.v(TAG, "handleViewParameter()");
		// 새로 생성될 ContentView가 TopBar를 보여주지 않을 경우 TopBar를 표시하지 않는다.
		if ("false".equalsIgnoreCase(uri.getParameter("_topbarShow"))) {
			hideTopBar();
		} else { // 다음 Content가 TopBar를 보여주는 경우 표시한다.
			showTopBar();
		}
		
		// 새로운 ContentView가 닫기 버튼을 표시하지 않을경우 닫기버튼을 사라지게 만든다.
		if("false".equalsIgnoreCase(uri.getParameter("_topbarCloseShow"))) {
			mTopBarViewContainer.onOffCloseBtn(false);
		} else { 
		// 새로운 ContentView가 닫기 버튼을 표시할 경우 닫기버튼을 보인다.
			mTopBarViewContainer.onOffCloseBtn(true);
		}

		// 새로운 ContentView가 GNB를 보여주지 않을 경우 Gnb를 표시하지 않는다.
		if ("false".equalsIgnoreCase(uri.getParameter("_gnbShow"))) {
			// showGnb does nothing when no GNB was created, so a view cannot bring back a GNB that
			// was never built.
			hideGnb();
		} else {
			showGnb();
		}

		// 새로운 ContentView에서 HW적인 Orientation에 대해 Parameter를 통해 LOCK등을 걸 경우 처리한다.
		String value = uri.getParameter("_orientation");
		if ("landscape".equalsIgnoreCase(value)) {
			DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
		} else if ("portrait".equalsIgnoreCase(value)) {
			DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
		} else {
			DeviceController.unlockOrientation();
		}

		// Backbutton을 사용할 수 있게 하는 옵션.
		if ("false".equalsIgnoreCase(uri.getParameter("_backbutton"))) {
			DeviceController.disableBackButton();
		} else {
			DeviceController.enableBackButton();
		}
	}

	/**
	 * Run before each content change and on close so dialogs, the keyboard and top bar state from
	 * the old view do not leak into the next.
	 */
	private void resetEnvironment() {
		Log.v(TAG, "resetEnvironment()");
		
		// TopBarView 의 상태값 초기화.
		mTopBarViewContainer.resetView();
		
		// HSPUI에서 생성된 Dialog가 열려있다면 닫는다.
		DialogManager.closeDialog();
		
		// 키보드가 열려있다면 닫는다.
		DeviceController.hideKeyboard();
	}

	/**
	 * Content View를 반환한다.
	 * 
	 * @return ContentViewContainer
	 */
	ContentViewContainer getContentView() {
		synchronized (lock) {
			return mContentViewContainer;
		}
	}

	/**
	 * MainView를 반환한다.
	 */
	ViewGroup getMainView() {
		synchronized (lock) {
		    return getCurrentMainViewContainer().mMainView;
		}
	}

	/**
	 * TopBar에 표시되는 현재 Title을 반환한다.
	 */
	String getTitle() {
		synchronized (lock) {
			return mTopBarViewContainer.getTitle();
		}
	}

	/**
	 * Hidden in both layouts so the state holds after rotation; the change is posted to the UI
	 * thread and may not be applied yet when this returns.
	 */
	void hideGnb() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "hideGnb()");
					mLandscapeViewContainer.mGnbView.setVisibility(View.GONE);
					mPortraitViewContainer.mGnbView.setVisibility(View.GONE);
				}
			}
		});
	}

	void hideTopBar() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "hideTopBar()");
					mLandscapeViewContainer.mTopBarView.setVisibility(View.GONE);
					mPortraitViewContainer.mTopBarView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 현재 Gnb가 표시되고 있는지 유무를 반환한다.
	 */
	boolean isShowGnb() {
		synchronized (lock) {
			return getCurrentMainViewContainer().mGnbView.getVisibility() == View.VISIBLE;
		}
	}

	/**
	 * 현재 TopBar가 표시되고 있는지 유무를 반환한다.
	 */
	boolean isShowTopBar() {
		synchronized (lock) {
			return getCurrentMainViewContainer().mTopBarView.getVisibility() == View.VISIBLE;
		}
	}

	/**
	 * Assumes a content view exists; with none, getContentView() returns null and this throws.
	 */
	void notifyActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "notifyActivityResult: " + requestCode + ", " + resultCode + ", " + data);

		synchronized (lock) {
			// 현재 ContentView에 onActivityResult를 호출해준다.
			getContentView().onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onClose()
	 */
	@Override
	protected void onClose() {
		synchronized (lock) {
			Log.d(TAG, "onDestroy()");

			resetEnvironment(); 

			// 현재 표시되고 있는 ContentView가 있다면 해당 view를 종료시킨다.
			if (mContentViewContainer != null) {
				// The reference is cleared right after closing so later lifecycle calls skip the
				// closed view.
				mContentViewContainer.handleCloseView();
				mContentViewContainer = null;
			}

			if (mTopBarViewContainer != null) {
				mTopBarViewContainer.onClose();
			}

			if (mGnbViewContainer != null) {
				mGnbViewContainer.onClose();
			}
			
			clearAllView();
			// Ends the UI; after this the content container is null while the top bar and GNB
			// fields stay set.
			System.gc();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onCreate()
	 */
	@Override
	protected void onCreate() {
		synchronized (lock) {
			Log.d(TAG, "onCreate() : " + ViewHistoryManager.getCurrentView());

			if (mTopBarViewContainer != null) {
				mTopBarViewContainer.onCreate();
			}

			if (mGnbViewContainer != null) {
				mGnbViewContainer.onCreate();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onPause()
	 */
	@Override
	protected void onPause() {
		synchronized (lock) {
			Log.d(TAG, "onPause()");

			// 현재 표시되고 있는 ContentView가 있다면 해당 view를 Pause 상태로 만들어 준다.
			if (mContentViewContainer != null) {
				mContentViewContainer.handlePauseView();
			}

			if (mTopBarViewContainer != null) {
				mTopBarViewContainer.onPause();
			}

			if (mGnbViewContainer != null) {
				mGnbViewContainer.onPause();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		synchronized (lock) {
			Log.d(TAG, "onRestoreInstanceState()");

			// 현재 표시되고 있는 ContentView가 있다면 onRestoreInstanceState를 호출해준다.
			if (mContentViewContainer != null) {
				mContentViewContainer.onRestoreInstanceState(state);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onResume()
	 */
	@Override
	protected void onResume() {
		synchronized (lock) {
			Log.d(TAG, "onResume() : " + ViewHistoryManager.getCurrentView());

			// 현재 표시되고 있는 ContentVIew가 있다면 해당 view의 생명주기에서 onResume 상태로 만들어 준다.
			if (mContentViewContainer != null) {
				mContentViewContainer.handleResumeView();
			}

			if (mTopBarViewContainer != null) {
				mTopBarViewContainer.onResume();
			}

			if (mGnbViewContainer != null) {
				mGnbViewContainer.onResume();
			}

			// Installs the layout for the current orientation; showContentView depends on this to
			// put a new view on screen.
			mActivity.setContentView(getMainView());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onRotate(int)
	 */
	@Override
	protected void onRotate(final int orientation) {
		// Views are first detached from both layouts, then added to the current one, then
		// setContentView runs, and only after that is each view told about the rotation, so their
		// handlers see the new layout.
		synchronized (lock) {
			Log.d(TAG, "onRotate() : " + orientation);

			clearAllView();

			// 현재 표시되고 있는 View들을 회전된 방향의 MainView 영역에 다시 추가한다.
			if (mContentViewContainer != null) {
				getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
			}

			if (mTopBarViewContainer != null) {
				getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());
			}

			if (mGnbViewContainer != null) {
				getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
			}

            mActivity.setContentView(getMainView());

			// 각 View에 회전을 알려준다.
			if (mContentViewContainer != null) {
				mContentViewContainer.onRotate(orientation);
			}

			if (mTopBarViewContainer != null) {
				mTopBarViewContainer.onRotate(orientation);
			}

			if (mGnbViewContainer != null) {
				mGnbViewContainer.onRotate(orientation);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		synchronized (lock) {
			Log.d(TAG, "onSaveInstanceState()");

			// 현재 표시되고 있는 ContentView가 있다면 해당 view의 생명주기에서 onSaveInstanceState 상태를 호출해준다.
			if (mContentViewContainer != null) {
				mContentViewContainer.onSaveInstanceState(outState);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrorio.hsp.ui.BaseViewContainer#onWindowFocusChanged(boolean)
	 */
	@Override
	protected void onWindowFocusChanged(boolean hasFocus) {
		synchronized (lock) {
			Log.d(TAG, "onRestoreInstanceState()");

			// 현재 표시되고 있는 ContentView가 있다면 해당 view의 생명주기에서 onWindowFocusChanged 상태로 만들어 준다.
			if (mContentViewContainer != null) {
				mContentViewContainer.onWindowFocusChanged(hasFocus);
			}
		}
	}

	/**
	 * ContentView를 다시 표시해준다.
	 */
	void refreshContentView() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "refreshContentView()");
					if (mContentViewContainer != null) {
						// Removes any earlier attachment in this slot before re-adding, so the
						// same view is not added twice.
						getCurrentMainViewContainer().mContentView.removeAllViews();
				        getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
					}
				}
			}
		});
	}

	/**
	 * 현재 TopBar의 Title을 설정한다.
	 * 
	 * @param title
	 */
	void setTitle(final String title) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "setTitle() : " + title);
					mTopBarViewContainer.setTitle(title);
				}
			}
		});
	}

	/**
	 * 현재 TopBar의 Title Button을 설정한다.
	 *
     * @param topBarButtonView
	 */
	void setTopBarButtonView(final View topBarButtonView) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "setTopBarButtonView() : ");
					mTopBarViewContainer.setTopBarButtonView(topBarButtonView);
				}
			}
		});
	}

	void setTopbarColor(final String topbarColor) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "topbarColor() : " + topbarColor);
					mTopBarViewContainer.setTopbarColor(topbarColor);
				}
			}
		});
	}

	/**
	 * 현재 화면에 표시된 ContentView를 새로운 Content로 교체후 표시한다.
	 * 
	 * @param uri
	 * @return 새 Content 생성에 실패하면 false
	 */
	boolean showContentView(final HSPUiUri uri) {
		synchronized (lock) {
			Log.v(TAG, "showContentView(): " + uri);

			// Runs even when creation later fails, so dialogs and the keyboard are closed either
			// way.
			resetEnvironment();

			boolean result = true;
			ContentViewContainer vc = createContentView(uri);

			if (vc == null) {
				result = false;
				ViewHistoryManager.pop();
			} else {
				// 현재 ContentView가 정의 되어 있다면 먼저 종료시킨다.
				if (mContentViewContainer != null) {
					// The old view is closed before its slot is cleared and the new one attached,
					// so the old and new views are never both shown.
					mContentViewContainer.handleCloseView();
					mContentViewContainer = null;
				}

				clearContentView();
				
				// 새롭게 생성된 Content의 자료를 저장한다.
				mContentViewContainer = vc;

				// TopBar 하위에 새롭게 생성된 Content를 표시하기 위해 설정한다.
				getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());

				// Parameter에 따른 처리
				handleViewParameter(uri);

				mContentViewContainer.handleCreateView();

				// 새 Content를 onResume 상태로 만들어 준다.
				onResume();
			}
			return result;
		}
	}

	void showGnb() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "showGnb()");
					if (mGnbViewContainer != null) {
						mLandscapeViewContainer.mGnbView.setVisibility(View.VISIBLE);
						mPortraitViewContainer.mGnbView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * TopBar가 표시되도록 설정해준다.
	 */
	void showTopBar() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "showTopBar()");
					mLandscapeViewContainer.mTopBarView.setVisibility(View.VISIBLE);
					mPortraitViewContainer.mTopBarView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 현재 Content를 화면에 다시 Update한다.
	 */
	void updateContentView() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized(lock) {
					Log.v(TAG, "updateContentView()");
					if (mContentViewContainer != null) {
				        // Removes any earlier attachment in this slot before re-adding, so the
				        // same view is not added twice.
				        getCurrentMainViewContainer().mContentView.removeAllViews();
				        getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
					}
				}
			}
		});
	}
}
