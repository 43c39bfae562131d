/*
 * A login view that, once built, starts the Weibo login activity from the current activity and
 * asks for its result back under a fixed request code.
 */
package com.obdano.hsp.auth.weibologin.view;

import android.content.Intent;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.obdano.hsp.auth.weibologin.HSPWeiboLoginActivity;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class WeiboLoginView extends ToastLoginView {

	private static final String TAG = WeiboLoginView.class.getSimpleName();
	/**
	 * The launching activity's onActivityResult gets the login outcome under this value, so it
	 * must not clash with other request codes that activity uses.
	 */
	private static final int REQUEST_CODE = 1001;
	
	public WeiboLoginView(HSPUiUri uri) {
		super(uri);

		Intent intent = new Intent(ResourceUtil.getContext(), HSPWeiboLoginActivity.class);
		ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);
	}

}
