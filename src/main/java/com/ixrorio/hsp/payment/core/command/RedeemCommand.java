/*
 * Starts a coupon redeem request through the same start-up sequence as a purchase, but registers
 * its callback under REDEEM. No product id or receiver is given (null and 0), and headers get an
 * empty parameter string. After the duplicate, availability, login and maintenance checks, the
 * store step goes ahead only when the cached store id equals GOOGLE_CHECKOUT. In that case the
 * store is cast to GooglePlayPurchase and given the promo product id list. Failures this method
 * detects itself are reported through PaymentUtil.runPurchaseCallback with CL100_START_PURCHASE,
 * the same status a purchase uses.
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
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 벤더사 쿠폰 사용 요청 Command 클래스
 */
public class RedeemCommand implements Runnable {
    private final String TAG = "RedeemCommand";

    private final Activity mActivity;
    private final String mProductId;
    private final long mReceiverMemberNo;
    /**
     * Promo product ids as configured for the platform, handed unchanged to
     * GooglePlayPurchase.redeem.
     */
    private final List<String> mPromoProductIds;
    private final HSPPayment.HSPRedeemCB mCallback;

    /**
     * 쿠폰 사용 요청 Command 생성자
     *
     * @param activity
     *            쿠폰 사용 요청 Activity
     * @param promoProductIds
     *            플랫폼마다 쿠폰으로 설정한 promoProductId 목록
     * @param callback
     *            콜백 리스너
     */
    public RedeemCommand(Activity activity, List<String> promoProductIds, HSPPayment.HSPRedeemCB callback) {
        this.mActivity = activity;
        // With a null product id, every header and callback from this command carries null as its
        // product id. String.equals(null) is false, so the retry loop below matches no record
        // whose header has a non-null product id.
        this.mProductId = null;
        // Receiver member number is fixed at 0 for redeem requests.
        this.mReceiverMemberNo = 0L;
        this.mPromoProductIds = promoProductIds;
        this.mCallback = callback;
    }

    /**
     * The callback is registered under ClientApiType.REDEEM, and its id is put into each header
     * built below.
     */
    @Override
    public void run() {
        // 결제 콜백을 임시로 보관한다.
        long callbackId = CallbackManager.addCallback(mActivity, ClientApiType.REDEEM, mCallback);

        // 결제 처리 진행중 아닌경우만 구매 진행
        if (PaymentStateManager.isProcessingPurchase() == false) {

            // The same retry-target query as a purchase, for the current member and only the
            // RTRY_RETRY_TARGET status.
            List<ClientStatusData> retryTargetClientStatusDataList = PaymentDBManager.selectRetryTargetList(mActivity.getApplicationContext(), HSPCore.getInstance()
                    .getMemberNo(), new String[]{ClientStatus.RTRY_RETRY_TARGET.getValue()});

            Log.d(TAG, "clientStatusDataList size: " + retryTargetClientStatusDataList.size());
            for (ClientStatusData clientStatusData : retryTargetClientStatusDataList) {
                // Comparing against the null mProductId; a match would fail the request with code
                // 528390 before any shared state is touched.
                if (clientStatusData.getHeader().getProductId().equals(mProductId)) {
                    clientStatusData.setHeader(PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.REDEEM, callbackId, mProductId,
                            mReceiverMemberNo, ""));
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
            // This is the same flag PurchaseCommand checks, so a redeem in progress also blocks
            // purchases, and the reverse.
            PaymentStateManager.setProcessingPurchase(true);
            PaymentStateManager.setPaymentActivity(mActivity);
            // The header is built with an empty parameter string, since redeem takes no extra
            // parameters.
            PaymentHeader paymentHeader = PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.REDEEM, callbackId, mProductId,
                    mReceiverMemberNo, "");
            // A false result ends the request with only a warning logged here.
            if (PaymentUtil.checkStatusAvailable(paymentHeader, mProductId, true) == false) {
                Log.w(TAG, "Fail to set initialization.");
                return;
            }

            // Same for the login session check.
            if (PaymentUtil.checkLoginSession(paymentHeader, mProductId, true) == false) {
                Log.w(TAG, "Wrong login state");
                return;
            }

            // 결제 Status Data 객체 생성
            ClientStatusData statusData = new ClientStatusData(paymentHeader);

            // 결제 서버 상태 확인
            PaymentConfiguration paymentConfiguration = CacheManager.getPaymentConfiguration();
            // Maintenance handling matches a purchase: a null configuration counts as in service,
            // otherwise the request fails with code 524310.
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

            // Redeem start is logged under the purchase-start stability index.
            if (HSPServiceDomain.isLineGame() == false) {
                // 결제 시작 로깅 (구매 시작이기 때문에)
                HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_START", "0");
            }

            Map<String, String> additionalInfoMap = new HashMap<String, String>();
            additionalInfoMap.put("ProductId", mProductId);
            // The PURCHASE_START internal index marks the redeem start and is sent with no
            // additional info.
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_START, null, null);


            // 결제 스토어 객체에 Exception이 발생할 경우, 문제를 대비해서 try-catch로 처리
            if (null != store) {
                try {
                    HSPLoginService.disableSuspend();
                    Log.d(TAG, "CacheManager.getStoreId() = " + CacheManager.getStoreId());
                    Log.d(TAG, "StoreId.GOOGLE_CHECKOUT = " + StoreId.GOOGLE_CHECKOUT.getValue());
                    // Example: a cached store id equal to GOOGLE_CHECKOUT's value starts the
                    // redeem and returns. Any other id falls through and fails with code 528386. A
                    // null store id or a store action that is not a GooglePlayPurchase throws here
                    // and lands in the catch with code 528387.
                    if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue())) {
                        ((GooglePlayPurchase)store).redeem(mActivity, mPromoProductIds);
                        // Returning here leaves the outcome to the redeem flow; this method
                        // reports nothing further.
                        return;
                    }

                    // Other store ids are reported as LIBRARY_EXCEPTION with code 528386 and no
                    // exception. That is the same number as the null-store branch, but with a
                    // different status code and message.
                    String detailMsg = "Fail to start payment.";
                    statusData.setDetailMessage(detailMsg);
                    PaymentUtil.runPurchaseCallback(statusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                            528386, detailMsg, ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

                } catch (Exception e) {

                    // Exceptions, including a failed cast, are reported with code 528387 and
                    // passed along.
                    String detailMsg = "Fail to start payment.";
                    statusData.setDetailMessage(detailMsg);

                    PaymentUtil.runPurchaseCallback(statusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                            528387, detailMsg, ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            } else {
                // No store action for this platform fails with RESPONSE_FAIL, code 528386 and the
                // unsupported-device message.
                Log.d(TAG, "Fail to set initialization of storeAction");

                String detailMsg = "Not supported store.";
                statusData.setDetailMessage(detailMsg);

                PaymentUtil.runPurchaseCallback(statusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        528386, detailMsg, ResourceUtil.getString("hsp.payment.err.msg.unsupported.device"), null);
            }
        } else {
            // While a purchase or redeem is processing, this branch only logs; the REDEEM callback
            // registered above is not invoked here.
            Log.i(TAG, "IN_PROCESS_PURCHASE");
        }
    }
}
