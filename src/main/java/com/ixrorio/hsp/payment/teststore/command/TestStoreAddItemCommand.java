/*
 * Grants the purchased item for the test store by going straight to the server's add-item request,
 * with no payment gateway step before it. It reads the current payment header, builds a JSON
 * payload holding a domain-dependent user id and an MD5 check value, and sends it. It then turns
 * the result code into one add-item-stage purchase callback. The current header is cleared in
 * finally, so the payment state is reset whatever the outcome.
 */
package com.ixrorio.hsp.payment.teststore.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

public class TestStoreAddItemCommand implements Runnable {
    private final String TAG = "TestStoreAddItemTask";

    public TestStoreAddItemCommand() {
    }

    public void run() {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatus = new ClientStatusData(paymentHeader);
        try {
            // TestStore는 PG와의 연동이 없기 때문에 바로 ADD_ITEM을 호출 한다.
            long txId = paymentHeader.getTxId();
            long mbrNo = paymentHeader.getMemberNo();

            // At most one user id entry is added, by the first branch that matches the service
            // domain and login type; if none matches, the map holds only KEY.
            Map<String, Object> storeAddMap = new HashMap<String, Object>();
            if (HSPServiceDomain.isKakaoGame()) {
                storeAddMap.put("service_user_id", LoginService.getLoginService().getUserId());
            } else if (HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
                storeAddMap.put("service_user_id", LoginService.getLoginService().getUserId());
            } else if (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) {
                storeAddMap.put("user_key", LoginService.getLoginService().getUserId());
            }
            // The check value hashes member number, a fixed string and transaction id joined as
            // text, so member 1001 and transaction 77 hash a string that starts with 1001 and ends
            // with 77.
            String validatedData = SecurityUtil.makeMD5(mbrNo + "MSIShgJS" + txId);
            Log.d(TAG, "Encrypted Data : " + validatedData);
            storeAddMap.put("KEY", validatedData);
            String storeAddInfo = PaymentUtil.makeJSONString(storeAddMap);
            // The payload is stored on the status so every callback below carries what was sent.
            clientStatus.setData(storeAddInfo);
            Log.d(TAG, "storeAddInfo : " + storeAddInfo);
            HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, "");

            String status = result.getPaymentStatus();
            int code = result.getCode();
            String message = result.getMessage();
            Log.d(TAG, "status : " + status);
            Log.d(TAG, "code : " + code);
            Log.d(TAG, "message : " + message);

            // Server에서 응답을 제대로 해주지 않은 경우
            if (code == 528389) {
                // This code is tested before success and reported as no response, with a timeout
                // message and its own error code instead of the server's.
                Log.d(TAG, "requestAddItem responseMap : null");
                clientStatus.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
                return;
            }

            // Zero is the only success code. Any other code is a response failure whose detail
            // joins status, code and message, e.g. "status : X, code : 3, message : Y".
            if (code == 0) {
                // 아이템 지급 성공
                Log.d(TAG, "storegateway AddItem success");
                clientStatus.setDetailMessage(message);
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
            } else {
                // 아이템 지급 실패
                Log.d(TAG, "storegateway AddItem fail");
                clientStatus.setDetailMessage("status : " + status + ", code : " + code + ", message : " + message);
                PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
            }

        } catch (Exception e) {
            // Catches failures while building the payload, hashing or calling the server, and
            // reports them as a library exception.
            clientStatus.setDetailMessage("TestStore error");
            PaymentUtil.runPurchaseCallback(clientStatus, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatus.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        } finally {
            // Runs on every exit, including after a callback, so the next purchase starts without
            // a current header.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }
}
