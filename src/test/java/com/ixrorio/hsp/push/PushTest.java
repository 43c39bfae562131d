/*
 * Follows push handling for one logged-in member, reading the push library's subscription map to
 * see what was registered. Login subscribes with the member number and the notification agreement.
 * The ad-push dialog is answered button by button and its answers are read back. Pushes are
 * delivered by creating the intent service and calling onMessageReceived directly, once in the
 * foreground and once with the screen off. Finally push is disabled and logout clears the
 * agreement. Each step relies on the state the previous ones leave, so their order must be kept.
 */
package com.ixrorio.hsp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.pridalio.android.pushsdk.PushService;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push: subscription with the login, the ad-push agreement, received pushes, push turned off, unsubscription. */
public class PushTest extends GameTest {

	/**
	 * The push library's record under this test's sender key, read after each step.
	 */
	private static Map<String, Object> subscription() {
		return PushService.subscriptions.get("standin-push");
	}

	private static void push(String title, String body) {
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("body", body);
		// Delivers a push as the push library would, through a freshly created service.
		Robolectric.buildService(TCPushIntentService.class).create().get().onMessageReceived("standin", data);
	}

	@Test
	public void subscribesAgreesReceivesAndUnsubscribes() {
		Locale.setDefault(Locale.KOREA);
		Activity game = loggedIn();
		assertEquals(String.valueOf(HSPCore.getInstance().getMemberNo()), subscription().get("userId"));
		assertEquals(true, subscription().get("isNotificationAgreement"));

		// The agreement dialog: ads yes, night ads no; the push server keeps the answer.
		AtomicReference<Boolean[]> agreed = new AtomicReference<Boolean[]>();
		HSPMessage.alertAdPushAgreement(game, (ad, night, r) -> agreed.set(new Boolean[] { ad, night, r.isSuccess() }));
		// Idling the main looper shows the dialog. Its positive button answers yes to ads, and
		// after the next idle the latest dialog, for night ads, is answered no.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Results arrive as [ad, night, success].
		assertEquals("[true, false, true]", Arrays.toString(await(agreed)));
		assertEquals(true, subscription().get("isAdAgreement"));
		assertEquals(false, subscription().get("isNightAdAgreement"));
		AtomicReference<HSPResult> again = new AtomicReference<HSPResult>();
		HSPMessage.alertAdPushAgreement(game, (ad, night, r) -> again.set(r));
		// The second request answers synchronously: again is read without await, with code 8200.
		assertEquals(8200, again.get().getCode());
		agreed.set(null);
		HSPMessage.getAdPushAgreement((ad, night, r) -> agreed.set(new Boolean[] { ad, night, r.isSuccess() }));
		assertEquals("[true, false, true]", Arrays.toString(await(agreed)));

		// In the foreground a push goes to the listeners.
		AtomicReference<Map<String, Object>> received = new AtomicReference<Map<String, Object>>();
		HSPMessage.addPushNotificationReceiveListener(received::set);
		push("Hello", "A gift for you");
		// received is read without waiting, so the listener has run inside onMessageReceived.
		assertEquals("A gift for you", received.get().get("body"));

		// With the screen off it becomes a notification.
		ComponentName launcher = new ComponentName(game, Activity.class);
		// The package is given a MAIN/LAUNCHER activity before the screen is turned off; the
		// notification is then looked up as id 0.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, main);
		shadowOf((PowerManager) game.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		push("Hello", "A gift for you");
		Notification shown = shadowOf(nm).getNotification(0);
		assertNotNull(shown);
		assertEquals("A gift for you", shadowOf(shown).getContentText().toString());

		// Push turned off: nothing shown.
		nm.cancelAll();
		assertTrue(HSPMessage.setPushNotification(false));
		assertFalse(HSPMessage.isEnablePushNotification());
		push("Hello", "Another gift");
		assertNull(shadowOf(nm).getNotification(0));

		AtomicReference<HSPResult> out = new AtomicReference<HSPResult>();
		HSPCore.getInstance().logout(out::set);
		assertTrue(await(out).isSuccess());
		// Logout turns the notification agreement back off in the subscription.
		assertEquals(false, subscription().get("isNotificationAgreement"));
		AtomicReference<HSPResult> loggedOut = new AtomicReference<HSPResult>();
		HSPMessage.getAdPushAgreement((ad, night, r) -> loggedOut.set(r));
		// After logout the agreement query fails synchronously, with 4105.
		assertEquals(4105, loggedOut.get().getCode());
	}
}
