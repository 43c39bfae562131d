/*
 * Turns promotion JSON from the server into cached image bytes and view registrations in
 * PromotionUICache, and keeps the promotion and visibility records in a PromotionSQLHelper.
 * addPromotionData parses each item and calls makeView, which stores the view property, downloads
 * the needed images through downloadResource and posts the pending cache operation or failure to
 * the main thread. State is static and shared by the singleton: initialize must run before any
 * method that uses sPromotionSqlHelper, and mModifiedTime holds the largest modified time seen,
 * reset to zero when an image fails.
 */
package com.pridalio.android.analytics.promotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.dao.PromotionSQLHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionUIBuilder {

    static final String TAG = "PromotionUIBuilder";

    /**
     * Used only by getRewardKey to build the cache key under which a reward item's view is
     * registered.
     */
    private static String REWARD_PREFIX = "reward";

    /**
     * Raised by addPromotionData to the largest promotion modified time it parses, and set back to
     * 0 when any view in a batch fails.
     */
    static long mModifiedTime = 0L;

    /**
     * Created when the class loads, so getInstance never returns null, but the SQL helper and
     * bitmaps stay unset until initialize runs.
     */
    static PromotionUIBuilder sInstance = new PromotionUIBuilder();
    /**
     * Null until initialize; every download, visibility and resource method dereferences it.
     */
    static PromotionSQLHelper sPromotionSqlHelper = null;

    /**
     * Both bitmaps are decoded in initialize from the Base64 strings below and are null before
     * that.
     */
    static Bitmap mUncheckedImageBitmap;
    static Bitmap mCheckedImageBitmap;

    static String mUnCheckedRadioButton = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA3NpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpjNWU5YWZmMS1kYTlhLTRhYzQtODljNS1kZjkzNjdhNjI1MjMiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MThCOEY5NjMzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MThCOEY5NjIzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6OGYxOGU2NDktNWFkNC00N2NmLWJjMjItMzZhMjMzNTBmMDgxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOmM1ZTlhZmYxLWRhOWEtNGFjNC04OWM1LWRmOTM2N2E2MjUyMyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pp6LF/kAAAFCSURBVHja7NtBSgJxFMfxNyPWPVpJBnWGaGHkMXThsovUqkXUNQIX0hkMhnIleodEHMjp9/IvDdEFnPf9wQ8HZ/U+82dm9bKqquxPTtWB2lNP1GM77GzUuTpWn9X3+s2sBnCk3qkjNbdmZqs+qbfqug7gw7+oVxYjr+q1Wu6f9H2g4T2X6bT/nICuft/UlsXKl3qepxdetOEtzTzwE/Chi47FzMwBNuklGDGlA1QWOLkFDwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAATQUoA8//6QDzwABLBxgHBpj4ysyZLqYWc23uwk9AoT4GfPo+c8HqbPrDvwQ36oPtFoybmm168v391y/7Z2vOV2mH9rs+3z7woVfqwl94tlufL+o3vwUYAA/gS6DbNVMyAAAAAElFTkSuQmCC";
    static String mCheckedRadioButton = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA3NpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDpjNWU5YWZmMS1kYTlhLTRhYzQtODljNS1kZjkzNjdhNjI1MjMiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MThCOEY5NUYzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MThCOEY5NUUzNTZCMTFFNEIyQTM4QUY1QTA1NTQ4MDUiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6OGYxOGU2NDktNWFkNC00N2NmLWJjMjItMzZhMjMzNTBmMDgxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOmM1ZTlhZmYxLWRhOWEtNGFjNC04OWM1LWRmOTM2N2E2MjUyMyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PuPdhtoAAAJgSURBVHja7Ju/TsJAHMd/1Wh5DiejJroyYhw0usIT4ODowgphYdPJkKLPwGZoiHHiATQhahiIvoPFQJDzd9LGShC5u/659u6XfENDE9LPp9fSu/RnEEJgprYwRcwhZgNjQrJriOljbMwN5sm/0/AJWMdcYM4wK5DOmmCuMeeYD78ACn+LOQA16h5zhBl5Z/pSIXha++5o/x4B2/j5iFkFteoTs7vi3vBUgweXuUhHwDNubIKa9UIFDN2boIo1ogIIKFxagBagBWgBWoDKAhI762s0GlCtVsV/iCSwLMsihmHQkUsqlYrQb0GS4b2Uy2U1BMyDF5UAaYAXkQBpgeeVAGmC99Jut9MhgAe+VCqlYwREAS+tgKjgpRQQJbx0AqKGl0pAHPCBCBgMBmQ8HicSXliA4zgkl8uRQqHALSFOeCEBHrx3UPl8nlkCTmljhecWMAvPI0EGeC4Bf8GzSJAFnlnAf/DLSJAJnknAsvCLJMgGzySg0+kQ0zSZDt4vQUZ45kug1WpxSajX61LCc90EeSSwJip47r/BMCVECS/0IEQlZDKZRMMLPwoHKSEO+EAmQ0FIiAs+sOmwiIQ44QNdD+CREDd84AsiLBJkgA9lRWgZCbLAh7YktkiCTPChrgnOkyAbPK1Q3xCxbRuazSZks1no9XpQq9X0KzJagBagBWgBWoAWIJcAlRsm3umbon2FB8AbFWArLOCOXgI7uPEAarbN7dER0MVYCp59ytzVrbPuFyPMMeYKpg3Gaa2Je+ZPXOZf3eNe0VbaU/hpn19LOLSDeaU3PJi2z3f9O78EGADNLvwh6JNL4QAAAABJRU5ErkJggg==";

    public static String PROMOTION_INVISIBLE_FOREVER = "INVISIBLE_FOREVER";
    public static String PROMOTION_INVISIBLE_24HR = "INVISIBLE_24HR";
    public static String PROMOTION_VISIBLE = "VISIBLE";


    GameAnalytics.CampaignListener mCampaignListener;

    /**
     * Bound to the main looper, so the PromotionUICache callbacks posted from makeView and
     * notifyPendingOperationFail run on the main thread, whatever thread did the download.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private PromotionUIBuilder() {
    }

    /**
     * Returns true when the URL is already cached or was fetched and stored, and false for a null
     * or empty URL or any exception. The network read is synchronous, so it blocks the calling
     * thread for up to the timeouts below.
     */
    private boolean downloadResource(String strUrl, String expire) {
        boolean result = true;
        if (strUrl!=null && strUrl.length()!=0) {
            // A URL already in the helper is not fetched again and counts as success, since result
            // starts as true.
            if (sPromotionSqlHelper.getResource(strUrl)==null) {
                InputStream inputStream = null;
                HttpURLConnection uc = null;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    URL url = new URL(strUrl);
                    uc = (HttpURLConnection) url.openConnection();
                    // Connect and read timeouts are each 10000 ms.
                    uc.setConnectTimeout(5000 * 2);
                    uc.setReadTimeout(5000 * 2);
                    uc.setInstanceFollowRedirects(true);

                    inputStream = uc.getInputStream();

                    byte[] buf = new byte[1024];
                    int nBytesRead = 0;
                    // Copies the body in 1024-byte chunks until read signals end of stream, so the
                    // whole response is held in memory before it is stored.
                    while ((nBytesRead = inputStream.read(buf)) > 0) {
                        byteArrayOutputStream.write(buf, 0, nBytesRead);
                    }
                    // Stores the bytes keyed by the URL together with the promotion's expire
                    // value, which cleanupExpiredResource later acts on through the helper.
                    sPromotionSqlHelper.setResource(byteArrayOutputStream.toByteArray(), strUrl, expire);
                    result = true;
                } catch (Exception e) {
                    // Any failure lands here, including an error status that makes getInputStream
                    // throw, so nothing is stored for that URL.
                    result = false;
                    Tracer.debug(TAG, "downloadResource fail.." + e.getMessage());
                } finally {
                    // An IOException while closing is only printed and does not change the
                    // returned result.
                    try {

                        if (inputStream != null)
                            inputStream.close();
                        if (uc != null)
                            uc.disconnect();
                        byteArrayOutputStream.close();

                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        } else {
            result = false;
        }

        return result;
    }


    /**
     * 싱글톤 인스턴스
     */
    public static PromotionUIBuilder getInstance() {
        return sInstance;
    }

    /**
     * For promoId "42" this yields "reward_42".
     */
    public static String getRewardKey(String promoId) {
        return String.format("%s_%s", REWARD_PREFIX, promoId);
    }

    /**
     * Must be called before any other static or instance method that reads sPromotionSqlHelper or
     * the bitmaps, and calling it again replaces the helper and both bitmaps.
     */
    public static void initialize(Context context) {
        sPromotionSqlHelper = new PromotionSQLHelper(context);

        byte[] imageBytes = Base64.decode(mUnCheckedRadioButton, Base64.DEFAULT);
        mUncheckedImageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);


        imageBytes = Base64.decode(mCheckedRadioButton, Base64.DEFAULT);
        mCheckedImageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

    }

    /**
     * Posts the failure to the main thread so PromotionUICache is told about the adspace and the
     * URL that could not be loaded; the numeric code is passed through unchanged.
     */
    private void notifyPendingOperationFail(final String adspaceName, final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PromotionUICache.getInstance().notifyPendingOperationFail(adspaceName, 28675, String.format("can't load image [%s]", url));
            }
        });
    }


    /**
     * Returns how many list items were reached. A JSONException is caught and the count so far is
     * returned, while other exceptions, such as a non-object list element, propagate to the
     * caller.
     */
    public int addPromotionData(String data) throws Exception {
        int count = 0;
        try {
            boolean isErrorOccured = false;

            JSONObject promotionData = new JSONObject(data);

            // Kept at 10 when "userType" is missing or not an int; that exception is only printed
            // and parsing continues.
            int userType = 10;

            try {
                userType = promotionData.getInt("userType");
            }
            catch (JSONException e1) {
                e1.printStackTrace();
            }

            // If "promotionList" is missing, getJSONArray throws and the outer catch makes the
            // method return 0.
            JSONArray promotionAndRewardList = promotionData.getJSONArray("promotionList");

            if(promotionAndRewardList != null) {
                List<String> startMissionLabels = new ArrayList<String>();
                int promotionCount = promotionAndRewardList.length();

                for(int k = 0 ; k<promotionCount ; k++) {
                    JSONObject promotionItemData = (JSONObject)promotionAndRewardList.get(k);
                    Promotion promotion = Promotion.createWithMapData(promotionItemData);
                    promotion.setUserType(userType);
                    // Counted before any view is built, so an item whose images fail is still
                    // included in the return value.
                    count++;

                    // Keeps the largest modified time across all items and calls, not the latest
                    // one.
                    long modifiedTime = promotion.getModifiedTime();
                    if(getModifiedTime() < modifiedTime)
                        setModifiedTime(modifiedTime);

                    // A promotion is registered under each adspace in its list, while a reward
                    // item gets a single view under its reward key.
                    if(promotion.isPromotion()) {
                        JSONArray adspaceList = promotionItemData.getJSONArray("adspaceList");
                        int adspaceListCount = adspaceList.length();
                        for (int i = 0; i < adspaceListCount; i++) {
                            String adspace = (String)adspaceList.get(i);
                            // A view already present for that adspace is neither rebuilt nor
                            // updated by a newer promotion.
                            if(PromotionUICache.getInstance().isExistView(adspace) == false) {
                                if(makeView(adspace,promotion,true)==false) {
                                    isErrorOccured = true;
                                }
                            }


                            Tracer.debug(TAG, String.format("adspace : %s promotion_id : %d", adspace, promotion.getPromoId()));
                        }
                        // Builds labels as key and value joined by "|", e.g. custom key "stage"
                        // and value "3" give "stage|3".
                        if(promotion.isStartMission()) {
                            Tracer.debug(TAG, "start mission : " + promotion.getCustomKey() + " / " + promotion.getCustomValue());
                            startMissionLabels.add(promotion.getCustomKey() + "|" + promotion.getCustomValue());
                        }
                    } else {
                        String rewardAdspace = getRewardKey("" + promotion.getPromoId());

                        if(PromotionUICache.getInstance().isExistView(rewardAdspace) == false) {
                            if(makeView(rewardAdspace, promotion,true)==false) {
                               isErrorOccured = true;
                            }
                        }

                        // Both traces run for every reward item, even when its view already exists
                        // or its images failed.
                        Analytics.traceCampaignAchievement("" + promotion.getCampaignId());
                        Analytics.traceCampaignReward("" + promotion.getCampaignId());

                        Tracer.debug(TAG, String.format("reward_id : %d", promotion.getPromoId()));
                    }
                }

                // The listener is called at most once per call, with all start-mission labels
                // collected in this batch, and not at all when there are none.
                if(mCampaignListener != null && startMissionLabels.size() > 0)
                    mCampaignListener.onMissionComplete(startMissionLabels);

                // image resource Fail
                if(isErrorOccured) {
                    // One failed view in the batch resets the modified time to 0 for the whole
                    // batch.
                    setModifiedTime(0);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }

    public void cleanupExpiredResource() {
        sPromotionSqlHelper.cleanupExpiredResource();
    }

    /**
     * Drops any posted callbacks and messages still queued on the main-thread handler before the
     * object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } finally {
            super.finalize();
        }
    }

    public List<String> getBlockedPromotionList() {
        return sPromotionSqlHelper.getBlockedPromotionList();
    }

    public Bitmap getCheckedImageBitmap() {
        return mCheckedImageBitmap;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    /**
     * Returns the cached bytes or null without waiting; on a miss it asks PromotionManager to wake
     * its polling thread and still returns null.
     */
    public byte[] getResource(String url) {
        byte[] resource = sPromotionSqlHelper.getResource(url);
        if(resource == null) {
            Tracer.info(TAG, "wakeup promotion thread for dowloading image .." + url);
            PromotionManager.getInstance().wakeupPollingThread();
        }

        return resource;
    }

    public Bitmap getUncheckedImageBitmap() {
        return mUncheckedImageBitmap;
    }

    public boolean isPromotionVisible(String promotionId) {
        return sPromotionSqlHelper.isPromotionVisible(promotionId);
    }

    /**
     * The view property is stored before any download, so it stays in the cache even when this
     * returns false. A popup needs its close image; after that, success needs only one of portrait
     * or landscape, e.g. portrait failing and landscape succeeding returns true.
     */
    public boolean makeView(final String adspaceName, Promotion promotion, boolean executeNow) {
        boolean result = false;
        final PromotionUICache uiCache = PromotionUICache.getInstance();
        uiCache.setViewProperty(adspaceName,promotion);
        // Short-circuit order: the close image is fetched only for popups, and a failed close
        // image skips the portrait and landscape downloads entirely.
        if(promotion.getImpressionType().equals("popup") && downloadResource(promotion.getCloseImgUrl(),promotion.getExpire())==false) {
            notifyPendingOperationFail(adspaceName, promotion.getCloseImgUrl());
        }
        else {
            boolean portraitResult = downloadResource(promotion.getPortraitImgUrl(),promotion.getExpire());
            boolean landscapeResult = downloadResource(promotion.getLandscapeImgUrl(),promotion.getExpire());
            if (!portraitResult && !landscapeResult) {
               // The two URLs are joined with no separator between "port ..." and "land ...".
               notifyPendingOperationFail(adspaceName, new StringBuffer().append("port " + promotion.getPortraitImgUrl()).append("land " + promotion.getLandscapeImgUrl()).toString());
            }
            else {
                // When executeNow is false, nothing is posted and the pending operation stays in
                // the cache.
                if(executeNow == true) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCache.executePendingOperation(adspaceName);
                        }
                    });
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * The parameter shadows the static field, which is why the class name qualifies the
     * assignment.
     */
    public void setModifiedTime(long mModifiedTime) {
        PromotionUIBuilder.mModifiedTime = mModifiedTime;
    }

    /**
     * Replaces any previous listener; passing null removes it.
     */
    public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
        if (mCampaignListener != listener)
            mCampaignListener = null;
        mCampaignListener = listener;
    }

    /**
     * The stored entry for the id is always deleted first, so only the two invisible types leave a
     * record and VISIBLE or any other value leaves none.
     */
    public void setPromotionVisibility(String promotionId, String type) {
        sPromotionSqlHelper.deletePromotionVisivility(promotionId);
        if (type.equals(PROMOTION_INVISIBLE_24HR) || type.equals(PROMOTION_INVISIBLE_FOREVER))
            sPromotionSqlHelper.addPromotionVisivility(promotionId, type);
    }
}
