/*
 * Connects Unity calls to the HSP payment and item-delivery APIs through two static entry points
 * that choose an operation by an integer function type. Arguments arrive packed in a UnityMessage
 * string and are read back in the order the caller wrote them. hspPurchaseCall starts asynchronous
 * operations; their callbacks pack the results into a named UnityMessage and send it to the
 * callbackOwner handle. hspPurchaseGet runs synchronous queries and returns the value as a string.
 * A function type outside the handled cases does nothing in hspPurchaseCall and yields null from
 * hspPurchaseGet.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Class for unity binding
 */
public class HspPurchase {

    /**
     * Calls a payment function chosen by functionType.<br>
     * The result is sent back to the callbackOwner handle.
     * @param functionType set functionType for purchase, redeem, etc
     * @param callbackOwner handle that receives the callback of function
     * @param message give arguments values to call function
     */
    public static void hspPurchaseCall(int functionType, final int callbackOwner, String message) {
        // The packed arguments are loaded once before dispatch, and each case then reads values
        // one after another. A case must read them in the same order and with the same types the
        // Unity side wrote them, or every later read goes out of step.
        UnityMessage sendMsg = new UnityMessage();
        sendMsg.setMessage(message);
        // Types 0 to 8 reply only through a callback, type 9 takes effect at once and sends
        // nothing back, and any other value matches no case, so no reply is sent.
        switch(functionType) {
            case 0:
                String productId = sendMsg.getStringValue();
                HSPPayment.purchase(UnityPlayer.currentActivity, productId, new HSPPayment.PurchaseCB() {
                    @Override
                    public void onPurchase(HSPResult result, Object orderNo) {
                        UnityMessage purchaseMsg = new UnityMessage("onPurchase");
                        // Only the event name and the result reach Unity; the order number passed
                        // to this callback is not forwarded.
                        purchaseMsg.sendMessage(callbackOwner, result);
                    }
                });
            break;
            case 1:
                // This overload expects a string followed by a long in the packed message, read in
                // that order.
                String priceName = sendMsg.getStringValue();
                long price = sendMsg.getLongValue();
                HSPPayment.purchase(UnityPlayer.currentActivity, priceName, price, new HSPPayment.PurchaseCB() {
                    @Override
                    public void onPurchase(HSPResult result, Object orderNo) {
                        UnityMessage purchaseMsg = new UnityMessage("onPurchase");
                        purchaseMsg.sendMessage(callbackOwner, result);
                    }
                });
                break;
            case 2:
                String usrName = sendMsg.getStringValue();
                String purchaseData = sendMsg.getStringValue();
                HSPPayment.purchase(UnityPlayer.currentActivity, usrName, purchaseData, new HSPPayment.PurchaseCB() {
                    @Override
                    public void onPurchase(HSPResult result, Object orderNo) {
                        UnityMessage purchaseMsg = new UnityMessage("onPurchase");
                        purchaseMsg.sendMessage(callbackOwner, result);
                    }
                });
                break;

            case 3:
                HSPPayment.requestProductInfos(new HSPPayment.ProductInfosCB() {
                    @Override
                    public void onProductInfos(List<HSPPaymentProductInfo> productInfo, HSPResult hspResult) {
                        UnityMessage purchaseInfoMsg = new UnityMessage("onProductInfosLoad");
                        purchaseInfoMsg.addObjectList(productInfo);
                        purchaseInfoMsg.sendMessage(callbackOwner, hspResult);
                    }
                });
                break;
            case 4:
                // Reads a single packed string list that holds the product ids to query.
                List<String> productVec = sendMsg.getStringList();
                HSPPayment.requestGoogleIabProductInfos(productVec, new GooglePlayPurchase.GoogleProductInfoCB() {
                    @Override
                    public void onProductInfos(List<SkuDetails> skuDetailsList) {
                        UnityMessage msg = new UnityMessage("onGoogleProductInfosLoad");
                        if ( skuDetailsList != null ) {
                            // The layout is the count, then seven strings per product: sku, type,
                            // price, title, description, currency code and micro amount. With two
                            // products that is one int followed by fourteen strings. A null list
                            // still writes a count of zero, so the reader always finds a count
                            // first.
                            msg.addIntValue(skuDetailsList.size());
                            for ( SkuDetails detail : skuDetailsList ) {
                                msg.addStringValue(detail.getSku());
                                msg.addStringValue(detail.getType());
                                msg.addStringValue(detail.getPrice());
                                msg.addStringValue(detail.getTitle());
                                msg.addStringValue(detail.getDescription());
                                msg.addStringValue(detail.getCurrencyCode());
                                msg.addStringValue(detail.getPriceAmountMicro());
                            }
                        }
                        else {
                            Log.i("HSP Unity SDK", "not exist products");
                            msg.addIntValue(0);
                        }
                        // This callback supplies no HSPResult, so the message is sent with a null
                        // result.
                        HSPResult result = null;
                        msg.sendMessage(callbackOwner, result);
                    }
                });
                break;
            case 5:
                List<String> productStrID = sendMsg.getStringList();
                HSPPayment.redeem(UnityPlayer.currentActivity, productStrID, new HSPPayment.HSPRedeemCB() {
                    @Override
                    public void onRedeem(HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onCompleted");
                        msg.sendMessage(callbackOwner, hspResult);
                    }
                });
                break;
            case 6:
                HSPItemDelivery.requestItemDelivery(new HSPItemDelivery.RequestItemDeliveryCallback() {
                    @Override
                    public void onRequestItemDelivery(HSPResult hspResult, long itemDeliverySequence, List<HSPItemInfo> itemInfos, String gameData) {
                        UnityMessage msg = new UnityMessage("onItemDeliveryRequest");
                        // The delivery sequence is written before the item count. Each item then
                        // adds five values: id, sequence, quantity, store id and sender member
                        // number. gameData comes last and is appended even when the item list is
                        // null and the count is zero.
                        msg.addLongValue(itemDeliverySequence);
                        if (itemInfos != null) {
                            msg.addIntValue(itemInfos.size());
                            for (HSPItemInfo info : itemInfos) {
                                msg.addStringValue(info.getItemId());
                                msg.addLongValue(info.getItemSequence());
                                msg.addIntValue(info.getQuantity());
                                msg.addStringValue(info.getStoreId());
                                msg.addLongValue(info.getSentMemberNo());
                            }
                        }
                        else {
                            msg.addIntValue(0);
                        }
                        msg.addStringValue(gameData);
                        msg.sendMessage(callbackOwner, hspResult);
                    }
                });
                break;
            case 7:
                HSPPayment.requestGoogleSubscriptInfos(new GooglePlayPurchase.GooglePurchaseCB() {
                    @Override
                    public void onPurchaseInfos(List<Purchase> infos) {
                        UnityMessage msg = new UnityMessage("onGoogleSubscriptionInfoLoad");
                        if (infos != null) {
                            // The layout is the count, then eight values per purchase: order id,
                            // sku, purchase time as a long, purchase state as an int, and then
                            // payload, token, auto-renewing and signature as strings. Three
                            // purchases give one int followed by twenty-four values.
                            msg.addIntValue(infos.size());
                            for ( Purchase info : infos) {
                                msg.addStringValue(info.getOrderId());
                                msg.addStringValue(info.getSku());
                                msg.addLongValue(info.getPurchaseTime());
                                msg.addIntValue(info.getPurchaseState());
                                msg.addStringValue(info.getDeveloperPayload());
                                msg.addStringValue(info.getToken());
                                msg.addStringValue(info.getAutoRenewing());
                                msg.addStringValue(info.getSignature());
                            }
                        } else {
                            Log.i("HSP Unity SDK", "Purchase information is not exist");
                            msg.addIntValue(0);
                        }
                        // As with the Google product query, no HSPResult is available here, so
                        // null is sent.
                        HSPResult result = null;
                        msg.sendMessage(callbackOwner, result);
                    }
                });
                break;
            case 8:
                String switchPayType = sendMsg.getStringValue();
                HSPPayment.requestAvailableAmount(switchPayType, new HSPPayment.RequestAvailableAmountCB() {
                    @Override
                    public void onReceieveResult(long cash, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAvailableAmountLoad");
                        // The cash amount is written whatever the result, so the Unity side always
                        // finds one long before the result.
                        msg.addLongValue(cash);
                        msg.sendMessage(callbackOwner, hspResult);
                    }
                });
                break;
            case 9:
                // This synchronous setter applies the flag immediately and sends no message back
                // to callbackOwner.
                boolean value = sendMsg.getBoolValue();
                HSPPayment.setGambling(value);
                break;
        }
    }

