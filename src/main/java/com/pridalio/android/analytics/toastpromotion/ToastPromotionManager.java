/*
 * Fetches one icon-style promotion from a server, caches its button image, opens its landing page
 * and reports that the promotion was shown. initialize() must run first, since the package checks
 * use its PackageManager and the background fetch uses its Context for the cache directory and
 * telephony. getToastPromotionInfo() starts a NetworkTask thread that fills mDeviceId,
 * mToastpromotionInfo, mMissionKeyVal and the button fields. The host reads those fields through
 * getPromotionButtonImagePath() and launchPromotionPage(). launchPromotionPage() opens
 * PromotionActivity and posts the show event on another thread, whose success reply passes the
 * mission key to the campaign listener.
 */
package com.pridalio.android.analytics.toastpromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.PromotionActivity;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.googleplayservices.GooglePlayServicesManager;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastPromotionManager {
    private static final String TAG = "ToastPromotion";
    /**
     * Created eagerly when the class loads, and the private constructor blocks other instances, so
     * every caller shares the same state.
     */
    private static ToastPromotionManager sInstance = new ToastPromotionManager();
    private Context mContext;

    /**
     * Written only by NetworkTask.run(); stays null until a fetch finds an "icon" entry, and
     * launchPromotionPage() refuses to run while it is null.
     */
    private ToastPromotionInfoVO mToastpromotionInfo;
    /**
     * Holds only the file name, not the path; getPromotionButtonImagePath() joins it to the cache
     * directory.
     */
    private String mButtonImageFileName = "";
    private boolean mIsDisplayButton = false;

    private PackageManager mPackageManager;
    /**
     * Snapshot of installed package names, rebuilt on each launchPromotionPage();
     * isInstalledPackage() changes strategy depending on whether it is empty.
     */
    private List<String> mInstalledPackageList = new ArrayList<String>();

    /**
     * Built as "customKey|customValue" after a successful fetch and passed to onMissionComplete
     * once the show event is accepted.
     */
    private String mMissionKeyVal;
    private String mDeviceId = ""; // DeviceId로 광고 ID 사용

    GameAnalytics.CampaignListener mCampaignListener;
    /**
     * Set by getToastPromotionInfo() and also read later by makePromotionExecData(), so the show
     * event uses the same logging ID choice as the last fetch.
     */
    boolean mIsUseLoggingUserId;

    private ToastPromotionManager() {
    }

    public static ToastPromotionManager getInstance() {
        return sInstance;
    }

    /**
     * Builds the JSON body for the show event from a fresh transaction ID, the campaign user ID,
     * the appId setting and mDeviceId. campaignId is always sent as 0. Any exception is logged and
     * null is returned, which makes notifyCampaignShowToServer() skip the request.
     */
    private RequestData makePromotionExecData(final int promotionId) {
        Settings settings = Settings.getInstance();
        RequestData requestData = null;

        try {
            Map<String, Object> header = new HashMap<String, Object>();
            header.put("transactionId", (int) TransactionIdCounter.getInstance().getTransactionId());

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("header", header);
            map.put("userId", InformationUtil.getCampaignUserId());
            map.put("appId", settings.getObjectForKey("appId"));
            map.put("promoId", promotionId);
            map.put("deviceId", mDeviceId);

            // Uses the stored campaign_userId setting when the fetch asked for it; otherwise the
            // device ID doubles as the logging user ID.
            if (mIsUseLoggingUserId) {
                map.put("loggingUserId", settings.getObjectForKey("campaign_userId"));
            } else {
                map.put("loggingUserId", mDeviceId);
            }

            map.put("countryCode", InformationUtil.getCountryCode());
            map.put("os", "aos");
            map.put("campaignId", 0);
            requestData = RequestData.createWithMapData(map);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        }
        return requestData;
    }

    /**
     * Runs off the calling thread so launchPromotionPage() returns without waiting on the network.
     * The request goes to the host in the promotionExecHost setting.
     */
    private void notifyCampaignShowToServer(final int promotionId) {
        Tracer.debug(TAG, "NotifyCampaignShowToServer - promotionID:" + promotionId);
        Thread promotionExecThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestData data = makePromotionExecData(promotionId);
                if (data != null) {
                    final String promotionExecHost = Settings.getInstance().getObjectForKey("promotionExecHost");
                    RequestLoggingAnalyticsDataOperation operation = new RequestLoggingAnalyticsDataOperation();
                    operation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                        @Override
                        public void onComplete(String response) {
                            Tracer.debug(TAG, "execute_promotion success : " + response);
                            if (mCampaignListener == null)
                                Tracer.error(TAG, "Campaign Listener is NULL!!!");

                            // Fires only when a listener is set and a mission key was built. The
                            // key is wrapped in a one-element list, for example ["stage|3"] for
                            // customKey "stage" and customValue 3.
                            if (mCampaignListener != null && mMissionKeyVal.length() > 0) {
                                Tracer.debug(TAG, "send onMissionCompleted callback : " + mMissionKeyVal);
                                List<String> missionKeyArray = new ArrayList<String>();
                                missionKeyArray.add(mMissionKeyVal);
                                mCampaignListener.onMissionComplete(missionKeyArray);
                            }
                        }
                    });
                    operation.setOnFailListener(new RequestOperation.IOnFailListener() {
                        @Override
                        public void onFail(Exception exception) {
                            Tracer.error(TAG, "execute_promotion fail : " + exception.getMessage());
                        }
                    });

                    Tracer.debug(TAG, "execute_promotion : " + data.getJsonData());
                    operation.setRequest(new PromotionRequest(data, promotionExecHost));
                    operation.execute();
                }
            }
        });
        promotionExecThread.start();
    }

    /**
     * Writes the bitmap as PNG, where the quality argument has no effect because PNG is lossless.
     * Returns false if opening, writing or closing the stream throws.
     */
    private boolean saveBitmapToFile(Bitmap bitmapImage, File file) {
        boolean result = true;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 0, fos);
            Tracer.debug(TAG, "Save Image File Success!");
        } catch (Exception e) {
            Tracer.error(TAG, "Save Image File Exception!");
            e.printStackTrace();
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A close failure also reports false, even if compress() already finished.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Gives the list in List.toString() form, for example "[com.a, com.b]", or "[]" before any
     * launch has collected names.
     */
    public String getInstalledPackageList() {
        return mInstalledPackageList.toString();
    }

    /**
     * Returns "" unless the fetch marked the button displayable, an image file name is known and
     * InformationUtil allows promotions. Otherwise it returns cacheDir + "/" + name, the same path
     * NetworkTask wrote the image to.
     */
    public String getPromotionButtonImagePath() {
        String buttonImagePath = "";
        if (!mIsDisplayButton || StringUtil.isEmpty(mButtonImageFileName)) {
            Tracer.notice(TAG, "Cannot execute promotion : [" + mIsDisplayButton + " / " + mButtonImageFileName + "]");
        } else if (!InformationUtil.getCanExecutePromotion()) {
            Tracer.notice(TAG, "Cannot execute promotion : adid tracking disabled");
        } else {
            buttonImagePath = mContext.getCacheDir().getPath() + "/" + mButtonImageFileName;
        }
        return buttonImagePath;
    }

    /**
     * Returns at once. The result shows up later in the shared fields once the NetworkTask thread
     * finishes.
     */
    public void getToastPromotionInfo(boolean useLoggingUserId) {
        mIsUseLoggingUserId = useLoggingUserId;
        NetworkTask thread = new NetworkTask(useLoggingUserId);
        thread.start();
    }
    /**
     * Must be called before getToastPromotionInfo() or isInstalledPackage(), which use mContext
     * and mPackageManager.
     */
    public void initialize(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    /**
     * With an empty snapshot, each call asks PackageManager directly, and NameNotFoundException
     * means not installed. Once launchPromotionPage() has filled the snapshot, only that list is
     * checked, so packages installed afterwards are missed until the next launch.
     */
    public boolean isInstalledPackage(String packageName) {
        if (mInstalledPackageList.isEmpty()) {
            try {
                mPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return mInstalledPackageList.contains(packageName);
        }
    }

    /**
     * Returns 0 on success, or one of three fixed nonzero codes: SDK not initialized, no campaign
     * user ID, or no fetched promotion. The checks run in that order, so the first failing one
     * decides the code.
     */
    public int launchPromotionPage(Activity activity) {
        int result = 0;

        if (!Analytics.isInitialized()) {
            Tracer.error(TAG, "SDK is not initialized. ('initializeSDK' API)");
            return 32768;
        }

        final String campaignUserId = InformationUtil.getCampaignUserId();
        if (campaignUserId == null) {
            Tracer.error(TAG, "Campaign User ID is empty. ('setUserId' API)");
            return 28679;
        }

        if (mToastpromotionInfo == null) {
            return 32772;
        }

        // Cleared first so packages removed since the last launch drop out. If the query throws,
        // the list keeps whatever names were added before the failure.
        mInstalledPackageList.clear();
        if (mPackageManager != null) {
            try {
                List<ApplicationInfo> packageList = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo info : packageList) {
                    mInstalledPackageList.add(info.packageName);
                }
            } catch (Exception e) {
                Tracer.error(TAG, "Collecting packagename is failed");
                e.printStackTrace();
            }
        }

        // The listener hears that the promotion became visible before the activity is started.
        getInstance().visibilityChangeCallback(true);
        Intent intent = new Intent(activity, PromotionActivity.class);
        // PromotionActivity receives only the landing URL, under the key "promotion_page_url".
        intent.putExtra("promotion_page_url", mToastpromotionInfo.getLandingUrl());
        activity.startActivity(intent);

        // The show event and the reward-click trace both use the same promoId, read from the
        // fetched info.
        final int promoId = mToastpromotionInfo.getPromoId();
        notifyCampaignShowToServer(promoId);
        Analytics.traceRewardClick(String.valueOf(promoId));

        return result;
    }

    /**
     * Whatever the branch does, mCampaignListener ends up equal to the argument. Passing null
     * therefore removes the listener and stops visibility and mission callbacks.
     */
    public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
        if (mCampaignListener != listener) {
            mCampaignListener = null;
        }
        mCampaignListener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void visibilityChangeCallback(boolean result) {
        if (mCampaignListener != null)
            mCampaignListener.onPromotionVisibilityChanged(result);
    }

    /**
     * Background fetch. It resolves the device ID, requests the promotion list, parses the first
     * "icon" entry and makes sure its button image is in the cache directory.
     */
    private class NetworkTask extends Thread {
        private boolean mIsUseLogginUserId;
        private String mPromotionResponse = "";

        public NetworkTask(boolean useLogginUserId) {
            mIsUseLogginUserId = useLogginUserId;
        }

        /**
         * The result becomes mDeviceId. A null or empty value makes run() stop before any request.
         */
        private String getAdvertiseID() {
            return GooglePlayServicesManager.getInstance().getAdvertiseID(mContext);
        }

        /**
         * Posts the request body to the toastPromotionInfoHost setting. The listeners only store
         * the response text, and the fail listener stores "".
         */
        private String getPromotionListFromServer() {
            RequestLoggingAnalyticsDataOperation operation = new RequestLoggingAnalyticsDataOperation();
            operation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                @Override
                public void onComplete(String response) {
                    mPromotionResponse = response;
                    Tracer.debug(TAG, "Promotion data fetch success : " + response);
                }
            });
            operation.setOnFailListener(new RequestOperation.IOnFailListener() {
                @Override
                public void onFail(Exception exception) {
                    mPromotionResponse = "";
                    Tracer.debug(TAG, "Promotion data fetch fail");
                }
            });

            RequestData data = makePromotionRequestData();
            if (data != null) {
                Tracer.debug(TAG, "Promotion data request : " + data.getJsonData());
            }
            final String toastPromotionInfoHost = Settings.getInstance().getObjectForKey("toastPromotionInfoHost");
            operation.setRequest(new PromotionRequest(data, toastPromotionInfoHost));
            operation.execute();

            // Returns whatever mPromotionResponse holds after execute(); an empty string leads
            // parsePromotionResult() to return null.
            return mPromotionResponse;
        }

        /**
         * The same URL always maps to the same name, so an image downloaded on an earlier run is
         * found in the cache and not fetched again.
         */
        private String makeLocalFileName(String url) {
            return String.valueOf(Math.abs(url.hashCode()));
        }

        /**
         * Country code comes from the telephony network ISO, uppercased, so "kr" becomes "KR". If
         * that throws or gives an empty value, the default locale's country is used.
         * lastModifiedTime is taken from PromotionUIBuilder.
         */
        private RequestData makePromotionRequestData() {
            String cc = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                cc = telephonyManager.getNetworkCountryIso();
            } catch (Exception e) {
                Tracer.error(TAG, "TelephonyManager Exception => " + e.getMessage());
            } finally {
                // Runs in finally so the fallback applies both when the value is empty and when
                // getSystemService or the telephony call threw.
                if (StringUtil.isEmpty(cc)) {
                    cc = Locale.getDefault().getCountry().toUpperCase();
                } else {
                    cc = cc.toUpperCase();
                }
            }

            Settings settings = Settings.getInstance();
            RequestData requestData = null;
            try {
                Map<String, Object> header = new HashMap<String, Object>();
                header.put("transactionId", (int) TransactionIdCounter.getInstance().getTransactionId());

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("header", header);
                map.put("appId", settings.getObjectForKey("appId"));
                map.put("appVersion", settings.getObjectForKey("appVersion"));
                map.put("operatingSystem", "aos");
                map.put("countryCode", cc);
                map.put("lastModifiedTime", PromotionUIBuilder.getInstance().getModifiedTime());

                // Same choice as in makePromotionExecData, but driven by this task's own copy of
                // the flag.
                if (mIsUseLogginUserId) {
                    map.put("loggingUserId", settings.getObjectForKey("campaign_userId"));
                } else {
                    map.put("loggingUserId", mDeviceId);
                }

                requestData = RequestData.createWithMapData(map);
            } catch (Exception e) {
                Tracer.error(TAG, "====makePromotionPollingData : " + e.getMessage());
            }
            return requestData;
        }

        /**
         * Returns null for an empty response, an empty list, a list with no "icon" entry, or any
         * JSONException, such as a missing required field in the chosen entry.
         */
        private ToastPromotionInfoVO parsePromotionResult(String result) {
            if (result.isEmpty()) {
                return null;
            }

            try {
                // Uses the first entry of "promotionList" whose impression type is "icon"
                JSONObject rootJSON = new JSONObject(result);
                JSONArray promotionList = rootJSON.getJSONArray("promotionList");

                if (promotionList == null || promotionList.length() == 0) {
                    return null;
                }

                for (int i = 0, length = promotionList.length(); i < length; i++) {
                    JSONObject promotionObj = (JSONObject) promotionList.get(i);

                    // Entries of any other impression type are skipped, and the loop stops at the
                    // first match.
                    if (promotionObj.getString("impressionType").equals("icon")) {
                        ToastPromotionInfoVO promotionInfo = new ToastPromotionInfoVO();
                        promotionInfo.setCustomKey(promotionObj.getString("customKey"));
                        promotionInfo.setCustomVal(promotionObj.getLong("customValue"));
                        promotionInfo.setStartUpImageUrl(promotionObj.getString("startupImgUrl"));
                        promotionInfo.setLandingUrl(promotionObj.getString("landingUrl"));
                        promotionInfo.setPromoId(promotionObj.getInt("promoId"));

                        return promotionInfo;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void run() {
            // Stored in the outer field so later show events send the same device ID.
            mDeviceId = getAdvertiseID();
            if (mDeviceId == null || mDeviceId.length() == 0) {
                Tracer.debug(TAG, "Device ID is empty or disabled. Cannot execute promotion.");
                return;
            }

            String promotionInfoResult = getPromotionListFromServer();
            mToastpromotionInfo = parsePromotionResult(promotionInfoResult);

            if (mToastpromotionInfo == null) {
                Tracer.debug(TAG, "Promotion info is not exist.");
                mIsDisplayButton = false;
            } else {
                // For customKey "stage" and customValue 3 this gives "stage|3".
                mMissionKeyVal = String.format("%s|%d", mToastpromotionInfo.getCustomKey(), mToastpromotionInfo.getCustomVal());
                mIsDisplayButton = true;

                final String imageUrl = mToastpromotionInfo.getStartUpImageUrl();
                final String localFileName = makeLocalFileName(imageUrl);
                File imageFile = new File(mContext.getCacheDir().getPath() + "/" + localFileName);

                // An existing file with the hashed name is reused without checking it against the
                // server.
                if (imageFile.exists()) {
                    Tracer.debug(TAG, "Button Image Exist : " + imageFile.getPath());
                    mButtonImageFileName = localFileName;
                } else {
                    try {
                        Tracer.debug(TAG, "Download Image File : " + imageFile.getPath());
                        URL url = new URL(imageUrl);
                        Bitmap mBitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
                        // If the decoder returns null, the button is hidden, though the file name
                        // is still recorded below. getPromotionButtonImagePath() still returns ""
                        // because the flag is false.
                        if (mBitmap == null) {
                            mIsDisplayButton = false;
                        } else {
                            Tracer.debug(TAG, "Download Image File Success!");
                            if (!saveBitmapToFile(mBitmap, imageFile)) {
                                mIsDisplayButton = false;
                            }
                        }
                        mButtonImageFileName = localFileName;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mIsDisplayButton = false;
                    }
                }
            }
        }
    }

    /**
     * Holds the fields read from one "icon" entry. Each setter logs the value it receives.
     */
    private class ToastPromotionInfoVO {

        private String mCustomKey;
        private String mLandingUrl;
        private String mStartUpImageUrl;
        private int mPromoId;
        private long mCustomVal;

        public String getCustomKey() {
            return mCustomKey;
        }

        public long getCustomVal() {
            return mCustomVal;
        }

        public String getLandingUrl() {
            return mLandingUrl;
        }

        public int getPromoId() {
            return mPromoId;
        }

        public String getStartUpImageUrl() {
            return mStartUpImageUrl;
        }

        public void setCustomKey(String customKey) {
            Tracer.debug(TAG, "Custom Key : " + customKey);
            mCustomKey = customKey;
        }

        public void setCustomVal(long customVal) {
            Tracer.debug(TAG, "Custom Val : " + customVal);
            mCustomVal = customVal;
        }

        public void setLandingUrl(String landingUrl) {
            Tracer.debug(TAG, "Promotion Page URL : " + landingUrl);
            mLandingUrl = landingUrl;
        }

        public void setPromoId(int promoId) {
            Tracer.debug(TAG, "Promotion ID : " + promoId);
            mPromoId = promoId;
        }

        public void setStartUpImageUrl(String startUpImageUrl) {
            Tracer.debug(TAG, "Button Image URL : " + startUpImageUrl);
            mStartUpImageUrl = startUpImageUrl;
        }
    }
}
