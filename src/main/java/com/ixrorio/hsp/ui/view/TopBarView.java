/*
 * Builds the standard top bar from the "hsp_main_topbar" layout: a title and a button slot that
 * holds a separate close-button layout. Its title and the close button's label and visibility come
 * from parameters of the launcher's current view. In the Japan locale of its service domain the
 * button can become a QA button, and tapping it then opens an inquiry web view instead of closing.
 * Otherwise, tapping it closes the current view or all views.
 */
package com.ixrorio.hsp.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.TopBarViewContainer;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

public class TopBarView extends TopBarViewContainer {

    private static final String TAG = "TopbarView";

    /**
     * The views are looked up by tag, not by id, so the layouts must carry these exact tags.
     */
    private final ViewGroup mTopbarView;
    private final TextView mTopbarTextView;
    private final ViewGroup mTopbarButton;
    private final View mTopbarCloseButton;
    private final TextView mBtnTextView;

    public TopBarView() {
        Log.v(TAG, "TopbarView()");
        // A click on the title forwards to the container's topBarPressed.
        mTopbarView = (ViewGroup) ResourceUtil.getLayout("hsp_main_topbar");

        mTopbarTextView = (TextView) mTopbarView.findViewWithTag("hsp.topbar.title");
        mTopbarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBarPressed();
            }
        });

        mTopbarButton = (ViewGroup) mTopbarView.findViewWithTag("hsp.topbar.button");

        mTopbarCloseButton = ResourceUtil.getLayout("hsp_main_topbar_closebutton");

        mBtnTextView = (TextView)mTopbarCloseButton.findViewWithTag("hsp.topbar.closebutton.title");

        mTopbarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current view's parameters decide the action. _button_title "false" together
                // with the QA label opens the inquiry page. Otherwise, _closecurrentview "true"
                // closes only the current view, and any other value closes all views.
                HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
                if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
                    //일본
                    if (mBtnTextView.getText().toString().equals(ResourceUtil.getString("hsp.common.qa")) && "false".equalsIgnoreCase(uri.getParameter("_button_title"))) {
                        //닫기라인(인증전):: QA WEBVIEW 로 띄운다.
                        HSPUiUri qaUri = HSPUiFactory.getUiUri("webview");
                        // The login type is read from the "logintype" key of the
                        // "hsp.ixrorio.jp.pref" shared preferences, defaulting to the empty
                        // string.
                        String opt = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0).getString("logintype", "");
                        // The inquiry URL is built from the game ID, SDK version, member number,
                        // game UUID, game number, game version and stored login type.
                        String url = "https://support.example/hsp/inquiry?gid=" + HSPCore.getInstance().getGameID() + "&pver=" + HSPUtil.getHSPVersion() + "&sno=" + HSPCore.getInstance().getMemberNo()
                                        + "&devicekey=&" + "deviceidentifier=" + DeviceInfoUtil.getGameUUID() + "&gno=" + HSPCore.getInstance().getGameNo() + "&gver=" + HSPCore.getInstance().getGameVersion()
                                        + "&oprovider=" + opt;
                        Log.v(TAG, "authUrl: " + " " + url);
                        // Because _close_button_title is "false", setTitle hides the close button
                        // on the inquiry view when its _button_title is absent or not "false".
                        qaUri.setParameter("_close_button_title", "false");
                        qaUri.setParameter("weburl", url);
                        HSPUiLauncher.getInstance().launch(qaUri);
                    } else {
                        //JP:: 닫기 처리 인증후 혹은 인증전(_button_title 있는 모든 화면):: Close 처리
                        if (uri != null) {
                            String closecurrentview = uri.getParameter("_closecurrentview");
                            // Flags in AppBundle that the close came from the top bar before the
                            // views are closed.
                            AppBundle.setBundle("topbarClose", true);
                            if ("true".equalsIgnoreCase(closecurrentview)) {
                                HSPUiLauncher.getInstance().closeCurrentView();
                            } else {
                                HSPUiLauncher.getInstance().closeAllView();
                            }
                        }
                    }
                } else {
                    //해외,글로벌::Close 처리
                    if (uri != null) {
                        String closecurrentview = uri.getParameter("_closecurrentview");
                        AppBundle.setBundle("topbarClose", true);
                        if ("true".equalsIgnoreCase(closecurrentview)) {
                            HSPUiLauncher.getInstance().closeCurrentView();
                        } else {
                            HSPUiLauncher.getInstance().closeAllView();
                        }
                    }
                }

            }
        });

        // The bottom line is recoloured only when HSPServiceDomain.isLineGame is true.
        if (HSPServiceDomain.isLineGame()) {
            mTopbarView.findViewWithTag("hsp.topbar.bottomline").setBackgroundColor(ResourceUtil.getColor("hsp.topbar.bottomline.line"));
        }
        setView(mTopbarView);
    }

    @Override
    protected String getTitle() {
        return mTopbarTextView.getText().toString();
    }

    @Override
    protected void onClose() {
        ViewRecycleUtil.recursiveRecycle(mTopbarView);
    }

    @Override
    protected void onOffCloseBtn(Boolean visible) {
        if (visible) {
            mTopbarButton.setVisibility(View.VISIBLE);
        } else {
            mTopbarButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();

        if (uri != null) {
            String title = uri.getParameter("_title");
            if (title != null) {
                setTitle(title);
            } else if (uri.getAction() != null) {
                String strTitle = null;
                strTitle = ResourceUtil.getString("hsp.title." + uri.getAction());
                if (!TextUtils.isEmpty(strTitle)) {
                    setTitle(strTitle);
                }
            }
        }
    }

    @Override
    protected void resetView() {
        setTopBarButtonView(mTopbarCloseButton);
    }

    @Override
    protected void setTitle(String title) {
        Log.v(TAG, "TopbarView() setTitle: " + title);
        mTopbarTextView.setText(title);

        if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
            HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();

            Log.v(TAG, "uri: " + uri);

            if ("false".equalsIgnoreCase(uri.getParameter("_button_title")) && (!"false".equalsIgnoreCase(uri.getParameter("_close_button_title")))) {
                //상단 타이틀관련::버튼이미지
                if (title.equals("\u30ed\u30b0\u30a4\u30f3 - \u30cf\u30f3\u30b2\u30fc\u30e0") || title.equals("\u7c21\u5358ID - \u30ed\u30b0\u30a4\u30f3")) {
                    mTopbarCloseButton.setVisibility(View.VISIBLE);
                    mBtnTextView.setText(ResourceUtil.getString("hsp.common.qa"));
                } else {
                    mTopbarCloseButton.setVisibility(View.GONE);
                }
            } else if (!"false".equalsIgnoreCase(uri.getParameter("_button_title")) && ("false".equalsIgnoreCase(uri.getParameter("_close_button_title")))) {
                mTopbarCloseButton.setVisibility(View.GONE);
            } else {
                mBtnTextView.setText(ResourceUtil.getString("hsp.common.close"));
            }
        }else {
            mBtnTextView.setText(ResourceUtil.getString("hsp.common.close"));
        }

    }

    @Override
    protected void setTopBarButtonView(View button) {
        mTopbarButton.removeAllViews();
        mTopbarButton.addView(button);
    }

    @Override
    protected void setTopbarColor(String topbarColor) {
        Log.v(TAG, "setTopbarColor: " + topbarColor);
    }
}
