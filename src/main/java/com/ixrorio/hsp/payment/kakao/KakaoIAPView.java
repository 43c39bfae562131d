/*
 * Runs one Kakao in-app payment inside a translucent view. The constructor and onCreate read the
 * product id from PaymentStateManager's current payment header, the Kakao channel credentials, the
 * saved access token, the user id and the launching zone. onCreate then builds the developer
 * payload and starts the Kakao payment activity, either at once or after a confirmation popup.
 * onActivityResult turns the returned request and result codes into a purchase callback and always
 * ends in closeIAPView. onClose reports a user cancel if no purchase result was recorded, then
 * clears the shared payment header, so a header must be set before each new view is built.
 */
package com.ixrorio.hsp.payment.kakao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.kakao.HSPKakao;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.kakao.api.Kakao;

import java.util.HashMap;
import java.util.Map;

public class KakaoIAPView extends ContentViewContainer {

    private static final String TAG = "KakaoIAPView";

    /* Product Information   */
    private String mProductId = null;

    /* kakao Information */
    Kakao kakao;
    /**
     * These are static, so each view's onCreate overwrites the values that every instance shares.
     */
    private static String channelId;
    private static String clientSecret;
    /**
     * Set in onCreate from shared preferences; it is an empty string when no token has been saved.
     */
    private String accessToken;
    private String userId = "";

    /**
     * Constant phase argument passed to every startPaymentActivity call, whatever zone onCreate
     * computes for the developer payload.
     */
    private static final String phase = "real";
    /**
     * onActivityResult reports any request code other than this one as a failed purchase.
     */
    private static final int PAYMENT_REQUEST_CODE = 2001;

    /**
     * Result codes compared in onActivityResult: 86 takes the success path, which still needs
     * result data, and 87 takes the cancel or failure callback.
     */
    private static final int PAYMENT_SUCCESS = 86;
    private static final int PAYMENT_CANCEL_OR_FAILED = 87;

    /* Request server parameter */
    private String paymentSeq = null;

