/*
 * Subclasses receive each server push packet as a loaded AnsServerPushPacket. onReceiveResponse
 * ignores the service id, loads the raw buffer from offset 0, and calls receivePacket only if
 * loading threw nothing.
 */
package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

/**
 * Decodes a pushed packet frame and hands it to {@link #receivePacket(AnsServerPushPacket)}.
 */
public abstract class ServerPushPacketHSP13ResponseHandler implements HSPMashupService.ResponseHooker {
	private static final String TAG = "ServerPushPacketHSP13ResponseHandler";

	public abstract void receivePacket(AnsServerPushPacket packet);

	@Override
	public void onReceiveResponse(int nServiceID, byte[] buffer) {
		AnsServerPushPacket packet = new AnsServerPushPacket();
		try {
			packet.Load(buffer, 0);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// A buffer that fails to load is only logged and dropped, so receivePacket never sees
			// a partly loaded packet.
			return;
		}
		receivePacket(packet);
	}
}
