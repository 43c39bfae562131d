/*
 * Completes a redemption purchase by sending an add-item request built from the purchase and a
 * redemption info map, while HSPInternalState is locked. On success it posts a Google consumption
 * of the purchase to the game activity's UI thread and immediately reports success without waiting
 * for the consumption. The consume listener then writes a server log of the consumption outcome on
 * a pool thread. Failures are reported through the purchase callback with no user-facing message.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * This class implements AddItem command on redemption process.
 */
public class GooglePlayRedeemAddItemCommand implements Runnable{
    /**
     * Log tag for this command and its listener.
     */
    private final String TAG = "GooglePlayRedeemAddItemCommand";
    /** Google Play ActionHandler */
    private GooglePlayPurchase mGooglePlayPurchase = null;
    /** Instance of Map Redemption information. */
    private final Map<String, Object> mRedeemInfoMap;
    /** Instance of Google Purchase */
    private final Purchase mPurchase;
    /** Callback of OnConsumeFinished */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Invoked with the consumed purchase and its result once the consumeAsync started in run()
        // finishes.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                
            // The header is read when the callback fires, not when the command ran, so the log
            // reflects the state manager's header at that time.
            final PaymentHeader header = PaymentStateManager
                    .getCurrentPaymentHeader();
            final ClientStatusData data = new ClientStatusData(header);
            // The redeem data and the receipt of the consumed purchase go into the record sent to
            // the server.
            data.setData(mGooglePlayPurchase.getRedeemData());
            data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

            // Only if the consumption succeeded,
            if (result.isSuccess()) {
                // Provisioning.
                Log.d(TAG, "Consumption successful. Provisioning.");
                    
                // The server log is written on a pool thread, and the task sets its own fixed
                // detail message just before writing.
                Runnable logTask = new Runnable() {
                    @Override
                    public void run() {
                        data.setDetailMessage("Google consume success.");
                        ServerRequestManager.writeLog(data);
                    }
                };
                HSPThreadPoolManager.execute(logTask);
                    
            } else {
                // The failed result is also written to the local log with its full text.
                Log.e(TAG, "Error while consuming: " + result);
                data.setDetailMessage("Error while consuming => " + result.getMessage() + "(" + result.getResponse() + ")");
               
                Runnable logTask = new Runnable() {
                    @Override
                    public void run() {
                        data.setDetailMessage("Google consume failed.");
                        ServerRequestManager.writeLog(data);
                    }
                };
                
                HSPThreadPoolManager.execute(logTask);
            }
        }
    };

    /**
     * The constructor method of GooglePlayRedeemAddItemCommand.
     * 
     * @param purchase
     *            An instance of Google Purchase.
     * @param redeemInfoMap
     *            An instance of Redeemption information.
     */
    public GooglePlayRedeemAddItemCommand(Purchase purchase, Map<String, Object> redeemInfoMap) {
        // Both arguments are kept for run(), where they build the redemption header.
        this.mRedeemInfoMap = redeemInfoMap;
        this.mPurchase = purchase;
        // The store action is cast to GooglePlayPurchase, which supplies the redeem header, data,
        // receipt and IabHelper.
        mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
    }

    /**
     * Default method
     */
    @Override
    public void run() {
        // Set mutex for request AddItem command on redemption process.
        HSPInternalState.lock();
        // This runs while the internal state lock taken just above is held, and the lock is
        // released only at the end of run().
        PaymentHeader argHeader = mGooglePlayPurchase.getRedeemHeader(mPurchase, mRedeemInfoMap);

        ClientStatusData logData = new ClientStatusData(argHeader);
        logData.setData(mGooglePlayPurchase.getRedeemData());
        // The same redeem receipt string is both logged and passed to the add-item call.
        String receipt = mGooglePlayPurchase.getRedeemReceipt(mPurchase);
        logData.setReceipt(receipt);

        // The three-argument add-item overload carries the redeem receipt explicitly, unlike the
        // two-argument call in the regular flow.
        HSPPaymentResult addItemResult = mGooglePlayPurchase.googlePlayAddItem(mPurchase, argHeader, receipt);

        String paymentStatus = addItemResult.getPaymentStatus();
        int code = addItemResult.getCode();
        String message = addItemResult.getMessage();

        Log.d(TAG, "status : " + paymentStatus);
        Log.d(TAG, "code : " + code);
        Log.d(TAG, "message : " + message);

        // Consumption is started only when the server accepted the item, so a purchase is not
        // consumed unless add-item returned code 0.
        if (code == 0) {
            Log.d(TAG, "1) consumeAsync");
            try {
                // If getting the activity or posting to its UI thread throws, the exception is
                // only logged and the success callback below still runs.
                HSPCore.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "2) consumeAsync start");
                        mGooglePlayPurchase.getIabHelper().consumeAsync(mPurchase,
                                mConsumeFinishedListener);
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "2) consumeAsync exceiption has occurred : ", ex);
            }

            // Success is reported as soon as consumption is posted; the consume result reaches
            // only the server log through the listener.
            logData.setDetailMessage(message);
            PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null,
                    null);

        } else {
            // The detail joins status, code and message; unlike the regular add-item flow, no
            // user-facing error string is passed.
            logData.setDetailMessage("AddItem fail. status : " + paymentStatus + ", code : " + code
                    + ", message : " + message);
            PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code,
                    logData.getDetailMessage(),
                    null, null);
        }
        // Release mutex
        HSPInternalState.unlock();
    }
}