    /**
     * Gets a payment value chosen by functionType.<br>
     * -isReceivedRedeemBroadcast verify whether HSP_BROADCAST_REDEEM broadcast is received or not.<br>
     * -finishItemDelivery tells that items are applied to the game completely
     * @param functionType set functionType for purchaseInfo, finishItemDelivery, etc
     * @param message give arguments values to call function
     * @return String for certain value or result message
     */
    public static String hspPurchaseGet(int functionType, String message) {
        // Stays null when the function type matches no case.
        String result = null;
        // Only type 3 decodes the packed message; the other types ignore the message argument.
        UnityMessage msg = new UnityMessage();
        switch(functionType) {
            case 0:
                result = HSPPayment.getPurchaseInfo();
                break;
            case 1:
                // Boolean results come back as the text from String.valueOf, that is "true" or
                // "false".
                result = String.valueOf(HSPPayment.isReceivedRedeemBroadcast());
                break;
            case 2:
                result = String.valueOf(HSPPayment.closePaymentService());
                break;
            case 3:
                msg.setMessage(message);
                boolean resultTrue;
                // Reads a long and then a long list from the packed message, in that order, and
                // returns the boolean outcome as text.
                resultTrue = HSPItemDelivery.finishItemDelivery(msg.getLongValue(), msg.getLongList());
                result = String.valueOf(resultTrue);
                break;
            case 4:
                result = String.valueOf(HSPPayment.isGambling());
                break;
        }
        return result;
    }
}
