/*
 * Starts one purchase request for a product and reports its early failures. It registers the
 * caller's callback, then proceeds only if no purchase is flagged as processing and no
 * retry-target record exists for the same product. It then resets the shared PaymentStateManager
 * state, marks a purchase as processing, and builds and stores a payment header carrying the
 * callback id. After availability, login and store-maintenance checks, it hands the activity to
 * the platform store object. Failures this method detects itself go through
 * PaymentUtil.runPurchaseCallback with CL100_START_PURCHASE and a numeric code, so the registered
 * callback receives them.
 */
package com.ixrorio.hsp.payment.core.command;

import android.app.Activity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 구매 요청 Command 클래스
 */
public class PurchaseCommand implements Runnable {
    private final String TAG = "PurchaseCommend";

    private final Activity mActivity;
    private final String mProductId;
    private final long mReceiverMemberNo;
    private final HSPPayment.PurchaseCB mCallback;
    /**
     * Raw parameter string, passed unchanged as the last argument of every payment header this
     * command builds.
     */
    private final String mParamMap;

    /**
     * 구매 요청 Command 생성자
     * 
     * @param activity
     *            구매 요청 Activity
     * @param productId
     *            구매할 상품아이디
     * @param receiverMemberNo
     *            아이템을 받을 멤버번호
     * @param paramMap
     *            외부에서 전달받은 추가적인 파라미터값
     * @param callback
     *            콜백 리스너
     */
    public PurchaseCommand(Activity activity, String productId, long receiverMemberNo, String paramMap, HSPPayment.PurchaseCB callback) {
        // The constructor only stores its arguments; nothing is checked or started until run() is
        // called.
        this.mActivity = activity;
        this.mProductId = productId;
        this.mReceiverMemberNo = receiverMemberNo;
        this.mCallback = callback;
        this.mParamMap = paramMap;
    }

    /**
     * Registering the callback first yields the callbackId that both the duplicate-record header
     * and the main header below carry.
     */
    @Override
    public void run() {
        // 결제 콜백을 임시로 보관한다.
        long callbackId = CallbackManager.addCallback(mActivity, ClientApiType.PURCHASE, mCallback);


        // 결제 처리 진행중 아닌경우만 구매 진행
        if (PaymentStateManager.isProcessingPurchase() == false) {

            // Retry-target records are read for the member currently known to HSPCore, filtered to
            // the RTRY_RETRY_TARGET status only.
            List<ClientStatusData> retryTargetClientStatusDataList = PaymentDBManager.selectRetryTargetList(mActivity.getApplicationContext(), HSPCore.getInstance()
                    .getMemberNo(), new String[]{ClientStatus.RTRY_RETRY_TARGET.getValue()});

            Log.d(TAG, "clientStatusDataList size: " + retryTargetClientStatusDataList.size());
            for (ClientStatusData clientStatusData : retryTargetClientStatusDataList) {
                // The first record with the same product id stops the request: it gets a fresh
                // header tied to this callbackId, so the failure (code 528390) reaches this
                // caller. The method then returns before the processing flag is set.
                if (clientStatusData.getHeader().getProductId().equals(mProductId)) {
                    clientStatusData.setHeader(PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.PURCHASE, callbackId,
                            mProductId, mReceiverMemberNo, mParamMap));
                    String detailMsg = "ERR_MSG_EXIST_IN_PROCESS_PURCHASE";
                    clientStatusData.setDetailMessage(detailMsg);

                    PaymentUtil.runPurchaseCallback(clientStatusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            528390, detailMsg, ResourceUtil.getString("hsp.payment.err.msg.exist.purchase"), null);

                    // 이미 결제 건이 존재하는 경우
                    return;
                }
            }

            // SET INITIALIZATION
            PaymentStateManager.resetState();
            // From here on the shared processing flag is set, so a later PurchaseCommand or
            // RedeemCommand run takes the in-process branch at the bottom.
            PaymentStateManager.setProcessingPurchase(true);
            PaymentStateManager.setPaymentActivity(mActivity);
            // This header is the one the status data and every callback below report against.
            PaymentHeader paymentHeader = PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.PURCHASE, callbackId, mProductId,
                    mReceiverMemberNo, mParamMap);
            // A false result ends the request here, and this method itself only logs a warning.
            if (PaymentUtil.checkStatusAvailable(paymentHeader, mProductId, true) == false) {
                Log.w(TAG, "Fail to set initialization.");
                return;
            }

            // Same pattern for the login session: a false result returns with just a log line from
            // this method.
            if (PaymentUtil.checkLoginSession(paymentHeader, mProductId, true) == false) {
                Log.w(TAG, "Wrong login state");
                return;
            }

            // 결제 Status Data 객체 생성
            ClientStatusData statusData = new ClientStatusData(paymentHeader);

            // 결제 서버 상태 확인
            PaymentConfiguration paymentConfiguration = CacheManager.getPaymentConfiguration();
            // A null configuration means nothing is cached and is treated as in service. Otherwise
            // a store in maintenance fails with code 524310, using the configuration's
            // unavailable-service text as the user message.
            if (paymentConfiguration != null && paymentConfiguration.isOutOfServiceStore()) {
                Log.d(TAG, "Store in maintenance");
                String detailMsg = "Store is out of service";
                statusData.setDetailMessage(detailMsg);

                PaymentUtil.runPurchaseCallback(statusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        524310, detailMsg, paymentConfiguration.getUnavailableServiceInfo(), null);
                return;
            }


            // get platform-specific Store object
            StoreAction store = PaymentService.getInstance().getStoreAction();

            // The stability index is skipped when isLineGame() is true, while the internal
            // PURCHASE_START report below is sent in both cases.
            if (HSPServiceDomain.isLineGame() == false) {
                // 결제 시작 로깅 (구매 시작이기 때문에)
                HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_START", "0");
            }

            Map<String, String> additionalInfoMap = new HashMap<String, String>();
            additionalInfoMap.put("ProductId", mProductId);
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_START, additionalInfoMap, null);


            // 결제 스토어 객체에 Exception이 발생할 경우, 문제를 대비해서 try-catch로 처리
            if (null != store) {
                // disableSuspend() sits inside the try, so an exception from it is reported the
                // same way as one from the store.
                try {
                    HSPLoginService.disableSuspend();
                    // Only the start of the store flow happens here; this method reports no
                    // outcome when purchase() returns normally.
                    store.purchase(mActivity);

                } catch (Exception e) {

                    // Any exception becomes LIBRARY_EXCEPTION with code 528387, and the exception
                    // itself is passed along to the callback path.
                    String detailMsg = "Fail to start payment.";
                    statusData.setDetailMessage(detailMsg);

                    PaymentUtil.runPurchaseCallback(statusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                            528387, detailMsg, ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            } else {
                // No store action for this platform fails with code 528386 and the
                // unsupported-device message.
                Log.d(TAG, "Fail to set initialization of storeAction");

                String detailMsg = "Not supported store.";
                statusData.setDetailMessage(detailMsg);

                PaymentUtil.runPurchaseCallback(statusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        528386, detailMsg, ResourceUtil.getString("hsp.payment.err.msg.unsupported.device"), null);
            }
        } else {
            // While a purchase is processing, this branch only logs; the callback registered above
            // is not invoked by this method.
            Log.i(TAG, "IN_PROCESS_PURCHASE");
        }
    }
}
