/*
 * Singleton store action that starts this payment flow. purchase posts work to the UI thread,
 * shows a progress dialog and hands MycardChoisePayCommand to the thread pool. If that hand-off
 * throws, a LIBRARY_EXCEPTION failure is reported at the CL200 stage.
 */
package com.ixrorio.hsp.payment.mycard;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardChoisePayCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class MycardPurchase extends StoreAction{

	/**
	 * Typical singleton implementation
	 */
	private static MycardPurchase instance = null;
	/**
	 * The next getInstance call then builds a fresh instance.
	 */
	public static void releaseInstance() {
		instance = null;
	}
	
	@Override
	public synchronized StoreAction getInstance() {
		if (instance == null) {
			instance = new MycardPurchase();
		}

		return (StoreAction) instance;
	}
	
	
	@Override
	public boolean purchase(final Activity activity) {
		// A null activity returns false with no callback.
		if (null == activity) {
			return false;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Read before the command starts so the catch block can report against this
				// header.
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				try {
					HSPThreadPoolManager.execute(new MycardChoisePayCommand(activity));
				} catch(Exception e) {
					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
					clientStatusData.setDetailMessage("Fail to start MycardChoisePayCommand");
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
							ClientStatus.CL200_PREPARE_PURCHASE, 
							ClientStatusCode.LIBRARY_EXCEPTION,
							528387, 
							clientStatusData.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							e );
				}
			}
		});
		
		// true only means the work was posted to the UI thread, not that the purchase started.
		return true;
	}

	
	@Override
	public boolean closePaymentService() {
		return true;
	}
}
