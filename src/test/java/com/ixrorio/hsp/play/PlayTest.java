package com.ixrorio.hsp.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import XDR.IMessage;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPResult;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** Helpers of the play tests: waiting for a callback, and other members' requests sent straight to the lighthouse. */
public abstract class PlayTest extends GameTest {

	/** Runs a call whose callback sets the reference, and waits for it. */
	static <T> T call(Consumer<AtomicReference<T>> call) {
		// The callback may run on another thread; the AtomicReference makes its value visible to
		// await.
		AtomicReference<T> ref = new AtomicReference<T>();
		call.accept(ref);
		return await(ref);
	}

	static void ok(HSPResult result) {
		// The result's text becomes the failure message, so a failing code shows up.
		assertTrue(String.valueOf(result), result.isSuccess());
	}

	/** Waits until the condition holds (for work the SDK does off the main thread). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// The limit is 20 seconds, polled every 5 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("not in time", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Sends a request as another member's client would (the body names the member) and loads the answer into ans. */
	static <A extends IMessage> A send(IMessage req, A ans) throws Exception {
		BlockingQueue<byte[]> answers = new LinkedBlockingQueue<byte[]>();
		// Each call opens its own connection, apart from the SDK's session, so the server sees a
		// different client.
		WebSocketClient client = new WebSocketClient(URI.create(server.getLighthouseUrl())) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(String message) {
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// Only the remaining bytes are copied; each binary frame is one whole answer.
				byte[] frame = new byte[bytes.remaining()];
				bytes.get(frame);
				answers.add(frame);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		assertTrue(client.connectBlocking(5, TimeUnit.SECONDS));
		client.send(req.Save());
		// Takes the first frame within 5 seconds. The client is closed before the null check, so
		// it is closed even when no answer came.
		byte[] frame = answers.poll(5, TimeUnit.SECONDS);
		client.closeBlocking();
		assertNotNull("no answer", frame);
		ans.Load(frame, 0);
		return ans;
	}
}
