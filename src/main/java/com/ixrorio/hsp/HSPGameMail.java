/*
 * Holds one game mail record and the operations that load, count, send, modify and remove mails
 * through a remote service. Each operation first defines a response handler, then fills a request:
 * it gets a header from MashupMessageUtil.makeHeader and takes the game and member numbers from
 * HSPCore, and it passes both to MashupMessageUtil.request. Each handler tells apart a failed call
 * (hspResult not successful) from a reply whose header status is non-zero, which it turns into a
 * "MASHUP" result. Instances are built only inside handlers from server Mail records, and
 * modifyGameMail and removeGameMail reuse an instance's mail and member numbers, so they act on
 * mails obtained from loadGameMails or sendGameMail.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 1:1 mail 메일 정보이다.
 * 	각 메일은 메일번호, 발송자번호, 수신자번호, 내용, 컨텐츠타입, 전송된날짜 등으로 구성되어 있다.
 */
public final class HSPGameMail {
	
	/**
	 * Log tag used by every entry point of this class.
	 */
	private static final String TAG = "HSPGameMail";
	
	/**
	 * The fields below are filled only inside the response handlers of this class and have no
	 * setters, so callers see them read-only.
	 */
	private long mMailNo;
	private long mSenderMemberNo;
	private long mReceiverMemberNo;
	/**
	 * Both admin flags are true when the matching admin game number in the server Mail is
	 * non-zero, and false when it is zero.
	 */
	private boolean mIsSenderAdmin;
	private boolean mIsReceiverAdmin;
	private int mContentType;
	private Date mSentDate;
	private Date mReceivedDate;
	private String mContent;
	private String mReserved;
	
	/**
	 * Private, so instances come only from server answers parsed in this class.
	 */
	private HSPGameMail() {}

	/**
	 * 메일박스 타입
	 */
	public enum HSPGameMailBoxType {
		/**
		 * 보낸 메일함
		 */
		HSP_GAMEMAIL_BOX_OUTGOING((byte) 0x00),
		/**
		 * 받은 메일함
		 */
		HSP_GAMEMAIL_BOX_INCOMING((byte) 0x01);
		
		/**
		 * Byte code of the box; removeGameMail compares these codes to choose the delete target.
		 */
		private byte value;

		private HSPGameMailBoxType(byte value) {
			this.value = value;
		}
		
		byte getValue() {
			return this.value;
		}
	}

	/**
	 * These two strings become the targetOption of the delete request: "send" for the outgoing box
	 * and "recv" for the incoming box.
	 */
	private static final String HSP_GAMEMAIL_SEND_TEXT = "send";
	private static final String HSP_GAMEMAIL_RECV_TEXT = "recv";

