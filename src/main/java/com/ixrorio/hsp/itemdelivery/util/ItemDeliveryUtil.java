package com.ixrorio.hsp.itemdelivery.util;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.xdr.hsp13.request.DeliveryHeader;

/**
 * Builders for item delivery headers.
 */
public final class ItemDeliveryUtil {

	private ItemDeliveryUtil() {
	}

	/** The caller sets its deliveryTxId. */
	public static DeliveryHeader createDeliveryHeader() {
		return new DeliveryHeader();
	}

	/** A log header for the logged-in member and this game, at the request step. */
	public static DeliveryLogHeader createDeliveryLogHeader(long deliveryTxId) {
		// requestTime is wall-clock milliseconds at creation. The game and member numbers come
		// from HSPCore now, so they reflect whoever is logged in at this moment.
		return new DeliveryLogHeader(deliveryTxId, HSPCore.getInstance().getGameNo(), HSPCore.getInstance().getMemberNo(),
				System.currentTimeMillis(), ClientStatus.DL100_REQUEST_ITEM_DELIVERY.getValue(), ClientStatusCode.SUCCESS.getValue());
	}
}
