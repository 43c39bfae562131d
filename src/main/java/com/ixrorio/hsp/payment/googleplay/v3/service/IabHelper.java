/*
 * Wraps the Play in-app billing v3 service. startSetup binds it and sets mSetupDone, and the
 * purchase, inventory and consume calls then use the bound mService. A purchase takes two steps:
 * launchPurchaseFlow stores the request code, listener and item type, and handleActivityResult
 * later matches the activity result against them and clears the listener. queryInventory makes
 * blocking binder calls on its caller's thread, while queryInventoryAsync and consumeAsync each
 * start a new thread and post their listener back through mHandler. dispose unbinds and resets the
 * shared state.
 */
package com.ixrorio.hsp.payment.googleplay.v3.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing v3 helper: setup, inventory queries, purchase flows and consumption against the
 * Play billing service (IInAppBillingService, bound by its intent). Listeners of the asynchronous
 * calls run on the main thread.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * Codes of 0 and above are the billing service's own RESPONSE_CODE values; the negative -1001
	 * to -1008 codes are produced only by this class.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

	private final Context mContext;
	/**
	 * Bound to the main looper, so runnables posted from the worker threads run on the UI thread,
	 * whichever thread called the async method.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set to true only in onServiceConnected, once in-app billing is confirmed; launchPurchaseFlow
	 * and queryInventory refuse to run while it is false.
	 */
	private boolean mSetupDone = false;
	/**
	 * Stays false unless the subscription check also returned OK; queryInventory then skips the
	 * subscription query.
	 */
	private boolean mSubscriptionsSupported = false;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * mRequestCode, mPurchasingItemType and mPurchaseListener describe the one purchase flow in
	 * progress: launchPurchaseFlow sets them and handleActivityResult reads them. A new flow
	 * overwrites them, so only the latest flow's result is delivered.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context) {
		// Keeps the application context, so binding and unbinding are tied to the application
		// rather than to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Turns a code into "code:text" for IabResult messages; a code not listed still gets a
	 * readable form, so 5 gives "5:Unknown".
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK: return "0:OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
		case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
		case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception";
		case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
		case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
		case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
		case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
		case IABHELPER_NOT_SET_UP: return "-1008:Billing not set up";
		default: return code + ":Unknown";
		}
	}

	/**
	 * Binds the billing service; once connected, checks that it supports billing v3 (in-app
	 * products, then subscriptions) and answers the listener on the main thread.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection conn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// The system calls this when the service connection drops; the stub is cleared
				// here and set again by onServiceConnected.
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				IabResult result;
				try {
					// The version 3 check for in-app products decides whether setup succeeds.
					// Subscriptions are checked only after it passes, and a failed subscription
					// check does not fail setup.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
						mSetupDone = true;
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
					} else {
						result = new IabResult(response, "Error checking for billing v3 support.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				// Android runs ServiceConnection callbacks on the main thread, so the listener is
				// called there.
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}
		};
		// setPackage makes the intent explicit, because newer Android versions reject binding a
		// service with an implicit intent.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// If the bind fails, the connection is not kept, so dispose has nothing to unbind. The
		// listener then hears "billing unavailable" at once, on the caller's thread.
		if (mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = conn;
		} else if (listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Unbinds the billing service. */
	public void dispose() {
		// Clearing mSetupDone first makes later launchPurchaseFlow and queryInventory calls report
		// "not set up" instead of using the dropped service.
		mSetupDone = false;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// With the listener dropped, handleActivityResult ignores the result of a purchase screen
		// that is still open.
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/**
	 * Asks the billing service for a buy intent and starts its purchase screen from the activity;
	 * the screen's result comes back through {@link #handleActivityResult}.
	 */
	private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			if (listener != null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up."), null);
			}
			return;
		}
		try {
			Log.d(TAG, "Constructing buy intent for " + sku + ", item type: " + itemType);
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			// A non-OK code ends the flow here with that code and no purchase; for example 7 means
			// the item is already owned. No flow state is stored in that case.
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// The flow state is stored only once a buy intent exists, so a failure above leaves
			// the previous values in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// Starts the Play purchase screen. Its result arrives in the activity's
			// onActivityResult, which has to pass it to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Clears the listener just stored, so a later activity result with this request code
			// is not delivered again.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Handles the result of a purchase flow started here; returns false for any other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one whose flow was already ended by
		// finishPurchase, dispose or an earlier result, is left for the caller to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so each flow reports once, even if the listener starts a
		// new flow.
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as OK, so the outcome then depends only on
		// resultCode.
		int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// For example, RESULT_OK with response 0 parses the purchase, and RESULT_OK with response
		// 7 reports code 7. RESULT_CANCELED reports -1005 whatever the extra says, and any other
		// resultCode reports -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			Purchase purchase;
			try {
				// Uses the item type saved at launch; the type is not read from the result intent.
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Ends the purchase flow in progress; a later activity result is no longer handled.
	 */
	public void finishPurchase() {
		// Only the listener is cleared. The request code stays, but handleActivityResult turns the
		// result down because the listener is null.
		mPurchaseListener = null;
	}

	/**
	 * Blocking: the binder calls run on the calling thread. Subscriptions are queried only when
	 * setup found them supported, and moreSubsSkus is then added to their details query.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		if (!mSetupDone) {
			throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		}
		Inventory inv = new Inventory();
		queryType(inv, ITEM_TYPE_INAPP, querySkuDetails, moreItemSkus);
		if (mSubscriptionsSupported) {
			queryType(inv, ITEM_TYPE_SUBS, querySkuDetails, moreSubsSkus);
		}
		return inv;
	}

	/** Owned purchases of the type (getPurchases), then the details of those and the more SKUs (getSkuDetails). */
	private void queryType(Inventory inv, String itemType, boolean querySkuDetails, List<String> moreSkus) throws IabException {
		try {
			// Passes null as the continuation token, which asks for the owned list from its start.
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> purchases = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The data and signature lists run in parallel: entry i of one belongs with entry i of
			// the other.
			for (int i = 0; i < purchases.size(); i++) {
				inv.addPurchase(new Purchase(itemType, purchases.get(i), signatures.get(i)));
			}
			if (!querySkuDetails) {
				return;
			}
			// Copied into a new list so moreSkus can be added without changing the bundle's list.
			// Owned SKUs come first and the extra SKUs after them, with duplicates kept.
			ArrayList<String> skus = new ArrayList<String>(owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST));
			if (moreSkus != null) {
				skus.addAll(moreSkus);
			}
			Bundle query = new Bundle();
			query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
			Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
			response = details.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error refreshing inventory (querying prices of items).");
			}
			for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
				inv.addSkuDetails(new SkuDetails(json));
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Also fetches details for the owned items, and adds no extra SKUs.
		queryInventoryAsync(true, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// Starts as success and is replaced only if the query throws; in that case inv
				// stays null.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					// moreSkus applies to in-app items only; the subscription query gets no extra
					// SKUs.
					inv = queryInventory(querySkuDetails, moreSkus, null);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult fResult = result;
				final Inventory fInv = inv;
				// The result and inventory are copied into final locals so the main-thread
				// runnable can capture them.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(fResult, fInv);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				// Only in-app purchases can be consumed; any other type yields code 8 without
				// calling the service.
				if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
				} else {
					try {
						// The purchase token tells the service what to consume, and its reply code
						// goes into the result unchanged.
						int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
						result = (response == BILLING_RESPONSE_RESULT_OK) ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
								: new IabResult(response, "Error consuming sku " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
					}
				}
				final IabResult fResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						// This listener may be null; the consume still runs and its result is
						// discarded.
						if (listener != null) {
							listener.onConsumeFinished(purchase, fResult);
						}
					}
				});
			}
		}).start();
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
