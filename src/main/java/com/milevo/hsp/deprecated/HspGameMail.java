/*
 * Exposes HSPGameMail to Unity in two ways. hspMailCall unpacks a message and starts loading,
 * counting or sending mails, and each reply goes back as a UnityMessage event with the caller's
 * handle. An instance built from an ObjectManager id reads the fields of one mail, or modifies or
 * removes it. When the id did not resolve to a mail, the getters fall back to 0, false, null or an
 * empty string. The two mutators then do nothing, so no reply is sent.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGameMail;
import com.ixrorio.hsp.HSPGameMail.HSPGameMailBoxType;
import com.ixrorio.hsp.HSPGameMail.HSPLoadGameMailsForPageCB;
import com.ixrorio.hsp.HSPGameMail.HSPModifyGameMailCB;
import com.ixrorio.hsp.HSPGameMail.HSPQueryNewGameMailCountCB;
import com.ixrorio.hsp.HSPGameMail.HSPRemoveGameMailCB;
import com.ixrorio.hsp.HSPGameMail.HSPSendGameMailCB;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HspGameMail {
	HSPGameMail mail = null;
	public HspGameMail(int inst) {
		Object obj = ObjectManager.getObject(inst);
		if (obj != null && obj instanceof HSPGameMail) {
			mail = (HSPGameMail) obj;
		} else {
			mail = null;
		}
	}

	/**
	 * Fields are read in sequence from msg, so the order of the get calls fixes the message
	 * layout. Unknown funcNo values are ignored.
	 */
	public static void hspMailCall(int funcNo, final int handle, String msg) {
		UnityMessage unityMsg = new UnityMessage();
		unityMsg.setMessage(msg);

		HSPGameMailBoxType boxType = null;

		switch(funcNo) {
		case 0:
			// The load arguments come in this order: receiver member number, box code, sent date,
			// page number, page size and sort flag.
			int receiverMemberNo = unityMsg.getIntValue();
			int box = unityMsg.getIntValue();
			String sentDate = unityMsg.getStringValue();
			int pageNo = unityMsg.getIntValue();
			int pageSize = unityMsg.getIntValue();
			boolean resultOfSort = unityMsg.getBoolValue();	

			// The date text must match yyyyMMddHHmmss. When parsing fails, the exception is
			// printed, sdate stays null, and the null is passed to the SDK as it is.
			Date sdate = null;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.getDefault());
				sdate = format.parse(sentDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Box code 0 selects the outgoing box and 1 the incoming box. Any other code keeps the
			// outgoing default set here.
			boxType = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			if (box == 0) boxType = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			else if (box == 1) boxType = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
			HSPGameMail.loadGameMails(receiverMemberNo, boxType, sdate, pageNo, pageSize, resultOfSort, 
					new HSPLoadGameMailsForPageCB() {
						@Override
						public void onGameMailsLoad(List<HSPGameMail> gameMails, int pageCount,
								HSPResult result) {
							UnityMessage unityMsg =  new UnityMessage("onGameMailsLoad");
							// The mail list is added before the page count, so the Unity side must
							// read them in that order.
							unityMsg.addObjectList(gameMails);
							unityMsg.addIntValue(pageCount);
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 1:
			HSPGameMail.queryNewGameMailCount(unityMsg.getIntValue(),
					new HSPQueryNewGameMailCountCB() {
						@Override
						public void onGameMailCountReceive(int count, HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onGameMailCountLoad");
							unityMsg.addIntValue(count);
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 2:
			// The send arguments are the receiver member number as a long, then an int and a
			// string passed as the SDK's second and third arguments. The sent mail comes back as a
			// single object.
			Long rcvMemberNo = unityMsg.getLongValue();
			int gNo = unityMsg.getIntValue();
			String n = unityMsg.getStringValue();
			HSPGameMail.sendGameMail(rcvMemberNo, gNo, n,
					new HSPSendGameMailCB() {
						@Override
						public void onGameMailSend(HSPGameMail gameMail, HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onGameMailSend");
							unityMsg.addObject(gameMail);
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		default:
			break;
		}
	}

	public String getContent() {
		return (mail != null) ? mail.getContent() : null;
	}

	public int getContentType() {
		return (mail != null) ? mail.getContentType() : 0;
	}

	public long getMailNo() {
		return (mail != null) ? mail.getMailNo() : 0;
	}

	/**
	 * Dates become text through Util.convertDateToString. A missing mail gives an empty string
	 * here, unlike getReserved, which gives null.
	 */
	public String getReceivedDate() {
		return (mail != null) ? Util.convertDateToString(mail.getReceivedDate()) : "";
	}

	public long getReceiverMemberNo() {
		return (mail != null) ? mail.getReceiverMemberNo() : 0;
	}

	public String getReserved() {
		String reserved = null;
		if (mail != null) {
			reserved = mail.getReserved();
		}
		return reserved;
	}

	public long getSenderMemberNo() {
		return (mail != null) ? mail.getSenderMemberNo() : 0;
	}

	public String getSentDate() {
		return (mail != null) ? Util.convertDateToString(mail.getSentDate()) : "";
	}

	public boolean isReceiverAdmin() {
		return (mail != null) ? mail.isReceiverAdmin() : false;
	}

	public boolean isSenderAdmin() {
		return (mail != null) ? mail.isSenderAdmin() : false;
	}

	public void modifyGameMail(int status, final String reserved, final int handle) {
		if (mail != null) {
			mail.modifyGameMail(status, reserved,
					new HSPModifyGameMailCB() {
						@Override
						public void onGameMailModify(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onGameMailModify");
							unityMsg.sendMessage(handle, result);
						}
					});
		}
	}

	public void removeGameMail(final int box, final int handle) {
		HSPGameMailBoxType boxType;
		if (mail != null) {
			// Uses the same box mapping as loading: 1 is incoming, and 0 or any other code is
			// outgoing.
			boxType = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			if (box == 0) boxType = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			else if (box == 1) boxType = HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
			mail.removeGameMail(boxType, new HSPRemoveGameMailCB() {
				@Override
				public void onGameMailRemove(HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onGameMailRemove");
					unityMsg.sendMessage(handle, result);
				}
			});
		}
	}
}
