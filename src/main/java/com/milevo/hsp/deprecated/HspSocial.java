/*
 * Routes a numbered social-graph request from Unity to the matching HSPSocial call and relays the
 * asynchronous answer back. hspSocialCall parses jsonStr into a UnityMessage, reads the call's
 * arguments from it with typed getters, and passes an anonymous callback that captures handle.
 * When HSPSocial answers, that callback builds a fresh UnityMessage named after the event, appends
 * any returned member list or count, and sends it with the HSPResult to the same handle.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPSocial.HSPBlockMembersCB;
import com.ixrorio.hsp.HSPSocial.HSPFollowMembersCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryBlockingMemberCountCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryBlockingMembersCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryFollowersCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryFollowingMemberCountCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryFollowingMembersCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryFollowingMembersPlayedGameCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryMembersPlayedGameCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryMembersRecommendedCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryMembersWithNicknameCB;
import com.ixrorio.hsp.HSPSocial.HSPSendRecommendingEmailCB;
import com.ixrorio.hsp.HSPSocial.HSPSendRecommendingSMSCB;
import com.ixrorio.hsp.HSPSocial.HSPUnblockMembersCB;
import com.ixrorio.hsp.HSPSocial.HSPUnfollowMembersCB;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

public class HspSocial {

	/**
	 * callbackId selects one of fifteen operations, 0 through 14. Any other value matches no case,
	 * so no HSPSocial call is made and no reply is ever sent. handle must be final because every
	 * anonymous callback below reads it after this method has returned.
	 */
	public static void hspSocialCall(int callbackId, final int handle, String jsonStr) {

		// This outer message is only a source of arguments. Each callback declares its own m,
		// which shadows this one and carries the reply.
		UnityMessage m = new UnityMessage();
		m.setMessage(jsonStr);

		switch (callbackId) {
		case 0:
			// Follow and block replies include the member list the callback receives. Unfollow and
			// unblock (cases 2 and 3) reply with the HSPResult alone.
			HSPSocial.followMembers(m.getLongList(), new HSPFollowMembersCB() {
				@Override
				public void onMembersFollow(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onMembersFollow");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 1:
			HSPSocial.blockMembers(m.getLongList(), new HSPBlockMembersCB() {
				@Override
				public void onMembersBlock(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onMembersBlock");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 2:
			HSPSocial.unfollowMembers(m.getLongList(), new HSPUnfollowMembersCB() {
				@Override
				public void onMembersUnfollow(HSPResult result) {
					UnityMessage m = new UnityMessage("onMembersUnfollow");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 3:
			HSPSocial.unblockMembers(m.getLongList(), new HSPUnblockMembersCB() {
				@Override
				public void onMembersUnblock(HSPResult result) {
					UnityMessage m = new UnityMessage("onMembersUnblock");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 4:
			// Count queries read nothing from the message. The count arrives in the callback and
			// is appended as an int before sending.
			HSPSocial.queryFollowingMemberCount(new HSPQueryFollowingMemberCountCB() {
				@Override
				public void onMemberCountReceive(int count, HSPResult result) {
					// Both count callbacks are named onMemberCountReceive, so the distinct event
					// names sent back are what separate following counts from blocking counts.
					UnityMessage m = new UnityMessage("onFollowingMemberCountLoad");
					m.addIntValue(count);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 5:
			HSPSocial.queryBlockingMemberCount(new HSPQueryBlockingMemberCountCB() {
				@Override
				public void onMemberCountReceive(int count, HSPResult result) {
					UnityMessage m = new UnityMessage("onBlockingMemberCountLoad");
					m.addIntValue(count);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 6:
			// Java evaluates the two getIntValue calls left to right. The first value taken from
			// the message therefore becomes the first parameter, and the sender's field order must
			// match that.
			HSPSocial.queryFollowingMembers(m.getIntValue(), m.getIntValue(), new HSPQueryFollowingMembersCB() {
				@Override
				public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onFollowingMembersLoad");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 7:
			HSPSocial.queryBlockingMembers(m.getIntValue(), m.getIntValue(), new HSPQueryBlockingMembersCB() {
				@Override
				public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onBlockingMembersLoad");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 8:
			HSPSocial.queryFollowers(m.getIntValue(), m.getIntValue(), new HSPQueryFollowersCB() {
				@Override
				public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onFollowersLoad");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 9:
			// Three ints are read here, again left to right. Cases 11 and 12 take the same
			// three-int shape.
			HSPSocial.queryMembersRecommended(m.getIntValue(), m.getIntValue(), m.getIntValue(), new HSPQueryMembersRecommendedCB() {
				@Override
				public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onRecommendedMembersLoad");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 10:
			// The string getter runs before the two int getters, so mixed types are still taken in
			// parameter order.
			HSPSocial.queryMembersWithNickname(m.getStringValue(), m.getIntValue(), m.getIntValue(), new HSPQueryMembersWithNicknameCB() {
				@Override
				public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onMembersWithNicknameLoad");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 11:
			HSPSocial.queryMembersPlayedGame(m.getIntValue(), m.getIntValue(), m.getIntValue(), new HSPQueryMembersPlayedGameCB() {
				@Override
				public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
					UnityMessage m = new UnityMessage("onMembersPlayedGameLoad");
					m.addLongList(nmemberList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 12:
			HSPSocial.queryFollowingMembersPlayedGame(m.getIntValue(), m.getIntValue(), m.getIntValue(),
					new HSPQueryFollowingMembersPlayedGameCB() {
						@Override
						public void onMembersReceive(List<Long> nmemberList, HSPResult result) {
							UnityMessage m = new UnityMessage("onFollowingMembersPlayedGameLoad");
							m.addLongList(nmemberList);
							m.sendMessage(handle, result);
						}
					});
			break;
		case 13:
			// Both send cases reply with the HSPResult only. The SMS variant reads three strings
			// and the email variant reads two, each in parameter order.
			HSPSocial.sendRecommendingSMS(m.getStringValue(), m.getStringValue(), m.getStringValue(), new HSPSendRecommendingSMSCB() {
				@Override
				public void onSMSSend(HSPResult result) {
					UnityMessage m = new UnityMessage("onRecommendingSmsSend");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 14:
			HSPSocial.sendRecommendingEmail(m.getStringValue(), m.getStringValue(), new HSPSendRecommendingEmailCB() {
				@Override
				public void onEmailSend(HSPResult result) {
					UnityMessage m = new UnityMessage("onRecommendingEmailSend");
					m.sendMessage(handle, result);
				}
			});
			break;
		}
	}
}
