package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ItemInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 아이템 결제를 위하여 제공되는 기능이다.
 * */
public class HSPPayment {

    private static final String TAG = "HSPPayment";
    private HSPPayment() {

    }

    /**
     * HSP Payment Service를 종료한다.
     *
     * @return Payment Service 가 초기화 되지 않았을 경우 false 를 리턴한다.
     */
    public static boolean closePaymentService() {
        if(PaymentService.isInitialized()) {
            return PaymentService.getInstance().closePaymentService();
        } else {
            return false;
        }
    }

    /**
     * Google Play 결제과정에서 받은 영수증 정보를 돌려준다.
     *
     * @return 영수증 정보. 지원하지 않는 스토어일 경우 빈 문자열을 리턴한다.
     */
    public static String getPurchaseInfo() {
        // Stays empty when the configured store is not GOOGLE_CHECKOUT, so callers get "" rather
        // than null.
        String result = "";
        if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            // The cast holds only because the configured store is GOOGLE_CHECKOUT; another store
            // action type would throw ClassCastException here.
            result = ((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).getReceipt();
        } else {
            // The check reads the configuration item, but the log reports the CacheManager store
            // id, so the two can differ in the message.
            Log.e(TAG, "Unsupported service store ID : " + CacheManager
                    .getStoreId());
        }
        return result;
    }

    /**
     * 설정된 스토어가 CHU_KONG 이 아닐 경우 오류 로그만 남긴다.
     */
    public static void initialize(Activity activity) {
        // Only CHU_KONG passes silently; every other store, including GOOGLE_CHECKOUT, is logged
        // as unsupported and nothing is initialized here.
        if (!StoreId.CHU_KONG.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            Log.e(TAG, "Unsupported service store ID : " + CacheManager
                    .getStoreId());
        }
    }

    /**
     * 도박성 게임에서 사용하기 위한 용도이다.
     *
     * @return true : 도박성게임
     *         false : 도박성 게임이 아닌 일반 일 경우
     */
    public static boolean isGambling() {
        return CacheManager.isGambling();
    }

    /**
     * Google Play 결제시 기프트 코드(redeem) broadcast를 받았는지 여부를 돌려준다.
     *
     * @return true : broadcast를 받은 경우.
     *         false : 받지 않았거나 지원하지 않는 스토어일 경우.
     */
    public static boolean isReceivedRedeemBroadcast() {
        boolean result = false;
        if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            // Same cast assumption as getPurchaseInfo: valid only while the store action is a
            // GooglePlayPurchase.
            result = ((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).isReceivedRedeemBroadcast();
        } else {
            Log.w(TAG, "Unsupported service store ID : " + CacheManager
                    .getStoreId());
        }
        return result;
    }

    /**
     * 결제를 요청한다. 결제 과정을 진행할 수 있는 Activity 가 필요하고, 결제 완료 시 callback 함수가
     * 호출된다.<br/>
     *
     * @return Payment Service 가 초기화 되지 않았을 경우 false 를 리턴한다.
     */
    public static boolean purchase(Activity activity, String productId,
            long unitQuantity, PurchaseCB cb) {
        // Each purchase overload returns false without calling back when the service is not
        // initialized, so cb is never invoked in that case.
        if(PaymentService.isInitialized()) {
            return PaymentService.getInstance().purchase(activity, productId, unitQuantity,
                    cb);
        } else {
            return false;
        }
    }

    public static boolean purchase(Activity activity, String productId,
            PurchaseCB cb) {
        if(PaymentService.isInitialized()) {
            return PaymentService.getInstance().purchase(activity, productId, cb);
        } else {
            return false;
        }
    }

    /*
    * 상품 종류를 지정하여 결제를 요청한다.
    */
    public static boolean purchase(Activity activity, String productId, String productType,
            PurchaseCB cb) {
        if(PaymentService.isInitialized()) {
            return PaymentService.getInstance().purchase(activity, productId, productType, cb);
        } else {
            return false;
        }
    }

    /**
     * 설정된 스토어가 CHU_KONG 이 아닐 경우, UI 스레드에서 지원하지 않는 스토어라는 오류를 콜백으로 전달한다.
     *
     * @param skuId
     *            기프트 코드의 상품 아이디
     * @param cb
     *            결과를 받기 위한 콜백
     */

