/*
 * Static entry point for item delivery. Both calls pass straight to the ItemDeliveryService
 * singleton, and the private constructor keeps the class from being instantiated.
 */
package com.ixrorio.hsp.itemdelivery;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService;

import java.util.List;

public class HSPItemDelivery {

	private HSPItemDelivery() {}
	
	public static boolean finishItemDelivery(long deliveryTxId, List<Long> itemSequences) {
		return ItemDeliveryService.getInstance().finishItemDelivery(deliveryTxId, itemSequences);
	}
	
	public static boolean requestItemDelivery(RequestItemDeliveryCallback callback)
	{	
		return ItemDeliveryService.getInstance().requestItemDelivery(callback);
	}

	
	/**
	 * Receives the outcome of a delivery request. When the request fails before it is sent,
	 * deliveryTxId is 0 and the list is empty.
	 */
	public static interface RequestItemDeliveryCallback{
		 
		public void onRequestItemDelivery(HSPResult result, long deliveryTxId, List<HSPItemInfo> itemInfoList, String desc);
		
	}
}
