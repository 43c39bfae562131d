/*
 * Drives the game-mail calls end to end against the test server: another member's mail is put in
 * place by a raw request, then the logged-in member counts, loads, answers, edits and deletes
 * mails. Each SDK call is wrapped in call, which blocks until the callback fills the reference.
 * Callbacks with several values are packed into an Object array whose last slot is the result. The
 * mails and newMails helpers check that result before returning, so a failing call stops the test
 * inside the helper.
 */
package com.ixrorio.hsp.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPGameMail;
import com.ixrorio.hsp.HSPGameMail.HSPGameMailBoxType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class GameMailTest extends PlayTest {

	private static final HSPGameMailBoxType IN = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
	private static final HSPGameMailBoxType OUT = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;

	@Test
	public void receivesSendsModifiesAndRemovesGameMails() throws Exception {
		loggedIn();
		long me = HSPCore.getInstance().getMemberNo();
		long friend = server.newMember().memberNo;
		ReqSendGameMail req = new ReqSendGameMail();
		req.gameNo = HSPCore.getInstance().getGameNo();
		req.senderMemberNo = friend;
		req.receiverMemberNo = me;
		req.contentType = 1;
		req.content = "gift";
		assertEquals(0, send(req, new AnsSendGameMail()).header.status);

		// Loading page 1 with markReceived true is the only step between this count of 1 and the
		// count of 0 below.
		assertEquals(1, newMails());
		List<HSPGameMail> incoming = mails(IN, 1, true, 1);
		assertEquals(friend + " gift", incoming.get(0).getSenderMemberNo() + " " + incoming.get(0).getContent());
		assertNotNull(incoming.get(0).getReceivedDate());
		assertEquals(0, newMails());
		// Page 2, at ten mails per page, holds nothing, while the total reported for the box is
		// still 1.
		assertEquals(0, mails(IN, 2, false, 1).size());

		Object[] sent = call(r -> HSPGameMail.sendGameMail(friend, 1, "thanks", (mail, res) -> r.set(new Object[] { mail, res })));
		ok((HSPResult) sent[1]);
		HSPGameMail mine = (HSPGameMail) sent[0];
		assertEquals(friend, mine.getReceiverMemberNo());
		ok(call(r -> mine.modifyGameMail(1, "thanks!", r::set)));
		assertEquals("thanks!", mails(OUT, 1, false, 1).get(0).getContent());
		// The callback still fires on failure, with the mail slot filled as the SDK chooses and
		// the code carried in the result.
		Object[] lost = call(r -> HSPGameMail.sendGameMail(99999, 1, "lost", (mail, res) -> r.set(new Object[] { mail, res })));
		assertEquals(73747, ((HSPResult) lost[1]).getCode());

		// After each removal the total passed to mails is 0, so both boxes must end empty.
		ok(call(r -> incoming.get(0).removeGameMail(IN, r::set)));
		assertEquals(0, mails(IN, 1, false, 0).size());
		ok(call(r -> mine.removeGameMail(OUT, r::set)));
		assertEquals(0, mails(OUT, 1, false, 0).size());
	}

	@SuppressWarnings("unchecked")
	private static List<HSPGameMail> mails(HSPGameMailBoxType box, int page, boolean markReceived, int total) {
		Object[] loaded = call(r -> HSPGameMail.loadGameMails(1, box, new Date(), page, 10, markReceived,
				(mails, totalCount, res) -> r.set(new Object[] { mails, totalCount, res })));
		ok((HSPResult) loaded[2]);
		assertEquals(total, loaded[1]);
		return (List<HSPGameMail>) loaded[0];
	}

	private static int newMails() {
		Object[] count = call(r -> HSPGameMail.queryNewGameMailCount(1, (n, res) -> r.set(new Object[] { n, res })));
		ok((HSPResult) count[1]);
		return (Integer) count[0];
	}
}
