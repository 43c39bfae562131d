/*
 * Turns a completed Google Play purchase into a server-side add-item request and reports the
 * outcome through the purchase callback. run() takes the current payment header from
 * PaymentStateManager. It also asks the store action, fetched once in the constructor, for a
 * header parsed from the purchase. It then picks the header to send by item type, calls
 * googlePlayAddItem and maps code 0 to a success callback and any other code to a failure
 * callback. The parse-failure path and the normal path both end by closing the Google Play view.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * This class implements AddItem command.
 */
public class GooglePlayAddItemCommand implements Runnable {

    /** Log Tag */
    private final String TAG = "GooglePlayAddItemCommand";
    /** Google Play ActionHandler */
    private GooglePlayPurchase mGooglePlayPurchase = null;
    /** Instance of Google Purchase */
    private final Purchase mPurchase;

    /**
     * The constructor of GooglePlayAddItemCommand.
     * 
     * @param purchase
     *            Instance of Purchase.
     */
    public GooglePlayAddItemCommand(Purchase purchase) {
        this.mPurchase = purchase;
        // The store action from PaymentService is cast to GooglePlayPurchase, so construction
        // throws ClassCastException if the service holds another store type.
        mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
    }

    /**
     * Default method
     */
    @Override
    public void run() {
        // The session header is used for the parse-failure report and, for subscriptions, as the
        // request header itself.
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

        // A null result is reported below, and run() closes the view and returns there.
        PaymentHeader purchaseHeader = mGooglePlayPurchase.getPaymentHeader(mPurchase);
        if (purchaseHeader == null) {
            // The status record is built from the session header because the parsed header is null
            // here; the failure code 528386 and the give-item error string are fixed for this
            // case.
            ClientStatusData logData = new ClientStatusData(header);
            logData.setDetailMessage("AddItem fail. PaymentHeader parsing is failed.");
            PaymentUtil.runPurchaseCallback(logData, header.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL,
                    528386, logData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
            GooglePlayView.closeGooglePlayView();
            return;
        }
        
        ClientStatusData clientData = null;
        PaymentHeader reqHeader = purchaseHeader;
        // "subs" marks a subscription; these send and log the session header, while any other item
        // type sends and logs the header parsed from the purchase.
        if (mPurchase.getItemType().equals("subs")) { // subscription
            reqHeader = header;
            clientData = new ClientStatusData(header);
            
        } else { // consumable
            clientData = new ClientStatusData(reqHeader);
        }
        
        // The returned result supplies the code, payment status and message that choose the
        // callback below.
        HSPPaymentResult addItemResult = mGooglePlayPurchase.googlePlayAddItem(mPurchase,
                reqHeader);
        
        // Set client status to add data.
        clientData.setData(mGooglePlayPurchase.getData());
        // The store data and receipt are read after the add-item call, so the status record
        // carries what the store action holds at that point.
        clientData.setReceipt(mGooglePlayPurchase.getReceipt(mPurchase));

        int code = addItemResult.getCode();
        String paymentStatus = addItemResult.getPaymentStatus();
        String message = addItemResult.getMessage();

        Log.d(TAG, "status : " + paymentStatus);
        Log.d(TAG, "code : " + code);
        Log.d(TAG, "message : " + message);

        // Only code 0 counts as success; the server message is used as both the detail and the
        // callback message, and no user-facing error string is passed.
        if (code == 0) {
            clientData.setDetailMessage(message);
            PaymentUtil.runPurchaseCallback(clientData, reqHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null,
                    null);

        } else {
            // The detail joins the three result fields, e.g. status "X", code 5 and message "Y"
            // give "AddItem fail. status : X, code : 5, message : Y".
            clientData.setDetailMessage("AddItem fail. status : " + paymentStatus + ", code : "
                    + code + ", message : " + message);
            PaymentUtil.runPurchaseCallback(clientData, reqHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code,
                    clientData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
        }

        // Close GooglePlayView.
        GooglePlayView.closeGooglePlayView();
    }
}
