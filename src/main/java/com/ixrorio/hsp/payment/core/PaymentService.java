package com.ixrorio.hsp.payment.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.command.PurchaseCommand;
import com.ixrorio.hsp.payment.core.command.RedeemCommand;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.RestoreTransactionManager;
import com.ixrorio.hsp.payment.core.util.PaymentAndroidManifestValidator;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.view.payment.handler.CheckIdPwdHandler;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;

import java.util.List;

/**
 * 
 * <p/> 
 * Payment 서비스 인터페이스
 * 
 */
public class PaymentService {
    private static final String TAG = "PaymentService";
    private static PaymentService instance = null;
    private static StoreAction mStoreAction;
    private static boolean isInitialized = false;
    private static boolean isCheckedXml = false;
    private static String storeId = null;

    /**
     * PaymentService 생성자
     * 
     */
    private PaymentService() {
        // Reads the ID cached by initialize(); an instance cannot be built before initialize() has
        // stored a non-empty store ID.
        String storeId = CacheManager.getStoreId();

        if (storeId == null || storeId.length() == 0) {
            // Thrown from the constructor, so getInstance() propagates this and leaves instance
            // null for the next call.
            throw new RuntimeException("Payment Initializer has not been called. Please check the HSP Core Initializer");
        }

        CacheManager.setStoreId(storeId);

        Log.d(TAG, "Store ID set : " + storeId);
        // The factory caches the first action it builds, so this returns that cached action,
        // whatever storeId is now.
        mStoreAction = StoreActionFactory.getStoreAction(storeId);
    }

    /**
     * 싱글톤 접근자.
     * 
     * @return 싱글톤 오브젝트 참조
     */
    public static PaymentService getInstance() {
        // Not synchronized: two threads calling this at once can each build an instance, and the
        // last assignment wins.
        if (instance == null) {
            instance = new PaymentService();
        }

        return instance;
    }

    /**
     * 환경설정에 저장된 사용자 도박 설정을 가져온다.
     * 
     * @return 저장된 설정값이 "true"인 경우 true, 그 외에는 false.
     */
    private static boolean getPreferenceGamblingOption() {

        boolean result = false;

        SharedPreferences prefs = PreferenceUtil.getPreferences();

        String gamblingValue = prefs.getString("gamblingOption", "false");
        // Any stored value other than "true" (case-insensitive) counts as false.
        if (gamblingValue.equalsIgnoreCase("true")) {
            result = true;
        }

        return result;
    }

