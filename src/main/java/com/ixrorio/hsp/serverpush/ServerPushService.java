package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

/**
 * Routes the server push frames of the lighthouse connection to their handlers.
 */
public final class ServerPushService {
	private ServerPushService() {
	}

	/**
	 * Registers the handler of pushed messages; a later registration replaces the earlier one.
	 */
	public static void registerServerPushResponseHandler(ServerPushMsgHSP13ResponseHandler handler) {
		// The hooker is keyed by AnsServerPushMsg.nMsgID, the id of message frames.
		HSPMashupService.putResponseHooker(AnsServerPushMsg.nMsgID, handler);
	}

	/**
	 * Registers the handler of pushed packets; a later registration replaces the earlier one.
	 */
	public static void registerServerPushResponseHandler(ServerPushPacketHSP13ResponseHandler handler) {
		// The hooker is keyed by AnsServerPushPacket.nMsgID, so this goes in the packet frames'
		// slot, not the message one.
		HSPMashupService.putResponseHooker(AnsServerPushPacket.nMsgID, handler);
	}
}
