/*
 * Coordinates campaign promotions: it starts or wakes a polling thread that fetches promotion
 * data, reports campaign executions to a server, and forwards show and hide calls to the promotion
 * UI cache. initialize must run before use so the UI builder has a context, and start acts only
 * once Analytics reports readiness. The polling thread reference is guarded by this object's
 * monitor in start and completeScheduledJob. completeScheduledJob clears that reference, so the
 * next start builds a fresh thread. Execution reports are built as maps by makePromotionExecData
 * and posted on their own short-lived thread.
 */
package com.pridalio.android.analytics.promotion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.interfaces.IPromotionManager;
import com.pridalio.android.analytics.promotion.job.PromotionPollingThread;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.enums.PromotionViewAnimationType;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;

public class PromotionManager implements IPromotionManager, IScheduledJobListener {
	final static String TAG = "PromotionManager";

	static Context sContext = null;
	
	PromotionPollingThread mPromotionPollingThread;

	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	static PromotionManager sInstance = new PromotionManager();

	public static PromotionManager getInstance() {
		return sInstance;
	}
	
	public static void initialize(Context context) {
		sContext = context;
		PromotionUIBuilder.initialize(sContext);
	}

	/**
	 * Builds the execution report. isCampaignId decides whether targetId goes into campaignId or
	 * promoId, and the other field is sent as 0. For example, targetId 42 with isCampaignId true
	 * gives promoId 0 and campaignId 42. Any exception while building yields null instead of
	 * propagating.
	 */
	private RequestData makePromotionExecData(int targetId, boolean isCampaignId) {
		Settings settings = Settings.getInstance();
		
		RequestData data;
		
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> headerMap = new HashMap<String, Object>();
		
			int txnId = (int)TransactionIdCounter.getInstance().getTransactionId(); 
			headerMap.put("transactionId", txnId);
			
			map.put("header", headerMap);
			map.put("userId", InformationUtil.getCampaignUserId());
			map.put("appId", settings.getObjectForKey("appId"));
			map.put("deviceId", InformationUtil.getDeviceId());
			map.put("loggingUserId", InformationUtil.getCampaignDeviceId());
			map.put("countryCode", InformationUtil.getCountryCode());
			map.put("os", "aos");
			if (isCampaignId) {
				map.put("promoId", 0);
				map.put("campaignId", targetId);
			} else {
				map.put("promoId", targetId);
				map.put("campaignId", 0);
			}
			
			Tracer.debug(TAG, "campaignOrPromotionId:" + targetId + " / isCampaignId:" + isCampaignId + " / txnId:" + txnId);
			
			data = RequestData.createWithMapData(map);
	
		} catch (Exception exception) {
			Tracer.error(TAG, exception.getMessage());
			data = null;
		}
		
