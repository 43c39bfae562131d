/*
 * Turns a store ID into the payment action for that store. getStoreAction maps the ID to a fully
 * qualified class name, and createInstance loads that class by reflection, builds it with its
 * no-arg constructor and caches what its getInstance returns in one static field. Once that field
 * is set, every later call gets the same action whatever store ID it passes. Failures are logged,
 * not thrown, and leave the callers with null.
 */
package com.ixrorio.hsp.payment.core;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.util.Log;

/**
 * 
 * <p/> 
 * Store별 대응하는 결제 액션을 사용할 수 있도록 하는 Factory class
 * 
 */
public class StoreActionFactory {
    private static final String TAG = "StoreActionFactory";
    /**
     * Shared by every caller; once non-null it is never replaced, because createInstance skips
     * creation and nothing here clears it.
     */
    private static StoreAction mStoreActionInstance = null;

    /**
     * 결제 액션할 수 있도록하는 메소드
     * 
     * @param className
     */
    public static synchronized void createInstance(String className) {
        Log.d(TAG, "Payment initailized!!! " + className);
        // The null check stops an unmatched store ID from reaching Class.forName; the cache check
        // makes the first successful creation win.
        if (className != null && mStoreActionInstance == null) {
            try {
                // The class needs a public no-arg constructor. The new object is thrown away and
                // only its getInstance result is cached, so a subclass that keeps the base
                // getInstance caches null and the next call tries again.
                mStoreActionInstance = ((StoreAction) Class.forName(className).newInstance()).getInstance();
            } catch (Exception e) {
                // Any failure ends here and leaves the cache null: missing class, no usable
                // constructor, a throwing constructor or a failed cast.
                Log.i(TAG, "there is no class : " + className);
            }
        }
    }

    /**
     * 결제 액션 구분자 요청 메소드
     * 
     * @param storeId
     */
    public static StoreAction getStoreAction(String storeId) {

        StoreAction actionInstance = null;

        // With the cache set, storeId is ignored: a later call for a different store still gets
        // the first store's action.
        if (mStoreActionInstance != null) {
            actionInstance = mStoreActionInstance;
        } else {
            try {
                String className = null;

                // Matching ignores case, so a lower-case form of a store's value still selects it;
                // a null storeId throws here and is logged below.
                if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue())) {
                    className = "com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue())) {
                    className = "com.ixrorio.hsp.payment.tstore.TStorePurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.NAVER_APPS.getValue())) {
                    className = "com.ixrorio.hsp.payment.naver.NaverPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.KAKAO_GAMESHOP.getValue())) {
                    className = "com.ixrorio.hsp.payment.kakao.KakaoPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.MYCARD.getValue())) {
                    className = "com.ixrorio.hsp.payment.mycard.MycardPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.RAKUTEN.getValue())) {
                    className = "com.ixrorio.hsp.payment.rakuten.RakutenPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.AMAZON.getValue())) {
                    className = "com.ixrorio.hsp.payment.amazon.AmazonPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue())) {
                    className = "com.ixrorio.hsp.payment.teststore.TestStorePurchase";

                } else if (storeId.equalsIgnoreCase(StoreId.CN_MI.getValue())) {
                    className = "com.ixrorio.hsp.payment.mi.MIPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_BAIDU.getValue())) {
                    className = "com.ixrorio.hsp.payment.baidu.BaiduPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_360.getValue())) {
                    className = "com.ixrorio.hsp.payment.toast360.Toast360Purchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_37.getValue())) {
                    className = "com.ixrorio.hsp.payment._37._37Purchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_UC.getValue())) {
                    className = "com.ixrorio.hsp.payment.uc.UCPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_BILIBILI.getValue())) {
                    className = "com.ixrorio.hsp.payment.bilibili.BiliBiliPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_FLYME.getValue())) {
                    className = "com.ixrorio.hsp.payment.flyme.FlymePurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_HUAWEI.getValue())) {
                    className = "com.ixrorio.hsp.payment.huawei.HuaweiPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_OPPO.getValue())) {
                    className = "com.ixrorio.hsp.payment.oppo.OppoPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_LENOVO.getValue())) {
                    className = "com.ixrorio.hsp.payment.lenovo.LenovoPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_ANZHI.getValue())) {
                    className = "com.ixrorio.hsp.payment.anzhi.AnzhiPurchase";    
                } else if (storeId.equalsIgnoreCase(StoreId.CN_WANDOU.getValue())) {
                    className = "com.ixrorio.hsp.payment.wandou.WandouPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_OTAKU.getValue())) {
                    className = "com.ixrorio.hsp.payment.otaku.OtakuPurchase";
                } else if (storeId.equalsIgnoreCase(StoreId.CN_OTACKU_CHANNEL.getValue())) {
                    className = "com.ixrorio.hsp.payment.otakuchannel.OtakuChannelPurchase";
                }

                // An ID that matches no branch leaves className null, which createInstance only
                // logs.
                createInstance(className);

            } catch (Exception e) {
                Log.e(TAG, "Cannot get the Store Action class.", e);
            }
            // Read after the attempt, so this is null when no store matched or creation failed.
            actionInstance = mStoreActionInstance;
        }

        return actionInstance;
    }
}
