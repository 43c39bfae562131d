/*
 * Runs a Google Play in-app billing purchase inside a translucent view for the payment header held
 * by PaymentStateManager. onCreate resolves the product ID and billing helper and queries the
 * inventory. If an in-app purchase of the same product is still owned, it consumes that purchase;
 * otherwise it starts the purchase flow, optionally after a confirmation dialog. The purchase
 * listener sends in-app items through consumption and subscriptions straight to
 * GooglePlayAddItemCommand, and the consume listener starts that command after a successful
 * consume. Most failures report a client status through PaymentUtil, send a log on the thread pool
 * and close the view; onClose reports a user cancel when no result was recorded, then clears the
 * header and unlocks HSPInternalState.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayAddItemCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Screen that hosts the billing flow. Its three fields are filled in onCreate and read later by
 * the listeners and launchPurchaseFlow, so those paths depend on onCreate having run first.
 */
public class GooglePlayView extends ContentViewContainer {

    private static final String TAG = "GooglePlayView";

    /**
     * Product being bought, copied from the current payment header in onCreate. The inventory
     * lookup and the SKU checks in the purchase listener both compare against it.
     */
    private String mProductId = null;

    /**
     * Billing helper taken from the store action. It launches the flows, consumes purchases, is
     * offered every activity result and is told to finish in onClose.
     */
    private IabHelper mIabHelper = null;

    /**
     * Store action that supplies the helper. It also supplies the data and receipt strings
     * attached to the status reports after a successful purchase or consume.
     */
    private GooglePlayPurchase mGooglePlayPurchase = null;

