package com.ixrorio.hsp.ui;

/**
 * Kinds of SDK screens, told by the action prefix of their uri.
 */
public final class InternalHSPUiUri {

	private InternalHSPUiUri() {
	}

	/**
	 * Login, welcome and mapping screens ("auth.*"); false for null.
	 */
	public static boolean isAuthView(HSPUiUri uri) {
		return hasActionPrefix(uri, "auth.");
	}

	/**
	 * Customer support screens ("supports.*"); false for null.
	 */
	public static boolean isSupportsView(HSPUiUri uri) {
		return hasActionPrefix(uri, "supports.");
	}

	private static boolean hasActionPrefix(HSPUiUri uri, String prefix) {
		// The action is lower-cased first, so "AUTH.login" also matches. A null action is never a
		// match.
		return uri != null && uri.getAction() != null && uri.getAction().toLowerCase().startsWith(prefix);
	}
}
