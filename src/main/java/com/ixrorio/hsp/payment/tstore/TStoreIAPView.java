/*
 * Hosts the store plugin's payment request behind a translucent view and turns its outcome into
 * payment state changes. The constructor takes app id and product name from the view URI, and
 * product and transaction ids from the current payment header. onCreate hands these to the
 * plugin's sendPaymentRequest together with a callback. On the success code, the callback records
 * finish-purchase status, writes a server log in the background and queues TStoreAddItemCommand.
 * Other outcomes report a failure or only log a cancel, and then close all views. onClose reports
 * a user cancel when no purchase result has been recorded and then clears the current header.
 */
package com.ixrorio.hsp.payment.tstore;

import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TStoreIAPView extends ContentViewContainer {
    private static final String TAG = "TStoreIAPView";
    private String mProductId = null;
    private String mAppId = null;
    private String mProductName = null;
    /**
     * Held as text because the plugin takes string ids; a header transaction id of 0 becomes "0".
     */
    private String mTxId = null;

    public TStoreIAPView(HSPUiUri uri) {
        super(uri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));

        mAppId = uri.getParameter("appid");
        mProductName = uri.getParameter("product_name");
        // A payment header must already be current when the view is built; a null header throws
        // here.
        mProductId = PaymentStateManager.getCurrentPaymentHeader().getProductId();
        mTxId = String.valueOf(PaymentStateManager.getCurrentPaymentHeader().getTxId());
        PaymentStateManager.getCurrentPaymentHeader().getProductId();
    }

    /**
     * Static so the plugin callbacks can call it. It unlocks internal state, closes the progress
     * dialog and clears its flag, then closes all views; any exception is only logged.
     */
    public static void closeTStoreIAPView() {
        Log.d(TAG, "closeTStoreIAPView Called.");
        try {
            HSPInternalState.unlock();
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView();
        } catch (Exception e) {
            Log.e(TAG, "onPurchaseStateChange error", e);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called.");

        // The parameter string is built only for the log line below; the request itself takes
        // these values as separate arguments.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("appid", mAppId);
        paramMap.put("product_id", mProductId);
        String param = StringUtil.makeParamString(paramMap);

        // TStore를 사용하기 위해서 Plugin 생성 후 결제 요청을 위해서 sendPaymentRequest 호출.
        ((TStorePurchase) PaymentService.getInstance().getStoreAction()).setPlugin(HSPCore.getInstance().getGameActivity());
        Log.d(TAG, "TStorePurchase sendPaymentRequest called. parameter : " + param);
        // The store action is cast to TStorePurchase here and in the setPlugin call above, so any
        // other store action type throws ClassCastException. The returned bundle only describes
        // the request; the purchase result arrives later through onResponse or onError.
        Bundle req = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendPaymentRequest(mAppId, mProductId, mProductName, mTxId, null, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse response) {
                // The header is read when the callback fires, not when the request was sent.
                final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                final ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
                // The progress dialog is closed on every response, before the content is checked.
                DialogManager.closeProgressDialog();
                PaymentStateManager.setShowingProgressDialog(false);
                if (response != null && response.getContentLength() > 0) {
                    try {
                        // 응답 결과에서 JSON 데이터 추출
                        JSONObject json = new JSONObject(response.getContentToString());
                        // The outcome fields sit inside the nested result object; a missing key
                        // throws JSONException.
                        json = json.getJSONObject("result");

                        // 결제 성공 여부의 기준인 Code 값 추출
                        String code = json.getString("code");
                        // Only code 0000 is success. 9100 just logs a cancel with no callback
                        // here, while any other code reports a prepay failure; the view closes in
                        // both of these cases.
                        if (code.equals("0000")) {
                            String receipt = json.getString("receipt");
                            // toLowerCase turns the key into "txid", which is the key actually
                            // read.
                            String txId = json.getString("txId".toLowerCase());
                            clientStatus.setDetailMessage("TStore purchase success.");
                            clientStatus.setData(txId);
                            clientStatus.setReceipt(receipt);
                            // Finish-purchase success is recorded as a status rather than a final
                            // callback, because the item still has to be granted.
                            PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatus, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
                            // The server log is written on the thread pool, off the callback's
                            // thread.
                            HSPThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ServerRequestManager.writeLog(clientStatus);
                                }
                            });

                            Log.d(TAG, clientStatus.getDetailMessage());
                            // 결제 아이템 지급 실행
                            try {
                                // Internal state is locked and a progress dialog shown before the
                                // add-item command is queued; on this path the view stays open.
                                HSPInternalState.lock();
                                PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
                                HSPThreadPoolManager.execute(new TStoreAddItemCommand(mAppId, receipt, txId));
                            } catch (Exception e) {
                                // If the command cannot be started, the data becomes the same MD5
                                // check value the test store add-item payload uses, built from
                                // member number and transaction id.
                                clientStatus.setData(SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "MSIShgJS" + paymentHeader.getTxId()));
                                clientStatus.setDetailMessage("Cannot start addItem");
                                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, "Cannot start addItem", ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
                                closeTStoreIAPView();
                            }
                        } else {
                            // 결제 실패
                            String errormessage = "TStore onResponse code:" + code + " msg:" + json.getString("message");
                            Log.d(TAG, errormessage);

                            if (code.equals("9100")) {
                                Log.d(TAG, "user canceled purchase : product ID " + paymentHeader.getProductId());
                            } else {
                                clientStatus.setDetailMessage(errormessage);
                                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                            }
                            closeTStoreIAPView();
                        }
                    } catch (JSONException e) {
                        // JSON 파싱 에러
                        e.printStackTrace();
                        // A malformed response runs no callback; the stack trace is printed and
                        // the view is closed.
                        closeTStoreIAPView();
                    }
                } else {
                    // 응답 결과가 없는 경우
                    clientStatus.setDetailMessage("TStore onResponse() response data is null");
                    PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    closeTStoreIAPView();
                }
            }

            @Override
            public void onError(String identifier, String code, String message) {
                final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                final ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
                // Reports a prepay failure carrying the plugin's identifier, code and message. If
                // that reporting throws, a library exception is reported instead, and the view is
                // closed afterwards.
                try {
                    // 결제 에러 발생시 동작
                    Log.d(TAG, "onError() identifier:" + identifier + " code:" + code + " msg:" + message);
                    clientStatus.setDetailMessage("TStore onError identifier:" + identifier + " code:" + code + " msg:" + message);
                    PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                } catch (Exception e) {
                    Log.e(TAG, "onError Exception", e);
                    clientStatus.setDetailMessage("TStoreView exception");
                    PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
                closeTStoreIAPView();
            }
        });
        // A null bundle is treated as a failed request: it is reported, the view is closed and
        // onCreate returns early.
        if (req == null) {
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
            clientStatus.setDetailMessage("TStore req is null!!");
            PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
            closeTStoreIAPView();
            return;
        }
        String reqId = req.getString("req.id");
        // A missing or empty req.id in the bundle is handled the same way as a null bundle.
        if (reqId == null || reqId.length() == 0) {
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
            clientStatus.setDetailMessage("TStore requestId is empty!!");
            PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
            closeTStoreIAPView();
        }
    }

    @Override
    public void onResume() {
        // Exceptions from the parent onResume are logged instead of propagated.
        try {
            Log.d(TAG, "onResume called.");
            super.onResume();
        }  catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause Called.");
        // Pausing closes the progress dialog and cancels PaymentStateManager's timer.
        DialogManager.closeProgressDialog();
        PaymentStateManager.cancelTimer();
    }

    @Override
    public void onClose() {
        super.onClose();
        Log.d(TAG, "onClose Called.");

        // Read before cleanup because the finally block needs it for the cancel report.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {
            // A NONE result means no outcome was recorded, so the close is reported as a user
            // cancel at the stage derived from the header's status.
            if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
                clientStatus.setDetailMessage("TStore User Canceled.");
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 524296, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
            }
            // Clearing the header last ends this payment for PaymentStateManager.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }
}
