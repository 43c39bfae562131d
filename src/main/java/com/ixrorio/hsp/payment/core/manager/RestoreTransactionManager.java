/*
 * Retries purchases that did not finish, in two independent passes. On the UI thread, for the
 * GOOGLE_CHECKOUT store id, non-subscription purchases that have an order id are logged, consumed,
 * and then sent again through googlePlayAddItem on a pool thread; for the AMAZON store id the
 * store action is only cast to a class loaded by name. Separately, a pool thread loads the
 * member's RTRY retry-target rows from PaymentDBManager. Depending on the store id, each row is
 * checked with the server, may get a rebuilt receipt, has add-item retried and is reported. The
 * returned code decides whether a row is deleted, kept with a higher retry count or marked as an
 * add-item success.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RestoreTransactionManager {

	private static final String TAG = "RestoreTransactionManager";

	/**
	 * restore transaction
	 * 
	 * @param context
	 * @return false if a purchase is already being processed
	 */
	public static boolean restoreTransaction(final Context context) {

		// While a purchase is in progress nothing is scheduled and false is returned; otherwise
		// true is returned right after both passes are queued, before any of their work runs.
		if (PaymentStateManager.isProcessingPurchase()) {
			Log.d(TAG, "RestoreTransaction is processing....");
			return false;
		}

		// The store pass is posted to the UI thread while the retry-target pass below goes to the
		// thread pool; nothing orders the two passes relative to each other.
		UiThreadUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (StoreId.GOOGLE_CHECKOUT.getValue().equals(CacheManager.getStoreId())) {

					// Use Google Store
					Log.d(TAG, "Google Check Purchase !!....");

					try {
						final GooglePlayPurchase googleStoreAction = (GooglePlayPurchase) PaymentService.getInstance()
								.getStoreAction();

						// queryInventory returns its inventory directly and can throw
						// IabException, which skips every purchase in this pass.
						for (Purchase purchase : googleStoreAction.getIabHelper().queryInventory(false, null, null)
								.getAllPurchases()) {

							// Subscriptions are never consumed or retried here.
							if (purchase.getItemType().equals("subs")) {
								Log.d(TAG, "The restore is skip beacause purchase is subscription.");
								continue;
							}

							// A purchase with an empty order id is only logged; it is not
							// consumed.
							if (!TextUtils.isEmpty(purchase.getOrderId())) {

								Log.d(TAG, "!!!!!!!!!!!!!!!!!!  purchase.toString() !!...." + purchase.toString());

								PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);

								// When no header can be built, the purchase is left unconsumed and
								// unreported.
								if (paymentHeader != null) {
									ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
									// The status is the RTRY retry-target value prefixed with "G",
									// and this row is written to the log before consuming.
									clientStatusData.getHeader().setStatus(
											"G" + ClientStatus.RTRY_RETRY_TARGET.getValue());
									clientStatusData.setData(googleStoreAction.getData());
									clientStatusData.setReceipt(googleStoreAction.getReceipt(purchase));
									clientStatusData.setDetailMessage("GooglePlay RTRY Purchase Start!!");

									Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());

									ServerRequestManager.writeLog(clientStatusData);

									// Consumption comes first; if it fails, add-item is not
									// retried and only the failure message is logged.
									googleStoreAction.getIabHelper().consumeAsync(purchase,
											new IabHelper.OnConsumeFinishedListener() {

												@Override
												public void onConsumeFinished(final Purchase purchase,
														IabResult result) {

													if (result.isSuccess()) {
														// googlePlayAddItem returns a finished result, so it
														// is called from a pool thread rather than inside
														// the consume callback.
														HSPThreadPoolManager.execute(new Runnable() {
															@Override
															public void run() {
																// The header is rebuilt from the consumed purchase
																// instead of reusing the one built before consuming.
																PaymentHeader retryPaymentHeader = googleStoreAction
																		.getPaymentHeader(purchase);
																ClientStatusData clientStatusData = new ClientStatusData(
																		retryPaymentHeader);
																clientStatusData
																		.getHeader()
																		.setStatus(
																				"G"
																						+ ClientStatus.RTRY_RETRY_TARGET
																								.getValue());
																clientStatusData.setData(googleStoreAction.getData());
																clientStatusData
																		.setReceipt(googleStoreAction
																				.getReceipt(purchase));

																// retry add item
																HSPPaymentResult hspPaymentResult = googleStoreAction
																		.googlePlayAddItem(purchase,
																				retryPaymentHeader);
																String status = hspPaymentResult.getPaymentStatus();
																int code = hspPaymentResult.getCode();
																String message = hspPaymentResult.getMessage();

																Log.d(TAG, "status : " + status);
																Log.d(TAG, "code : " + code);
																Log.d(TAG, "message : " + message);

																// The code only picks the detail message: 0 reports
																// success, 528389 its own fixed text, and any other
																// code the server message; the status sent stays the
																// "G"-prefixed retry value.
																if (code == 528389) {
																	clientStatusData
																			.setDetailMessage("GooglePlay RetryAddItem purchaseResultMap : null");
																} else if (code == 0) {
																	clientStatusData
																			.setDetailMessage("GooglePlay RetryAddItem Success");
																} else {
																	clientStatusData
																			.setDetailMessage("GooglePlay RetryAddItem Fail="
																					+ message);
																}

																Log.d(TAG,
																		"ClientStatusData:"
																				+ clientStatusData.getDetailMessage());
																// Sent straight through ServerRequestManager, so the
																// CL100–CL300 rewrite done by the pool pass's
																// sendClientStatus does not apply here.
																ServerRequestManager.sendClientStatus(clientStatusData);
															}
														});
													} else {
														Log.d(TAG, "consumeAsync Fail=" + result.getMessage());
													}
												}
											});
								}
							} else {
								Log.d(TAG, "purchase.getOrderId is null. [" + purchase.getOrderId() + "]");
							}
						}
					} catch (IabException ex) {
						ex.printStackTrace();
					}
				} else if (StoreId.AMAZON.getValue().equals(CacheManager.getStoreId())) {
					// Use Amazon Store
					Log.d(TAG, "Intialize Amazon Purchase !!....");

					try {
						// The class is loaded by name and the store action is cast to it; a
						// missing class or a mismatched action is caught and logged, and no
						// purchases are restored on this pass.
						Class.forName("com.ixrorio.hsp.payment.amazon.AmazonPurchase")
								.cast(PaymentService.getInstance().getStoreAction());
					} catch (Exception e) {
						Log.e(TAG, "Failed to init amazon purchase !!....", e);
					}
				}
			}
		});

		Log.d(TAG, "Start to retry addItems API to StoreGateway");

		Log.d(TAG,  "CacheManager.getStoreId: " + CacheManager.getStoreId());

		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {

				try {

					// Rows whose txId is 0 are deleted before the list is loaded, so they are
					// never retried.
					PaymentDBManager.deleteRetryTarget(context, 0L,
							ClientStatus.RTRY_RETRY_TARGET.getValue());

					// Only rows of the current member that have the RTRY retry-target status are
					// loaded.
					List<ClientStatusData> clientStateList = PaymentDBManager.selectRetryTargetList(context,
							HSPCore.getInstance().getMemberNo(),
							new String[] { ClientStatus.RTRY_RETRY_TARGET.getValue() });

					for (ClientStatusData clientStatusData : clientStateList) {

						Log.d(TAG, "clientStatusDataList size: " + clientStateList.size());

						// Write log
						ServerRequestManager.writeLog(clientStatusData);

						// T_STORE rows without a receipt go to tstoreRestore and skip the report
						// at the end of the loop; T_STORE rows with a receipt fall through to the
						// last branch.
						if (StoreId.T_STORE.getValue().equals(CacheManager.getStoreId())
								&& TextUtils.isEmpty(clientStatusData.getReceipt())) {
							TStorePurchase.tstoreRestore(context, clientStatusData);
							continue;

						} else if (StoreId.JIUHAO.getValue().equals(CacheManager.getStoreId())
								|| StoreId.QIHOO.getValue().equals(CacheManager.getStoreId())) {

							// Use Jiuhao or Qihoo Store
							processCheckProceeded(clientStatusData);
							// For these store ids the server check and the add-item retry both run
							// even when the receipt is empty.
							processRetryAddItem(clientStatusData);

						} else if (StoreId.NAVER_APPS.getValue().equals(CacheManager.getStoreId())) {
							// Use Naver Store

							processCheckProceeded(clientStatusData);

							// Naver rows with no receipt have one rebuilt from the reserved JSON:
							// {"signature":"","receipt":"{\"receipt\":{...reserved...}}"}.
							// Rows whose reserved data is not valid JSON are deleted and only reported.
							if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {
								processRetryAddItem(clientStatusData);
							} else {
								// build the receipt from the reserved data
								Map<String, Object> serviceUserInfo = new HashMap<String, Object>();

								//if the kakao game, add service_user_id
								if (HSPServiceDomain.isKakaoGame()) {
									serviceUserInfo.put("service_user_id", LoginService.getLoginService().getUserId());
									// add service_user_id when the game is from Toast and kakao login has done
								} else if (HSPServiceDomain.isObdaNo()
										&& HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
									serviceUserInfo.put("service_user_id", LoginService.getLoginService().getUserId());
								}

								String strADData = com.ixrorio.hsp.payment.core.util.PaymentUtil.makeJSONString(serviceUserInfo);

								JSONObject jsonObject = new JSONObject();
								try {
									// The reserved string must parse as a JSON object. If it does
									// not, continue skips the report at the end of the loop, so
									// the row is reported only once.
									jsonObject.put("receipt", new JSONObject(clientStatusData.getReserved()));
								} catch (Exception e) {
									Log.e(TAG, "Invalid reserved data", e);
									PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(),
											ClientStatus.RTRY_RETRY_TARGET.getValue());
									clientStatusData.setDetailMessage("No Receipt!! Restore transaction end!!!");
									sendClientStatus(clientStatusData);
									continue;
								}

								Map<String, Object> receiptInfo = new HashMap<String, Object>();
								receiptInfo.put("signature", "");
								// jsonObject.toString() nests the receipt as a string value rather
								// than as an object.
								receiptInfo.put("receipt", jsonObject.toString());

								String strReceipt = PaymentUtil.makeJSONString(receiptInfo);

								clientStatusData.setData(strADData);
								clientStatusData.setReceipt(strReceipt);

								Log.d(TAG, "clientStatusDat: " + clientStatusData);

								processRetryAddItem(clientStatusData);
							}
						} else {
							// For other store ids a missing receipt deletes the row without
							// contacting the server, and then only the report below is sent.
							if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {
								processCheckProceeded(clientStatusData);
								processRetryAddItem(clientStatusData);
							} else {
								PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(),
										ClientStatus.RTRY_RETRY_TARGET.getValue());
								clientStatusData.setDetailMessage("No Receipt!! Restore transaction end!!!");
							}
						}
						// Every row that did not continue above is reported once, whatever its
						// branch produced.
						sendClientStatus(clientStatusData);
					}
				} catch (Exception e) {
					// An exception ends the loop, and rows not yet reached stay in the database
					// for a later restore.
					Log.e(TAG, "sendClientStateList Exception", e);
				}
			}

			// Asks the server whether the transaction already went through; only status "G" with
			// code 0 deletes the row, yet every caller still retries add-item afterwards.
			private void processCheckProceeded(final ClientStatusData clientStatusData) {
				PaymentHeader paymentHeader = clientStatusData.getHeader();
				HSPPaymentResult hspPaymentResult = ServerRequestManager.checkTx(paymentHeader);

				String status = hspPaymentResult.getPaymentStatus();
				int code = hspPaymentResult.getCode();
				String message = hspPaymentResult.getMessage();

				Log.d(TAG, "status : " + status);
				Log.d(TAG, "code : " + code);
				Log.d(TAG, "message : " + message);

				if (code == 528389) {
					Log.d(TAG, "requestCheckProceeded response is fail.");
				} else if ("G".equals(status) && code == 0) {
					PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(),
							ClientStatus.RTRY_RETRY_TARGET.getValue());

				} else {
					Log.d(TAG, "CheckForcedProcessingResponse response null");
				}
			}

			// Retries add-item with the row's stored data and receipt. It then copies the result
			// code and message into the row and resets its status to the retry-target value before
			// the caller reports it.
			private void processRetryAddItem(final ClientStatusData clientStatusData) {
				PaymentHeader paymentHeader = clientStatusData.getHeader();
				long memberNo = HSPCore.getInstance().getMemberNo();

				Log.d(TAG, "storeAddInfo : " + clientStatusData.getData());
				Log.d(TAG, "receiptInfo : " + clientStatusData.getReceipt());

				final HSPPaymentResult hspPaymentResult = ServerRequestManager.requestAddItem(paymentHeader,
						clientStatusData.getData(), clientStatusData.getReceipt());

				String status = hspPaymentResult.getPaymentStatus();
				int code = hspPaymentResult.getCode();
				String message = hspPaymentResult.getMessage();

				Log.d(TAG, "status : " + status);
				Log.d(TAG, "code : " + code);
				Log.d(TAG, "message : " + message);

				clientStatusData.getHeader().setCode(code);
				clientStatusData.setDetailMessage(message);
				clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());

				// Example: 528389, or any code of 716800 and above such as 716801, keeps the row
				// and increments its retry count; 0 records CL500 add-item success; any other code
				// deletes the row.
				if (code == 528389 || code >= 716800) {
					Log.d(TAG, "processRetryAddItem retry !!");
					PaymentDBManager.updateRetryTargetRetryCount(context, paymentHeader.getTxId(), memberNo,
							ClientStatus.RTRY_RETRY_TARGET.getValue());
				} else {
					if (code == 0) {
						clientStatusData.setDetailMessage("addItem success");

						PaymentUtil.updateClientStatus(context, clientStatusData,
								ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
					} else {
						PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(),
								ClientStatus.RTRY_RETRY_TARGET.getValue());
					}
				}
			}

			// Rows still in CL100, CL200 or CL300 have their data replaced with a note carrying
			// the old status and detail message; send failures are only logged, so the loop goes
			// on.
			private void sendClientStatus(final ClientStatusData clientStatusData) {
				Log.d(TAG, "Send the ClientStatusData List");
				try {

					if (ClientStatus.CL200_PREPARE_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
							|| ClientStatus.CL100_START_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
							|| ClientStatus.CL300_REQUEST_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())) {
						clientStatusData.setData("Not any more progress on the previous state ["
								+ clientStatusData.getHeader().getStatus() + "::" + clientStatusData.getDetailMessage() + "]");
						clientStatusData.setDetailMessage("Ongoing status of the client reprocessing");
					}

					ServerRequestManager.sendClientStatus(clientStatusData);
				} catch (Exception e) {
					Log.e(TAG, "sendClientStateList Exception", e);
				}
			}
		});

		return true;
	}
}
