/*
 * Runs a loop on a worker thread that posts a polling request for promotion data, waits for the
 * response callback, and then waits the polling interval before the next round. The response
 * callback feeds the data to the UI builder and cache. Both the success and failure callbacks
 * release the waiting loop through notifyAll on the shared lock. wakeup lets other threads cut
 * either wait short, and stop asks the loop to end after at least one completed round.
 */
package com.pridalio.android.analytics.promotion.job;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;

public class PromotionPollingThread extends WorkerThread {
	
	private static final String TAG = "PromotionPollingThread";

	public static final String NAME = "PromotionPollingThread";

	/**
	 * In seconds: 60 * 5 = 300, which polling converts to 300000 ms.
	 */
	private static final int INTERVAL_PROMOTION_POLLING = (60 * 5);

	volatile boolean mWakeup = false;
	volatile boolean mNetowkrStable = false;
	volatile int mPollingCount = 0;

	int pollingInterval;

	public PromotionPollingThread() {
		mName = NAME;
		pollingInterval = INTERVAL_PROMOTION_POLLING;
	}

	private void addPollingCount() {
		++mPollingCount;
	}

	@Override
	protected void close() {
		super.close();
	}

	private int getPollingCount() {
		return mPollingCount;
	}

	public boolean isNetworkStable() {
		return mNetowkrStable;
	}

	/**
	 * Any exception while building returns null, and request() then skips the round entirely.
	 */
	private RequestData makePromotionPollingData() {
		Settings settings = Settings.getInstance();
		RequestData data;
		try { 
			HashMap<String, Object> map = new HashMap<String, Object>();
			HashMap<String, Object> headerMap = new HashMap<String, Object>();
			
			headerMap.put("transactionId",  (int)TransactionIdCounter.getInstance().getTransactionId());
			map.put("header", headerMap);
			map.put("userId", InformationUtil.getCampaignUserId());
			map.put("appId", settings.getObjectForKey("appId"));
			map.put("appVersion", settings.getObjectForKey("appVersion"));
			map.put("operatingSystem", "aos");
			map.put("countryCode", InformationUtil.getCountryCode());
			map.put("languageCode", InformationUtil.getLanguageCode());
			map.put("deviceId", InformationUtil.getDeviceId());
			map.put("lastModifiedTime", PromotionUIBuilder.getInstance().getModifiedTime());
			map.put("loggingUserId", InformationUtil.getCampaignDeviceId());
			data = RequestData.createWithMapData(map);
	
		} catch (Exception exception) {
			Tracer.error(TAG, "====makePromotionPollingData : " + exception.getMessage());
			data = null;
		}
		return data;
	}

	/**
	 * promotion polling 중 
	 */
	private void polling() {
		synchronized (mLock) {
			try {
				// The lock is held across request(), and wait() releases it, so the callbacks can
				// only enter their synchronized blocks once this thread is waiting.
				request();
				// Untimed wait for a callback's notifyAll or a wakeup; without one, the loop stays
				// here.
				mLock.wait();
				if (pollingInterval > 0) {
					// With the default interval this sleeps up to 300000 ms; an interrupt from
					// wakeup ends it early and the loop polls again.
					mLock.wait(pollingInterval * 1000L);
				}
			} catch (InterruptedException exception) {
				Tracer.debug(TAG, "====polling interrupted" + exception.getMessage());
			}
		}
		// Counted even when a wait was interrupted, so a reserved stop can end the loop after the
		// first round.
		addPollingCount();
	}

	/**
	 * Sends the promotion polling request to the promotion host.
	 */
	private void request() {
		final Settings settings = Settings.getInstance();
		RequestData data = makePromotionPollingData();

		if (data != null) {

			// promotion data fetch 
			Tracer.debug(TAG, "=> request promotion : " + data.toString());
			String hostUrl = settings.getObjectForKey("promotionHost");
			Tracer.debug(TAG, "=> request promotion : " + hostUrl);

			RequestLoggingAnalyticsDataOperation requestOperation = new RequestLoggingAnalyticsDataOperation();
			
			requestOperation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
				@Override
				public void onComplete(String data) {
					
					Tracer.debug(TAG, "=> response promotion : " + data);
					
					// Marks the network stable on the first success; nothing here ever sets it
					// back to false.
					setNetworkStable();

					// promotion 데이터 polling 및 promotion  request 동기화 
					synchronized (mLock) {
						try {
							PromotionUIBuilder.getInstance().addPromotionData(data);
							PromotionUICache.getInstance().cleanUpPendingShowOperation();
						} catch (Exception exception) {
							exception.printStackTrace();
						} finally {
							 {
								// Restores the default interval if it was 0, since an interval of
								// 0 would skip the timed wait entirely.
								if (pollingInterval == 0) {
									pollingInterval = INTERVAL_PROMOTION_POLLING; 
								}
							}			

							mWakeup = false;
							mLock.notifyAll();
						}
					}
					Tracer.debug(TAG, String.format("promotion fetch success.. length:%d polling:%d", data.length(), pollingInterval));
				}
			});
			
			requestOperation.setOnFailListener(new RequestOperation.IOnFailListener() {
				@Override
				public void onFail(Exception exception) {
					
					// Like onComplete, this calls notifyAll inside synchronized(mLock).
					synchronized (mLock) {
						// Failure releases the waiting loop the same way, so the next round still
						// follows after the interval.
						mWakeup = false;
						mLock.notifyAll();
					}
					Tracer.debug(TAG, String.format("promotion data fetch fail, polling:%d", pollingInterval));
				}
			});
			
			requestOperation.setRequest(new PromotionRequest(data, hostUrl));
			requestOperation.execute();
		}
	}

	private void setNetworkStable() {
		mNetowkrStable = true;
	}

	@Override
	public void execute() {
		Tracer.debug(TAG, "PromotionPollingThread start");
		
		// Expired resources are cleared once per thread start, before the first poll.
		PromotionUIBuilder.getInstance().cleanupExpiredResource();
		
		try {
			while (mRunning) {
				// Termination is honoured only after at least one poll, so the first request
				// always goes out.
				if (getPollingCount() > 0 && mTerminationReserved == true) {
					break;
				}
				polling();
			}
		} finally {
			Tracer.debug(TAG, "PromotionPollingThread execute post process");
			// close() runs even if polling throws, so the base worker cleanup always happens.
			close();
		}
		Tracer.debug(TAG, "PromotionPollingThread end");
	}

	@Override
	public void stop() {
		Tracer.debug(TAG, "Promotion Thread Termination Reserved...");

		if (mRunning) {
			mTerminationReserved = true;
		}
	}

	public void wakeup() {
		if (mThread == null) {
			Tracer.debug(TAG, "[WARNING] promotion polling thread is null");
			return;
		}  
		// The thread's state picks how to release it. WAITING is the untimed wait for a response,
		// released by notifyAll. TIMED_WAITING is the interval wait, ended by an interrupt that
		// polling catches. Any other state only records the request in mWakeup.
		if (mThread.getState() == Thread.State.WAITING) {
			synchronized (mLock) {
				mLock.notifyAll();
			}
		} else if (mThread.getState() == Thread.State.TIMED_WAITING) {
			mThread.interrupt();
		} else {
			mWakeup = true;
		}
	}
}