    public static void redeem(String skuId, HSPRedeemCB cb) {

        // For CHU_KONG nothing happens and cb is never called; callers waiting on the callback get
        // no answer.
        if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            if (cb != null) {
            	final HSPRedeemCB callback = cb;
                // The failure is posted to the UI thread so the callback runs there, as it would
                // for a real result; 4106 is the same code used for the non-gambling failure.
                UiThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String message = "Unsupported service store ID : " + CacheManager.getStoreId();
                        Log.e(TAG, message);
                        callback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 4106, message));
                    }
                });
            }
        }
    }

    /**
     * Google Play 결제를 위해서 기프트 코드를 이용하여 실제 아이템으로 바꿔주기 위함이다.
     *
     * @param activity
     *            required 기프트 코드 처리에 필요한 Activity
     * @param list
     *            required 기프트 코드 상품 아이디 목록
     * @param cb
     *            required 기프트 코드 결제된 결과를 받기 위한 콜백
     * @return 지원하지 않는 스토어이거나 Payment Service 가 초기화 되지 않았을 경우 false 리턴.
     *
     */
    public static boolean redeem(Activity activity, List<String> list, HSPRedeemCB cb) {
        // False covers both an unsupported store and an uninitialized service; cb is not called in
        // either case.
        boolean result = false;
        if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            if(PaymentService.isInitialized()) {
                Log.d(TAG, "redeem(activity)");
                result = PaymentService.getInstance().redeem(activity, list,
                        cb);
            } else {
                Log.d(TAG, "redeem return false");
            }
        } else {
            Log.d(TAG, "redeem return false.");
        }
        return result;
    }

    /**
     * 도박성게임을 위해 구매가능 금액을 요청한다.<br/>
     * {@link #isGambling()} 값이 설정 되어 있어야 하고, 도박성 게임일 경우에만 유효하다. </br>
     * 도박성 게임이 아닐 경우 -1 과 실패 결과가 전달된다.
     *
     * @param productId
     *            required 구매할 아이템의 상품코드
     * @param cb
     *            required
     */
    public static void requestAvailableAmount(String productId, RequestAvailableAmountCB cb) {
        // Depends on setGambling having been called earlier in this process; otherwise the cached
        // flag decides.
        if (CacheManager.isGambling()) {

            ServerRequestManager.requestAvailableAmount(HSPCore.getInstance().getGameNo(), HSPLoginService.getMemberNo(), productId, cb);

        } else {
            // cb is dereferenced without a null check, so a null callback throws here for
            // non-gambling games.
            cb.onReceieveResult(-1, HSPResult.getResult("PAYMENTSERVICE", 4106, "This is not gambling game."));
        }
    }

    /**
     * No callback on an unsupported store; cb is only reached through the Google Play path.
     */
    public static void requestGoogleIabProductInfos(List<String> skuList, GooglePlayPurchase.GoogleProductInfoCB cb) {
        if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            ((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).getSkuDetailsAsync(skuList, cb);
        } else {
            Log.e(TAG, "Unsupported service store ID : " + CacheManager
                    .getStoreId());
        }
    }

    /**
     * As with product infos, cb is never called when the store is not GOOGLE_CHECKOUT.
     */
    public static void requestGoogleSubscriptInfos(GooglePlayPurchase.GooglePurchaseCB cb) {
        if (StoreId.GOOGLE_CHECKOUT.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            ((GooglePlayPurchase)PaymentService.getInstance().getStoreAction()).getSubscriptPurchases(cb);
        } else {
            Log.e(TAG, "Unsupported service store ID : " + CacheManager
                    .getStoreId());
        }
    }

    /**
     * 현재 등록된 ProductInfo를 받아온다.<br/>
     * <li>ProductID</li>
     * <li>ProductName</li>
     * <li>ProductDescription</li>
     * <li>ProductInformation</li></br> <li>Currency :
     * 구매 가능한 아이템의 화폐 형태</li></br> <li>Price : 구매 가능한 아이템의 가격</li></br>
     * <li>ValidStartDate : 구매 가능한 아이템의 시작 시점</li></br> <li>ValidEndDate: 구매 가능한
     * 아이템의 종료 시점</li></br> <li>ItemInfos : 구매 아이템 구성 요소 정보와 상세 정보</li></br>
     *
     * @param cb
     *            결과를 받기 위한 콜백
     */
    public static void requestProductInfos(ProductInfosCB cb) {
        final ProductInfosCB callback = cb;

        // The handler converts the wire response into public HSPPaymentProductInfo objects before
        // reporting; every path below tolerates a null callback.
        HSPUiResHandler handler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object requestObject, HSPResult hspresult, byte[] response) {
                if (hspresult.isSuccess()) {
                    AnsPaymentProductInfo ans = new AnsPaymentProductInfo();
                    MashupMessageUtil.load(ans, response);

                    // A transport success can still carry a server failure; a nonzero header
                    // status is reported as a MASHUP result with a null list.
                    if (ans.header.status == 0) {
                        List<HSPPaymentProductInfo> productInfos = new ArrayList<HSPPaymentProductInfo>();

                        Iterator<ProductInfo> pit = ans.productInfoResult.productInfoList.iterator();
                        while (pit.hasNext()) {
                            ProductInfo nativePInfo = pit.next();
                            HSPPaymentProductInfo hspPInfo = new HSPPaymentProductInfo();
                            hspPInfo.mProductID = nativePInfo.productId;
                            hspPInfo.mProductName = nativePInfo.productName;
                            hspPInfo.mProductDescription = nativePInfo.productDescription;
                            hspPInfo.mProductInformation = nativePInfo.productInformation;

                            hspPInfo.mCurrency = nativePInfo.currency;
                            hspPInfo.mPrice = nativePInfo.price;
                            // validStartDate and validEndDate are taken as epoch milliseconds,
                            // e.g. 0 becomes 1970-01-01 00:00 GMT.
                            hspPInfo.mValidStartDate = new Date(nativePInfo.validStartDate);
                            hspPInfo.mValidEndDate = new Date(nativePInfo.validEndDate);

                            hspPInfo.mItemInfos = new ArrayList<HSPPaymentItemInfo>();

                            Iterator<ItemInfo> it = nativePInfo.itemInfoList.iterator();
                            while (it.hasNext()) {
                                com.ixrorio.hsp.xdr.hsp13.response.ItemInfo nativeItemInfo = it.next();

                                HSPPaymentItemInfo hspIInfo = new HSPPaymentItemInfo();
                                hspIInfo.mItemID = nativeItemInfo.itemId;
                                hspIInfo.mItemName = nativeItemInfo.itemName;

                                // Any type other than "COIN" (case-insensitive), including null,
                                // maps to ITEM.
                                if ("COIN".equalsIgnoreCase(nativeItemInfo.itemType)) {
                                    hspIInfo.mItemProvideType = HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN;
                                } else {
                                    hspIInfo.mItemProvideType = HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM;
                                }

                                // Any value other than "Single" (case-insensitive), including
                                // null, maps to FOREVER.
                                if ("Single".equalsIgnoreCase(nativeItemInfo.itemEverlastingType)) {
                                    hspIInfo.mItemUseType = HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_ONCE;
                                } else {
                                    hspIInfo.mItemUseType = HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_FOREVER;
                                }

                                hspIInfo.mItemDescription = nativeItemInfo.itemDescription;
                                hspIInfo.mItemInformation = nativeItemInfo.itemInformation;
                                hspIInfo.mItemQuantity = nativeItemInfo.itemQuantity;

                                hspPInfo.mItemInfos.add(hspIInfo);
                            }
                            productInfos.add(hspPInfo);
                        }
                        if (callback != null) {
                            // On success the original transport result is passed, not one built
                            // from the header status.
                            callback.onProductInfos(productInfos, hspresult);
                        }
                    } else {
                        if (callback != null) {
                            callback.onProductInfos(null, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onProductInfos(null, hspresult);
                    }
                }
            }
        };

        ReqPaymentProductInfo req = new ReqPaymentProductInfo();
        MashupMessageUtil.makeHeader(req.header);
        // The request uses the CacheManager store id, not the configuration item checked elsewhere
        // in this class.
        req.storeId = CacheManager.getStoreId();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.language = LocaleUtil.getLanguage();

        MashupMessageUtil.request(req, handler);
    }

    /**
     * 도박성 게임을 사용하는중인지, 일반 게임인지 설정해 주는 값이다. </br>
     *  이 값을 설정해 주어야 {@link #requestAvailableAmount(String, RequestAvailableAmountCB)}를 이용해 결제가능금액을 받을 수 있다.
     *
     */
    public static void setGambling(boolean bGambling) {
        // The flag is cached for this run and also persisted as the string "true" or "false" under
        // "gamblingOption".
        CacheManager.setGambling(bGambling);
        PreferenceUtil.savePreference("gamblingOption", String.valueOf(bGambling));
    }

    /**
     * 설정된 스토어가 CHU_KONG 이 아닐 경우 오류 로그만 남긴다.
     */
    public static void uninitialize() {
        // Like initialize, this only logs for stores other than CHU_KONG and performs no cleanup.
        if (!StoreId.CHU_KONG.getValue().equals(
                HSPCore.getInstance().getConfiguration()
                .getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
            Log.e(TAG, "Unsupported service store ID : " + CacheManager
                    .getStoreId());
        }
    }

    public interface HSPRedeemCB {
        public void onRedeem(HSPResult hspresult);
    }

    public interface ProductInfosCB {
        public void onProductInfos(List<HSPPaymentProductInfo> productInfos,
                HSPResult hspresult);
    }

    public interface PurchaseCB {
        public void onPurchase(HSPResult hspresult, Object extra);
    }

    /**
     * availableAmount is -1 when the game is not marked as gambling.
     */
    public interface RequestAvailableAmountCB {
        /**
         * @param availableAmount : 도박성 게임이 아닐 경우 -1 이 전달된다.
         * @param hspResult
         */
        public void onReceieveResult(long availableAmount, HSPResult hspResult);
    }
}
