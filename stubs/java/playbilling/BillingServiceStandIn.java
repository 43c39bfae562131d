// Stand-in for the Google Play billing service (an outside service, in-app billing v3) and its purchase screen: unpaid unless a test sets pay.
package playbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Stand-in for the Google Play billing service, which can't be had here: the binder behind
 * IInAppBillingService that the SDK's IabHelper binds by the service's intent (tests register it
 * with Robolectric), and the purchase screen its buy intent opens. The screen answers
 * user-cancelled (unpaid) unless a test's own call sets it to pay with {@link #setPay(boolean)};
 * paid purchases stay owned until consumed. Product details exist only for SKUs a test adds with
 * {@link #addSkuDetails}; nothing is owned but what is bought or a test gives with {@link #own}.
 */
public final class BillingServiceStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
	private static boolean sPay = false;
	private static long sOrderNo = 0;
	/** sku -> {itemType, purchase JSON, signature} */
	private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();
	/** sku -> {itemType, details JSON} */
	private static final Map<String, String[]> sDetails = new LinkedHashMap<String, String[]>();

	private final Context mContext;

	public BillingServiceStandIn(Context context) {
		mContext = context;
	}

	/** Sets whether the next purchase flows are paid (true) or cancelled (false, the default). */
	public static synchronized void setPay(boolean pay) {
		sPay = pay;
	}

	@SuppressWarnings("unchecked")
	public static synchronized void addSkuDetails(String sku, String itemType, String price, String title, String description) {
		JSONObject o = new JSONObject();
		o.put("productId", sku);
		o.put("type", itemType);
		o.put("price", price);
		o.put("title", title);
		o.put("description", description);
		sDetails.put(sku, new String[] {itemType, o.toJSONString()});
	}

	/** Test-only: the user owns the product without a purchase flow, as a promo code redeemed in the Play store gives it. */
	public static synchronized void own(String packageName, String itemType, String sku) {
		owned(packageName, itemType, sku, "");
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
	}

	/** A buy intent: the purchase screen, told what to buy. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent(mContext, PurchaseScreen.class).putExtra("packageName", packageName).putExtra("type", type)
				.putExtra("sku", sku).putExtra("payload", developerPayload);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** The purchase screen: answers at once, as the user paying (when set to pay) or backing out would. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent in = getIntent();
			Intent data = new Intent();
			setResult(buy(in.getStringExtra("packageName"), in.getStringExtra("type"), in.getStringExtra("sku"), in.getStringExtra("payload"), data), data);
			finish();
		}
	}

	/** Runs a purchase; fills data as the purchase screen answers and returns its result code. */
	static synchronized int buy(String packageName, String itemType, String sku, String payload, Intent data) {
		if (!sPay) {
			data.putExtra("RESPONSE_CODE", USER_CANCELED);
			return Activity.RESULT_CANCELED;
		}
		// Google Play reports an already owned item from getBuyIntent with ITEM_ALREADY_OWNED;
		// here getBuyIntent always answers OK and only the purchase screen reports it.
		if (sOwned.containsKey(sku)) {
			data.putExtra("RESPONSE_CODE", ITEM_ALREADY_OWNED);
			return Activity.RESULT_OK;
		}
		String json = owned(packageName, itemType, sku, payload);
		data.putExtra("RESPONSE_CODE", OK);
		data.putExtra("INAPP_PURCHASE_DATA", json);
		// Google Play signs the purchase data with the app's key; this stub gives an empty
		// signature, as own does too.
		data.putExtra("INAPP_DATA_SIGNATURE", "");
		return Activity.RESULT_OK;
	}

	/** Records a new owned purchase; returns its JSON. */
	@SuppressWarnings("unchecked")
	private static String owned(String packageName, String itemType, String sku, String payload) {
		long now = System.currentTimeMillis();
		JSONObject o = new JSONObject();
		o.put("orderId", "GPA.standin-" + (++sOrderNo));
		o.put("packageName", packageName);
		o.put("productId", sku);
		o.put("purchaseTime", now);
		o.put("purchaseState", 0);
		o.put("developerPayload", payload);
		o.put("purchaseToken", "token-" + sku + "-" + now);
		if ("subs".equals(itemType)) {
			o.put("autoRenewing", true);
		}
		String json = o.toJSONString();
		sOwned.put(sku, new String[] {itemType, json, ""});
		return json;
	}

	/** Owned purchases of the type, all in one answer (no continuation token). */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		synchronized (BillingServiceStandIn.class) {
			// packageName is ignored, so every owned purchase of the type is listed; Google Play
			// answers only the calling app's purchases.
			for (Map.Entry<String, String[]> p : sOwned.entrySet()) {
				if (p.getValue()[0].equals(type)) {
					skus.add(p.getKey());
					data.add(p.getValue()[1]);
					signatures.add(p.getValue()[2]);
				}
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	/** Details JSON of the listed SKUs of the type that exist. */
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<String>();
		synchronized (BillingServiceStandIn.class) {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				String[] d = sDetails.get(sku);
				if (d != null && d[0].equals(type)) {
					list.add(d[1]);
				}
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("DETAILS_LIST", list);
		return answer;
	}

	/** Consumes the owned in-app purchase with the token. */
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		synchronized (BillingServiceStandIn.class) {
			for (Map.Entry<String, String[]> e : sOwned.entrySet()) {
				String[] p = e.getValue();
				if ("inapp".equals(p[0]) && p[1].contains("\"" + purchaseToken + "\"")) {
					sOwned.remove(e.getKey());
					return OK;
				}
			}
		}
		return ITEM_NOT_OWNED;
	}
}
