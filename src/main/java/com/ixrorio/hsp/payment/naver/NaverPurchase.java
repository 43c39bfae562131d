/*
 * Starts a Naver store purchase. purchase posts work to the caller's UI thread, which shows a
 * progress dialog and hands a NaverPrepareCommand to the shared thread pool. If scheduling that
 * command throws, the purchase callback reports a prepare-stage library exception instead. One
 * lazily created instance is kept in a static field until releaseInstance clears it.
 */
package com.ixrorio.hsp.payment.naver;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.naver.command.NaverPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class NaverPurchase extends StoreAction {
	
	private static final String TAG = "NaverPurchase";
	
	/**
	 * Holds the instance returned by getInstance; releaseInstance sets it back to null so the next
	 * getInstance call builds a new one.
	 */
	private static NaverPurchase instance = null;
	
	public static void releaseInstance() {
		instance = null;
	}

	@Override
	public boolean closePaymentService() {
		return true;
	}
	
	@Override
	public synchronized StoreAction getInstance() {
		if (instance == null) {
			instance = new NaverPurchase();
		}
		return instance;
	}

	@Override
	public boolean purchase(final Activity activity) {

		// A null activity returns false and touches no payment state. Any other activity returns
		// true at once, before preparation runs, so the real outcome arrives only through the
		// purchase callback.
		if (activity == null) {
			return false;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// The header is read here so the catch block can report against the payment that
				// is current at this moment.
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				
				try {
					// Only a failure to schedule the command is caught here; failures inside
					// NaverPrepareCommand are reported by that command itself.
					HSPThreadPoolManager.execute(new NaverPrepareCommand(activity));
				} catch (Exception e) {
					
					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
					clientStatusData.setDetailMessage("Fail to start Naver View.");
					
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, 
							ClientStatusCode.LIBRARY_EXCEPTION, 
							528387,
							clientStatusData.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				}
			}
		});

		return true;
	}
}