	/**
	 * 선택된 메일박스(받은 혹은 보낸 메일함)의 페이지 단위로 게임메일 정보를 제공한다.
	 * 
	 * @param contentType   메일 컨텐츠 타입
	 * @param targetMailBox  받은 또는 보낸 메일함 타입.
	 * 			 {@link HSPGameMail.HSPGameMailBoxType} 참고
	 * @param baseDate 기준 시간.
	 * @param pageNo 조회될 페이지번호.
	 * @param pageSize 한페이지당 메일 개수
	 * @param updateReceivedTimestamp    메일 읽음 동작 추가 여부  true : 메일 읽음 동작 추가 false : 메일 읽음 동작 추가안함
	 * @param callback   결과를 전달받을 콜백함수.
	 * @see HSPLoadGameMailsForPageCB
	 * @see HSPResult
	 */
	public static void loadGameMails(int contentType,
			final HSPGameMailBoxType targetMailBox, Date baseDate, int pageNo,
			int pageSize, boolean updateReceivedTimestamp, 
			final HSPLoadGameMailsForPageCB callback) {
		
		Log.i(TAG, "loadGameMails(" + "contentType=" + contentType
				+ ",targetMailBox=" + targetMailBox + ",baseDate=" + baseDate
				+ ",pageNo=" + pageNo + ",pageSize=" + pageSize
				+ ",updateReadenTime=" + updateReceivedTimestamp + ")");
		
		// Picks the received-mail or sent-mail request. A null targetMailBox matches neither
		// constant and falls to the final else.
		if (targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING) {
			
			// 받은 메일 함인 경우
			
			HSPUiResHandler handler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object workobject, HSPResult hspResult, byte[] response) {
					// With a null callback the request is still sent, but its reply is dropped
					// here.
					if(callback == null) return ;

					// A failed call goes to the outer else. A completed call can still fail,
					// through a non-zero status in the parsed answer header.
					if (hspResult.isSuccess()) {
						AnsGetReceivedGameMails4 ans = new AnsGetReceivedGameMails4();
						MashupMessageUtil.load(ans, response);
						// Status 0 means success; any other status is wrapped as a "MASHUP" result
						// below.
						if(ans.header.status == 0) {
							
							List<HSPGameMail> mailList = new ArrayList<HSPGameMail>();
							// Each server Mail becomes one HSPGameMail, kept in the server's
							// order.
							for (Mail mail : (Vector<Mail>) ans.mailList) {
								HSPGameMail gameMail = new HSPGameMail();
								gameMail.mMailNo = mail.mailNo;
								gameMail.mSenderMemberNo = mail.sender.memberNo;
								gameMail.mIsSenderAdmin = (mail.senderAdminGameNo == 0 ? false : true);
								gameMail.mReceiverMemberNo = mail.receiver.memberNo;
								gameMail.mIsReceiverAdmin = (mail.receiverAdminGameNo == 0 ? false : true);
								gameMail.mContentType = mail.contentType;
								gameMail.mContent = mail.content;
								// Sent and received timestamps arrive as 14-character strings and
								// are converted to Date.
								gameMail.mSentDate = CalendarUtil.convertString14ToDate(mail.sentTimestamp);
								gameMail.mReceivedDate = CalendarUtil.convertString14ToDate(mail.receivedTimestamp);
								gameMail.mReserved = mail.reserved;

								mailList.add(gameMail);
							}
							// totalCount comes from the answer, not from the size of this page's
							// list.
							callback.onGameMailsLoad(mailList, ans.totalCount, hspResult);
						} else {
							// On a server error the callback gets a null list and a count of 0.
							callback.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", (int)ans.header.status));
							// The failure is reported to HSPBip only when sendNeloBi() allows it;
							// the callback has already been called either way.
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString((int)ans.header.status));
							}
						}
	
					} else {
						callback.onGameMailsLoad(null,0, hspResult);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(hspResult.getCode()));
						}
					}
				}
			};

			ReqGetReceivedGameMails4 req = new ReqGetReceivedGameMails4();
			MashupMessageUtil.makeHeader(req.header);
			// The receiver is the current member, so this reads the logged-in member's incoming
			// box.
			req.gameNo = HSPCore.getInstance().getGameNo();
			req.receiverMemberNo = HSPCore.getInstance().getMemberNo();
			req.contentType = contentType;
			// baseDate must be non-null because getTime() is called on it; it is sent as a
			// 14-character date-time string.
			req.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
			req.pageNo = pageNo;
			req.pageSize = pageSize;
			// Only the incoming request carries updateReceivedTimestamp; the sent-mail request
			// below never sets it.
			req.updateReceivedTimestamp = updateReceivedTimestamp;

			MashupMessageUtil.request(req, handler);
			
		} else if (targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING) {
			
			// 보낸 메일 함인 경우
			
			HSPUiResHandler handler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object workobject, HSPResult hspResult, byte[] response) {
					if (callback == null) return ;
					
					if (hspResult.isSuccess()) {
						AnsGetSentGameMails2 ans = new AnsGetSentGameMails2();
						MashupMessageUtil.load(ans, response);
						// Same status check and Mail-to-HSPGameMail mapping as the incoming
						// branch, applied to the sent-mail answer.
						if(ans.header.status == 0) {
	
							List<HSPGameMail> mailList = new ArrayList<HSPGameMail>();
							for (Mail mail : (Vector<Mail>) ans.mailList) {
								HSPGameMail gameMail = new HSPGameMail();
								gameMail.mMailNo = mail.mailNo;
								gameMail.mSenderMemberNo = mail.sender.memberNo;
								gameMail.mIsSenderAdmin = (mail.senderAdminGameNo == 0 ? false : true);
								gameMail.mReceiverMemberNo = mail.receiver.memberNo;
								gameMail.mIsReceiverAdmin = (mail.receiverAdminGameNo == 0 ? false : true);
								gameMail.mContentType = mail.contentType;
								gameMail.mContent = mail.content;
								gameMail.mSentDate = CalendarUtil.convertString14ToDate(mail.sentTimestamp);
								gameMail.mReceivedDate = CalendarUtil.convertString14ToDate(mail.receivedTimestamp);
								gameMail.mReserved = mail.reserved;
	
								mailList.add(gameMail);
							}
							callback.onGameMailsLoad(mailList, ans.totalCount, hspResult);
						} else {
							callback.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", (int)ans.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString((int)ans.header.status));
							}
						}
	
					} else {
						callback.onGameMailsLoad(null, 0, hspResult);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(hspResult.getCode()));
						}
					}
				}
			};
			ReqGetSentGameMails2 req = new ReqGetSentGameMails2();
			MashupMessageUtil.makeHeader(req.header);
			req.gameNo = HSPCore.getInstance().getGameNo();
			// The sender is the current member, so this reads the logged-in member's outgoing box.
			req.senderMemberNo = HSPCore.getInstance().getMemberNo();
			req.contentType = contentType;
			req.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
			req.pageNo = pageNo;
			req.pageSize = pageSize;
			
			MashupMessageUtil.request(req, handler);
		
		} else {
			// Reached only for a null targetMailBox, since the enum has just two constants. No
			// request is sent, and the error goes through UiThreadUtil instead of a handler.
			if (callback == null) return ;
			
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onGameMailsLoad(null, 0, HSPResult.getResult("ETC", 4099));					
				}
			});
		}
	}

	/**
	 * 새로운 메일이 있는지 확인
	 * 
	 * @param contentType   메일 컨텐츠 타입
	 * @param callback        결과를 전달받을 콜백함수.
	 * @see HSPResult
	 */
	public static void queryNewGameMailCount(int contentType,
			final HSPQueryNewGameMailCountCB callback) {
		
		Log.i(TAG, "queryNewGameMailCount(contentType=" + contentType + ")");

		// Unlike loadGameMails, failures here are not reported to HSPBip.
		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object workobject, HSPResult hspResult, byte[] response) {
				if (callback == null) return ;

				if (hspResult.isSuccess()) {
					AnsGetNewGameMailCount ans = new AnsGetNewGameMailCount();
					MashupMessageUtil.load(ans, response);
					if(ans.header.status == 0) {
						// On success the count comes from the answer; on either failure path the
						// callback gets 0.
						callback.onGameMailCountReceive(ans.mailCount, hspResult);
					} else {
						callback.onGameMailCountReceive(0, HSPResult.getResult("MASHUP", (int)ans.header.status));
					}
				} else {
					callback.onGameMailCountReceive(0, hspResult);
				}
			}
		};

		ReqGetNewGameMailCount req = new ReqGetNewGameMailCount();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = HSPCore.getInstance().getGameNo();
		req.memberNo = HSPCore.getInstance().getMemberNo();
		req.contentType = contentType;

		MashupMessageUtil.request(req, handler);
	}
	
	/**
	 * 수신자에게 게임메일을 전송한다.
	 * 
	 * @param receiverMemberNo 수신자 member number
	 * @param contentType 컨텐츠 타입
	 * @param content 내용
	 * @param callback                    결과를 전달받을 콜백함수.
	 * @see HSPGameMail.HSPSendGameMailCB
	 * @see HSPGameMail.HSPGameMailBoxType
	 * @see HSPResult
	 */
	public static void sendGameMail(long receiverMemberNo, int contentType,
			String content, final HSPSendGameMailCB callback) {
		
		// The log line includes the full mail content.
		Log.i(TAG, "sendGameMail(receiverMemberNo=" + receiverMemberNo
				+ ",contentType=" + contentType + ",content=" + content + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object workobject, HSPResult hspResult, byte[] response) {
				if (callback == null) return ;
				
				if (hspResult.isSuccess()) {
					AnsSendGameMail ans = new AnsSendGameMail();
					MashupMessageUtil.load(ans, response);
					if(ans.header.status == 0) {
						// The returned mail is built from the answer's mail, so its mail number
						// and timestamps are the server's values.
						HSPGameMail gameMail = new HSPGameMail();
						gameMail.mMailNo = ans.mail.mailNo;
						gameMail.mSenderMemberNo = ans.mail.sender.memberNo;
						gameMail.mIsSenderAdmin = (ans.mail.senderAdminGameNo == 0 ? false : true);
						gameMail.mReceiverMemberNo = ans.mail.receiver.memberNo;
						gameMail.mIsReceiverAdmin = (ans.mail.receiverAdminGameNo == 0 ? false : true);
						gameMail.mContentType = ans.mail.contentType;
						gameMail.mContent = ans.mail.content;
						gameMail.mSentDate = CalendarUtil.convertString14ToDate(ans.mail.sentTimestamp);
						gameMail.mReceivedDate = CalendarUtil.convertString14ToDate(ans.mail.receivedTimestamp);
						gameMail.mReserved = ans.mail.reserved;
	
						callback.onGameMailSend(gameMail, hspResult);
		
					} else {
						// On failure the callback gets a null mail, and the status or result code
						// is reported when sendNeloBi() allows it.
						callback.onGameMailSend(null, HSPResult.getResult("MASHUP", (int)ans.header.status));
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_SEND_FAILED", Integer.toString((int)ans.header.status));
						}
					}
				} else {
					callback.onGameMailSend(null, hspResult);
					if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
						HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_SEND_FAILED", Integer.toString(hspResult.getCode()));
					}
				}
			}		
		};

		ReqSendGameMail req = new ReqSendGameMail();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = HSPCore.getInstance().getGameNo();
		// The sender is always the current member; receiverMemberNo is passed through unchecked.
		req.senderMemberNo = HSPCore.getInstance().getMemberNo();
		req.receiverMemberNo = receiverMemberNo;
		req.contentType = contentType;
		req.content = content;

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * 메일 번호를 리턴한다.
	 * @return 메일번호
	 */
	public long getMailNo() {
		return this.mMailNo;
	}

	/**
	 * 메일 발신자 멤버 번호를 리턴한다.
	 * @return 메일발신자번호
	 */
	public long getSenderMemberNo() {
		return this.mSenderMemberNo;
	}

	/**
	 * 메일 수신자 멤버 번호를 리턴한다.
	 * @return 메일수신자번호
	 */
	public long getReceiverMemberNo() {
		return this.mReceiverMemberNo;
	}

	/**
	 * 발신자가 관리자인지 여부를 리턴한다.
	 * @return 관리자인지 여부
	 */
	public boolean isSenderAdmin() {
		return this.mIsSenderAdmin;
	}

	/**
	 * 수신자가 관리자인지 여부를 리턴한다.
	 * @return 관리자인지 여부
	 */
	public boolean isReceiverAdmin() {
		return this.mIsReceiverAdmin;
	}
	
	/**
	 * 메일 내용의 타입을 리턴한다.
	 * @return 메일타입
	 */
	public int getContentType() {
		return mContentType;
	}

	/**
	 * 메일 내용을 리턴한다.
	 * @return  메일내용
	 */
	public String getContent() {
		return this.mContent;
	}

	/**
	 * 메일을 보낸 날짜를 리턴한다.
	 * @return 메일을 보낸 날짜
	 */
	public Date getSentDate() {
		return this.mSentDate;
	}

	/**
	 * 메일을 받은 날짜를 리턴한다.
	 * @return 메일을 받은 날짜
	 */
	public Date getReceivedDate() {
		return this.mReceivedDate;
	}

	/**
	 * 기타 정보를 말한다.
	 * @return 기타 정보
	 */
	public String getReserved() {
		return this.mReserved;
	}

	/**
	 * 게임 메일의 내용을 변경한다.
	 * 
	 * @param newContentType     변경된 컨텐츠 타입
	 * @param newContent   변경된 컨텐츠
	 * @param callback                  결과를 전달받을 콜백함수.
	 * @see HSPGameMail.HSPModifyGameMailCB
	 * @see HSPGameMail.HSPGameMailBoxType
	 * @see HSPResult
	 */
	public void modifyGameMail(int newContentType, String newContent,
			final HSPModifyGameMailCB callback) {
		
		// Logs the whole instance through toString(), including its current content.
		Log.i(TAG, "modifyGameMail(" + this + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object workobject, HSPResult hspResult, byte[] response) {
				if(callback == null) return ;
				
				if (hspResult.isSuccess()) {
					AnsModifyGameMail2 ans = new AnsModifyGameMail2();
					MashupMessageUtil.load(ans, response);
					// Success is signalled only through the callback. This instance's mContentType
					// and mContent keep their old values after the modify.
					if(ans.header.status == 0) {
						callback.onGameMailModify(hspResult);						
					} else {
						callback.onGameMailModify(HSPResult.getResult("MASHUP", (int)ans.header.status));
					}
				} else {
					callback.onGameMailModify(hspResult);
				}
			}
		};
		
		ReqModifyGameMail2 req = new ReqModifyGameMail2();
		MashupMessageUtil.makeHeader(req.header);
		// The mail is identified by this instance's mail number and its sender and receiver
		// numbers; only the type and content are new.
		req.mailNo = mMailNo;
		req.senderMemberNo = mSenderMemberNo;
		req.receiverMemberNo = mReceiverMemberNo;
		req.contentType = newContentType;
		req.content = newContent;

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * 메일을 삭제한다.
	 * 
	 * @param targetMailBox   삭제할 메일박스(받은혹은 보낸 메일함)
	 * @param callback 결과를 받을 콜백함수
	 * @see HSPRemoveGameMailCB
	 * @see HSPGameMailBoxType
	 * @see HSPResult
	 */
	public void removeGameMail(final HSPGameMailBoxType targetMailBox,
			final HSPRemoveGameMailCB callback) {
		
		Log.i(TAG, "removeGameMail(" + this + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object workobject, HSPResult hspResult,byte[] response) {
				// As in the other handlers, a null callback drops the reply, but the delete
				// request is still sent.
				if (callback == null) return ;
				
				if (hspResult.isSuccess()) {
					AnsDeleteGameMail2 ans = new AnsDeleteGameMail2();
					MashupMessageUtil.load(ans, response);
					if(ans.header.status == 0) {
						callback.onGameMailRemove(hspResult);						
					} else {
						callback.onGameMailRemove(HSPResult.getResult("MASHUP", (int)ans.header.status));
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_REMOVE_FAILED", Integer.toString((int)ans.header.status));
						}
					}
				} else {
					callback.onGameMailRemove(hspResult);
					if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
						HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_REMOVE_FAILED", Integer.toString(hspResult.getCode()));
					}
				}
			}
		};

		// The delete target is chosen by comparing the enum's byte codes: 0x00 maps to "send" and
		// 0x01 to "recv".
		String searchType = null;
		if (HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING.getValue() == targetMailBox
				.getValue()) {
			searchType = HSP_GAMEMAIL_SEND_TEXT;
		} else if (HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING.getValue() == targetMailBox
				.getValue()) {
			searchType = HSP_GAMEMAIL_RECV_TEXT;
		} else {
			if (callback == null) return ;
			
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onGameMailRemove(HSPResult.getResult("ETC", 4099));					
				}
			});
			// Stops here so that no delete request is built without a searchType.
			return ;	
		}
		
		ReqDeleteGameMail2 req = new ReqDeleteGameMail2();
		MashupMessageUtil.makeHeader(req.header);
		// targetOption tells the server which box the mail is removed from.
		req.targetOption = searchType;
		req.mailNo = mMailNo;
		req.senderMemberNo = mSenderMemberNo;
		req.receiverMemberNo = mReceiverMemberNo;

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * loadGameMails 호출시 결과값을 전달받을 콜백함수
	 */
	public interface HSPLoadGameMailsForPageCB {
		/**
		 * On any failure, mails is null and totalCount is 0.
		 */
		void onGameMailsLoad(List<HSPGameMail> mails, int totalCount, HSPResult result);
	}

	/**
	 * queryNewGameMailCount 호출시 결과값을 전달받을 콜백함수
	 */
	public interface HSPQueryNewGameMailCountCB {
		/**
		 * mailCount is 0 on any failure.
		 */
		void onGameMailCountReceive(int mailCount, HSPResult result);
	}

	/**
	 * sendGameMail 호출시 결과값을 전달받을 콜백함수
	 */
	public interface HSPSendGameMailCB {
		/**
		 * sendedMail is null on any failure.
		 */
		void onGameMailSend(HSPGameMail sendedMail, HSPResult result);
	}

	/**
	 * modifyGameMail 호출시 결과값을 전달받을 콜백함수
	 */
	public interface HSPModifyGameMailCB {
		void onGameMailModify(HSPResult result);
	}

	/**
	 * removeGameMail(HSPGameMailBoxType, HSPRemoveGameMailCB) 호출시 결과값을 전달받을 콜백함수
	 */
	public interface HSPRemoveGameMailCB {
		void onGameMailRemove(HSPResult result);
	}

	/**
	 * 현재의 메일 정보를 문자열로 제공한다.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Used by the log lines in modifyGameMail and removeGameMail; the output includes the
		// content and reserved text.
		return "HSPGameMail [" + "MailNo=" + mMailNo + ", "
				+ "SenderMemberNo=" + mSenderMemberNo + ", "
				+ "ReceiverMemberNo=" + mReceiverMemberNo + ", "
				+ "IsSenderAdmin=" + mIsSenderAdmin + ", "
				+ "IsReceiverAdmin=" + mIsReceiverAdmin + ", "
				+ "ContentType=" + mContentType + ", " 
				+ "Content=" + mContent + ", "
				+ "SentDate=" + mSentDate + ", " 
				+ "ReceivedDate=" + mReceivedDate + ", "
				+ "Reserved=" + mReserved + "]";
	}	
	
}
