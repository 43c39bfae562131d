/*
 * Runnable that sends one item-delivery request to the server. It builds the request message and
 * fills its header. It then copies the header's transaction id into the delivery header and the
 * log header, and sends the message with a 15-second timeout and a response handler that holds the
 * callback. If any step throws, the callback is called directly with an error result.
 */
package com.ixrorio.hsp.itemdelivery.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.command.handler.RequestItemDeliveryResponseHandler;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.itemdelivery.util.ItemDeliveryUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery2;

import java.util.ArrayList;

public class RequestItemDeliveryCommand implements Runnable {

	private final String TAG = "RequestItemDeliveryCommand";
	private final HSPItemDelivery.RequestItemDeliveryCallback mCallback;
	
	
	public RequestItemDeliveryCommand(HSPItemDelivery.RequestItemDeliveryCallback callback) {
		mCallback = callback;
	}

	@Override
	public void run() {
		// Checked first because the failure path calls the callback too. With no callback, nothing
		// is sent.
		if (mCallback == null) {
			Log.e(TAG, "RequestItemDelivery : callback is null.");
			return;
		}
		
		Log.d(TAG, "Request to the server");

		try {
			final ReqRequestItemDelivery2 requestItemDelivery = new ReqRequestItemDelivery2();

			// The header must be filled here, because the next lines read its transactionId.
			MashupMessageUtil.makeHeader(requestItemDelivery.header);

			requestItemDelivery.deliveryHeader = ItemDeliveryUtil.createDeliveryHeader();
			requestItemDelivery.deliveryHeader.deliveryTxId = requestItemDelivery.header.transactionId;
			
			DeliveryLogHeader deliveryLogHeader = ItemDeliveryUtil.createDeliveryLogHeader(requestItemDelivery.header.transactionId);
			
			// 15000L is the timeout in milliseconds, so 15 seconds.
			MashupMessageUtil.request(requestItemDelivery, 15000L, new RequestItemDeliveryResponseHandler(mCallback, deliveryLogHeader));
			
		} catch (Exception e) {
			Log.e(TAG, "RequestItemDeliveryCommand exception.", e);

			// Error code 4097 with transaction id 0 and an empty item list tells the caller that
			// no request was sent.
			HSPResult result = HSPResult.getResult("HSPItemDelivery", 4097, "RequestItemDeliveryCommand exception.");
			mCallback.onRequestItemDelivery(result, 0, new ArrayList<HSPItemInfo>(), "");

		}
	}
}
