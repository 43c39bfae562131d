/*
 * Subclasses receive each server push message as a loaded AnsServerPushMsg. onReceiveResponse
 * ignores the service id, loads the raw buffer from offset 0, and calls receivePacket only when
 * loading threw nothing.
 */
package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

/**
 * Decodes a pushed message frame and hands it to {@link #receivePacket(AnsServerPushMsg)}.
 */
public abstract class ServerPushMsgHSP13ResponseHandler implements HSPMashupService.ResponseHooker {
	private static final String TAG = "ServerPushMsgHSP13ResponseHandler";

	public abstract void receivePacket(AnsServerPushMsg packet);

	@Override
	public void onReceiveResponse(int nServiceID, byte[] buffer) {
		AnsServerPushMsg packet = new AnsServerPushMsg();
		try {
			packet.Load(buffer, 0);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// A frame that fails to load is only logged, and receivePacket is not called for it.
			return;
		}
		receivePacket(packet);
	}
}
