/*
 * Connects Unity to HSPMessage. hspMsgCall and hspSendPacket start asynchronous message operations
 * and reply through UnityMessage events tagged with the caller's handle. An instance built from an
 * ObjectManager id reads the fields of one stored message. When that id does not resolve to a
 * message, the getters return 0, false or null, apart from getContentType.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMessage.HSPLoadMessagesCB;
import com.ixrorio.hsp.HSPMessage.HSPMessageContentType;
import com.ixrorio.hsp.HSPMessage.HSPQueryNewMessageCountCB;
import com.ixrorio.hsp.HSPMessage.HSPQueryNewNoticeCountCB;
import com.ixrorio.hsp.HSPMessage.HSPSendPacketCB;
import com.ixrorio.hsp.HSPMessage.HSPSendTextMessageCB;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

public class HspMessage {
	HSPMessage msg = null;
	public HspMessage(int inst) {
		Object obj = ObjectManager.getObject(inst);
		if (obj != null && obj instanceof HSPMessage) {
			msg = (HSPMessage) obj;
		} else {
			msg = null;
		}
	}

	/**
	 * Case 0 loads messages starting from a message number, reading a long and then an int. Cases
	 * 1 and 2 query the new-message and new-notice counts and reply with the count. Case 3 sends
	 * text to a member number, reading a long and then a string. Other values do nothing.
	 */
	public static void hspMsgCall(int funcNo, final int handle, String msg) {
		UnityMessage unityMsg = new UnityMessage();
		unityMsg.setMessage(msg);		
		switch(funcNo) {
		case 0:
			HSPMessage.loadMessagesFromMessageNo(unityMsg.getLongValue(), unityMsg.getIntValue(), 
					new HSPLoadMessagesCB() {
						@Override
						public void onMessagesLoad(List<HSPMessage> messageList, HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onMessageLoad");
							unityMsg.addObjectList(messageList);
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 1:
			HSPMessage.queryNewMessageCount(new HSPQueryNewMessageCountCB() {
				@Override
				public void onNewMessageCountReceive(int count, HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onNewMessageCountLoad");
					unityMsg.addIntValue(count);
					unityMsg.sendMessage(handle, result);
				}
			});
			break;
		case 2:
			HSPMessage.queryNewNoticeCount(new HSPQueryNewNoticeCountCB() {
				@Override
				public void onNewNoticeCountReceive(int count, HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onNewNoticeCountLoad");
					unityMsg.addIntValue(count);
					unityMsg.sendMessage(handle, result);
				}
			});
			break;
		case 3:
			HSPMessage.sendTextMessage(unityMsg.getLongValue(), unityMsg.getStringValue(), new HSPSendTextMessageCB() {
				@Override
				public void onMessageSend(HSPMessage msg, HSPResult result) {	
					UnityMessage unityMsg = new UnityMessage("onMessageSend");
					// The sent message is registered in ObjectManager and its id is sent as an
					// int, so Unity can build an HspMessage from it.
					unityMsg.addIntValue(ObjectManager.addObject(msg));
					unityMsg.sendMessage(handle, result);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * The packet bytes are passed straight to the SDK. Only the result comes back, under
	 * onPacketSend.
	 */
	public static void hspSendPacket(long receiverMemberNo, int packetId, byte[] packetData, final int handle) {
		HSPMessage.sendPacket(receiverMemberNo, packetId, packetData, new HSPSendPacketCB() {
			@Override
			public void onPacketSend(HSPResult result) {
				UnityMessage unityMsg = new UnityMessage("onPacketSend");
				unityMsg.sendMessage(handle, result);
			}
		});
	}

	public String getContent() {
		return (msg != null) ? msg.getContent() : null; 
	}

	public int getContentType() {
		// Maps content types to Unity codes: 2 for image content and 1 for everything else,
		// including when there is no message. A 1 therefore does not prove that a message exists.
		return (msg != null && msg.getContentType() == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE ) ? 2 : 1; 
	}

	public long getMessageNo() {
		return (msg != null) ? msg.getMessageNo() : 0; 
	}

	public long getReceiverMemberNo() {
		return (msg != null) ? msg.getReceiverMemberNo() : 0; 
	}

	public long getSenderMemberNo() {
		return (msg != null) ? msg.getSenderMemberNo() : 0; 
	}

	public String getSentDate() {
		// Reads the SDK's getSendedDate and converts it with Util.convertDateToString. Returns
		// null when there is no message.
		return (msg != null) ? Util.convertDateToString(msg.getSendedDate()) : null;
	}

	public boolean isReceiverAdmin() {
		return (msg != null) ? msg.isReceiverAdmin() : false; 
	}

	public boolean isSenderAdmin() {
		return (msg != null) ? msg.isSenderAdmin() : false; 
	}
}
