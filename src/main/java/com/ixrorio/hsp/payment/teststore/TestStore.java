/*
 * Runs the test store's purchase step. It takes the current payment header, records status
 * CL300_REQUEST_PURCHASE as a success, then hands the add-item command to the thread pool. If
 * either step throws, the same status goes through the purchase callback instead, as a library
 * exception with a localized error text.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStoreAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The test store has no payment step of its own: after prepare it records the purchase request and
 * asks the server to add the item.
 */
public final class TestStore {

	private TestStore() {
	}

	public static void purchase(Activity activity) {
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatus = new ClientStatusData(header);
		try {
			clientStatus.setDetailMessage("TestStore purchase");
			// Recorded before the add-item command is queued; if this call throws, the command is
			// never queued.
			PaymentUtil.updateClientStatus(activity.getApplicationContext(), clientStatus, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
			HSPThreadPoolManager.execute(new TestStoreAddItemCommand());
		} catch (Exception e) {
			// Replaces the detail message so the callback reports the failure rather than the
			// earlier text.
			clientStatus.setDetailMessage("Fail to start TestStoreAddItemCommand");
			PaymentUtil.runPurchaseCallback(clientStatus, header.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}
}
