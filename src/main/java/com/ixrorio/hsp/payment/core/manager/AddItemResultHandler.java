/*
 * Fills a shared HSPPaymentResult from the server reply to an add-item request, then wakes the
 * thread waiting on ServerRequestManager.lock. On success the reply bytes are decoded into an
 * AnsPaymentAddItemByMashup and copied field by field, and any payment sequence values found in
 * its JSON infos are stored on HSPBip. On failure the result keeps the request's PaymentHeader
 * values and gets a localized error message. Every write happens while holding the lock, so the
 * waiter reads a complete result once notified.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;

final class AddItemResultHandler implements HSPUiResHandler {

	/**
	 * Changed in place rather than replaced, so whoever passed this object in sees the outcome.
	 */
	final HSPPaymentResult paymentResult;
	/**
	 * Read only on failure, to echo back the status, txId and productId of the request.
	 */
	final PaymentHeader paymentHeader;

	AddItemResultHandler(HSPPaymentResult paymentResult, PaymentHeader paymentHeader) {
		this.paymentResult = paymentResult;
		this.paymentHeader = paymentHeader;
	}

	@Override
	public void onReceive(Object requestor, HSPResult result, byte[] conts) {

		// The lock must be held for notify() below; without it Java throws
		// IllegalMonitorStateException.
		synchronized (ServerRequestManager.lock) {

			if (result.isSuccess()) {
				AnsPaymentAddItemByMashup addItem = new AnsPaymentAddItemByMashup();
				MashupMessageUtil.load(addItem, conts);

				paymentResult.setCode(addItem.header.status);
				paymentResult.setPaymentStatus(addItem.paymentResult.paymentStatus);
				paymentResult.setTxId(addItem.paymentResult.txId);
				paymentResult.setProductId(addItem.paymentResult.productId);
				paymentResult.setMessage(addItem.paymentResult.message);
				paymentResult.setJsonInfos(addItem.paymentResult.jsonInfos);
				paymentResult.setReturnUrl(addItem.paymentResult.returnUrl);

				// Read after setJsonInfos has run; an absent or empty value leaves the stored
				// HSPBip sequence unchanged.
				String paySeq = (String) paymentResult.getJsonInfos("billingPaymentSequence");
				Log.d("ServerRequestManager", "paySeq is "+paySeq);
				if (!TextUtils.isEmpty(paySeq)) {
					HSPBip.setPaySeq(paySeq);
				}

				String paytrPaySeq = (String) paymentResult.getJsonInfos("paytrPaySeq");
				Log.d("ServerRequestManager", "paytrPaySeq is "+paytrPaySeq);
				if (!TextUtils.isEmpty(paytrPaySeq)) {
					HSPBip.setPaytrPaySeq(paytrPaySeq);
				}
			} else {

				// The transport result code is reported here instead of a server status.
				paymentResult.setCode(result.getCode());
				paymentResult.setPaymentStatus(paymentHeader.getStatus());
				paymentResult.setTxId(paymentHeader.getTxId());
				paymentResult.setProductId(paymentHeader.getProductId());

				// 4098: network timeout
				if (result.getCode() == 4098) {
					paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
				} else {
					paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
				}
			}

			Log.d("ServerRequestManager", "requestAddItem HSPPaymentResult: " + paymentResult);

			// Wakes one thread waiting on the lock, only after every field above is written inside
			// the same synchronized block.
			ServerRequestManager.lock.notify();

		}

	}

}
