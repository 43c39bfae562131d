/*
 * Starts a regular Google Play purchase by asking the server to prepare a transaction for the
 * current payment header. On success it stores the returned transaction id on the header and
 * settles the Google product type ("inapp" or "subs"). It then records the prepare step as a
 * client status and launches the registered Google purchase UI. Other server codes become purchase
 * callbacks: one no-response case, a payment-agreement case that opens a web view, and a generic
 * failure carrying the server message. Any exception thrown inside the try block becomes a
 * library-exception callback.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import android.app.Activity;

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
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements Purchase Prepare command.
 */
public class GooglePlayPrepareCommand implements Runnable {
    /**
     * Log tag for this command.
     */
    private final String TAG = "GooglePlayPrepareCommand";
    /** Activity of GameActivity. */
    private final Activity mActivity;
    /** GooglePlayPurchase */
    private GooglePlayPurchase mGooglePlayPurchase = null;

    /**
     * The constructor of GooglePlayPrepareCommand.
     * 
     * @param activity
     *            GameAcitivity
     */
    public GooglePlayPrepareCommand(Activity activity) {
        // The store action is cast to GooglePlayPurchase; this command relies on its IabHelper for
        // the inventory query.
        mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
        mActivity = activity;
    }

    /**
     * Default method
     */
    @Override
    public void run() {
        // This header object is mutated below through setTxId and setProductType before the
        // purchase UI is launched.
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

        ClientStatusData logData = new ClientStatusData(header);
        // The try block covers the server request, the inventory query, the status update and the
        // UI launch.
        try {
            // Prepare request
            HSPPaymentResult prepareResponse = ServerRequestManager.requestPrepare(header, "");

            // Code 528389 from the server is reported as NO_RESPONSE with code 528384 and the
            // network-timeout message rather than being passed through.
            if (prepareResponse.getCode() == 528389) {
                logData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil
                        .runPurchaseCallback(logData, header.getProductId(),
                                ClientStatus.CL200_PREPARE_PURCHASE,
                                ClientStatusCode.NO_RESPONSE,
                                528384,
                                logData.getDetailMessage(),
                                ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);

            } else if (prepareResponse.getCode() == 0) {
                // The transaction id is only meaningful when the server code is 0.
                long txId = prepareResponse.getTxId();

                // A zero transaction id is rejected even though the server code was 0, and is
                // reported as RESPONSE_FAIL with code 524289.
                if (txId == 0) {
                    logData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(logData, header.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            524289,
                            logData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

                } else {
                    // for in-app, subscription
                    header.setTxId(txId);
                    
                    // Get a product type of Google.
                    // "inapp" or "subs"
                    List<String> moreSkus = new ArrayList<String>();
                    // The list holds just this product id, whose details are read from the
                    // returned inventory next.
                    moreSkus.add(header.getProductId());
                    // An exception from the inventory query is not caught locally, so it reaches
                    // the outer catch and ends as a library-exception callback.
                    Inventory inv = mGooglePlayPurchase.getIabHelper().queryInventory(true, moreSkus, null);
                    String productType = null;
                    // Any exception while reading the type, for instance when no details came back
                    // for the id, is swallowed and leaves productType null so the fallback below
                    // decides.
                    try{
                    	productType = inv.getSkuDetails(header.getProductId()).getType();
                    }catch(Exception e){}
                    
                    Log.d(TAG, "* productType : " + productType);
                    // The type is chosen in order: the store-reported type, then two fixed product
                    // ids compared case-insensitively as "subs", and otherwise "inapp".
                    if(productType != null){
                    	header.setProductType(productType);
                    	
                    } else if(header.getProductId().equalsIgnoreCase("subscript.ggprod001") == true ||
                    		header.getProductId().equalsIgnoreCase("subscript.ggprod002") == true ){
                    	header.setProductType("subs");
                    	
                    } else {
                    	header.setProductType("inapp");
                    }
                    Log.d(TAG, "Google ProductType:" + header.getProductType());
                    
                    Log.d(TAG, "Prepare success txId:" + txId);

                    // The header is set again so the saved status carries the new transaction id
                    // and product type.
                    logData.setHeader(header);// Set PaymentHeader to save data.
                    logData.setDetailMessage("Prepare success");
                    // On this path success is recorded with updateClientStatus and no purchase
                    // callback is run; control passes to the purchase UI instead.
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), logData,
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                    // Google Play Payment ui uri
                    HSPUiUri uiUri = HSPUiFactory.getUiUri("payment.google.purchase");

                    // A missing UI URI is reported at the later CL300 request stage with code
                    // 528387 and the not-login message resource.
                    if (uiUri == null) {
                        logData.setDetailMessage("HSP UiUri not registered");
                        PaymentUtil.runPurchaseCallback(logData, header.getProductId(),
                                ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                                528387, logData.getDetailMessage(),
                                ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
                    } else {
                        HSPUiLauncher.getInstance().launch(uiUri);
                    }
                }

            } else if (prepareResponse.getCode() == 655618
                    || prepareResponse.getCode() == 655619) {
                // Codes 655618 and 655619 mean the user must accept a payment agreement; the
                // agreement URL comes from the same response.
                String agreeUrl = prepareResponse.getReturnUrl();

                logData.setDetailMessage("Needs Payment Agreement");
                // The DISAGREEMENT callback runs before the agreement web view is shown, and it
                // passes the server code unchanged with no user message.
                PaymentUtil.runPurchaseCallback(logData, header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
                        prepareResponse.getCode(),
                        logData.getDetailMessage(), null, null);

                // Show Agreement WebView
                PaymentUtil.showWebView(agreeUrl);

            } else {
                // Any other code is passed through unchanged, with the server message used as both
                // the detail and the user-facing message.
                logData.setDetailMessage(prepareResponse.getMessage());
                PaymentUtil.runPurchaseCallback(logData, header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        prepareResponse.getCode(), logData.getDetailMessage(),
                        logData.getDetailMessage(), null);
            }
        } catch (Exception ex) {
            // The exception is handed to the callback with code 528387 and the generic exception
            // message.
            logData.setDetailMessage("GooglePlayPrepareCommand exception");
            PaymentUtil.runPurchaseCallback(logData, header.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387, logData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"), ex);
        }
    }
}
