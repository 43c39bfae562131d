/*
 * Builds the top bar from the "hsp_toast_topbar" layout. Its close button always closes, either
 * the current view or all views, depending on the current view's _closecurrentview parameter.
 * Titles come from a _title parameter or from toast title resources chosen by action.
 * setTopbarColor paints the bar and the close button in one colour.
 */
package com.ixrorio.hsp.ui.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.TopBarViewContainer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

public class TopBarViewToast extends TopBarViewContainer {

    private static final String TAG = "TopbarViewToast";

    private final ViewGroup mTopbarView;
    private final TextView mTopbarTextView;
    private final ViewGroup mTopbarButton;
    private final View mTopbarCloseButton;

    public TopBarViewToast() {
        Log.v(TAG, "TopbarViewToast()");
        mTopbarView = (ViewGroup) ResourceUtil.getLayout("hsp_toast_topbar");

        mTopbarTextView = (TextView) mTopbarView.findViewWithTag("hsp.topbar.title");
        mTopbarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBarPressed();
            }
        });

        // The button slot is found under its own tag, "hsp.toast.topbar.button", which differs
        // from the standard bar's.
        mTopbarButton = (ViewGroup) mTopbarView.findViewWithTag("hsp.toast.topbar.button");

        mTopbarCloseButton = ResourceUtil.getLayout("hsp_toast_topbar_closebutton");
        mTopbarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
                if (uri != null) {
                    String closecurrentview = uri.getParameter("_closecurrentview");
                    // Marks the close as coming from the top bar before closing. With no current
                    // view, nothing happens.
                    AppBundle.setBundle("topbarClose", true);
                    if ("true".equalsIgnoreCase(closecurrentview)) {
                        HSPUiLauncher.getInstance().closeCurrentView();
                    } else {
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                }
            }
        });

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
            mTopbarCloseButton.setVisibility(View.VISIBLE);
        } else {
            mTopbarCloseButton.setVisibility(View.GONE);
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

                // The "hsp.toast.new.title." key prefix is used only when launching info exists
                // and HSPServiceDomain.isObdaNo is true. Otherwise the prefix is
                // "hsp.toast.title.", and an empty resource leaves the title unchanged.
                if (LncInfoManager.isExistLaunchingInfo() && HSPServiceDomain.isObdaNo()) {
                    strTitle = ResourceUtil.getString("hsp.toast.new.title." + uri.getAction());
                } else {
                    strTitle = ResourceUtil.getString("hsp.toast.title." + uri.getAction());
                }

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
        Log.v(TAG, "Toast TopbarView() setTitle: " + title);
        mTopbarTextView.setText(title);
    }

    @Override
    protected void setTopBarButtonView(View button) {
        mTopbarButton.removeAllViews();
        mTopbarButton.addView(button);
    }

    @Override
    protected void setTopbarColor(String topbarColor) {
        Log.v(TAG, "setTopbarColor: " + topbarColor);
        // A missing "#" is added, so "FF8800" becomes "#FF8800" before parsing. Color.parseColor
        // throws IllegalArgumentException on text it cannot read. A null colour leaves both
        // backgrounds unchanged.
        if (topbarColor != null && !topbarColor.startsWith("#"))
            topbarColor = "#" + topbarColor;

        int color = 0;
        if (topbarColor != null) {
            color = Color.parseColor(topbarColor);

            View parent = mTopbarView.findViewWithTag("hsp.topbar");
            parent.setBackgroundColor(color);

            // The close button gets the same colour so it blends into the bar.
            View forwardGroup = mTopbarCloseButton.findViewWithTag("hsp.topbar.closebutton");
            forwardGroup.setBackgroundColor(color);
        }
    }
}
