/*
 * Asks the payment server to prepare a test store purchase and, when that succeeds, keeps the
 * issued transaction id and continues into TestStore.purchase. It runs on the thread pool after
 * TestStorePurchase queues it. It branches on the result code: a no-response code, success, two
 * payment-agreement codes, and all other codes each lead to their own client status update or
 * purchase callback.
 */
package com.ixrorio.hsp.payment.teststore.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.TestStore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class TestStorePrepareCommand implements Runnable {

    private final String TAG = "TestStorePrepareTask";
    /**
     * Used for its application context when updating status and as the activity handed to
     * TestStore.purchase.
     */
    private final Activity mActivity;

    public TestStorePrepareCommand(Activity activity) {
        mActivity = activity;
    }

    public void run() {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
        try {
            // PG Prepare를 호출
            HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");

            // This result code is reported as a timeout under a different error code, the same way
            // the add-item command treats it.
            if (result.getCode() == 528389) {
                // Server에서 응답을 제대로 해주지 않은 경우
                clientStatus.setDetailMessage("payment server requestPrepare timeout.");
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            } else if (result.getCode() == 0) {
                // PG Prepare를 성공
                // 요청받은 결과 재 셋팅
                long txId = result.getTxId();
                // A success code alone is not enough: a zero transaction id is reported as a
                // response failure and the purchase stops there.
                if ( txId == 0 ) // 0이 아닌 값을 갖게되면 SUCCESS로 간주할 수 있다
                {
                    clientStatus.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                } else {
                    // The server-issued id is written onto the header before setHeader, so the
                    // status update below carries it.
                    paymentHeader.setTxId(txId);
                    Log.d(TAG, "Prepare success txId:" + txId);
                    clientStatus.setHeader(paymentHeader);
                    clientStatus.setDetailMessage("requestPrepare success");
                    // Status is updated instead of running a purchase callback, because the
                    // purchase is not finished yet.
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatus, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                    // 결제를 진행하는 함수 호출.
                    TestStore.purchase(mActivity);
                }
            } else if (result.getCode() == 655618 || result.getCode() == 655619) {
                // PG 결제 약관 동의
                String url = result.getReturnUrl();
                clientStatus.setDetailMessage("Needs Payment Agreement");
                // Both agreement codes report a disagreement to the callback first, then open the
                // returned URL in a web view.
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT, result.getCode(), clientStatus.getDetailMessage(), null, null);
                PaymentUtil.showWebView(url);
            } else {
                String message = result.getMessage();
                Log.d(TAG, "result:" + message);
                clientStatus.setDetailMessage(message);
                // The server message serves as both the detail and the user-facing message,
                // alongside the server's own code.
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, result.getCode(), message, message, null);
            }
        } catch (Exception e) {
            // Any exception, including one thrown from TestStore.purchase, is reported as a
            // prepare-stage library exception.
            clientStatus.setDetailMessage("TestStorePrepareTask exception");
            PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        }
    }
}
