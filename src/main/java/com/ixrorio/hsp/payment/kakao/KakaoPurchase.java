/*
 * Kakao store action used by the payment core. Creating it registers the "payment.kakao.purchase"
 * UI URI, which maps to KakaoIAPView with the top bar and GNB hidden. purchase shows a progress
 * dialog on the UI thread and hands the work to KakaoPrepareCommand on the thread pool.
 * getStoreAddInfo supplies the JSON of extra store data.
 */
package com.ixrorio.hsp.payment.kakao;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.kakao.command.KakaoPrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class KakaoPurchase extends StoreAction {

    private static final String TAG = "KakaoPurchase";


    /**
     * releaseInstance resets this field, so the next getInstance builds a new object, and that
     * constructor registers the URI again.
     */
    private static KakaoPurchase sInstance = null;

    /**
     * Registers the view in which the Kakao in-app purchase runs.
     */
    public KakaoPurchase() {
        HSPUiFactory.registerUiUri("payment.kakao.purchase", "com.ixrorio.hsp.payment.kakao.KakaoIAPView", "_topbarShow=false&_gnbShow=false");
    }

    public static void releaseInstance() {
        sInstance = null;
    }

    @Override
    public synchronized StoreAction getInstance() {
        if (sInstance == null) {
            sInstance = new KakaoPurchase();
        }
        return sInstance;
    }

    /**
     * Adds service_user_id for Kakao game domains. For the ObdaNo domain it adds the id only when
     * the login type is KAKAO2; otherwise the map stays empty and an empty JSON object is
     * returned.
     */
    public String getStoreAddInfo() {

        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (HSPServiceDomain.isKakaoGame()) {
            paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
        } else if (HSPServiceDomain.isObdaNo()) {
            if (HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
                paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
            }
        }
        return PaymentUtil.makeJSONString(paramMap);

    }
    
    @Override
    public boolean purchase(final Activity activity) {

        if (activity == null) {
        	return false;
        }
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
                try {
                    Log.d(TAG, "KakaoPrepareCommand start.");
                    // The catch covers only a failure to submit the command; errors inside
                    // KakaoPrepareCommand are not caught here.
                    HSPThreadPoolManager.execute(new KakaoPrepareCommand(activity));
                } catch (Exception e) {
                    ClientStatusData data = new ClientStatusData(header);
                    data.setDetailMessage("Fail to start Kakao Gameshop View.");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,  ClientStatusCode.LIBRARY_EXCEPTION,
                            528387,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        
        return true;
    }
    
    @Override
    public boolean closePaymentService() {
        return false;
    }

}