		return data;
	}
	
	private void notifyCampaignExecution(final RequestData requestData) {
		// Each call starts a new thread, so the network post never runs on the caller's thread.
		// The null check happens inside that thread, so a null request still costs a thread start.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (requestData == null) {
					return;
				}
                Settings settings = Settings.getInstance();
                final String hostUrl = settings.getObjectForKey("promotionExecHost");
                Tracer.debug(TAG, "Notify Campaign Server : " + hostUrl);
                
                RequestLoggingAnalyticsDataOperation requestOperation = new RequestLoggingAnalyticsDataOperation();
                
                // Both listeners only log the outcome; nothing is retried or reported back to the
                // caller.
                requestOperation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                    @Override
                    public void onComplete(String data) {
                    	Tracer.debug(TAG, "execute_promotion success " + requestData.getId() + " " + data);
                    }
                });
                
                requestOperation.setOnFailListener(new RequestOperation.IOnFailListener() {
                    @Override
                    public void onFail(Exception exception) {
                    	Tracer.debug(TAG, "execute_promotion fail " + requestData.getId() + " " + exception.getMessage());
                    }
                });
                
                Tracer.debug(TAG, "execute_promotion \n" + requestData.getJsonData());
                requestOperation.setRequest(new PromotionRequest(requestData, hostUrl));
                requestOperation.execute();
			}
		}).start();
	}
	
	@Override
	public void completeScheduledJob(String jobName) {
		// Uses the same monitor as start, so start never sees the field change between its null
		// check and its use. The listener is detached before the reference is dropped.
		synchronized (this) {
			if (mPromotionPollingThread != null) {
				Tracer.debug(TAG, "completeScheduledJob: " + jobName);
				mPromotionPollingThread.setScheduledJobListener(null);				
				mPromotionPollingThread = null;
			}
		}
	}

	@Override
	public int hidePromotion(String promoId) {
		return hidePromotion(promoId, 0);
	}

	@Override
	public int hidePromotion(String promoId, int animationType) {
		// Hiding uses the same cache call as showing, with visible set to false, a null activity
		// and z-index 0; the result code comes from the cache.
		return PromotionUICache.getInstance().setVisibility(promoId, false, animationType, null, 0, false);
	}	
	
	public boolean isNetworkStable() {
		// Reports false whenever no polling thread exists, even if a previous thread had reached
		// the server.
		if (mPromotionPollingThread != null) {
			return mPromotionPollingThread.isNetworkStable();
		}
		return false;
	}

	public void notifyCampaignShowToServer(Promotion promotion) {
		// makePromotionExecData can return null; setId is then skipped and
		// notifyCampaignExecution drops the null request.
		RequestData data = makePromotionExecData(promotion.getPromoId(), false);
		if (data != null) {
			data.setId(promotion.getPromoId());
		}
		notifyCampaignExecution(data);
	}

	public void notifyPushCampaignStart(int campaignId) {
		RequestData data = makePromotionExecData(campaignId, true);
		data.setId(campaignId);
		notifyCampaignExecution(data);
	}
	
	/**
	 * Triggers start, which still does nothing until Analytics reports it is ready for promotions.
	 */
	public void onDeviceIdCollect() {
		Tracer.debug(TAG, "@onDeviceIdCollect()");
		start();
	}

	@Override
	public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
		// The same listener is given to both the builder and the cache, so either can report
		// campaign events.
		PromotionUIBuilder.getInstance().setOnCampaignListener(listener);
		PromotionUICache.getInstance().setOnCampaignListener(listener);
	}

	@Override
	public int showPromotion(String promoId, Activity parentActivity) {
		return showPromotion(promoId, parentActivity, PromotionViewAnimationType.ANIMATION_NONE.getType(), 0);
	}

	@Override
	public int showPromotion(String promoId, Activity parentActivity, int animationType, int zIndex) {
		
		if(!InformationUtil.getCanExecutePromotion()){
			Tracer.debug(TAG, "[Warning] campaign is disabled by user");
			// When the user has disabled campaigns, returns this fixed code and leaves the cache
			// untouched.
			return 28678;
		}
		else{
			return PromotionUICache.getInstance().setVisibility(promoId, true, animationType, parentActivity, zIndex, false);
		}
	}

	@Override
	public void start() {
		synchronized (this) {
			if (Analytics.readyForPromotion()) {
				Settings settings = Settings.getInstance();
				// A pending push campaign is flagged by the presence of "pexe". Its "cid" value
				// must parse as a decimal integer, or Integer.valueOf throws
				// NumberFormatException. Removing "pexe" afterwards keeps the same push from being
				// reported on the next start.
				if (settings.getObjectForKey("pexe") != null) {
					String campaignId = settings.getObjectForKey("cid");
					Tracer.debug(TAG, "Start push campaign : " + campaignId);
					getInstance().notifyPushCampaignStart(Integer.valueOf(campaignId));
					
					settings.removeObjectForKey("pexe");
					settings.removeObjectForKey("cid_for_notify");
				}
				// Only one polling thread is kept: the first start creates it, and later calls
				// just wake it.
				if (mPromotionPollingThread == null) {
					Tracer.debug(TAG, "Promotion Polling Thread Create & start..");
					mPromotionPollingThread = new PromotionPollingThread();
					mPromotionPollingThread.setScheduledJobListener(this);
					mPromotionPollingThread.start();
				} else {
					Tracer.debug(TAG, "Promotion Polling Thread wakeup..");
					mPromotionPollingThread.wakeup();
				}
			}
		}
	}

	@Override
	public void stop() {
		// Only reserves termination on the thread; the field is cleared later by
		// completeScheduledJob.
		if (mPromotionPollingThread != null) {
			mPromotionPollingThread.stop();
		}
	}

	public void wakeupPollingThread() {
		Log.w(TAG, "wakeup promotion polling thread..");
		if (mPromotionPollingThread != null) {
			mPromotionPollingThread.wakeup();
		}
	}
}
