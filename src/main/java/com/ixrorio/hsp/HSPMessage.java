package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.PushBroker;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.server.HSPNoticeService;
import com.ixrorio.hsp.serverpush.ServerPushMsgHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushPacketHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * With a series of API, user can send/receive messages or packet data with
 * other HSP members among the diversity of ways.
 * </p>
 * <ul>
 * <li>Send/Receive 1:1 text message</li>
 * <li>Send/Receive image message</li>
 * <li>Download the resized image of a received message</li>
 * <li>Retrieve received 1:1 messages</li>
 * <li>Send/Receive push message</li>
 * <li>Send/Receive packet data that can be predefined in games</li>
 * <li>Receive the unread notice count</li>
 * <li>Receive the new message count</li>
 * <li>Set push notification to ON/OFF</li>
 * </ul>
 * 
 */
public final class HSPMessage {
    /**
     * 메시지 컨텐츠 타입
     */
    public static enum HSPMessageContentType {
        /**
         * 텍스트 타입
         */
        HSP_MESSAGECONTENTTYPE_TEXT((byte) 1),

        /**
         * 이미지 타입
         */
        HSP_MESSAGECONTENTTYPE_IMAGE((byte) 2);

        private byte value;

        /**
         * @param value value of the message content type
         */
    	HSPMessageContentType(byte value) {
            this.value = value;
        }

        /**
         * get the value of the message content type
         * @return value of the message content type
         */
        byte getValue() {
            return this.value;
        }

    }

    /**
     * Receives a text or an image message that sent with
     * {@link #sendTextMessage(long, String, HSPSendTextMessageCB)} or
     * {@link #sendImageMessage(long, Bitmap, HSPSendImageMessageCB)} from HSP
     * server.
     * 
     * @see #addMessageReceiveListener(HSPReceiveMessageListener)
     * @see #removeMessageReceiveListener(HSPReceiveMessageListener)
     */
    public static interface HSPReceiveMessageListener {
        /**
         * <p>
         * It notifies the received message.
         * </p>
         * 
         * @param message {@link HSPMessage} object derived from a push message
         *        received
         */
        void onMessageReceive(HSPMessage message);
    }

    /**
     * Subscribes/unsubscribes implementations of {@link HSPReceiveMessageListener}
     * corresponding to its purpose.
     * 
     * @see HSPReceiveMessageListener
     */
    private static final Set<HSPReceiveMessageListener> sReceiveMessageListenerSet = new LinkedHashSet<HSPReceiveMessageListener>();

    /**
     * Adds an HSPReceiveMessageListener for receiving push messages
     * 
     * @param listener implementation of
     *        {@link HSPMessage.HSPReceiveMessageListener}
     */
    public static void addMessageReceiveListener(HSPReceiveMessageListener listener) {
        Log.i(TAG, "addMessageReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }

        // The set is locked on add because dispatch iterates it on the UI thread while holding the
        // same lock.
        synchronized (sReceiveMessageListenerSet) {
            // Registering a listener that is already present has no effect, and listeners are
            // notified in the order they were first added.
            sReceiveMessageListenerSet.add(listener);
        }
    }

    /**
     * Receives a packet data that sent with
     * {@link #sendPacket(long, int, byte[], HSPSendPacketCB)} from HSP server.
     * 
     * @see #addPacketReceiveListener(HSPReceivePacketListener)
     * @see #removePacketReceiveListener(HSPReceivePacketListener)
     */
    public static interface HSPReceivePacketListener {
        /**
         * <p>
         * It notifies the received packet.
         * </p>
         * 
         * @param gameNo game number
         * @param type the packet type
         * @param memberNo sender member number
         * @param packet packet data
         */
        void onPacketReceive(int gameNo, int type, long memberNo, byte[] packet);
    }

    /**
     * Subscribes/unsubscribes implementations of {@link HSPReceivePacketListener}
     * corresponding to its purpose.
     * 
     * @see HSPReceivePacketListener
     */
    private static final Set<HSPReceivePacketListener> sReceivePacketListenerSet = new LinkedHashSet<HSPReceivePacketListener>();

    /**
     * Adds an {@link HSPReceivePacketListener} for receiving push messages
     * 
     * @param listener implementation of
     *        {@link HSPMessage.HSPReceivePacketListener}
     */
    public static void addPacketReceiveListener(HSPReceivePacketListener listener) {
        Log.i(TAG, "addPacketReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }

        // The set is locked on add because the packet dispatch iterates it on the UI thread while
        // holding the same lock.
        synchronized (sReceivePacketListenerSet) {
            sReceivePacketListenerSet.add(listener);
        }
    }

    /**
     * Defines and notifies the status of the push notification
     * received.
     * 
     * @see #addPushNotificationReceiveListener(HSPReceivePushNotificationListener)
     * @see #removePushNotificationReceiveListener(HSPReceivePushNotificationListener)
     */
    public static interface HSPReceivePushNotificationListener {
        /**
         * Notifies that the push notification is received.
         * 
         * @param data data containing the push notification to receive
         * 
         */
        void onPushNotificationReceive(Map<String, Object> data);
    }

    /**
     * Adds an {@link HSPReceivePushNotificationListener} for receiving push
     * messages.
     * 
     * @param listener callback interface implemented by the user in order to
     *            receive push notifications
     */
    public static void addPushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "addPushNotificationReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }

        // Push notification listeners are kept by the push manager, not by this class.
        HSPPushManager.getInstance().addPushNotificationReceiveListener(listener);
    }

    /**
     * Allows the user to load the latest 1:1 messages received from HSP server.
     * 
     * @param beginMessageNo the message number to start loading from
     * @param count number of messages to load
     * @param callback callback interface implemented by the user (see {@link HSPLoadMessagesCB})
     */
    public static void loadMessagesFromMessageNo(long beginMessageNo, int count, HSPLoadMessagesCB callback) {
        Log.i(TAG, "loadMessagesFromMessageNo(messageNo=" + beginMessageNo + ",count=" + count + ")");

        HSPUiResHandler httpHandler = new HSPUiResHandler() {
            public void onReceive(Object request, HSPResult hspResult, byte[] body) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        AnsGetReceivedMsgs ansGetReceivedMsgs = new AnsGetReceivedMsgs();
                        MashupMessageUtil.load(ansGetReceivedMsgs, body);

                        // A transport-level success can still carry a nonzero server status, which
                        // is reported as a "MASHUP" result with a null list.
                        if (ansGetReceivedMsgs.header.status == 0) {
                            // 성공
                            List<HSPMessage> messageList = new ArrayList<HSPMessage>();
                            // The response's message list is walked as a raw Vector and each
                            // element cast to MsgInfo; an element of any other type fails here
                            // inside the handler.
                            for (MsgInfo msgInfo : (Vector<MsgInfo>) ansGetReceivedMsgs.msgList) {
                                HSPMessage message = new HSPMessage();
                                message.mMessageNo = msgInfo.messageNo;
                                message.mSenderMemberNo = msgInfo.sender.memberNo;
                                message.mReceiverMemberNo = msgInfo.receiver.memberNo;
                                // Only the text code maps to TEXT; every other content type byte,
                                // including values outside the enum, is reported as IMAGE.
                                message.mContentType = (msgInfo.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                                        .getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                                        : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                                message.mContent = msgInfo.messageContent;
                                message.mSendedDate = CalendarUtil.convertString14ToDate(msgInfo.timestamp);
                                // A nonzero admin game number marks the party as an administrator;
                                // zero means an ordinary member.
                                message.mIsSenderAdmin = (msgInfo.senderAdminGameNo == 0) ? false : true;
                                message.mIsReceiverAdmin = (msgInfo.receiverAdminGameNo == 0) ? false : true;

                                messageList.add(message);
                            }

                            // 결과반환
                            callback.onMessagesLoad(messageList, hspResult);
                        } else {
                            // 실패
                            callback.onMessagesLoad(null,
                                    HSPResult.getResult("MASHUP", ansGetReceivedMsgs.header.status));
                        }
                    } else {
                        // 실패
                        callback.onMessagesLoad(null, hspResult);
                    }
                }
            }
        };

