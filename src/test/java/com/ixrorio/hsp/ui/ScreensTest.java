package com.ixrorio.hsp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's screens in HSPUiActivity, opened as a game opens them. */
public class ScreensTest extends GameTest {

	/** The SDK is made once per JVM: the first test logs in, the others reuse it. */
	public static Activity session() {
		// A null HSPCore means no test has logged in yet. Otherwise the game Activity that logged
		// in is reused.
		return HSPCore.getInstance() == null ? loggedIn() : HSPCore.getInstance().getGameActivity();
	}

	/** Builds the HSPUiActivity that HSPUiLauncher asked for and shows its first view. */
	public static HSPUiActivity uiActivity() {
		// The launcher's start request is posted to the main looper, so it is run before the
		// started-activity queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent from the queue, so each screen's intent is
		// taken once.
		Intent intent = shadowOf((android.app.Application) ResourceUtil.getContext()).getNextStartedActivity();
		assertNotNull("no HSPUiActivity started", intent);
		HSPUiActivity ui = Robolectric.buildActivity(HSPUiActivity.class, intent).setup().get();
		// A second idle runs the work the activity posts during setup, so its first view is in
		// place when it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ui;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		// The root itself is checked first, so a view of the right type is returned before its
		// children are searched.
		if (type.isInstance(root)) {
			return (T) root;
		}
		// The loop condition guards the cast: a root that is not a ViewGroup runs no iterations
		// and the method returns null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** One SDK and one HSPUiActivity at a time (Robolectric gives each test method a new application): the screens in turn. */
	@Test
	public void screensOpenWithTheirViewsAndAnswerWhenClosed() {
		Activity game = session();
		AtomicReference<HSPResult> refused = new AtomicReference<HSPResult>();
		// An unknown view name is refused, and no URI is registered for it.
		HSPWebClient.process("HSPUI://no.such.view", (js, r) -> refused.set(r));
		assertFalse(await(refused).isSuccess());
		assertNull(HSPUiFactory.getUiUri("no.such.view"));

		AtomicReference<HSPUtil.HSPAgeRequirement> age = new AtomicReference<HSPUtil.HSPAgeRequirement>();
		HSPUtil.alertViewWithAgeRequirement(game, age::set);
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button of the age dialog answers HSP_ADULT.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(HSPUtil.HSPAgeRequirement.HSP_ADULT, await(age));
		age.set(null);
		HSPUtil.alertViewWithAgeRequirement(game, age::set);
		// The second call answers synchronously, without a dialog, since age is read without await
		// or an idle.
		assertEquals(HSPUtil.HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT, age.get());

		// A page's HSPUI:// link opens HSPWebView with its top bar; the close button closes it.
		String page = server.getHttpBase() + "web/page";
		AtomicReference<HSPResult> opened = new AtomicReference<HSPResult>();
		// The link's query gives the top-bar title through _title and the page to load through
		// weburl.
		HSPWebClient.process("HSPUI://webview?useHSPWebUiBase=false&_title=Notice&weburl=" + page, (js, r) -> opened.set(r));
		assertTrue(String.valueOf(await(opened)), opened.get().isSuccess());
		HSPUiActivity ui = uiActivity();
		View root = ui.getWindow().getDecorView();
		assertTrue(shadowOf(find(root, WebView.class)).getLastLoadedUrl().startsWith(page));
		assertEquals("Notice", ((TextView) root.findViewWithTag("hsp.topbar.title")).getText().toString());
		AtomicReference<Boolean> closed = new AtomicReference<Boolean>();
		ViewEventManager.CloseViewEventListener onClose = u -> closed.set(true);
		ViewEventManager.addCloseViewEventListener(onClose);
		((View) root.findViewWithTag("hsp.topbar.closebutton.title").getParent()).performClick();
		// await blocks until the close listener fires. The listener is then removed so it cannot
		// fire on later screens.
		await(closed);
		ViewEventManager.removeCloseViewEventListener(onClose);
		// The idle lets the activity finish, after which the launcher holds no current view.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ui.isFinishing());
		assertNull(HSPUiLauncher.getInstance().getCurrentView());

		// A support page opens the address the launching answer gives it, with its title.
		HSPWebClient.process("HSPUI://supports.cscenter", (js, r) -> { });
		// The support page's address and its "Customer Center" title come from the launching
		// answer.
		root = uiActivity().getWindow().getDecorView();
		assertTrue(shadowOf(find(root, WebView.class)).getLastLoadedUrl().startsWith(server.getHttpBase() + "web/csUrl?"));
		assertEquals("Customer Center", ((TextView) root.findViewWithTag("hsp.topbar.title")).getText().toString());
		// Every screen is closed, and the looper idled, before the next one opens, so the next
		// uiActivity gets the new screen's intent.
		HSPUiLauncher.getInstance().closeAllView();
		shadowOf(Looper.getMainLooper()).idle();

		// The certification page, with the SDK's progress and alert dialogs over it.
		HSPUtil.showUserCertificationWebview("token 1");
		// The certification page carries the token, and its URL starts with the token's first
		// word.
		ui = uiActivity();
		assertTrue(shadowOf(find(ui.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
				.startsWith(server.getHttpBase() + "web/reauth?certifReason=loginFail&certifToken=token"));
		DialogManager.showProgressDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog is shown and closed over the open screen, with an idle after each
		// call so that the posted work has run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		DialogManager.closeProgressDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AtomicReference<Integer> pressed = new AtomicReference<Integer>();
		DialogManager.showAlertDialogWithOkButton("Hello", (d, which) -> pressed.set(which));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The listener receives which button was pressed, here the positive one.
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) await(pressed));
		HSPUiLauncher.getInstance().closeAllView();
		shadowOf(Looper.getMainLooper()).idle();

		// The terms (asked where the ad-push agreement is needed): all agreed.
		Locale.setDefault(Locale.KOREA);
		// The Korean locale is set before the terms are asked for.
		AtomicReference<Boolean> agreed = new AtomicReference<Boolean>();
		HSPUtil.showTermsView(game, true, agreed::set);
		root = uiActivity().getWindow().getDecorView();
		// The toggle-all checkbox ticks every term before the agree button is pressed.
		root.findViewWithTag("checkBox_toggle_all").performClick();
		root.findViewWithTag("button_agree").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog may still return the earlier "Hello" alert. A newer alert that is
		// showing is confirmed with its positive button before the answer is awaited.
		if (last != alert && last.isShowing()) {
			last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertTrue(await(agreed));
	}
}
