package com.ixrorio.hsp.itemdelivery.core;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.command.RequestItemDeliveryCommand;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Item delivery add-on, started by HSPInitializer: asks the server for undelivered items (XDR over
 * the mashup connection) and tells it which delivered items the game has applied (HTTP/JSON to the
 * launching payment info's "storeGatewayUrl").
 */
public class ItemDeliveryService {
	private static final String TAG = "ItemDeliveryService";
	private static ItemDeliveryService instance = null;

	private ItemDeliveryService() {
	}

	public static void initialize(Context context) {
		getInstance();
		Log.d(TAG, "ItemDelivery initialized.");
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ItemDeliveryService getInstance() {
		if (instance == null) {
			instance = new ItemDeliveryService();
		}
		return instance;
	}

	/** Runs the request on the pool; the callback gets the items. */
	public boolean requestItemDelivery(HSPItemDelivery.RequestItemDeliveryCallback callback) {
		// Always returns true, because the request runs later and its outcome reaches only the
		// callback.
		HSPThreadPoolManager.execute(new RequestItemDeliveryCommand(callback));
		return true;
	}

	/**
	 * Sends the applied items' sequences of the delivery on the pool; false when there is nothing to
	 * send.
	 */
	@SuppressWarnings("unchecked")
	public boolean finishItemDelivery(long deliveryTxId, List<Long> itemSequences) {
		// A zero deliveryTxId is treated as no delivery. An empty list would leave nothing to
		// report.
		if (deliveryTxId == 0 || itemSequences == null || itemSequences.isEmpty()) {
			Log.e(TAG, "finishItemDelivery: no delivery or no items.");
			return false;
		}
		// The body is built on the caller's thread, so the game and member numbers are those at
		// call time, not those when the pool runs the task.
		final JSONObject body = new JSONObject();
		body.put("deliveryTxId", deliveryTxId);
		body.put("gameNo", HSPCore.getInstance().getGameNo());
		body.put("memberNo", HSPCore.getInstance().getMemberNo());
		JSONArray sequences = new JSONArray();
		sequences.addAll(itemSequences);
		body.put("itemSequences", sequences);
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				// The gateway URL is read only when the task runs. If the launching info is
				// missing then, the report is dropped with just a log, after this method has
				// already returned true.
				Map<String, Object> paymentInfo = LncInfoManager.getPaymentInfoMap();
				String gatewayUrl = (paymentInfo == null) ? null : (String) paymentInfo.get("storeGatewayUrl");
				if (gatewayUrl == null) {
					Log.e(TAG, "finishItemDelivery: store gateway url is not set.");
					return;
				}
				try {
					StringEntity entity = new StringEntity(body.toJSONString(), "UTF-8");
					entity.setContentType("application/json; charset=UTF-8");
					// The answer is only logged. A failure does not reach the caller and is not
					// retried.
					HttpUtil.HttpResult res = HttpUtil.queryRESTUrlWithPOST(gatewayUrl + "/itemDelivery/finish", entity);
					Log.d(TAG, "finishItemDelivery: " + (res == null ? "no response" : res.getStatusCode() + " " + res.getContent()));
				} catch (Exception e) {
					Log.e(TAG, "finishItemDelivery exception", e);
				}
			}
		});
		return true;
	}
}
