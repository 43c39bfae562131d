/*
 * Bridges the Google Play in-app billing v3 helper to the payment framework's StoreAction. The
 * constructor sets up the billing helper and a PURCHASES_UPDATED receiver, then loads the
 * purchases the user already owns. Purchase and redeem flows show a progress dialog on the UI
 * thread and pass the work to prepare commands run on the thread pool. Helper methods turn a
 * Google Play Purchase into a PaymentHeader (from its Base64 JSON developer payload or from a
 * supplied map), a receipt JSON of signed data and signature, and extra store data;
 * googlePlayAddItem sends these to the server. The helper, receiver, broadcast flag, purchase
 * lists and last receipt are static, so every instance shares them.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayRedeemPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance is tracked, in the static field; constructing another replaces that field and
 * runs billing setup again.
 */
public class GooglePlayPurchase extends StoreAction {
	private static final String TAG = "GooglePlayPurchase";
	/**
	 * Most recent instance; set by the constructor and cleared by releaseInstance.
	 */
	private static GooglePlayPurchase instance = null;
	/**
	 * Billing helper shared by all instances; set to null when setup fails or releaseInstance
	 * runs, and getIabHelper rebuilds it on demand.
	 */
	private static IabHelper mIabHelper = null;
	private static GoogleIabBroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Set by the receiver callback and cleared the first time isReceivedRedeemBroadcast reads it.
	 */
	private static boolean mRedeemBroadcast = false;
	/**
	 * Both purchase lists are rebuilt by each inventory query, split by item type, and both become
	 * null if that query throws IabException.
	 */
	private static List<Purchase> subscriptionList = null;
	private static List<Purchase> iappPurchaseList = null;
	/**
	 * Last receipt JSON built by getReceipt(Purchase); stays "" until that method runs.
	 */
	private static String mReceiptInfo = "";
	private final Object lock = new Object();

