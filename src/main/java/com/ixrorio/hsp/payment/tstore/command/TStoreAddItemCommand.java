/*
 * Delivers a purchased T store item once the store purchase has finished. run() builds a receipt
 * JSON from the store signature and an MD5 digest of the member number and the server tx id, then
 * asks the payment server to add the item through ServerRequestManager.requestAddItem. A zero
 * result code goes on to a change-product-properties command on the T store plugin, and that
 * command's callback reports success or failure; a no-response code, any other code, or an
 * exception is reported directly. Each report goes through PaymentUtil.runPurchaseCallback at
 * stage CL500_ADD_ITEM and is followed by closing the T store purchase view. The reserved value
 * that the failure paths read from the shared current payment header is filled in by the prepare
 * step.
 */
package com.ixrorio.hsp.payment.tstore.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStoreIAPView;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

/**
 * 구동 과정
 *
 *
 * 1. 주어진 Argument를 재가공한다.
 * 2. AddItemRequest를 재가공한다.
 * 3. TStore에서 받은 데이터를 ServerRequest 한다.
 * 4. 정상 또는 비정상 응답을 처리한다.
 */
public class TStoreAddItemCommand implements Runnable {
    private final String TAG = "TStoreAddItemTask";
    /**
     * mReceipt becomes the signature entry of the receipt JSON; mAppId and mTxid are passed to
     * getStoreAddInfo, and mAppId is also passed to the plugin command.
     */
    private String mAppId;
    private String mReceipt;
    private String mTxid;

    public TStoreAddItemCommand(String appId, String receipt, String txid) {
        mAppId = appId;
        mReceipt = receipt;
        mTxid = txid;
    }


    @Override
    public void run() {
      // The header and data must be final because the anonymous plugin callback below captures
      // them; data gathers the receipt, store info and detail message that every report sends.
      final  PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
      final ClientStatusData data = new ClientStatusData(header);
        long txId = header.getTxId();
        long memberNo = header.getMemberNo();

        try {
            // 아이템 지급정보를 암호화한다.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("signature", mReceipt);
            // The digest input is the member number, a fixed literal and the server tx id, joined
            // as text; for member 1234 and tx id 99 the input starts with "1234" and ends with
            // "99".
            map.put("receipt", SecurityUtil.makeMD5(String.valueOf(memberNo) + "MSIShgJS" + txId));
            final String receiptJson = PaymentUtil.makeJSONString(map);
            Log.d(TAG, "Encrypted Data : "  + receiptJson);

            // 서버측에 아이템 지급 요청 및 클라이언트 API 응답을 위환 데이터 처리
            TStorePurchase purchase = (TStorePurchase)PaymentService.getInstance().getStoreAction();
            // The first store info uses "0" as the third argument; the failure paths below rebuild
            // it with header.getReserved(), which holds the validity stored by the prepare step,
            // before they report.
            String storeAddperiodInfo = purchase.getStoreAddInfo(mTxid, mAppId, "0");
            Log.d(TAG, "storeAddInfo : " + storeAddperiodInfo);

            // These are set before the request so that every report after it carries the receipt
            // and store info.
            data.setReceipt(receiptJson);
            data.setData(storeAddperiodInfo);
            HSPPaymentResult addResponse = ServerRequestManager.requestAddItem(header, storeAddperiodInfo, receiptJson);

            final String status = addResponse.getPaymentStatus();
            final int code = addResponse.getCode();
            final String message = addResponse.getMessage();

            Log.d(TAG, "status : " + status);
            Log.d(TAG, "code : " + code);
            Log.d(TAG, "message : " + message);

            // 서버 응답이 없으면 - 일반적으로 Timeout이 원인이 될 소지가 있다.
            if (code == 528389) {
                // This branch reports code 528384 with NO_RESPONSE instead of the received code,
                // and shows the user the network-timeout message.
                Log.d(TAG, "requestAddItem responseMap : null");
                storeAddperiodInfo = purchase.getStoreAddInfo(mTxid, mAppId, header.getReserved());
                data.setData(storeAddperiodInfo);
                data.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.NO_RESPONSE, 528384, data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
                TStoreIAPView.closeTStoreIAPView();
                return ;
            }

            // Response가 정상이면 - 지급 처리 후 트랜잭션을 종료한다.
            else if (code == 0) {
                Log.d(TAG, "storegateway AddItem success");
                TStorePurchase iapAction = (TStorePurchase)PaymentService.getInstance().getStoreAction();
                // The properties command targets exactly one product, the header's product id,
                // under the identifier subtract_points; success is reported only after the plugin
                // answers.
                String identifier = "subtract_points";
                String[] productIds = new String[]{ header.getProductId() };

                IapPlugin.RequestCallback	callback = new IapPlugin.RequestCallback() {

                    // Runs when the plugin command fails after the server has accepted the add; it
                    // reports RESPONSE_FAIL with the server's code, which is 0 on this path, and
                    // puts the plugin's error details in the detail message.
                    @Override
                    public void onError(String identifier, String errorCode, String errorMessage) {
                        String storeAddperiodInfo = purchase.getStoreAddInfo(mTxid, mAppId, header.getReserved());
                        data.setData(storeAddperiodInfo);

                        Log.d(TAG, 	"onError() identifier:" + identifier +
                                " code:" + errorCode +
                                " msg:" + errorMessage);
                        data.setDetailMessage( "TStore change_product_properties fail. identifier:" +
                                identifier + " code:" + errorCode + " msg:" + errorMessage);
                        PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL500_ADD_ITEM,
                                ClientStatusCode.RESPONSE_FAIL, code, errorMessage ,
                                ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
                        TStoreIAPView.closeTStoreIAPView();
                    }

                    // Reports SUCCESS with the server's code and message and passes no user-facing
                    // error text.
                    @Override
                    public void onResponse(IapResponse response) {
                        Log.d(TAG, "onResponse() : " + response.getContentToString());
                        data.setDetailMessage(message);
                        PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL500_ADD_ITEM,
                                ClientStatusCode.SUCCESS, code, message ,
                                null, null);
                        TStoreIAPView.closeTStoreIAPView();

                    }
                };
                iapAction.getPlugin().sendCommandChangeProductProperties(callback, ProcessType.FOREGROUND_IF_NEEDED, mAppId, identifier, productIds);
            } else {
                // 응답 데이터가 정상이 아닌 경우 지급 실패를 알린다.
                Log.d(TAG, "storegateway AddItem fail");
                // Any code other than 0 and 528389 ends here, and the server's own code is passed
                // through as the result code.
                storeAddperiodInfo = purchase.getStoreAddInfo(mTxid, mAppId, header.getReserved());
                data.setData(storeAddperiodInfo);
                data.setDetailMessage("AddItem fail. status : " + status + "code : " + code + "message : " + message);
                PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.RESPONSE_FAIL,  code, data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
                TStoreIAPView.closeTStoreIAPView();
                return ;
            }
        }
        catch (Exception ex) {
            // Any exception thrown in the try block, for example from the server request or the
            // plugin send, is reported as LIBRARY_EXCEPTION with code 528387 along with the
            // exception. The store info is rebuilt here because the try block may have failed
            // before it was set.
            data.setDetailMessage("TStoreAddItemTask exception");
            TStorePurchase purchase = (TStorePurchase)PaymentService.getInstance().getStoreAction();
            String storeAddperiodInfo = purchase.getStoreAddInfo(mTxid, mAppId, header.getReserved());
            data.setData(storeAddperiodInfo);
            PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL500_ADD_ITEM,
                    ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), ex);
            TStoreIAPView.closeTStoreIAPView();
        }
    }
}