    /**
     * Payment 초기화.
     * 
     * @param context
     *            컨텍스트
     * @throws Exception
     *             초기화 실패 시 Exception 발생
     * 
     */
    public static void initialize(Context context) throws Exception {
        Log.d(TAG, "Payment initialize started.");

        // store ID를 설정한다.
        storeId = HSPCore.getInstance().getConfiguration()
            .getConfigurationItem("HSP_PAYMENT_STORE_ID");

        // payment 스토어 ID를 설정 정보로 부터 가져온다. 스토어 ID가 없으면 기본 구글앱스토어 (GG)
        if (null == storeId) {
            Log.w(TAG, "Payment initializing fail because the store ID is empty. Default Store set(GG)");
            storeId = StoreId.GOOGLE_CHECKOUT.getValue();
        }

        CacheManager.setStoreId(storeId);

        // gambling check
        String usage = HSPCore.getInstance().getConfiguration()
            .getConfigurationItem("HSP_PAYMENT_GAMBLING");
        // The configuration item counts only when it is "true" case-insensitively; a missing item
        // or any other value turns gambling off.
        if (null != usage && usage.equalsIgnoreCase("true")) {
            CacheManager.setGambling(true);
        } else {
            CacheManager.setGambling(false);
        }

        // 환경설정에 저장된 gambling 값이 있으면 우선 적용한다.
        if (isContainPreferenceGamblingOption()) {
            // gambling true/false
            boolean value = getPreferenceGamblingOption();
            Log.w(TAG, "Set gambling option because gambling option exist in preference. option:(" + value + ")");
            CacheManager.setGambling(value);
        }

        // 중간 확인창 설정 확인
        // 기본값은 TRUE이며, 설정값이 대소문자 구분 없이 "false"인 경우에만 사용하지 않는다.
        String usePopupString = HSPCore.getInstance().getConfiguration()
            .getConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP");
        if (usePopupString != null && usePopupString.equalsIgnoreCase("false")) {
            CacheManager.setUseConfirmPopup(false);
        } else {
            CacheManager.setUseConfirmPopup(true);
        }

        // Registered on every initialize() call, so repeated calls replace the handlers rather
        // than failing.
        HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billClose", new CloseAllViewHandler());
        HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billCancel", new CloseAllViewHandler());
        HSPWebClientHandlerManager.setWebClientHandler("HSPLSP", "ProcessCompletionCheckIDPPwd", new CheckIdPwdHandler());

        // Once validation passes, later initialize() calls skip it; a failure leaves the flag
        // false, so the next call checks again.
        if (!isCheckedXml) {
            Log.d(TAG, "PaymentAndroidManifestValidator Check");
            if (PaymentAndroidManifestValidator.check(context, CacheManager.getStoreId())) {
                isCheckedXml = true;
            } else {
                Log.e(TAG, "Fail to check PaymentAndroidManifestValidator.\nPlease check the AndroidManifest.xml file again.");
                // Thrown after the web handlers are registered, so a failed initialize() still
                // leaves them in place.
                throw new Exception("Fail to check PaymentAndroidManifestValidator.");
            }
        }

        // 구글앱스토어 (GG), 티스토어 (TS), 라쿠텐일 경우에만 스토어정보를 초기화한다.
        if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId) || StoreId.T_STORE.getValue().equals(CacheManager.getStoreId())
            || StoreId.RAKUTEN.getValue().equals(storeId)) {
            // For other stores mStoreAction is set only when the constructor runs via
            // getInstance().
            mStoreAction = StoreActionFactory.getStoreAction(storeId);
            Log.d(TAG, "mStoreaction : " + mStoreAction);
        }

        // 로그인 후 미처리 결제 내역을 조회한다.
        // 초기화 완료로 처리.
        HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
            @Override
            public void onAfterLogin() {
                Log.d(TAG, "Payment restoreTransaction started.");

                // context is captured from the initialize() parameter and used later, when the
                // login event arrives.
                RestoreTransactionManager.restoreTransaction(context);
                Log.d(TAG, "Payment restoreTransaction ended.");

                isInitialized = true;
            }
        });

        Log.d(TAG, "Payment initialize ended.");
    }

    /**
     * 환경설정에 gamblingOption 값이 저장되어 있는지 확인한다.
     * 
     * @return 저장 여부
     */
    private static boolean isContainPreferenceGamblingOption() {

        SharedPreferences prefs = PreferenceUtil.getPreferences();

        return prefs.contains("gamblingOption");
    }

    /**
     * Payment 초기화 여부를 확인합니다.
     * 
     * @return 초기화 여부
     */
    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Payment 서비스를 중지합니다.
     * 
     * <p/> ex) <p/> PaymentService.unregisterPaymentService();
     * 
     * 현재 전역 데이터를 초기화한다. 이 메소드를 호출한 이후에 결제 서비스를 사용하기 위해서는 initialize()
     * 메소드를 호출해야 한다.
     * 
     */
    public static void unregisterPaymentService() {
        // Neither the static mStoreAction nor the factory's cached action is cleared here, so a
        // later getStoreAction() call can return the old action.
        instance = null;

        TStorePurchase.releaseInstance();
        GooglePlayPurchase.releaseInstance();
        isInitialized = false;
    }

    /**
     * storeaction 서비스를 중지합니다.
     * 
     */
    public boolean closePaymentService() {
        // With no store action this returns true without resetting instance or isInitialized.
        if (mStoreAction != null) {
            isInitialized = false;
            mStoreAction.closePaymentService();
            instance = null;
        }
        return true;
    }

    /**
     * 현재 storeaction을 반환합니다.
     * 
     */
    public StoreAction getStoreAction() {
        return mStoreAction;
    }

    /**
     * Passes the price through with an empty promo code.
     */
    public boolean purchase(Activity activity, String productId, long price, HSPPayment.PurchaseCB callBack) {
        Log.i(TAG, "Start purchase for present. productId : " + productId);

        return purchase(activity, productId, price, "", callBack);
    }

    /**
     * 결제 요청한다.
     * 
     * 구글의 경우 : 이벤트 리스너 방식으로 사용. 인터페이스의 콜백함수를 오버라이딩한다.
     * 
     * 기타 스토어의 경우 : PurchaseCB의 콜백함수를 사용하여 현재상태를 전달받는다.
     * 
     * @param activity
     *            : 바로 되돌아갈 activity의 object
     * @param productId
     *            : 결제할 아이템의 Id
     * @param price
     *            : 가격
     * @param promoCode
     *            : 프로모션 코드
     * @param callBack
     *            : 결제 과정에서 상태를 전달할 콜백
     * @return 정상호출 여부. 이후 결과는 발생된 결과에 따라 콜백 또는 리스너가 동작한다. true : 정상 호출
     *         false : 호출 에러.
     */
    public boolean purchase(Activity activity, String productId, long price, String promoCode, HSPPayment.PurchaseCB callBack) {
        Log.i(TAG, "Start purchase for present. productId : " + productId);
        boolean result = false;
        try {
            // 결제요청큐에 삽입
            HSPThreadPoolManager.execute(new PurchaseCommand(activity, productId, price, promoCode, callBack));

            result = true;
        } catch (Exception e) {
            // An exception while queuing is swallowed; the caller sees only false.
            return false;
        }

        return result;
    }

    /**
     * 결제 요청한다.
     * 
     * 구글의 경우 : 이벤트 리스너 방식으로 사용. 인터페이스의 콜백함수를 오버라이딩한다.
     * 
     * 기타 스토어의 경우 : PurchaseCB의 콜백함수를 사용하여 현재상태를 전달받는다.
     * 
     * @param activity
     *            : 바로 되돌아갈 activity의 object
     * @param productId
     *            : 결제할 아이템의 Id
     * @param callBack
     *            : 결제 과정에서 상태를 전달할 콜백
     * @return 정상호출 여부. 이후 결과는 발생된 결과에 따라 콜백 또는 리스너가 동작한다. true : 정상 호출
     *         false : 호출 에러.
     */
    public boolean purchase(Activity activity, String productId, HSPPayment.PurchaseCB callBack) {
        // A price of 0 is passed when the caller gives none.
        return purchase(activity, productId, 0L, "", callBack);
    }

    public boolean purchase(Activity activity, String productId, String promoCode, HSPPayment.PurchaseCB callBack) {
        return purchase(activity, productId, 0L, promoCode, callBack);
    }

    /**
     * 결제 코드 상품 교환 요청한다.
     * 
     * @param activity
     *            : 바로 되돌아갈 activity의 object
     * @param promoProductIds
     *            : 교환할 아이템의 Id 목록
     * @param hspRedeemCB
     *            : 교환 과정에서 상태를 전달할 콜백
     * @return 정상호출 여부. true : 정상 호출 false : 호출 에러.
     */
    public boolean redeem(Activity activity, List<String> promoProductIds, HSPPayment.HSPRedeemCB hspRedeemCB) {
        // promoProductIds must not be null; toString() is called on it before the try block.
        Log.d(TAG, "Start redeem. promoProductIds : " + promoProductIds.toString());
        boolean result = false;
        try {
            HSPThreadPoolManager.execute(new RedeemCommand(activity, promoProductIds, hspRedeemCB));
            result = true;
        } catch (Exception e) {
            return false;
        }

        return result;
    }

}