        ReqGetReceivedMsgs reqGetReceivedMsgs = new ReqGetReceivedMsgs();
        MashupMessageUtil.makeHeader(reqGetReceivedMsgs.header);

        // Messages are always loaded for the currently logged-in member; the receiver cannot be
        // chosen by the caller.
        reqGetReceivedMsgs.receiverMemberNo = HSPCore.getInstance().getMemberNo();
        reqGetReceivedMsgs.beginMessageNo = beginMessageNo;
        reqGetReceivedMsgs.count = count;
        MashupMessageUtil.request(reqGetReceivedMsgs, httpHandler);
    }

    /**
     * Queries the count of the new 1:1 messages received.
     * 
     * @param callback callback interface implemented by the user
     *            {@link HSPQueryNewMessageCountCB}
     */
    public static void queryNewMessageCount(HSPQueryNewMessageCountCB callback) {
        Log.i(TAG, "queryNewMessageCount()");

        HSPUiResHandler httpHandler = new HSPUiResHandler() {
            public void onReceive(Object request, HSPResult hspResult, byte[] body) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        AnsGetNewMsg ansGetNewMsg = new AnsGetNewMsg();
                        MashupMessageUtil.load(ansGetNewMsg, body);

                        if (ansGetNewMsg.header.status == 0) {
                            // 성공
                            callback.onNewMessageCountReceive(ansGetNewMsg.msgCount, hspResult);
                        } else {
                            // 실패
                            callback.onNewMessageCountReceive(0,
                                    HSPResult.getResult("MASHUP", ansGetNewMsg.header.status));
                        }
                    } else {
                        // 실패
                        callback.onNewMessageCountReceive(0, hspResult);
                    }
                }
            }
        };

        ReqGetNewMsg reqGetNewMsg = new ReqGetNewMsg();
        MashupMessageUtil.makeHeader(reqGetNewMsg.header);

        reqGetNewMsg.memberNo = HSPCore.getInstance().getMemberNo();
        MashupMessageUtil.request(reqGetNewMsg, httpHandler);
    }

    /**
     * Queries the unread notice count from HSP server.
     * 
     * @param callback callback interface implemented by the user (see
     *            {@link HSPQueryNewNoticeCountCB})
     */
    public static void queryNewNoticeCount(HSPQueryNewNoticeCountCB callback) {
        Log.i(TAG, "queryNewNoticeCount()");

        // Outside the Korea and global locales no request is made, and the callback gets a count
        // of 0 right away without waiting for a response.
        if (!HSPLocaleUtil.isKorea() && !HSPLocaleUtil.isGlobal()) {
            // This branch calls the callback without the null check used in the response handler,
            // so a null callback fails here but not on the network path.
            callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", 0));
        } else {
            HSPNoticeService.requestNewNoticeCount(new HSPUiHttpResHandler() {
                @Override
                public void onReceive(Object request, HSPResult hspResult, int httpStatus, Object result) {
                    if (callback != null) {
                        if (hspResult.isSuccess()) {
                            try {
                                // A result that is not a String produces no callback at all, so
                                // the caller never hears back for that response.
                                if (result instanceof String) {
                                    // Newlines are stripped and the text trimmed before parsing,
                                    // so "3\n" gives 3 and an empty or blank body gives 0.
                                    String text = ((String) result).replace("\n", "").trim();
                                    int resultInt = 0;
                                    if (text.length() > 0) {
                                        resultInt = Integer.parseInt(text);
                                    }
                                    callback.onNewNoticeCountReceive(resultInt, hspResult);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                                callback.onNewNoticeCountReceive(0, HSPResult.getSuccessResult("NOTICESERVICE"));
                            }
                        } else {
                            callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE",
                                    hspResult.getCode()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the handlers for when HSP receives a server push.
     */
    static void registerMessageHandlers() {
        // 서버푸시 - 메시지 수신 핸들러 등록
        ServerPushService.registerServerPushResponseHandler(new ServerPushMsgHSP13ResponseHandler() {
            // Messages that arrive by server push carry no admin game numbers, so both admin flags
            // are always false here, unlike loaded or sent messages.
            public void receivePacket(final AnsServerPushMsg packet) {
                final HSPMessage message = new HSPMessage();
                message.mMessageNo = packet.info.messageNo;
                message.mSenderMemberNo = packet.info.senderMemberNo;
                message.mReceiverMemberNo = packet.info.receiverMemberNo;
                message.mContentType = (packet.info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                        .getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
                        : HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                message.mContent = packet.info.messageContent;
                message.mSendedDate = CalendarUtil.convertString14ToDate(packet.info.timestamp);
                message.mIsSenderAdmin = false;
                message.mIsReceiverAdmin = false;

                // 반환
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        // The lock is held while listeners run, so a listener that adds or removes
                        // a listener on another thread waits; one that does so on this thread
                        // changes the set, not the copy being iterated.
                        synchronized (sReceiveMessageListenerSet) {
                            Iterator<HSPReceiveMessageListener> iter = new ArrayList<HSPReceiveMessageListener>(sReceiveMessageListenerSet).iterator();
                            while (iter.hasNext()) {
                                HSPReceiveMessageListener listener = iter.next();
                                listener.onMessageReceive(message);
                            }
                        }
                    }
                });
            }
        });

        // 서버푸시 - 패킷 수신 핸들러 등록
        ServerPushService.registerServerPushResponseHandler(new ServerPushPacketHSP13ResponseHandler() {
            public void receivePacket(final AnsServerPushPacket packet) {
                // The pushed packet is a list of boxed Byte values; it is copied into a primitive
                // array once and that same array is passed to every listener.
                final int size = packet.packet.size();
                final byte[] byteData = new byte[size];
                for (int i = 0; i < size; i++) {
                    // Each element is unboxed as Byte, so a null or non-Byte element throws here
                    // and no listener is notified.
                    byteData[i] = (Byte) packet.packet.get(i);
                }

                // 반환
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        synchronized (sReceivePacketListenerSet) {
                            Iterator<HSPReceivePacketListener> iter = new ArrayList<HSPReceivePacketListener>(sReceivePacketListenerSet).iterator();
                            while (iter.hasNext()) {
                                HSPReceivePacketListener listener = iter.next();
                                // All listeners receive the same array instance, so a change one
                                // listener makes to the bytes is seen by the listeners after it.
                                listener.onPacketReceive(packet.gameNo, packet.type, packet.sourceMemberNo, byteData);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Unsubscribes from {@link HSPReceiveMessageListener}.
     * 
     * @param listener the {@link HSPMessage.HSPReceiveMessageListener} to
     *            remove
     */
    public static void removeMessageReceiveListener(HSPReceiveMessageListener listener) {
        Log.i(TAG, "removeMessageReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }

        synchronized (sReceiveMessageListenerSet) {
            sReceiveMessageListenerSet.remove(listener);
        }
    }

    /**
     * Unsubscribes from {@link HSPReceivePacketListener}.
     * 
     * @param listener implementation of
     *        {@link HSPMessage.HSPReceivePacketListener} object to remove
     */
    public static void removePacketReceiveListener(HSPReceivePacketListener listener) {
        Log.i(TAG, "removePacketReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }

        synchronized (sReceivePacketListenerSet) {
            sReceivePacketListenerSet.remove(listener);
        }
    }

    /**
     * Unsubscribes the user from {@link HSPReceivePushNotificationListener}.
     * 
     * @param listener the {@link HSPReceivePushNotificationListener} object to
     *            be removed
     */
    public static void removePushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
        Log.i(TAG, "removePushNotificationReceiveListener()");

        if (listener == null) {
            Log.w(TAG, "listener is null");
            return;
        }

        HSPPushManager.getInstance().removePushNotificationReceiveListener(listener);
    }

    /**
     * Sends BIP to HSP server for sending message event.
     */
    private static void sendBipForSendingMessage() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // These values are sent as the event parameters; the timestamp is the current time as a
        // 14-character date-time string.
        paramMap.put("inflw_path", "hsp");
        paramMap.put("actn_cnt", "1");
        paramMap.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());

        // The result is only logged; a failed event report never reaches the caller of the send
        // method.
        HSPBIPService.requestGameMetaInfo("memo_reg_bloc", paramMap, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object request, HSPResult hspResult, int httpStatus, Object result) {
                Log.d(TAG, "sendBipForSendingMessage: " + hspResult);
            }
        });
    }

    /**
     * <p>
     * Sends image message to the specified user's inbox in the message list.
     * </p>
     * 
     * @param receiverMemberNo receiver member number
     * @param image image to send
     * @param callback callback set to
     *            {@link HSPSendImageMessageCB#onMessageSend(HSPMessage message, HSPResult hspResult)
     *            onMessageSend(HSPMessage, HSPResult)} of the interface
     *            {@link HSPSendImageMessageCB} to be implemented when calling
     *            the method
     */
    public static void sendImageMessage(long receiverMemberNo, final Bitmap image, final HSPSendImageMessageCB callback) {
        Log.i(TAG, "sendImageMessage(memberNo=" + receiverMemberNo + ")");

        // The receiver number is copied into a final local so the anonymous upload handler below
        // can use it.
        final long memberNo = receiverMemberNo;
        // This handler is used only in the second step, after the image has been uploaded and its
        // download URL is known.
        final HSPResHandler resSendImageMessageHandler = new HSPUiResHandler() {
            public void onReceive(Object request, HSPResult hspResult, byte[] body) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        // 마슈업-1:1메시지 전송-응답
                        AnsSendMsg ansSendMsg = new AnsSendMsg();
                        MashupMessageUtil.load(ansSendMsg, body);

                        if (ansSendMsg.header.status == 0) {
                            // 성공
                            HSPMessage message = new HSPMessage();
                            message.mMessageNo = ansSendMsg.msg.messageNo;
                            message.mSenderMemberNo = ansSendMsg.msg.sender.memberNo;
                            message.mReceiverMemberNo = ansSendMsg.msg.receiver.memberNo;
                            // Content type is set to IMAGE without reading it from the response,
                            // since this handler is used only for image sends.
                            message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
                            message.mContent = ansSendMsg.msg.messageContent;
                            message.mSendedDate = CalendarUtil.convertString14ToDate(ansSendMsg.msg.timestamp);
                            message.mIsSenderAdmin = (ansSendMsg.msg.senderAdminGameNo == 0) ? false : true;
                            message.mIsReceiverAdmin = (ansSendMsg.msg.receiverAdminGameNo == 0) ? false : true;

                            // 결과반환
                            callback.onMessageSend(message, hspResult);

                            // BIP 요청 - 1:1메시지 전송 횟수 체크위해 이벤트 로그
                            sendBipForSendingMessage();
                        } else {
                            // 실패
                            callback.onMessageSend(null,
                                    HSPResult.getResult("MASHUP", ansSendMsg.header.status));
                        }

                    } else {
                        callback.onMessageSend(null, hspResult);
                    }
                }
            }
        };

        // Step one uploads the bitmap; only when the upload succeeds is the 1:1 message sent with
        // the returned URL as its content.
        HSPImageService.sendImageMessage(receiverMemberNo, image, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object request, HSPResult hspResult, int httpStatus, Object result) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {

                        // Any HTTP status other than 200 is reported with the same generic photo
                        // service error code as an unexpected result type.
                        if (httpStatus == HttpURLConnection.HTTP_OK) {
                            try {
                                if (result instanceof String) {
                                    JSONObject jsonObject = new JSONObject((String) result);
                                    // A response without "downUrl" throws JSONException and is
                                    // reported with its own error code, separate from the generic
                                    // one.
                                    String url = jsonObject.getString("downUrl");

                                    ReqSendMsg reqSendMsg = new ReqSendMsg();
                                    MashupMessageUtil.makeHeader(reqSendMsg.header);
                                    reqSendMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
                                    reqSendMsg.receiverMemberNo = memberNo;
                                    reqSendMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE.value;
                                    // The message content of an image message is the download URL,
                                    // which the download methods later pass to the image service.
                                    reqSendMsg.messageContent = url;

                                    // 마슈업-1:1메시지 전송-요청
                                    MashupMessageUtil.request(reqSendMsg, resSendImageMessageHandler);
                                } else {
                                    callback.onMessageSend(
                                            null,
                                            HSPResult.getResult("PHOTOSERVICE", 61440));
                                }
                            } catch (JSONException e) {
                                callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE",
                                        4103));
                            } catch (Exception e) {
                                callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE",
                                        61440));
                            }
                        } else {
                            callback.onMessageSend(null, HSPResult.getResult("PHOTOSERVICE",
                                    61440));
                        }
                    } else {
                        callback.onMessageSend(null, hspResult);
                    }
                }
            }
        });

    }

    /**
     * Sends a packet data to a player.
     * 
     * @param receiverMemberNo receiver member number
     * @param packetType packet type
     * @param packetData packet data to send
     * @param callback callback called to check the result of the 
     * 						{@link #sendPacket(long, int, byte[], HSPSendPacketCB) sendPacket()} call
     */
    public static void sendPacket(long receiverMemberNo, int packetType, byte[] packetData, HSPSendPacketCB callback) {
        Log.i(TAG, "sendPacket(memberNo=" + receiverMemberNo + ",type=" + packetType + ")");

        HSPUiResHandler httpHandler = new HSPUiResHandler() {
            public void onReceive(Object request, HSPResult hspResult, byte[] body) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        AnsSendPacket ansSendPacket = new AnsSendPacket();
                        MashupMessageUtil.load(ansSendPacket, body);

                        if (ansSendPacket.header.status == 0) {
                            // 성공
                            // 결과반환
                            callback.onPacketSend(hspResult);
                        } else {
                            // 실패
                            callback.onPacketSend(HSPResult.getResult("MASHUP",
                                    ansSendPacket.header.status));
                        }
                    } else {
                        // 실패
                        callback.onPacketSend(hspResult);
                    }
                }
            }
        };

        ReqSendPacket reqSendPacket = new ReqSendPacket();
        MashupMessageUtil.makeHeader(reqSendPacket.header);

        reqSendPacket.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqSendPacket.receiverMemberNo = receiverMemberNo;
        reqSendPacket.gameNo = HSPCore.getInstance().getGameNo();
        reqSendPacket.type = packetType;

        // A null packetData throws here, before any request is sent and without calling the
        // callback.
        for (int i = 0; i < packetData.length; i++) {
            // Each byte is boxed into the request's packet list one at a time, so the request
            // holds as many elements as the array has bytes.
            reqSendPacket.packet.add((byte) packetData[i]);
        }

        MashupMessageUtil.request(reqSendPacket, httpHandler);
    }

    /**
     * <p>
     * Transmit a push notification to the device whose, with which, app is
     * installed and user had logged in.
     * <p>
     * 
     * <p>
     * When {@code targetMemberNo} is less than 1 or {@code data} contains a
     * "content" key, the callback receives a failure result.
     * </p>
     * 
     * @param targetMemberNo target member number
     * @param message message to send
     * @param data additional push parameters; must not contain a "content" key
     * @param callback callback set to
     *            {@link HSPSendPushNotificationCB#onPushNotificationSend(HSPResult hspResult)
     *            onPushNotificationSend(HSPResult)} set when calling the
     *            method to send the push notification
     */
    public static void sendPushNotification(long targetMemberNo, String message, Map<String, String> data,
            HSPSendPushNotificationCB callback) {

        // data.toString() is called while logging, so a null data map throws here before any
        // validation.
        Log.i(TAG, "sendPushNotification(memberNo=" + targetMemberNo + ",message="
                + message + ",data" + data.toString() + ")");

        // A target member number below 1 or a "content" key in data is rejected locally without a
        // network request; this path calls the callback without a null check.
        if (targetMemberNo < 1 || data.containsKey("content")) {
            callback.onPushNotificationSend(HSPResult.getResult("PUSH", 4099));
            return;
        }

        HSPUiResHandler httpHandler = new HSPUiResHandler() {
            public void onReceive(Object request, HSPResult hspResult, byte[] body) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        AnsSendPushMsg ansSendPushMsg = new AnsSendPushMsg();
                        MashupMessageUtil.load(ansSendPushMsg, body);

                        if (ansSendPushMsg.header.status == 0) {
                            // 성공
                            // 결과반환
                            callback.onPushNotificationSend(hspResult);
                        } else {
                            // 실패
                            callback.onPushNotificationSend(HSPResult.getResult("MASHUP",
                                    ansSendPushMsg.header.status));
                        }
                    } else {
                        // 실패
                        callback.onPushNotificationSend(hspResult);
                    }
                }
            }
        };

        ReqSendPushMsg reqSendPushMsg = new ReqSendPushMsg();
        MashupMessageUtil.makeHeader(reqSendPushMsg.header);

        reqSendPushMsg.memberNo = targetMemberNo;
        reqSendPushMsg.gameNo = HSPCore.getInstance().getGameNo();
        // The OS number is always sent as 0 by this method.
        reqSendPushMsg.osNo = 0;
        reqSendPushMsg.message = message;
        // Extra push parameters are copied into the request as they are; "content" has already
        // been excluded above.
        reqSendPushMsg.param.putAll(data);

        MashupMessageUtil.request(reqSendPushMsg, httpHandler);
    }

    /**
     * <p>
     * Sends a text message to the inbox of a specified user.
     * </p>
     * 
     * @param receiverMemberNo receiver member number
     * @param text message to send
     * @param callback callback set to
     *            {@link HSPSendTextMessageCB#onMessageSend(HSPMessage message, HSPResult hspResult)
     *            onMessageSend(HSPMessage, HSPResult)} of the interface {@link HSPSendTextMessageCB} 
     *            to be called when sending a a text message
     */
    public static void sendTextMessage(long receiverMemberNo, String text, HSPSendTextMessageCB callback) {
        Log.i(TAG, "sendTextMessage(memberNo=" + receiverMemberNo + ",text=" + text + ")");

        HSPUiResHandler httpHandler = new HSPUiResHandler() {
            public void onReceive(Object request, HSPResult hspResult, byte[] body) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        // 마슈업-1:1메시지 전송-응답
                        AnsSendMsg ansSendMsg = new AnsSendMsg();
                        MashupMessageUtil.load(ansSendMsg, body);

                        if (ansSendMsg.header.status == 0) {
                            // 성공
                            HSPMessage message = new HSPMessage();
                            message.mMessageNo = ansSendMsg.msg.messageNo;
                            message.mSenderMemberNo = ansSendMsg.msg.sender.memberNo;
                            message.mReceiverMemberNo = ansSendMsg.msg.receiver.memberNo;
                            // Content type is set to TEXT without reading it from the response,
                            // since this handler is used only for text sends.
                            message.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT;
                            message.mContent = ansSendMsg.msg.messageContent;
                            message.mSendedDate = CalendarUtil.convertString14ToDate(ansSendMsg.msg.timestamp);
                            message.mIsSenderAdmin = (ansSendMsg.msg.senderAdminGameNo == 0) ? false : true;
                            message.mIsReceiverAdmin = (ansSendMsg.msg.receiverAdminGameNo == 0) ? false : true;

                            // 결과반환
                            callback.onMessageSend(message, hspResult);

                            // BIP 요청 - 1:1메시지 전송 횟수 체크위해 이벤트 로그
                            sendBipForSendingMessage();
                        } else {
                            // 실패
                            callback.onMessageSend(null,
                                    HSPResult.getResult("MASHUP", ansSendMsg.header.status));
                        }
                    } else {
                        // 실패
                        callback.onMessageSend(null, hspResult);
                    }
                }
            }
        };

        ReqSendMsg reqSendMsg = new ReqSendMsg();
        MashupMessageUtil.makeHeader(reqSendMsg.header);

        // The sender is always the currently logged-in member.
        reqSendMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqSendMsg.receiverMemberNo = receiverMemberNo;
        reqSendMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.value;
        reqSendMsg.messageContent = text;

        MashupMessageUtil.request(reqSendMsg, httpHandler);
    }

    /**
     * Defines actions when checking and registering the status of the ad
     * push agreement.
     * 
     * @see HSPMessage#alertAdPushAgreement(Activity, HSPAlertAdPushAgreementCB)
     * @see HSPMessage#getAdPushAgreement(HSPAlertAdPushAgreementCB)
     * @see HSPMessage#setAdPushAgreement(Activity, boolean, boolean, boolean, HSPAlertAdPushAgreementCB)
     * 
     */
    public static interface HSPAlertAdPushAgreementCB {
        /**
         * <p>Receives the result of the check and registration of ad push agreement.</p>
         * 
         * @param isAdPushAgreement whether the user agreed to receive ad push
         *            {@code true} or not {@code false}
         * @param isNightPushAgreement whether the user agreed to receive night ad push
         *            {@code true} or not {@code false}
         * @param hspResult result related to the caller of the method
         */
        void onCheckResult(Boolean isAdPushAgreement, Boolean isNightPushAgreement, HSPResult hspResult);
    }

    /**
     * mIsUseResultUI, mIsAcceptAdPush and mIsAcceptAdNightPush are public and mutable and are not
     * read or written by the methods of this class.
     */
    public static boolean mIsUseResultUI = true;
    private static final String TAG = HSPMessage.class.getSimpleName();
    //Timer
    private static final int WAIT_TIME_FOR_PUSH_TOKEN = 5000;
    private static TimerTask sCheckPushTask;
    private static Timer sCheckPushTimer;
    public static boolean mIsAcceptAdPush = false;
    public static boolean mIsAcceptAdNightPush = false;
    public static Activity mActivityForPush = null;

	/**
	 * Preference keys: the alert flag marks that the agreement dialog has been answered, and the
	 * two agreement keys hold the stored answers returned in every result.
	 */
	public static String IS_CALL_PUSH_AGREE_ALERT = "IsCallPushAgreeAlert";	
	public static String AD_PUSH_KEY = "AdPushAgreement";
	public static String AD_NIGHT_PUSH_KEY = "AdNightPushAgreement";
	/**
	 * Preference key holding whether push token registration succeeded; it is read in
	 * alertAdPushAgreement.
	 */
	public static String CHECK_REGISTER = "CHECK_REGISTER";


	/**
	 * 광고 푸시 수신 동의 여부를 확인하는 함수
	 */
	public static void alertAdPushAgreement(final Activity activity, final HSPAlertAdPushAgreementCB callback) {
		Log.i(TAG, "alertAdPushAgreement() : " + LocaleUtil.getLanguage());
		
		//callback validate validation
		if(callback == null){
			Log.d(TAG, "callback should not be null");
			return;
		}
		
		// The checks run in a fixed order: login, then country, then whether the alert was already
		// answered, then push token registration; the first that fails is the result reported.
		if(HSPCore.getInstance().getMemberNo() <= 0) { // not login
			Log.i(TAG, "User not login");
			// Every early exit still reports the stored ad push and night push values, so callers
			// always receive the last saved agreement state.
			callback.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 4105, "you should login with HSP"));
		} else if(!HSPUtil.isCountryThatNeedsAdPushAgreement()) {
			callback.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function."));
		} else if(PreferenceUtil.getBooleanValPreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT)){
			callback.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 8200, "already you call alert"));
		} else {
			final Context appContext = ResourceUtil.getContext();
			
			boolean isRemotePushError = false;
			
			SharedPreferences sharedPrefs = PreferenceUtil.getPreferencesWithPackageNm(appContext);
			// Only an explicitly stored false counts as a registration error; a missing key lets
			// the dialog be shown.
			if(sharedPrefs.contains(CHECK_REGISTER)) {
				if(sharedPrefs.getBoolean(CHECK_REGISTER, false) == false) {
					isRemotePushError = true;
				}
			}
			
			if(isRemotePushError == true) {
				callback.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 8200, "you don't register push token"));
			} else {
				// onResume시 바로 체크할 것
				mActivityForPush = activity;

				// UI 처리.
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						final AlertDialog.Builder builder;
						// 테마를 지정하는 AlertDialog.Builder 생성자는 API LEVEL 11(Android 3.0)부터 지원됩니다.
						if (Build.VERSION.SDK_INT >= 11) {
							builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

						} else {
							builder = new AlertDialog.Builder(activity);
						}

						// The dialog is not cancelable, so the cancel listener below runs only if
						// the dialog is cancelled from code.
						builder.setCancelable(false);
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								Log.d(TAG, "setAdPushAgreement() dismiss : " + callback);
								callback.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 16389, "user cancel"));
							}
						});

						// The dialog asks twice: first about ad push, then, only after agreement,
						// about night push. Declining ad push skips the second question.
						DialogManager.showAlertDialogWithTwoButtonWithBuilder(builder, null, ResourceUtil.getString("hsp.push.ui.alert.msg.adpush"), ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Log.d(TAG, "alertAdPushAgreement() : user agree ad push");
										// The second dialog reuses the same builder, so it keeps
										// the theme, the non-cancelable setting and the cancel
										// listener set above.
										DialogManager.showAlertDialogWithTwoButtonWithBuilder(builder, null, ResourceUtil.getString("hsp.push.ui.alert.msg.nightpush"), ResourceUtil
												.getString("hsp.push.last.alert.msg.agree"), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Log.d(TAG, "alertAdPushAgreement() : user agree night push");
												// The alert flag is saved before the agreement is
												// sent, so the dialog is not offered again even if
												// the request then fails.
												PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
												// The callback is kept in a public static field
												// before the agreement is sent.
												mAdPushAgreementCB = callback;
												HSPMessage.setAdPushAgreement(activity, true, true, true, callback);
											}
										}, ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Log.d(TAG, "alertAdPushAgreement() : user don't agree night push");
												PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
												mAdPushAgreementCB = callback;
												HSPMessage.setAdPushAgreement(activity, true, false, true, callback);
											}
										});
									}
								}, ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Log.d(TAG, "alertAdPushAgreement() : user don't agree ad push");
										PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
										mAdPushAgreementCB = callback;
										// Declining ad push always sends night push as false too.
										HSPMessage.setAdPushAgreement(activity, false, false, true, callback);
									}
								});
					}
				});
			}
		}
	}
	
	public static HSPAlertAdPushAgreementCB mAdPushAgreementCB = null;
	public static HSPAlertAdPushAgreementCB mGetAdPushAgreementCB = null;
	/**
	 * 광고 푸시 수신 동의 여부를 리턴해주는 함수
	 * 
	 * @param alertAdPushAgreementCB callback receiving the agreement status
	 */
	public static void getAdPushAgreement(HSPAlertAdPushAgreementCB alertAdPushAgreementCB) {
		// A null callback returns without any request; the status is reported only through the
		// callback.
		if(alertAdPushAgreementCB == null){
			Log.d(TAG, "getAdPushAgreement : Game don't call api related to ad push");
			Log.d(TAG, "callback should not be null");
			return;
		} else {
			Log.d(TAG, "getAdPushAgreement : Game call api ");
			
			// Unlike alertAdPushAgreement, the country check comes before the login check here, so
			// a logged-out user in another country gets the country error.
			if(HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
				alertAdPushAgreementCB.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function."));
				return;
			}
				
			if(HSPCore.getInstance().getMemberNo() <= 0) { // not login
				Log.i(TAG, "User not login");
				alertAdPushAgreementCB.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 4105, "you should login with HSP"));
				return;
			}
			
			
			try {
				PushBroker.getInstance().getAdPushAgreement(alertAdPushAgreementCB);
			} catch (Exception e) {
				// Exceptions thrown synchronously by the push broker are turned into a failure
				// result carrying the stored values and the exception message.
				alertAdPushAgreementCB.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 61440, e.getMessage()));
			}
		}
	}

    /**
     * Returns a status of whether the preference for the push notification is
     * on or off.
     * 
     * <p><i>Choosing {@code false} will not allow you to receive messages from other users</i></p>
     * 
     * @return result whether the user agreed on receiving messages when it is {@code true} or not when {@code false}
     */
    public static boolean isEnablePushNotification() {
        boolean isPushOn = false;
        final String TAG = HSPMessage.TAG;
        // A missing core instance or configuration returns false instead of throwing.
        if (HSPCore.getInstance() != null && HSPCore.getInstance().getConfiguration() != null) {
            if (HSPCore.getInstance().getConfiguration().isUsePush()) {
                SharedPreferences sharedPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
                // When push is enabled in the configuration but no preference has been saved yet,
                // push counts as on.
                isPushOn = sharedPrefs.getBoolean("usePush", true);
                Log.i(TAG, "use push :" + isPushOn);
            } else {
                Log.w(TAG, "Configuration usePush is FALSE");
            }
        } else {
            Log.w(TAG, "HSPCore is not initialized. Call HSPCore.createInstance() first!");
        }
        return isPushOn;
    }

    /**
     * Defines callback called to check results of load-after-received-messages-request.
     * It delivers whether or not the process was successful to the user.
     * 
     * @see #loadMessagesFromMessageNo(long, int, HSPLoadMessagesCB)
     * 
     */
    public static interface HSPLoadMessagesCB {
        /**
         * Receives the result of message loading call.
         * 
         * @param messageList message list loaded
         * @param hspResult result of the loading process
         */
        void onMessagesLoad(List<HSPMessage> messageList, HSPResult hspResult);
    }

    /**
     * Defines callback of the result of the process
     * {@link #queryNewMessageCount(HSPQueryNewMessageCountCB)} called.
     * 
     * @see #queryNewMessageCount(HSPQueryNewMessageCountCB)
     */
    public static interface HSPQueryNewMessageCountCB {
        /**
         * Receives the count of unread messages.
         * 
         * @param count the number of unread messages
         * @param hspResult result of the call of the method
         */
        void onNewMessageCountReceive(int count, HSPResult hspResult);
    }

    /**
     * Defines callback called with the result of
     * {@link #queryNewNoticeCount(HSPQueryNewNoticeCountCB)}.
     * 
     * @see #queryNewNoticeCount(HSPQueryNewNoticeCountCB)
     */
    public static interface HSPQueryNewNoticeCountCB {
        /**
         * Receives the count of unread notices
         * 
         * @param count the count of unread notices
         * @param hspResult HSPResult object
         */
        void onNewNoticeCountReceive(int count, HSPResult hspResult);
    }

    /**
     * Defines actions after the result of text message has been sent when
     * {@link #sendTextMessage(long, String, HSPSendTextMessageCB)} is called
     * using the correspondent user's member number and text message. By the
     * returned object's status, it can parse the result that is to be shown in
     * a screen.
     * 
     * @see #sendTextMessage(long, String, HSPSendTextMessageCB)
     * @see #sendImageMessage(long, Bitmap, HSPSendImageMessageCB)
     */
    public static interface HSPSendTextMessageCB {
        /**
         * Receives the result of sending a text message.
         * 
         * @param message sent message when successful
         * @param hspResult HSPResult object
         */
        void onMessageSend(HSPMessage message, HSPResult hspResult);
    }

    /**
     * Defines action after the result of image message has been sent when
     * {@link #sendImageMessage(long, Bitmap, HSPSendImageMessageCB)} is invoked
     * and called by passing the corresponding user's member number and image.
     * By the returned object's status, it can parse the result that is to be
     * shown in a screen.
     * 
     * @see #sendImageMessage(long, Bitmap, HSPSendImageMessageCB)
     */
    public static interface HSPSendImageMessageCB {
        /**
         * Receives the result of sending image messages.
         * 
         * @param message sent message when successful
         * @param hspResult HSPResult object
         */
        void onMessageSend(HSPMessage message, HSPResult hspResult);
    }

    /**
     * Defines callback called at the result of a 
     * {@link #sendPacket(long, int, byte[], HSPSendPacketCB) sendPacket()} call.
     * 
     * @see #sendPacket(long, int, byte[], HSPSendPacketCB)
     */
    public static interface HSPSendPacketCB {
        /**
         * Receive the result of the sent packet.
         * 
         * @param hspResult HSPResult object
         */
        void onPacketSend(HSPResult hspResult);
    }

    /**
     * Receives the results of push notification that has been sent when
     * {@link #sendPushNotification(long, String, Map, HSPSendPushNotificationCB)
     * sendPushNotification()} is called involving target member number,
     * message, and push data.
     * 
     * @see #sendPushNotification(long, String, Map, HSPSendPushNotificationCB)
     */
    public static interface HSPSendPushNotificationCB {
        /**
         * Receives the result of sending a push notification
         * 
         * @param hspResult results of push notification requested
         */
        void onPushNotificationSend(HSPResult hspResult);
    }

    private HSPMessageContentType mContentType;
    private Date mSendedDate;
    private String mContent;

    private long mSenderMemberNo;
    private long mReceiverMemberNo;
    private long mMessageNo;
    private boolean mIsSenderAdmin;
    private boolean mIsReceiverAdmin;

    /**
     * Instances are created only inside this class, from server responses and push packets.
     */
    private HSPMessage() {}

    /**
     * Downloads the original image of an image message.
     * 
     * @param callback callback implemented by the user, set as argument of callback
     * 
     * @see HSPMessage.HSPDownloadImageCB
     */
    public void downloadImage(final HSPDownloadImageCB callback) {
        Log.i(TAG, "downloadImage()");

        HSPUiHttpResHandler httpHandler = new HSPUiHttpResHandler() {
            public void onReceive(Object request, HSPResult hspResult, int httpStatus, Object result) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        // 성공
                        callback.onImageDownload((Bitmap) result, HSPResult.getSuccessResult("ICONSERVICE"));
                    } else {
                        // 실패
                        callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE",
                                hspResult.getCode()));
                    }
                }
            }
        };

        // Only image messages hold a downloadable URL; for other types the error is delivered
        // through the handler instead of starting a download.
        if (mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
            HandlerDelegator.delegateEventHolder(
                    httpHandler, null,
                    HSPResult.getResult("ETC", 4099));
        } else {
            // The message content is the image URL that was stored when the message was sent.
            HSPImageService.downloadImage(mContent, httpHandler);
        }
    }

    /**
     * Resizing the image request of detailed size.
     * 
     * {@link #downloadImage(HSPDownloadImageCB callback)}
     * 
     * @param width desired width of the image
     * @param height desired height of the image
     * @param callback HSPDownloadResizedImageCB
     */
    public void downloadResizedImage(int width, int height, final HSPDownloadResizedImageCB callback) {
        Log.i(TAG, "downloadResizedImage()");

        HSPUiHttpResHandler httpHandler = new HSPUiHttpResHandler() {
            public void onReceive(Object request, HSPResult hspResult, int httpStatus, Object result) {
                if (callback != null) {
                    if (hspResult.isSuccess()) {
                        callback.onImageDownload((Bitmap) result, HSPResult.getSuccessResult("PHOTOSERVICE"));
                    } else {
                        callback.onImageDownload(null, HSPResult.getResult("PHOTOSERVICE",
                                hspResult.getCode()));
                    }
                }
            }
        };

        // Only image messages can be resized; other types get the same error through the handler
        // as downloadImage.
        if (mContentType != HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
            HandlerDelegator.delegateEventHolder(
                    httpHandler, null,
                    HSPResult.getResult("ETC", 4099));
        } else {
            // Width and height are passed to the image service unchecked.
            HSPImageService.downloadResizeImageMessage(mContent, width, height, httpHandler);
        }
    }

    /**
     * Gets the value of the attribute Content of the message box.
     * 
     * @return value of the attribute message Content
     */
    public String getContent() {
        return mContent;
    }

    /**
     * Gets the attribute messageContentType of the message box.
     * 
     * @return attribute messageContentType
     */
    public HSPMessageContentType getContentType() {
        return mContentType;
    }

    /**
     * Receives the number of the message box.
     * 
     * @return the number of the message box
     */
    public long getMessageNo() {
        return mMessageNo;
    }

    /**
     * Gets the member number of the recipient of the message.
     * 
     * @return attribute receiverMemberNo
     */
    public long getReceiverMemberNo() {
        return mReceiverMemberNo;
    }

    /**
     * Gets the date of when the user sent the message.
     * 
     * @return attribute sendedDate
     */
    public Date getSendedDate() {
        return mSendedDate;
    }

    /**
     * Gets the member number of the sender of the message.
     * 
     * @return the member number of the sender
     */
    public long getSenderMemberNo() {
        return mSenderMemberNo;
    }

    /**
     * Returns a flag of whether or not the receiver of the message is an administrator.
     * 
     * @return flag of whether or not the receiver is an administrator
     */
    public boolean isReceiverAdmin() {
        return mIsReceiverAdmin;
    }

    /**
     * Gets the flag value of whether the administrator had sent the message.
     * 
     * @return flag of whether administrator has sent messages
     */
    public boolean isSenderAdmin() {
        return mIsSenderAdmin;
    }

    /**
     * Returns the message box, the HSPMessage object into a string.
     * 
     * @return message box, the HSPMessage object into a string.
     */
    public String toString() {

        return "HSPMessage [" + "MessageNo=" + mMessageNo + ", SenderMemberNo=" + mSenderMemberNo
                + ", ReceiverMemberNo=" + mReceiverMemberNo + ", ContentType=" + mContentType + ", Content=" + mContent
                + ", SendedDate=" + mSendedDate + ", IsSenderAdmin=" + mIsSenderAdmin + ", IsReceiverAdmin="
                + mIsReceiverAdmin + "]";
    }

    /**
     * Defines behavior after the result of
     * {@link #downloadImage(HSPDownloadImageCB)
     * downloadImage(HSPDownloadImageCB callback)} is achieved.
     * 
     * @see #downloadImage(HSPDownloadImageCB)
     * @see #downloadResizedImage(int, int, HSPDownloadResizedImageCB)
     */
    public static interface HSPDownloadImageCB {
        /**
         * Receives the results of image download.
         * 
         * @param image downloaded image
         * @param hspResult result of image downloaded
         */
        void onImageDownload(Bitmap image, HSPResult hspResult);
    }

    /**
     * <p>Defines behavior for after the results of {@link #downloadResizedImage(int, int, HSPDownloadResizedImageCB)} are retrieved.
     * 
     * @see #downloadResizedImage(int, int, HSPDownloadResizedImageCB)
     * @see #downloadImage(HSPDownloadImageCB)
     */
    public static interface HSPDownloadResizedImageCB {
        /**
         * <p>Retrieves the results of resized image download.</p>
         * 
         * @param image downloaded image
         * @param hspResult result of image download
         */
        void onImageDownload(Bitmap image, HSPResult hspResult);
    }

    /**
     * Registers whether the user agreed to receive ad push and night ad push.
     * When ad push is not agreed, night ad push is registered as not agreed too.
     * 
     * @param activity activity
     * @param isAdPushAgreementText whether the user agreed to receive ad push
     * @param isNightPushAgreement whether the user agreed to receive ad push during the night time
     * @param isUseResultUI whether to show the result UI
     * @param alertAdPushAgreementCB callback receiving the result
     */
	public static void setAdPushAgreement(final Activity activity, final boolean isAdPushAgreementText, boolean isNightPushAgreement, final boolean isUseResultUI, final HSPAlertAdPushAgreementCB alertAdPushAgreementCB)
	{
		if(alertAdPushAgreementCB == null){
			Log.d(TAG, "setAdPushAgreement : Game don't call api related to ad push : useResultUI : " + isUseResultUI );
			Log.d(TAG, "callback should not be null");
			return;
		} else {
			Log.d(TAG, "setAdPushAgreement : Game call api : useResultUI : " + isUseResultUI );
			
			// Unlike getAdPushAgreement, login is checked before the country here, so which error
			// a user sees depends on the method called.
			if(HSPCore.getInstance().getMemberNo() <= 0) { // not login
				Log.i(TAG, "User not login");
                alertAdPushAgreementCB.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 4105, "you should login with HSP"));
				return;
			}
			
			if(HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
				alertAdPushAgreementCB.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function."));
				return;
			}

			// A declined ad push forces night push off, so night push is never registered as
			// agreed without ad push.
			if(isAdPushAgreementText == false){
				Log.d(TAG, "if you select false of ad push, then you should select false of night push");
				isNightPushAgreement = false;
			}
			
			try {
				// The push broker delivers the result through the callback; only exceptions it
				// throws synchronously are caught here.
				PushBroker.getInstance().setAdPushAgreement(isAdPushAgreementText, isNightPushAgreement, isUseResultUI, alertAdPushAgreementCB);
			} catch (Exception e) {
				alertAdPushAgreementCB.onCheckResult(PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY), PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY), HSPResult.getResult("PUSH", 61440, e.getMessage()));
			}
		}
	}

    /**
     * 푸시 사용 여부 
     * 
     * @param isUse        푸시 사용 여부 값 {@code true} 면 푸시 메시지를 수신하도록 설정
     * 
     * @return 푸시 메시지 설정을 성공하면 {@code true} 실패하면 {@code false} 반환
     */
    public static boolean setPushNotification(boolean isUse) {
        boolean result = false;
        final String TAG = HSPMessage.TAG;

        // This method does not check for a null core instance or configuration, unlike
        // isEnablePushNotification.
        if (HSPCore.getInstance().getConfiguration().isUsePush()) {
            SharedPreferences sharedPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
            SharedPreferences.Editor e = sharedPrefs.edit();
            if (e != null) {
                e.putBoolean("usePush", isUse);
                // commit() writes synchronously, so the new value is already stored when this
                // method returns; its boolean result is ignored.
                e.commit();
                Log.i(TAG, "enable push push notification:" + isUse);
                // True means only that the value was written; it is not sent to any server here.
                result = true;
            } else {
                Log.w(TAG, "SharedPreferences editer is null");
            }
        } else {
            Log.w(TAG, "Configuration usePush is FALSE");
        }

        return result;
    }
}
