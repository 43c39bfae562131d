/*
 * Runs the prepare step of a redemption for the current payment header. It first looks for an
 * owned Google Play purchase whose SKU is one of the given redemption product ids. It then asks
 * the server to prepare a transaction with add-info JSON marking the purchase type as "redeem". On
 * success it saves the transaction id and records the prepare step, then submits
 * GooglePlayRedeemAddItemCommand to the thread pool with the matched purchase. An empty purchase
 * list ends the flow with a NO_RESPONSE callback and deletes the saved client status. Server codes
 * are mapped much like the regular prepare flow, and exceptions become library-exception
 * callbacks.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements Redeem Prepare command.
 */
public class GooglePlayRedeemPrepareCommand implements Runnable {
    /**
     * Log tag for this command.
     */
    private final String TAG = "GooglePlayRedeemPrepareCommand";
    /** Activity of GameActivity */
    private final Activity mActivity;
    /**
     * List of Redemption product id.
     */
    private final List<String> mPromoProductIds;
    /** GooglePlayPurchase */
    private GooglePlayPurchase mGooglePlayPurchase = null;

    /**
     * The constructor of GooglePlayRedeemPrepareCommand.
     * 
     * @param activity
     *            the Activity of GameActivity
     * @param promoProductIds
     *            the list of Redeem ProductId.
     */
    public GooglePlayRedeemPrepareCommand(Activity activity, List<String> promoProductIds) {
        // The activity supplies the application context for the client status update on success.
        this.mActivity = activity;
        // Each id in this list is compared with the SKU of every owned purchase; a null list would
        // throw inside the loop and reach the outer catch.
        this.mPromoProductIds = promoProductIds;
        // The store action is cast to GooglePlayPurchase for its IabHelper.
        mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
    }

    /**
     * Default method
     */
    @Override
    public void run() {
        // This header is updated below with the matched SKU and the new transaction id, and it is
        // the base of the add-item payload.
        PaymentHeader argHeader = PaymentStateManager.getCurrentPaymentHeader();

        ClientStatusData logData = new ClientStatusData(argHeader);

        try {
            // No SKU details are requested here; only the purchases in the returned inventory are
            // used.
            List<Purchase> purchaseList = mGooglePlayPurchase.getIabHelper()
                    .queryInventory(false, null, null).getAllPurchases();

            Log.d(TAG, "purchaseList : " + purchaseList.toString());
            // With no purchases there is nothing to redeem, so the flow ends before any server
            // request.
            if (purchaseList.size() <= 0) {
                Log.d(TAG, "Google promo purchase is Null.");
                logData.setDetailMessage("Google promo purchase is Null");
                PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                        ClientStatus.CL100_START_PURCHASE, ClientStatusCode.NO_RESPONSE,
                        528389,
                        logData.getDetailMessage(), null, null);

                // The saved client status for this header's transaction id and status is deleted
                // only when a context is available; otherwise the deletion is skipped.
                Context context = ResourceUtil.getContext();
                if (context != null) {
                    PaymentDBManager.deleteClientStatus(context, argHeader.getTxId(), argHeader.getStatus());
                }
                return;
            }

            // If no purchase matches, targetPurchase stays null and the header keeps its product
            // id, but the flow still continues to the server request.
            Purchase targetPurchase = null;
            // The inner break leaves only the id loop, so every purchase is checked and the last
            // match wins; for purchases [A, B] whose SKUs are both in the list, B is chosen.
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = purchaseList.get(i);
                Log.d(TAG, "Purchase : " + purchase.toString());

                for (String productId : mPromoProductIds) {
                    if (productId.equals(purchase.getSku())) {
                        targetPurchase = purchase;
                        argHeader.setProductId(targetPurchase.getSku());
                        Log.d(TAG, "paymentHeader.setProductId : " + targetPurchase.getSku());
                        break;
                    }
                }
            }

            // The map holds a single entry and is serialised to a JSON string for the prepare
            // request.
            Map<String, Object> marketGateMap = new HashMap<String, Object>(1);
            marketGateMap.put("purchaseType", "redeem");
            String marketGateAddInfo = PaymentUtil.makeJSONString(marketGateMap);
            Log.d(TAG, "marketGateAddInfo : " + marketGateAddInfo);

            // marketGateAddInfo is type of JSONString and it is necessary to
            // request prepare api of Redemption.
            HSPPaymentResult prepareResult = ServerRequestManager.requestPrepare(argHeader,
                    marketGateAddInfo);

            // Code 528389 is reported as NO_RESPONSE with code 528384; unlike the regular prepare
            // flow, no user-facing message is passed.
            if (prepareResult.getCode() == 528389) {
                logData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil
                        .runPurchaseCallback(logData, argHeader.getProductId(),
                                ClientStatus.CL200_PREPARE_PURCHASE,
                                ClientStatusCode.NO_RESPONSE,
                                528384,
                                logData.getDetailMessage(), null, null);

            } else if (prepareResult.getCode() == 0) {
                // The transaction id is only meaningful when the server code is 0.
                long txId = prepareResult.getTxId();

                // A zero transaction id is rejected even with code 0 and is reported as
                // RESPONSE_FAIL with code 524289.
                if (txId == 0) {
                    logData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            524289,
                            logData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

                } else {
                    // The transaction id is stored on the header before the payload map is built
                    // from it.
                    argHeader.setTxId(txId);
                    Log.d(TAG, "Prepare success txId:" + txId);

                    // The header is set again so the saved status carries the transaction id and
                    // the matched product id.
                    logData.setHeader(argHeader);
                    // Set paymentHeader to log client status of Redemption.
                    logData.setDetailMessage("Prepare success");
                    // Success is recorded as a client status; the next step is the add-item
                    // command rather than a purchase callback.
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), logData,
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                    // Start AddItem flow of Redemption.
                    try {
                        // An exception while building the payload or submitting the task is
                        // reported at the CL500 add-item stage rather than at the prepare stage.
                        Map<String, Object> redeemAddInfo = PaymentUtil
                                .makeDeveloperPayloadMapForGoogle(argHeader);
                        // The add-item step runs on a pool thread with the matched purchase and a
                        // payload built from the updated header.
                        HSPThreadPoolManager.execute(new GooglePlayRedeemAddItemCommand(targetPurchase,
                                redeemAddInfo));
                        
                    } catch (Exception addItemEx) {
                        // This failure uses code 528387 and the give-item error string, and passes
                        // the exception to the callback.
                        logData.setDetailMessage("Cannot start addItem");
                        PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                                ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
                                528387,
                                logData.getDetailMessage(),
                                ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), addItemEx);
                    }
                }

            } else {
                // Any other code is passed through unchanged, with the server message used as both
                // the detail and the user-facing message.
                logData.setDetailMessage(prepareResult.getMessage());
                PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        prepareResult.getCode(), logData.getDetailMessage(),
                        logData.getDetailMessage(), null);
            }
        } catch (Exception ex) {
            // Exceptions from the inventory query, the JSON building or the server request all end
            // here with code 528387.
            logData.setDetailMessage("GooglePlayRedeemPrepareCommand exception");
            PaymentUtil.runPurchaseCallback(logData, argHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387, logData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"), ex);
        }
    }
}
