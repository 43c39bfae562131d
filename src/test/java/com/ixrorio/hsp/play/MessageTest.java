/*
 * Walks one logged-in member, with push enabled before login, through messages. A friend's text,
 * sent by raw request, arrives through the receive listener, counts as new and is loaded. Then
 * texts, an image and a packet are sent, push and notice calls are made, and the push switch is
 * toggled. Listeners fill AtomicReferences that await waits on, so each step waits for the
 * asynchronous delivery before asserting. The heard reference is cleared before the image step, so
 * the later await sees only the newly pushed message and not the earlier text.
 */
package com.ixrorio.hsp.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMessage.HSPMessageContentType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MessageTest extends PlayTest {

	@Test
	public void sendsLoadsAndHearsMessagesPacketsAndImages() throws Exception {
		HSPConfiguration.getInstance(game()).setIsUsePush(true);
		loggedIn();
		int game = HSPCore.getInstance().getGameNo();
		long me = HSPCore.getInstance().getMemberNo();
		long friend = server.newMember().memberNo;
		AtomicReference<HSPMessage> heard = new AtomicReference<HSPMessage>();
		AtomicReference<Object[]> packet = new AtomicReference<Object[]>();
		// a listener that unsubscribes while being told leaves the next one told
		HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {
			public void onMessageReceive(HSPMessage message) {
				HSPMessage.removeMessageReceiveListener(this);
			}
		});
		HSPMessage.addMessageReceiveListener(heard::set);
		HSPMessage.addPacketReceiveListener((gameNo, type, memberNo, data) -> packet.set(new Object[] { gameNo, type, memberNo, data }));

		// a friend's message is pushed to me, counted as new, then loaded
		ReqSendMsg req = new ReqSendMsg();
		req.senderMemberNo = friend;
		req.receiverMemberNo = me;
		req.messageContentType = 1;
		req.messageContent = "hi";
		assertEquals(0, send(req, new AnsSendMsg()).header.status);
		assertEquals(friend + " hi", await(heard).getSenderMemberNo() + " " + heard.get().getContent());
		// Loading from message number 1 is what takes the new-message count from 1 to 0 at the
		// next check.
		assertEquals(1, newMessages());
		Object[] loaded = call(r -> HSPMessage.loadMessagesFromMessageNo(1, 10, (list, res) -> r.set(new Object[] { list, res })));
		ok((HSPResult) loaded[1]);
		HSPMessage first = ((List<HSPMessage>) loaded[0]).get(0);
		assertEquals(Arrays.asList(1L, friend, me, "hi"), Arrays.asList(first.getMessageNo(), first.getSenderMemberNo(), first.getReceiverMemberNo(), first.getContent()));
		assertEquals(0, newMessages());

		Object[] text = call(r -> HSPMessage.sendTextMessage(friend, "hello", (m, res) -> r.set(new Object[] { m, res })));
		ok((HSPResult) text[1]);
		assertEquals(friend, ((HSPMessage) text[0]).getReceiverMemberNo());
		Object[] lost = call(r -> HSPMessage.sendTextMessage(99999, "lost", (m, res) -> r.set(new Object[] { m, res })));
		assertEquals(73747, ((HSPResult) lost[1]).getCode());

		// an image sent to myself: uploaded, sent, pushed back, downloaded whole and resized (the sent image scaled)
		heard.set(null);
		// An 8x8 bitmap filled with one color, so any pixel of a scaled copy must stay that color.
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		Object[] image = call(r -> HSPMessage.sendImageMessage(me, red, (m, res) -> r.set(new Object[] { m, res })));
		ok((HSPResult) image[1]);
		assertEquals(HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE, await(heard).getContentType());
		HSPMessage sent = (HSPMessage) image[0];
		assertEquals(sent.getContent(), heard.get().getContent());
		Object[] whole = call(r -> sent.downloadImage((bitmap, res) -> r.set(new Object[] { bitmap, res })));
		ok((HSPResult) whole[1]);
		// Asking for 4 by 3 from an 8 by 8 image yields exactly 4x3, so the aspect ratio is not
		// kept; pixel (2, 1) lies inside those bounds.
		Object[] resized = call(r -> sent.downloadResizedImage(4, 3, (bitmap, res) -> r.set(new Object[] { bitmap, res })));
		ok((HSPResult) resized[1]);
		assertEquals(Arrays.asList(4, 3), Arrays.asList(((Bitmap) resized[0]).getWidth(), ((Bitmap) resized[0]).getHeight()));
		assertEquals(Color.RED, ((Bitmap) resized[0]).getPixel(2, 1));

		ok(call(r -> HSPMessage.sendPacket(me, 5, new byte[] { 1, 2, 3 }, r::set)));
		// The packet listener gets the game number, type 5 and the sender, which is me because the
		// packet went to myself. Only the first three fields are compared as a list, because the
		// byte array needs assertArrayEquals.
		assertEquals(Arrays.asList(game, 5, me), Arrays.asList(await(packet)).subList(0, 3));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) packet.get()[3]);

		ok(call(r -> HSPMessage.sendPushNotification(friend, "come back", Collections.singletonMap("stage", "3"), r::set)));
		assertTrue(server.lighthouseLog.contains("ReqSendPushMsg"));
		// A receiver number of 0 gets a failing result with code 4099 through the same callback,
		// rather than an exception.
		assertEquals(4099, call((AtomicReference<HSPResult> r) -> HSPMessage.sendPushNotification(0, "x", Collections.emptyMap(), r::set)).getCode());

		Object[] notices = call(r -> HSPMessage.queryNewNoticeCount((count, res) -> r.set(new Object[] { count, res })));
		ok((HSPResult) notices[1]);
		assertTrue((Integer) notices[0] > 0);
		// The notice count goes over HTTP, not over the lighthouse socket; the logged request
		// carries the game number in its query.
		assertTrue(server.httpLog.stream().anyMatch(l -> l.startsWith("GET /notice/newNoticeCount.nhn?gameNo=" + game)));

		// setPushNotification returns true on each change, and isEnablePushNotification reflects
		// the last value set.
		assertTrue(HSPMessage.setPushNotification(false));
		assertFalse(HSPMessage.isEnablePushNotification());
		assertTrue(HSPMessage.setPushNotification(true));
		assertTrue(HSPMessage.isEnablePushNotification());
	}

	private static int newMessages() {
		Object[] count = call(r -> HSPMessage.queryNewMessageCount((n, res) -> r.set(new Object[] { n, res })));
		ok((HSPResult) count[1]);
		return (Integer) count[0];
	}
}
