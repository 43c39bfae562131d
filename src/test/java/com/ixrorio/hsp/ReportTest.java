package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.referrer.InstallReceiver;

import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** HSPBip's reports, the SDK's own stability reports and the install referrer, as the collectors receive them. */
public class ReportTest extends GameTest {

	/** Waits (running the main looper) until something is found. */
	private static String until(Supplier<Optional<String>> find) {
		// Polls find every 5 ms on its own thread, while the caller's await keeps the main looper
		// running; the first value found is returned.
		AtomicReference<String> seen = new AtomicReference<String>();
		Thread poll = new Thread(() -> {
			while (seen.get() == null) {
				find.get().ifPresent(seen::set);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a search that never succeeds cannot keep the test JVM alive after
		// await gives up.
		poll.setDaemon(true);
		poll.start();
		return await(seen);
	}

	/** The first request the stand-in logged that starts with the prefix. */
	private static String request(String prefix) {
		return until(() -> {
			// Streams the log under its lock, so a request added meanwhile cannot break the
			// iteration.
			synchronized (server.httpLog) {
				return server.httpLog.stream().filter(l -> l.startsWith(prefix)).findFirst();
			}
		});
	}

	@Test
	public void reportsReachTheirCollectors() {
		Activity game = game();
		assertTrue(HSPCore.createInstance(game, 7001, "standin.game", "1.0.0"));
		AtomicReference<HSPResult> early = new AtomicReference<HSPResult>();
		HSPBip.reportGameMetaInfo("level", Collections.singletonMap("level", "3"), early::set);
		// Reporting meta info before any login fails with this code.
		assertEquals(61446, await(early).getCode());

		// A referrer broadcast without its extra is ignored; one received before the first login is
		// uploaded after it, with the member and the game.
		new InstallReceiver().onReceive(game, new Intent("com.android.vending.INSTALL_REFERRER"));
		new InstallReceiver().onReceive(game, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=standin"));
		AtomicReference<HSPResult> login = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(game, HSPOAuthProvider.GUEST, (r, playable) -> login.set(r));
		assertTrue(await(login).isSuccess());
		long memberNo = HSPCore.getInstance().getMemberNo();
		// Waits until the first stability report is logged before the BIP reports are sent.
		request("POST /stability_log/");

		HSPBip.reportGameLogData("login", Collections.singletonMap("level", "3"));
		request("POST /indicator/");
		AtomicReference<HSPResult> meta = new AtomicReference<HSPResult>();
		HSPBip.reportGameMetaInfo("level", Collections.singletonMap("level", "3"), meta::set);
		assertTrue(await(meta).isSuccess());
		String sent = request("GET /game_indicator_bip/");
		// sno carries the member number of the login above.
		assertTrue(sent, sent.contains("sub=s_meta") && sent.contains("level=3") && sent.contains("sno=" + memberNo));
		AtomicReference<HSPResult> step = new AtomicReference<HSPResult>();
		HSPBip.reportInflowStep(4, step::set);
		assertTrue(await(step).isSuccess());
		assertTrue(request("GET /stability_bip/").contains("step=4"));
		AtomicReference<HSPResult> connected = new AtomicReference<HSPResult>();
		HSPBip.reportConnectedInfo(connected::set);
		assertTrue(await(connected).isSuccess());
		assertTrue(request("GET /rta_bip/").contains("sub=s_stct"));

		// The referrer goes to the install collector, a fixed outside address: what it is sent is in the log.
		String upload = until(() -> ShadowLog.getLogsForTag("InstallReceiver").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("sendData sendUrl")).findFirst());
		// The referrer is URL-encoded inside the query, followed by ts and sno; gameNo is the
		// number given to createInstance.
		assertTrue(upload, upload.contains("referrer%3Dutm_source%3Dstandin&ts=") && upload.contains("&sno=" + memberNo)
				&& upload.endsWith("&gameNo=7001"));
	}
}