	/**
	 * Builds the extra info sent with add-item requests: billing version "3" always, plus the
	 * logged-in user id under service_user_id or user_key, depending on service domain and login
	 * type. The branches are checked in order and at most one adds a user field, so the map holds
	 * one or two entries.
	 */
	private Map<String, Object> getAddInfoMap() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inAppBillingVersion", "3");
		if (HSPServiceDomain.isKakaoGame()) {
			paramMap.put("service_user_id", LoginService.getLoginService()
					.getUserId());
		} else if (HSPServiceDomain.isObdaNo()
				&& HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
			paramMap.put("service_user_id", LoginService.getLoginService()
					.getUserId());
		} else if (HSPServiceDomain.isNeGame()
				&& HSPServiceDomain.isIdpLogin("band")) {
			paramMap.put("user_key", LoginService.getLoginService().getUserId());
		}
		return paramMap;
	}

	/**
	 * Sets the instance field first, so getInstance returns this object while setup is still
	 * pending. Then it registers the purchase screen route with the top bar and navigation bar
	 * hidden, and starts billing setup.
	 */
	public GooglePlayPurchase() {
		instance = this;
		Log.d(TAG, "GooglePlayPurchase initialize!!!!!");
		HSPUiFactory
				.registerUiUri(
						"payment.google.purchase",
						"com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView",
						"_topbarShow=false&_gnbShow=false");
		googlePlayInitialize();
	}

	/**
	 * Creates a new helper, registers the PURCHASES_UPDATED receiver on the game activity, then
	 * starts setup asynchronously. On success the owned purchases are loaded into the static
	 * lists. On failure the helper is dropped.
	 */
	private void googlePlayInitialize() {
		mIabHelper = new IabHelper(ResourceUtil.getContext());
		registRedeemReceiver(HSPCore.getInstance().getGameActivity(),
				new GoogleIabBroadcastReceiver.GoogleIabBroadcastListener() {
					@Override
					public void receivedBroadcast() {
						Log.d(TAG,
								"Received Broadcast Google PURCHASES_UPDATE Intent.");
						mRedeemBroadcast = true;
					}
				});
		Log.d(TAG,
				"getGameActivity : " + HSPCore.getInstance().getGameActivity());
		Log.d(TAG, "Starting setup.");
		mIabHelper
				.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");

						if (result.isSuccess()) {
							Log.d(TAG, "Setup successful");
							getPurchaseListFromGooglePlay();
						} else {
							// Clearing the helper makes the next getIabHelper call build a new one
							// and run setup again.
							mIabHelper = null;
							Log.e(TAG,
									"Problem setting up Google Play in-app billing: "
											+ result);
						}
					}
				});
	}

	/**
	 * Disposes the shared helper and clears both statics, so the next getInstance call builds a
	 * new instance whose constructor runs setup again. The receiver stays registered here;
	 * closePaymentService unregisters it.
	 */
	public static void releaseInstance() {
		Log.d(TAG, "Destroying helper.");
		if (mIabHelper != null) {
			mIabHelper.dispose();
		}
		mIabHelper = null;
		instance = null;
	}

	/**
	 * Logs the payload and returns true for every purchase.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		Log.d(TAG, "verifyDeveloperPayload payload : " + p.getDeveloperPayload());
		return true;
	}

	/**
	 * Unregisters the broadcast receiver from the game activity; mRedeemBroadcast keeps its
	 * current value.
	 */
	@Override
	public boolean closePaymentService() {
		unregistRedeemReceiver(HSPCore.getInstance().getGameActivity());
		return true;
	}

	/**
	 * JSON form of getAddInfoMap, sent as the data field of normal purchases.
	 */
	public String getData() {
		String data = PaymentUtil.makeJSONString(getAddInfoMap());
		Log.d(TAG, "requestStoreAddInfo : " + data);
		return data;
	}

	/**
	 * Rebuilds the helper when setup failed earlier or releaseInstance cleared it.
	 */
	public IabHelper getIabHelper() {
		if(mIabHelper == null) {
			Log.d(TAG, "mIabHelper is null");
			googlePlayInitialize();
		}
		return mIabHelper;
	}


	/**
	 * Returns the shared instance, creating one when none exists, for example after
	 * releaseInstance.
	 */
	@Override
	public synchronized StoreAction getInstance() {
		if (instance == null) {
			instance = new GooglePlayPurchase();
		}
		return instance;
	}


	/**
	 * Decodes the developer payload from Base64, parses it as JSON and copies its fields into a
	 * header marked as a successful prepay purchase. Decoding and parsing run before the try, so
	 * their exceptions reach the caller. Inside the try, gno is narrowed to int and memberNo, rcv,
	 * rt, orderSeq and transactionId are cast from Long. A missing key or a value of another type
	 * makes the method return null. For example, a payload without orderSeq gives null, not a
	 * partial header.
	 */
	public PaymentHeader getPaymentHeader(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		String jsonFormat = new String(Base64.decode(payload.getBytes(), 2));
		Map<String, Object> jsonMap = SimpleJsonParser.json2Map(jsonFormat);
		PaymentHeader payloadHeader = new PaymentHeader();

		try {
			payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			payloadHeader.setCurrentTime(System.currentTimeMillis());
			payloadHeader.setEventNo(1);
			payloadHeader.setGameNo(((Long) jsonMap.get("gno")).intValue());
			payloadHeader.setMemberNo((Long) jsonMap.get("memberNo"));
			payloadHeader.setReceiverMemberNo((Long) jsonMap.get("rcv"));
			payloadHeader.setProductId(purchase.getSku());
			payloadHeader.setRequestTime((Long) jsonMap.get("rt"));
			payloadHeader.setRequester((String) jsonMap.get("rqr"));
			payloadHeader.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
			payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
			payloadHeader.setTxId(((Long) jsonMap.get("orderSeq")).longValue());
			payloadHeader.setClientTxNo(((Long) jsonMap.get("transactionId")).longValue());
			payloadHeader.setApiType(ClientApiType.PURCHASE);

			Log.d(TAG, "payloadHeader : " + payloadHeader.toString());
		} catch (Exception e) {
			Log.e(TAG, "getPayloadHeader parsing exception", e);
			payloadHeader = null;
		}

		return payloadHeader;
	}


	/**
	 * Queries owned purchases synchronously, without SKU details, and rebuilds both static lists:
	 * "subs" items go to subscriptionList, "inapp" items go to iappPurchaseList, and other types
	 * are dropped. Returns the in-app list, or null when the query throws IabException. The setup
	 * callback calls it once setup succeeds.
	 */
	public List<Purchase> getPurchaseListFromGooglePlay() {
		try {
			Inventory inv = mIabHelper.queryInventory(false, null, null);
			List<Purchase> purchaseList = inv.getAllPurchases();

			Log.d(TAG, "purchaseList size is " + purchaseList.size());

			if (purchaseList != null) {
				iappPurchaseList = new ArrayList<Purchase>();
				subscriptionList = new ArrayList<Purchase>();

				// Example: owned items of types inapp, subs, inapp give an in-app list of two and
				// a subscription list of one.
				for (Purchase purchase : purchaseList) {
					if (purchase.getItemType().equals("subs")) {
						Log.d(TAG, "The subscription is " + purchase.toString());
						subscriptionList.add(purchase);
					} else if (purchase.getItemType().equals("inapp")) {
						Log.d(TAG, "The purchase is " + purchase.toString());
						iappPurchaseList.add(purchase);
					}
				}
			}
		} catch (IabException e) {
			subscriptionList = null;
			iappPurchaseList = null;
		}
		return iappPurchaseList;
	}

	/**
	 * Returns the receipt from the last getReceipt(Purchase) call, or "" if none has run.
	 */
	public String getReceipt() {
		Log.d(TAG, "call getReceipt() : " + mReceiptInfo);
		return mReceiptInfo;
	}

	/**
	 * Puts the purchase's original JSON under signedData and its signature under signature, and
	 * caches the result in mReceiptInfo for getReceipt().
	 */
	public String getReceipt(Purchase purchase) {
		Map<String, Object> param = new HashMap<String, Object>(3);
		param.put("signedData", purchase.getOriginalJson());
		param.put("signature", purchase.getSignature());

		String value = PaymentUtil.makeJSONString(param);
		mReceiptInfo = value;
		Log.d(TAG, "requestReceiptInfo : " + value);

		return value;
	}

	/**
	 * Same fields as getData plus purchaseType=redeem. getAddInfoMap returns a new map on each
	 * call, so adding this key does not change the data for normal purchases.
	 */
	public String getRedeemData() {
		Map<String, Object> paramMap = getAddInfoMap();
		paramMap.put("purchaseType", "redeem");

		String data = PaymentUtil.makeJSONString(paramMap);
		Log.d(TAG, "requestStoreAddInfo : " + data);
		return data;
	}

	/**
	 * Builds a redeem header from a map supplied by the caller, not from the developer payload.
	 * Unlike getPaymentHeader, gno must already be an Integer here, while memberNo, rcv, rt,
	 * orderSeq and transactionId must be Longs. A missing key or wrong type makes the method log
	 * and return null.
	 */
	public PaymentHeader getRedeemHeader(Purchase purchase, Map<String, Object> redeemMap) {
		PaymentHeader paymentHeader = new PaymentHeader();

		try {
			paymentHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			paymentHeader.setCurrentTime(System.currentTimeMillis());
			paymentHeader.setEventNo(1);
			paymentHeader.setProductId(purchase.getSku());
			paymentHeader.setStatus(ClientStatus.CL400_PREPAY_PURCHASE
					.getValue());
			paymentHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
			paymentHeader.setApiType(ClientApiType.REDEEM);
			paymentHeader.setGameNo((Integer) redeemMap.get("gno"));
			paymentHeader
					.setMemberNo(((Long) redeemMap.get("memberNo")).longValue());
			paymentHeader.setReceiverMemberNo(((Long) redeemMap.get("rcv"))
					.longValue());
			paymentHeader.setRequestTime(((Long) redeemMap.get("rt")).longValue());
			paymentHeader.setRequester((String) redeemMap.get("rqr"));
			paymentHeader.setTxId(((Long) redeemMap.get("orderSeq")).longValue());
			paymentHeader
					.setClientTxNo(((Long) redeemMap.get("transactionId")).longValue());

			Log.d(TAG, "getRedeemHeader : " + paymentHeader.toString());
		} catch (Exception e) {
			Log.e(TAG, "getRedeemHeader parsing exception", e);
			paymentHeader = null;
		}

		return paymentHeader;
	}

	/**
	 * Same shape as getReceipt(Purchase) but leaves mReceiptInfo unchanged, so getReceipt() still
	 * returns the last normal purchase's receipt.
	 */
	public String getRedeemReceipt(Purchase purchase) {
		Map<String, Object> param = new HashMap<String, Object>(4);
		param.put("signedData", purchase.getOriginalJson());
		param.put("signature", purchase.getSignature());

		String value = PaymentUtil.makeJSONString(param);
		Log.d(TAG, "RedeemReceiptInfo : " + value);
		return value;
	}

	/**
	 * Reports null right away for a null or empty id list. Otherwise it starts an asynchronous
	 * details query from the UI thread and reports the details Google Play returned, in the order
	 * of productIds. For ["a","b"] where only "b" is known, the callback gets a one-element list
	 * with b's details. An exception thrown while starting the query is reported as null.
	 */
	public void getSkuDetailsAsync(final List<String> productIds, final GoogleProductInfoCB infoCallback) {
		Log.d(TAG, "getSkuDetailsAsync : " + productIds);
		if (productIds == null || productIds.isEmpty()) {
			Log.d(TAG, "parameter is null.");
			infoCallback.onProductInfos(null);
		} else {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if(getIabHelper() == null) {
							Log.d(TAG, "The getIabHelper's return value is null!.");
							infoCallback.onProductInfos(null);
						}
						getIabHelper().queryInventoryAsync(true, productIds,
								new IabHelper.QueryInventoryFinishedListener() {
									@Override
									public void onQueryInventoryFinished(IabResult result,
											Inventory inv) {
										Log.d(TAG, "Query inventory finished.");
										if (result.isFailure()) {
											Log.d(TAG, "onQueryInventoryFinished failed.");
											infoCallback.onProductInfos(null);
										}
										else {
											List<SkuDetails> detailList = new ArrayList<SkuDetails>();
											Log.d(TAG, "onQueryInventoryFinished success.");

											// Ids without details are skipped, so the result can
											// be shorter than productIds or empty.
											for (String sku : productIds) {
												SkuDetails skuDetails = inv.getSkuDetails(sku);
												if (skuDetails != null) {
													detailList.add(skuDetails);
												}
											}
											infoCallback.onProductInfos(detailList);
										}
									}
								});
					} catch (Exception e) {
						Log.d(TAG, "getSkuDetailsAsync Exception" + e);
						infoCallback.onProductInfos(null);
					}
				}
			});
		}
	}

	/**
	 * Runs the blocking inventory query on the calling thread and passes the subscription list to
	 * the callback, or null if the query failed.
	 */
	public void getSubscriptPurchases(GooglePurchaseCB purchaseCallback) {
		List<Purchase> list = getSubscriptionListFromGooglePlay();
		purchaseCallback.onPurchaseInfos(list);
	}

	/**
	 * Same query and split as getPurchaseListFromGooglePlay, refreshing both static lists, but
	 * returns the subscription list.
	 */
	public List<Purchase> getSubscriptionListFromGooglePlay() {
		try {
			Inventory inv = mIabHelper.queryInventory(false, null, null);
			List<Purchase> purchaseList = inv.getAllPurchases();

			Log.d(TAG, "purchaseList size is " + purchaseList.size());

			if (purchaseList != null) {
				iappPurchaseList = new ArrayList<Purchase>();
				subscriptionList = new ArrayList<Purchase>();

				for (Purchase purchase : purchaseList) {
					if (purchase.getItemType().equals("subs")) {
						Log.d(TAG, "The subscription is " + purchase.toString());
						subscriptionList.add(purchase);
					} else if (purchase.getItemType().equals("inapp")) {
						Log.d(TAG, "The purchase is " + purchase.toString());
						iappPurchaseList.add(purchase);
					}
				}
			}
		} catch (IabException e) {
			subscriptionList = null;
			iappPurchaseList = null;
		}
		return subscriptionList;
	}

	/**
	 * Sends the header with the normal add-info data and a receipt built from the purchase;
	 * building that receipt also updates mReceiptInfo.
	 */
	public HSPPaymentResult googlePlayAddItem(Purchase purchase,
			PaymentHeader paymentHeader) {
		return ServerRequestManager.requestAddItem(paymentHeader, getData(),
				getReceipt(purchase));
	}

	/**
	 * Redeem variant: sends the redeem add-info data together with the receipt string the caller
	 * passes as data.
	 */
	public HSPPaymentResult googlePlayAddItem(Purchase purchase,
			PaymentHeader paymentHeader, String data) {
		return ServerRequestManager.requestAddItem(paymentHeader,
				getRedeemData(), data);
	}

	/**
	 * Read-and-clear check: returns true once after a broadcast, then false until another
	 * PURCHASES_UPDATED arrives. Several broadcasts before one check still give a single true.
	 */
	public boolean isReceivedRedeemBroadcast() {
		if (mRedeemBroadcast) {
			mRedeemBroadcast = false;
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as the work is posted; the outcome arrives through the purchase
	 * callback. On the UI thread it shows a progress dialog and queues the prepare command. If
	 * queuing throws, the failure is reported as a library exception at the prepare stage, using
	 * the current header's product id.
	 */
	@Override
	public boolean purchase(final Activity activity) {
		if (activity == null) {
			Log.e(TAG, "param : activity is null!!");
			return false;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentHeader paymentHeader = PaymentStateManager
						.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity,
						ResourceUtil.getString("hsp.payment.msg.processing"));
				try {
					HSPThreadPoolManager.execute(new GooglePlayPrepareCommand(
							activity));
				} catch (Exception e) {
					ClientStatusData statusData = new ClientStatusData(
							paymentHeader);
					statusData
							.setDetailMessage("Fail to start GooglePlayPrepareCommand");

					PaymentUtil.runPurchaseCallback(
							statusData,
							paymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.LIBRARY_EXCEPTION,
							528387,
							statusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							e);
				}
			}
		});

		return true;
	}

	/**
	 * Same flow as purchase, but queues the redeem prepare command with the promotional product
	 * ids. promoProductIds is logged before the activity check, so a null list throws there.
	 */
	public boolean redeem(final Activity activity, final List<String> promoProductIds) {
		Log.d(TAG, "redeem, promoProductIds=" + promoProductIds.toString());
		if (activity == null) {
			Log.e(TAG, "param : activity is null!!");
			return false;
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PaymentHeader paymentHeader = PaymentStateManager
							.getCurrentPaymentHeader();
					PaymentUtil.showProgressDialog(activity,
							ResourceUtil.getString("hsp.payment.msg.processing"));
					try {
						Log.d(TAG, "GooglePlayPrepareCommand");
						HSPThreadPoolManager
								.execute(new GooglePlayRedeemPrepareCommand(
										activity, promoProductIds));
					} catch (Exception e) {
						Log.e(TAG, "GooglePlayPrepareCommand exception : " + e);
						ClientStatusData statusData = new ClientStatusData(
								paymentHeader);
						statusData
								.setDetailMessage("Fail to start GooglePlayPrepareCommand");

						PaymentUtil
								.runPurchaseCallback(
										statusData,
										paymentHeader.getProductId(),
										ClientStatus.CL200_PREPARE_PURCHASE,
										ClientStatusCode.LIBRARY_EXCEPTION,
										528387,
										statusData.getDetailMessage(),
										ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
					}
				}
			});
		}

		return true;
	}

	/**
	 * Listens on the given activity for the Play Store's PURCHASES_UPDATED broadcast; the new
	 * receiver replaces the one held in mBroadcastReceiver.
	 */
	public void registRedeemReceiver(Activity activity,
			GoogleIabBroadcastReceiver.GoogleIabBroadcastListener googleIabBroadcastListener) {
		Log.d(TAG, "registRedeemReceiver.");
		mBroadcastReceiver = new GoogleIabBroadcastReceiver(
				googleIabBroadcastListener);
		IntentFilter intent = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		activity.registerReceiver(mBroadcastReceiver, intent);
	}

	/**
	 * Does nothing when no receiver has been created; the field keeps its value after
	 * unregistering.
	 */
	public void unregistRedeemReceiver(Activity activity) {
		if (mBroadcastReceiver != null) {
			Log.d(TAG, "unregistRedeemReceiver");
			activity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Receives subscription purchases, or null when the inventory query failed.
	 */
	public static abstract interface GooglePurchaseCB {
		public abstract void onPurchaseInfos(List<Purchase> paramList);
	}

	/**
	 * Receives SKU details; null means the id list was empty or the query failed.
	 */
	public static abstract interface GoogleProductInfoCB {
		public abstract void onProductInfos(List<SkuDetails> paramList);
	}
}
