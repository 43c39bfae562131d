/*
 * Starts a test store purchase. purchase posts work to the UI thread, which shows a processing
 * dialog and queues TestStorePrepareCommand on the shared thread pool. If queuing throws, it
 * reports a prepare-stage library exception through the purchase callback. A single instance is
 * created lazily by getInstance and dropped by releaseInstance.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStorePrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class TestStorePurchase extends StoreAction {

    /**
     * 싱글톤 인스턴스
     */
    private static TestStorePurchase _instance = null;

    public static void releaseInstance() {
        _instance = null;
    }

    @Override
    public boolean closePaymentService() {
        return true;
    }

    /**
     * Lazy creation runs under the receiver's monitor. Once created, the same static instance is
     * returned until releaseInstance clears it.
     */
    @Override
    public synchronized StoreAction getInstance() {
        if (_instance == null) {
            _instance = new TestStorePurchase();
        }
        return _instance;
    }

    /**
     * Returns true at once; the real outcome reaches the caller later through the purchase
     * callback.
     */
    @Override
    public boolean purchase(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
                try {
                    HSPThreadPoolManager.execute(new TestStorePrepareCommand(activity));
                } catch (Exception e) {
                    // Only a failure to queue the command lands here; errors inside the command
                    // report themselves.
                    ClientStatusData clientStatus = new ClientStatusData(header);
                    clientStatus.setDetailMessage("Fail to start Test Store View.");
                    PaymentUtil.runPurchaseCallback(clientStatus, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                            528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        return true;
    }
}