    /**
     * A Constructor - Call to super class
     */
    public GooglePlayView(HSPUiUri hspUiUri) {
        super(hspUiUri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));
    }

    /**
     * Tears down the purchase UI from any path: it releases the HSPInternalState lock, hides the
     * progress dialog, resets its flag, then closes every HSP view. Any exception is logged and
     * swallowed so callers never see it, but a throw in an early step skips the steps after it.
     */
    public static void closeGooglePlayView() {
        try {
            HSPInternalState.unlock();
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView();
        } catch (Exception e) {
            Log.e(TAG, "onPurchaseStateChange error", e);
        }
    }

    /**
     * In-App Billing에서 사용 되는 구매 처리 callback
     */
    private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Reads the header for the current transaction. The ClientStatusData built from it
            // carries every report this callback sends, on both failure and success.
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            Log.d(TAG, "paymentHeader: " + paymentHeader.toString());
            final ClientStatusData data = new ClientStatusData(paymentHeader);
            // Google Play에서 구매진행 후 error가 발생한 경우
            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                
                // Dismisses the progress dialog and clears its flag before the status callbacks
                // below run.
                DialogManager.closeProgressDialog();
                PaymentStateManager.setShowingProgressDialog(false);
                
                // The failure log goes to the server on the thread pool, so the network work stays
                // off the callback's thread. The message includes the raw IabResult response code.
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        data.setDetailMessage("Google play purchase failed. IabResult response code is " + result.getResponse());
                        ServerRequestManager.writeLog(data);
                    }
                });

                // A cancellation from the billing screen is reported as USER_CANCELED under CL400
                // with the canceled message. Every other response falls to RESPONSE_FAIL with the
                // generic exception message and the helper's message appended to the detail.
                if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    // CL400 USER_CANCELED(Hidden) 
                	data.setDetailMessage("Google play user canceled.");
                    Log.d(TAG, "user canceled purchase : product ID "
                            + paymentHeader.getProductId());
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                              ClientStatus.CL400_PREPAY_PURCHASE,
                              ClientStatusCode.USER_CANCELED,
                              524296,
                              data.getDetailMessage(),
                              ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
                              null);

                    // Setting the result to CANCEL keeps the NONE check in onClose from reporting
                    // this cancellation a second time.
                    PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
                } // 그외 Google Play에서 오는 Error Code
                else {
                    // CL400 RESPONSE_FAIL
                	data.setDetailMessage("Google play response fail.::" + result.getMessage());
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                            ClientStatus.CL400_PREPAY_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL,
                            528389,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"),
                            null);
                    // FAIL likewise stops onClose from treating this failure as a user
                    // cancellation.
                    PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
                }
                // Both failure branches end by closing the view, which unlocks HSPInternalState
                // and dismisses the UI.
                closeGooglePlayView();
            }
            // Google Play에서 구매가 정상적으로 완료된 경우
            else {
                Log.d(TAG, "Purchase successful.");

                // Success attaches the store's data and a receipt built from this purchase before
                // CL410 is recorded. As a result, the status update and the server log both carry
                // the receipt.
                data.setData(mGooglePlayPurchase.getData());
                data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

                // CL410 FINISH_PURCHASE
                PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
                
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                    	data.setDetailMessage("Google play purchase success.");
                        ServerRequestManager.writeLog(data);
                    }
                });

                // Product 종류에 따라서 consume을 할지 바로 아이템을 지급할지 결정한다.
                if (purchase.getSku().equals(mProductId) && purchase.getItemType().equals(IabHelper.ITEM_TYPE_INAPP)) {
                    // IN-APP 상품
                    Log.d(TAG, "Purchase is item. Starting item consumption.");

                    // In-app items are consumed before delivery, and the item is granted only from
                    // mConsumeFinishedListener once the consume succeeds. Subscriptions are not
                    // consumed, so the branch below grants them directly.
                    mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else if (purchase.getSku().equals(mProductId) && purchase.getItemType().equals(IabHelper.ITEM_TYPE_SUBS)) {
                    // 정기결제 상품
                    PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
                    // The lock is taken before the add-item command is queued and is released by
                    // closeGooglePlayView or onClose. If queuing throws, CL500 LIBRARY_EXCEPTION
                    // is reported with the exception and the view closes.
                    try {
                        HSPInternalState.lock();
                        // AddItem 실행
                        HSPThreadPoolManager.execute(new GooglePlayAddItemCommand(purchase));
                    } catch (Exception e) {
                        data.setDetailMessage("Cannot start addItem");
                        // CL500 LIBRARY_EXCEPTION
                        PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                                                          ClientStatus.CL500_ADD_ITEM,
                                                          ClientStatusCode.LIBRARY_EXCEPTION,
                                                          528387,
                                                          data.getDetailMessage(),
                                                          ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                                                          e);
                        closeGooglePlayView();
                    }
                }
            }
        }
    };

    /**
     * 상품 소모 처리에 따른 callback
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Rebuilds the report from the current header and attaches the receipt of the consumed
            // purchase. This listener serves both a fresh in-app purchase and the leftover
            // purchase consumed from onCreate.
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            final ClientStatusData data = new ClientStatusData(paymentHeader);
            data.setData(mGooglePlayPurchase.getData());
            data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));
            
            // Google Play를 이용한 소모처리가 정상적으로 완료된 경우
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                // CL420 FINISH_CONSUME
                PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data, ClientStatus.CL420_FINISH_CONSUME,
                        ClientStatusCode.SUCCESS);
                
                // The consume success log is sent on the thread pool after CL420 SUCCESS has been
                // recorded on the same data.
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                    	data.setDetailMessage("Google consume success.");
                        ServerRequestManager.writeLog(data);
                    }
                });

                // 구매 후 아이템 추가를 요청한다.
                PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));

                // Uses the same add-item start as the subscription path: show progress, take the
                // lock, then queue GooglePlayAddItemCommand on the thread pool. A throw while
                // queuing reports CL500 and closes the view.
                try {
                    HSPInternalState.lock();
                    // AddItem 실행
                    HSPThreadPoolManager.execute(new GooglePlayAddItemCommand(purchase));
                } catch (Exception e) {
                    data.setDetailMessage("Cannot start addItem");
                    // CL500 LIBRARY_EXCEPTION
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                            ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
                            528387,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                            e);
                    closeGooglePlayView();
                }
            }  // Google Play를 이용한 소모처리 중에 error 발생 된 경우
            else {
                Log.e(TAG, "Error while consuming: " + result);

                // CL420 UNKNOWN
                data.setDetailMessage("Error while consuming => " + result.getMessage() + "(" + result.getResponse() + ")");
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                        ClientStatus.CL420_FINISH_CONSUME,
                        ClientStatusCode.UNKNOWN,
                        528389,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.exception"),
                        null);
                closeGooglePlayView();
            }
        }
    };

    /**
     * Starts the Google Play purchase for mProductId and picks the subscription flow or the
     * one-time flow from the header's product type. Results come back through onActivityResult,
     * which hands them to the helper.
     */
    private void launchPurchaseFlow() {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData data = new ClientStatusData(paymentHeader);

        /*
         * 결제 진행을 바로 실행한다. 1. 아이템 구매 > 아이템 소모 > 아이템 지급 2. 정기 결제 > 아이템 지급
         */
        try {
            // 결제 시작 로그 전송
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                	data.setDetailMessage("Start google payments.");
                    ServerRequestManager.writeLog(data);
                }
            });

            // 페이로드로 결제 정보 전달
            String developerPayload = PaymentUtil.makeJSONString(PaymentUtil.makeDeveloperPayloadMapForGoogle(paymentHeader));
            // The payload is the header's payment fields as JSON, Base64 encoded with NO_WRAP so
            // the string has no line breaks. The launch calls below encode the same JSON again in
            // the same way.
            String developerPayloadByte = new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP));

            Log.d(TAG, "developerPayload: " + developerPayload + "byte: " + developerPayloadByte + "len: " + developerPayloadByte.length());

            // Product 구분에 따라서 서비스 함수를 다르게 하여 처리한다.
            if (paymentHeader.getProductType().equals(IabHelper.ITEM_TYPE_SUBS)) {
                // 정기결제 Product를 구매하는 경우
                Log.d(TAG, "launchSubscriptionPurchaseFlow() start");

                // The request code is the transaction ID narrowed to int, which keeps only its low
                // 32 bits: a txId of 4294967298 becomes 2. The catch block passes the same
                // narrowed value to onActivityResult.
                mIabHelper.launchSubscriptionPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int) paymentHeader.getTxId(),
                        mIabPurchaseFinishedListener, new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP)));
            } else {
                // 일반 Product를 구매하는 경우
                Log.d(TAG, "launchPurchaseFlow() start");

                mIabHelper.launchPurchaseFlow(ResourceUtil.getActivity(), mProductId, (int) paymentHeader.getTxId(),
                        mIabPurchaseFinishedListener, new String(Base64.encode(developerPayload.getBytes(), Base64.NO_WRAP)));
            }
        } // 상품 구매 진행 중 에러 발생의 경우
        catch (Exception e) {
            // CL200 LIBRARY_EXCEPTION
        	data.setDetailMessage("Fail to start google play view.");
            // Any exception while preparing or launching the flow is reported as CL200
            // LIBRARY_EXCEPTION with the exception attached, and the view is closed.
            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    data.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    e);
            closeGooglePlayView();
            
            // After closing, the transaction's request code is passed to onActivityResult with
            // result code -1 and no intent. The helper is offered it first; if it does not handle
            // it, the superclass receives it.
            onActivityResult(((int)paymentHeader.getTxId()), -1, null);
        }
    }

    /**
     * 페이로드 검증
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        // Reads the developer payload stored with an owned purchase and logs it. The returned
        // value is one of the conditions onCreate checks before consuming a leftover purchase.
        String payload = p.getDeveloperPayload();
        Log.d(TAG, "verifyDeveloperPayload payload : " + payload);

        // developerPayload 로 거래의 고유 정보들을 추가하여 취약점 검증이 가능하다.

        return true;
    }
    
    /**
     * Gives the billing helper first claim on every activity result. Results it does not recognize
     * go to the ContentViewContainer handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Pass on the activity result to the helper for handling
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * A Callback - Call when the view is closed
     */
    public void onClose() {

        // Read before cleanup because the header is cleared at the end of this method, and the
        // cancel report below still needs it.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        try {
            // 결제 진행중 Progress dialog 제거하고, dialog showing 상태 변수를 설정한다.
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {
            // User Canceled
            if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                // A result still at NONE means no listener recorded CANCEL or FAIL. Closing the
                // view is then reported as USER_CANCELED under the status the header currently
                // holds.
                final ClientStatusData data = new ClientStatusData(paymentHeader);
                data.setDetailMessage("Google play User Canceled.");
                // USER_CANCELED
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                        ClientStatus.getClientStatus(paymentHeader.getStatus()),
                        ClientStatusCode.USER_CANCELED,
                        524296,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
                        null);
            }
            // Runs in finally, so the header is cleared, the helper finished and the lock released
            // even if dismissing the dialog threw.
            PaymentStateManager.setCurrentPaymentHeader(null);

            mIabHelper.finishPurchase();
            HSPInternalState.unlock();
        }

        // The superclass close runs last, after all payment state has been reset.
        super.onClose();
    }
    
    /**
     * A Callback - Call on initial creation
     */
    protected void onCreate() {
        // mProductId, the store action and its helper are captured once here. The listeners and
        // launchPurchaseFlow read them later.
        super.onCreate();
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        
        try {
            mProductId = paymentHeader.getProductId();
            Log.d(TAG, "product ID : " + mProductId);
            
            // The store action must be a GooglePlayPurchase. Any other type throws
            // ClassCastException, which the catch reports as CL200 LIBRARY_EXCEPTION.
            mGooglePlayPurchase = (GooglePlayPurchase)PaymentService.getInstance().getStoreAction();
            mIabHelper = mGooglePlayPurchase.getIabHelper();
            
            // Product 구매 상태를 조회한다.
            mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Log.d(TAG, "Query inventory finished.");

                    // Inventory 조회가 실패한 경우
                    if (result.isFailure()) {
                        // A failed inventory query is only logged to the server with the result
                        // and its response code, and then the view closes. No status callback is
                        // run on this path.
                        Log.e(TAG, "Failed to query inventory: " + result);

                        HSPThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                data.setDetailMessage("Failed to query inventory: " + result + "(" + result.getResponse() + ")");
                                ServerRequestManager.writeLog(data);
                            }
                        });
                        closeGooglePlayView();
                    } // Inventory 조회가 성공한 경우
                    else {
                        // product가 리스트에 있는 경우 구매된 product 및
                        // 정기결제 product의 경우 유효한 product인지 체크가 필요함.
                        Purchase purchase = inventory.getPurchase(mProductId);
                        // Google Play will not sell an in-app item that is still owned, so an
                        // owned in-app purchase of this product is consumed first, and
                        // mConsumeFinishedListener then grants it. An owned subscription does not
                        // match and goes on to the purchase flow.
                        if (purchase != null && verifyDeveloperPayload(purchase)
                                && purchase.getItemType().equals(IabHelper.ITEM_TYPE_INAPP)) {

                            Log.d(TAG, "We have [" + mProductId + "] Consuming it.");

                            // 만약 리스트에 product가 있다면(구매된 상태) 해당 Product 정보를 가지고 와서 Consume 및 애드아이템을 진행함.
                            mIabHelper.consumeAsync(inventory.getPurchase(mProductId), mConsumeFinishedListener);

                            HSPThreadPoolManager.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                    data.setDetailMessage("please retry purchase.");
                                    ServerRequestManager.writeLog(data);
                                }
                            });

                            // This path never launches a new purchase flow. The view closes right
                            // after the consume is requested, and the logged message asks for a
                            // retry.
                            closeGooglePlayView();
                        } else {
                            // With the confirmation popup enabled, Yes starts the flow. No, or
                            // dismissing the dialog, logs the cancellation and closes the view
                            // without setting a purchase result, so the NONE check in onClose
                            // reports it as a user cancel.
                            if (CacheManager.isUseConfirmPopup()) {
                                Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: true");
                                DialogManager.showAlertDialogWithOkCancelButton(
                                      ResourceUtil.getString("hsp.payment.msg.confirm.purchase"),
                                      ResourceUtil.getString("hsp.payment.btn.yes"),
                                      new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface d, int which) {
                                              d.dismiss();
                                              launchPurchaseFlow();
                                          }
                                      },
                                      ResourceUtil.getString("hsp.payment.btn.no"),
                                      new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface d, int which) {
                                              HSPThreadPoolManager.execute(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                                      data.setDetailMessage("Cancel payment before the start of google play.");
                                                      ServerRequestManager.writeLog(data);
                                                  }
                                              });
                                              closeGooglePlayView();
                                          }
                                      },
                                      // Listener when the user cancels the dialog
                                      new DialogInterface.OnCancelListener() {
                                          public void onCancel(DialogInterface d) {
                                              HSPThreadPoolManager.execute(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      ClientStatusData data = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                                                      data.setDetailMessage("Cancel payment before the start of google play.");
                                                      ServerRequestManager.writeLog(data);
                                                  }
                                              });
                                              closeGooglePlayView();
                                          }
                                      });
                            } else {
                                Log.d(TAG, "launchPurchaseFlow - isUseConfirmPopup: false");
                                launchPurchaseFlow();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // CL200 LIBRARY_EXCEPTION
            final ClientStatusData data = new ClientStatusData(paymentHeader);
            // Exceptions thrown while setting up or starting the inventory query are reported as
            // CL200 LIBRARY_EXCEPTION with the exception, and the view closes.
            data.setDetailMessage("GooglePlayView exception");
            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    data.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    e);
            closeGooglePlayView();
        }
    }

    /**
     * A Callback - Call each time the view is paused
     */
    public void onPause() {
        Log.d(TAG, "onPause Called.");
        // The PaymentStateManager timer is cancelled on every pause, before the superclass handles
        // the pause.
        PaymentStateManager.cancelTimer();
        super.onPause();
    }

    /**
     * A Callback - Call on initial creation and return
     */
    public void onResume() {
        try {
            Log.d(TAG, "onResume called.");
            // Exceptions from the superclass resume are logged and swallowed, so resuming never
            // throws out of this view.
            super.onResume();

        } catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }
    }
    
}