    /**
     * The URI's paymentseq parameter goes into the developer payload. getCurrentPaymentHeader must
     * return a header here, because getProductId is called on it directly.
     */
    public KakaoIAPView(HSPUiUri uri) {
        super(uri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));
        this.paymentSeq = uri.getParameter("paymentseq");
        this.mProductId = PaymentStateManager.getCurrentPaymentHeader().getProductId();
    }

    /**
     * Static so the dialog listeners and error paths can call it without a view reference. The
     * steps run in order; an exception skips the steps after it and is only logged.
     */
    public static void closeIAPView() {
        Log.d(TAG, "closeIAPView Called.");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);

        final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData clientStatusData = new ClientStatusData(header);
        // The lock taken here is released by closeIAPView on every branch that calls it.
        HSPInternalState.lock();

        if (requestCode == PAYMENT_REQUEST_CODE) {
            Log.d(TAG, "on ActivityResult!!");
            if (resultCode == PAYMENT_SUCCESS) {
                Log.d(TAG, "Kakao IAP success !!");
                if (data != null) {
                    // The order token is only logged and copied into the detail message; it is not
                    // passed on anywhere else in this method.
                    String orderToken = data.getStringExtra("order_token");
                    Log.d(TAG, "order_token : " + orderToken);

                    clientStatusData.setDetailMessage("kakao's sdk payment is success.");
                    // The CL410 finish status is recorded before the server log task is queued, so
                    // the log carries that status.
                    PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
                    // write log to server
                    HSPThreadPoolManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            ServerRequestManager.writeLog(clientStatusData);
                        }
                    });

                    // order complete
                    PaymentUtil.stopProgressDialog(ResourceUtil.getActivity());
                    PaymentUtil.showProgressDialog(ResourceUtil.getActivity(),
                            ResourceUtil.getString("hsp.payment.msg.processing"));
                    Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". orderToken is " + orderToken);
                    clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". orderToken is " + orderToken);
                    // Reports CL500_ADD_ITEM with code 0. Unlike the failure branches, this branch
                    // does not call setProcessingPurchase(false).
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(),
                            ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, 0,
                            clientStatusData.getDetailMessage(), null, null);
                    closeIAPView();

                } else {
                    // A success result code without result data is reported the same way as a
                    // cancel: CL400, RESPONSE_FAIL, 528389 and the cancel message.
                    Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". Data is null");
                    clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". Data is null");
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(),
                            ClientStatus.CL400_PREPAY_PURCHASE,  ClientStatusCode.RESPONSE_FAIL,
                            528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.kakao.purchase.canceled"), null);
                    PaymentStateManager.setProcessingPurchase(false);
                    closeIAPView();
                }
            } else if (resultCode == PAYMENT_CANCEL_OR_FAILED) {
                Log.d(TAG, "Kakao payment resultCode :" + resultCode + ". It is canceled or failed to kakao purchase");
                clientStatusData.setDetailMessage("Kakao payment resultCode :" + resultCode + ". It is canceled or failed to kakao purchase");
                PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(),
                        ClientStatus.CL400_PREPAY_PURCHASE,  ClientStatusCode.RESPONSE_FAIL,
                        528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.kakao.purchase.canceled"), null);
                PaymentStateManager.setProcessingPurchase(false);
                closeIAPView();
            }
        } else {
            // A foreign request code is handled like a cancelled Kakao purchase, and the view is
            // closed.
            Log.d(TAG, "payment error!! requestCode is not valid.");
            clientStatusData.setDetailMessage("Kakao payment error!! requestCode is not valid.");
            PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(),
                    ClientStatus.CL400_PREPAY_PURCHASE,  ClientStatusCode.RESPONSE_FAIL,
                    528389, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.kakao.purchase.canceled"), null);
            PaymentStateManager.setProcessingPurchase(false);
            closeIAPView();

        }
    }
    
    @Override
    public void onClose() {
        // The dialog teardown is in a try block whose finally always runs the cancel report and
        // the header reset, even when closing the dialog throws.
        super.onClose();
        Log.d(TAG, "onClose Called.");
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {
            Log.d(TAG, "PaymentStateManager.getPurchaseResult() : ." + PaymentStateManager.getPurchaseResult());
            // NONE means no branch recorded a result before the view closed. The callback then
            // reports USER_CANCELED with 524296 and keeps whatever status the header holds.
            if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                ClientStatusData data = new ClientStatusData(header);
                data.setDetailMessage("Kakao GameShop User Canceled.");
                PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                        ClientStatus.getClientStatus(header.getStatus()), ClientStatusCode.USER_CANCELED, 524296,
                        data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
            }

            // Clearing the shared header ends this payment; the next KakaoIAPView constructor
            // needs a new header to be set first.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called.");

        final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData data = new ClientStatusData(header);
        // Read again from the current header, so the id passed to the Kakao SDK matches the header
        // at creation time.
        mProductId = header.getProductId();

        Log.d(TAG, "product ID : " + mProductId);

        try {
            /*
             * KakaoTalk info
             */
            kakao = HSPKakao.getKakaoInstance();
            // The channel id and client secret come from the IdP entry registered under "kakao".
            LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("kakao");
            channelId = lncIdpInfo.getId();
            clientSecret = lncIdpInfo.getSecret();

            Context activityContext = ResourceUtil.getContext();
            // The token is read from a private preferences file; the empty default means
            // startPaymentActivity receives "" when no token was saved.
            SharedPreferences savedInfoid = activityContext.getSharedPreferences("hsp.kakao.auth.pref.key", Context.MODE_PRIVATE);
            accessToken = savedInfoid.getString("access_token", "");

            userId = LoginService.getLoginService().getUserId();

            String zone = "gameqa";

            // Zone selection: a real launching zone gives "real". A zone named "PLATFORMQA-KR" in
            // any letter case, such as "platformqa-kr", gives "platformqa". Every other zone stays
            // "gameqa".
            if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isRealLaunchingZone()){
                zone = "real";
            } else {
                if (HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone().equalsIgnoreCase("PLATFORMQA-KR")) {
                    zone = "platformqa";
                } else {
                    zone = "gameqa";
                }
            }
            
            /*
             * developer payload carries paymentseq, hspzone and service_user_id as JSON
             */
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("paymentseq", paymentSeq);
            paramMap.put("hspzone", zone);
            // Fetched again from the login service, so it is the same value as userId.
            paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
            String developerPayload = PaymentUtil.makeJSONString(paramMap);


            Log.d(TAG, "userId :" + userId);
            Log.d(TAG, "itemCode :" + mProductId);
            Log.d(TAG, "developerPayload :" + developerPayload);

            Log.d(TAG, "kakao startPaymentActivity start.");

            // The start-of-payment log is sent off the calling thread and is queued before the
            // confirmation popup or the Kakao activity appears.
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {

                    data.setDetailMessage("kakao's sdk payment start.");
                    ServerRequestManager.writeLog(data);
                }
            });



            // With the popup on, only the Yes button starts the Kakao activity. No and dismissing
            // the dialog both log the same cancel message and close the view without starting a
            // payment.
            if (CacheManager.isUseConfirmPopup()) {
                Log.d(TAG, "isUseConfirmPopup: true");
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.payment.msg.confirm.purchase"), ResourceUtil.getString("hsp.payment.btn.yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Log.d(TAG, "kakao.startPaymentActivity()");
                        kakao.startPaymentActivity(ResourceUtil.getActivity(), channelId, clientSecret, accessToken, mProductId, developerPayload, userId, phase);
                    }
                }, ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // write log to server
                        HSPThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The header is read when the pool thread runs, not when the
                                // button is pressed.
                                ClientStatusData cancelData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                cancelData.setDetailMessage("Cancel payment before the start of Kakao payment.");
                                ServerRequestManager.writeLog(cancelData);
                            }
                        });
                        KakaoIAPView.closeIAPView();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // write log to server
                        HSPThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                ClientStatusData cancelData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                cancelData.setDetailMessage("Cancel payment before the start of Kakao payment.");
                                ServerRequestManager.writeLog(cancelData);
                            }
                        });
                        KakaoIAPView.closeIAPView();
                    }
                });

            } else {
                Log.d(TAG, "kakao.startPaymentActivity() - isUseConfirmPopup: false");
                kakao.startPaymentActivity(ResourceUtil.getActivity(), channelId, clientSecret, accessToken, mProductId, developerPayload, userId, phase);
            }

        } catch (Exception e) {
            // Any exception thrown during setup or while starting the activity is reported as
            // CL200_PREPARE_PURCHASE with LIBRARY_EXCEPTION and 528387, and the view is closed.
            data.setDetailMessage("KakaoIAPView exception");
            PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE,  ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
            KakaoIAPView.closeIAPView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause Called.");
        // Every pause closes the progress dialog and cancels PaymentStateManager's timer.
        DialogManager.closeProgressDialog();
        PaymentStateManager.cancelTimer();
    }
        
    @Override
    public void onResume() {

        // An exception from super.onResume is logged and not rethrown.
        try {
            Log.d(TAG, "onResume called.");
            super.onResume();

        } catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }

    }

   
}
