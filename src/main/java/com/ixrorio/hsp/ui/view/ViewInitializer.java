/*
 * Maps action keys to content view class names by calling HSPUiFactory.registerUiUri, some with a
 * default parameter string as the third argument. The twelve web actions all share HSPWebView, and
 * the seven login and mapping actions all share one login view named by string.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.sns.view.HSPSnsFeedView;
import com.ixrorio.hsp.sns.view.HSPSnsOAuthWebview;
import com.ixrorio.hsp.ui.HSPUiFactory;

/**
 * 기본 뷰 키를 등록한다. HSPInitializer.lncInitialize가 부른다. 모듈(로그인, 결제, 약관)이 쓰는 키는
 * 각 모듈이 쓰기 직전에 등록한다.
 */
public final class ViewInitializer {
	/**
	 * Named as a string rather than a class literal, so this file has no compile-time reference to
	 * that class.
	 */
	private static final String TOAST_LOGIN_WEBVIEW = "com.cynebex.hsp.auth.login.view.ToastLoginWebView";

	/**
	 * HSPWebView가 webUiBase나 런칭 정보에서 URL을 고르는 액션들.
	 */
	private static final String[] HSP_WEB_ACTIONS = { "message.list", "gameplus", "supports.cscenter",
			"supports.notice", "supports.faq", "supports.terms.privacy", "supports.terms.use",
			"supports.terms.ixrorio", "supports.terms.personal.collection", "supports.terms.personal.providing",
			"supports.terms.punish", "supports.toast.event" };

	private static final String[] AUTH_LOGIN_ACTIONS = { "auth.login", "auth.login.oauth", "auth.login.ixrorio",
			"auth.login.naver", "auth.mapping", "auth.mapping.email", "auth.mapping.band" };

	private ViewInitializer() {
	}

	public static void initialize(Context context) {
		HSPUiFactory.registerUiUri("topbar", TopBarView.class.getName());
		HSPUiFactory.registerUiUri("webview", HSPWebView.class.getName());
		HSPUiFactory.registerUiUri("device.possession.view", DevicePossessionWebView.class.getName());
		HSPUiFactory.registerUiUri("sns.oauth.webview", HSPSnsOAuthWebview.class.getName());
		HSPUiFactory.registerUiUri("sns.feed", HSPSnsFeedView.class.getName(), "_gnbShow=false");
		HSPUiFactory.registerUiUri("profile.myprofile.photopick", PhotoPickView.class.getName());
		for (String action : HSP_WEB_ACTIONS) {
			// Ten of these twelve actions begin with "supports.", which is the prefix
			// InternalHSPUiUri.isSupportsView checks.
			HSPUiFactory.registerUiUri(action, HSPWebView.class.getName(), "useHSPWebUiBase=true");
		}
		// 로그인/매핑 페이지: 토큰 결과 페이지와 HSPLSP 페이지를 모두 처리한다.
		for (String action : AUTH_LOGIN_ACTIONS) {
			// Every one of these begins with "auth.", as does auth.welcome below, so
			// InternalHSPUiUri.isAuthView is true for all eight.
			HSPUiFactory.registerUiUri(action, TOAST_LOGIN_WEBVIEW, "_gnbShow=false");
		}
		HSPUiFactory.registerUiUri("auth.welcome", HSPWebView.class.getName(), "_gnbShow=false");
	}
}
