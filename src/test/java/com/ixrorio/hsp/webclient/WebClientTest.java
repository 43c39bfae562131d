/*
 * Tests how HSPWebClient turns page URIs into JavaScript callbacks. After HSPCore is created, a
 * mashup request is expected to answer code 4105 and leave the server's lighthouse log empty.
 * After a guest login, each HSP or HSPLSP URI passed to process must give its handler a callback
 * string. A web view is then opened to check three things: an overridden HSP URL loads its answer
 * into the page, a page of another host gets none, and closeView clears the current view. The
 * second test expects unknown actions to fail with no JavaScript.
 */
package com.ixrorio.hsp.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ScreensTest;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** Pages call the SDK with HSP:// and HSPLSP:// URIs and get their JavaScript callback answered. */
public class WebClientTest extends GameTest {

	/**
	 * Joins the handler's JavaScript and its success flag with a space and waits for the result;
	 * for member 42, getMemberNo gives "javascript:cb(0,\"42\"); true".
	 */
	private static String call(String uri) {
		AtomicReference<String> js = new AtomicReference<String>();
		HSPWebClient.process(uri, (javascript, r) -> js.set(javascript + " " + r.isSuccess()));
		return await(js);
	}

	@Test
	public void offlineRequestsAnswerNotLoggedInThenPagesGetTheirCallbacks() {
		Activity game = game();
		// The core instance must exist before the request and the login below, and both tests'
		// URIs are processed against it.
		assertTrue(HSPCore.createInstance(game, 7001, "standin.game", "1.0.0"));
		AtomicReference<HSPResult> offline = new AtomicReference<HSPResult>();
		ReqGetMobileNoListByMemberNoList req = new ReqGetMobileNoListByMemberNoList();
		MashupMessageUtil.makeHeader(req.header);
		MashupMessageUtil.request(req, (from, r, data) -> offline.set(r));
		assertEquals(4105, await(offline).getCode());
		assertTrue(server.lighthouseLog.isEmpty());

		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(game, com.ixrorio.hsp.HSPOAuthProvider.GUEST, (r, playable) -> login.set(r));
		assertTrue(await(login).isSuccess());
		String memberNo = String.valueOf(HSPCore.getInstance().getMemberNo());
		assertEquals("javascript:cb(0,\"" + memberNo + "\"); true", call("HSP://getMemberNo?callback=cb"));
		// The lowercase scheme and the action name getMemeberNo are expected to give the same
		// answer as the line above.
		assertEquals("javascript:cb(0,\"" + memberNo + "\"); true", call("hsp://getMemeberNo?callback=cb"));
		assertTrue(call("HSPLSP://GetSessionAuthData?callback=cb").startsWith("javascript:cb(0,"));
		assertTrue(call("HSP://getMemberId?callback=cb").startsWith("javascript:cb(0,"));
		assertTrue(call("HSP://log?message=hello&callback=cb").startsWith("javascript:cb(0"));
		// One scheme is listed, so the callback array holds one entry, false, because no such game
		// is installed.
		assertTrue(call("HSP://checkGameInstalled?numOfScheme=1&urlScheme1=nosuchgame&bundleId1=no.such.game&callback=cb")
				.startsWith("javascript:cb(0,[false]"));

		// The notice page keeps its last read time; the new-notice count asks the notice server from it.
		assertEquals("javascript:cb(0); true", call("HSP://setNoticeLastReadTime?lastReadTime=2000&callback=cb"));
		assertEquals("javascript:cb(0,\"2000\"); true", call("HSPLSP://GetNoticeLastReadTime?callback=cb"));
		AtomicReference<Integer> count = new AtomicReference<Integer>();
		HSPMessage.queryNewNoticeCount((n, r) -> count.set(r.isSuccess() ? n : -1));
		assertEquals(1, (int) await(count));

		// From a page in HSPWebView: the handler's answer is loaded into the page.
		HSPWebClient.process("HSPUI://webview?useHSPWebUiBase=false&weburl=" + server.getHttpBase() + "web/page", (js, r) -> { });
		WebView web = ScreensTest.find(ScreensTest.uiActivity().getWindow().getDecorView(), WebView.class);
		// A true return means the client handled the HSP URI itself, so the view does not navigate
		// to it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "HSP://getMemberNo?callback=onNo"));
		AtomicReference<Boolean> answered = new AtomicReference<Boolean>();
		// The answer is loaded later through the main looper, so the loop keeps draining the
		// looper until a javascript: URL appears.
		while (answered.get() == null) {
			shadowOf(Looper.getMainLooper()).idle();
			answered.set(shadowOf(web).getLastLoadedUrl().startsWith("javascript:") ? true : null);
			await(new AtomicReference<Object>(""));
		}
		// Unlike call(), no success flag is appended here, because this is the exact URL the page
		// loaded.
		assertEquals("javascript:onNo(0,\"" + memberNo + "\");", shadowOf(web).getLastLoadedUrl());
		// A page of another host that the view was led to gets no answer.
		web.loadUrl("http://elsewhere.invalid/page");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "HSP://getMemberNo?callback=onOther");
		// No answer is expected from the other host, so the looper is drained for a fixed second
		// before checking that nothing was loaded.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		call("HSP://closeView?callback=cb");
		// Closing the view takes effect on the main looper, so it is drained before the current
		// view is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(HSPUiLauncher.getInstance().getCurrentView());
	}

	@Test
	public void unsupportedUrisAreAnsweredUnsupported() {
		assertFalse(HSPWebClient.isSupportedURI("HSP://noSuchAction?callback=cb"));
		assertFalse(HSPWebClient.isSupportedURI("not a uri"));
		AtomicReference<HSPResult> answer = new AtomicReference<HSPResult>();
		// Starting from "none" lets the null check below prove that the handler really set null.
		AtomicReference<String> js = new AtomicReference<String>("none");
		HSPWebClient.process("HSP://noSuchAction?callback=cb", (javascript, r) -> {
			js.set(javascript);
			answer.set(r);
		});
		assertFalse(await(answer).isSuccess());
		assertNull(js.get());
	}
}
