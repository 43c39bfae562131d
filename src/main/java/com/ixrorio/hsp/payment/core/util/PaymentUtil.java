/*
 * Static helpers for the payment flow: pre-purchase checks, recording client status changes in an
 * in-memory cache and in SQLite, reporting and dispatching purchase callbacks, building server
 * parameter maps and JSON, and driving one shared progress dialog. Status changes go through
 * updateClientStatus or insertClientStatus. Each updates the cache, submits a database command to
 * the thread pool, and waits up to five seconds on a private lock for that command to notify.
 * Failed checks call runPurchaseCallback, which records the status for PURCHASE and REDEEM headers
 * before handing a CallbackObject to CallbackManager. The progressDialog field is shared by the
 * show, stop and finish helpers, which touch it on the UI thread.
 */
package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Base64;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

public class PaymentUtil {
	/**
	 * One dialog shared by every caller. showProgressDialog replaces it, stopProgressDialog
	 * dismisses it, and setProgressDialog lets outside code install its own.
	 */
	private static ProgressDialog progressDialog;	

	private static final String TAG = "PaymentUtil";
	

	/**
	 * A header whose status is RTRY_RETRY_TARGET is only logged and never reaches CacheManager, so
	 * retry rows live only in SQLite. Both insertClientStatus and updateClientStatus call this
	 * before their database write.
	 */
	private static void addCacheData(ClientStatusData clientStatusData) {
		if(clientStatusData.getHeader().getStatus().equals(ClientStatus.RTRY_RETRY_TARGET.getValue()) == true) {
			Log.d(TAG,"Retry targets don't use cache. Only use SQLite");
		}
		else {
		    CacheManager.addClientStatusData(clientStatusData);			
		}
	}

	/**
	 * check login session alive in HSP
	 */
	public static boolean checkLoginSession(final PaymentHeader paramPaymentHeader, Object caller, boolean runCallback) {
		boolean ret = false;
		ClientStatusData clientStatusData = null;
		try {
			// The record is built on a clone, so the header that runPurchaseCallback stamps with
			// status, code and time is the clone, not paramPaymentHeader.
			clientStatusData = new ClientStatusData(paramPaymentHeader.clone());
			// Only HSP_STATE_ONLINE passes. Any other state fires one failure callback at
			// CL100_START_PURCHASE with RESPONSE_FAIL, then returns false.
			if(HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
				clientStatusData.setDetailMessage("Login Error");
				Log.d(TAG, "HSP State : " + HSPCore.getInstance().getState().name());
				runPurchaseCallback(clientStatusData,caller,  ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						528387,  clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.not.login"),null);
				ret = false;
			}
			else {
				ret = true;	
			}
		} catch (Exception e) {
			// An exception from the clone or from the callback path also yields false, with no
			// further callback.
			Log.e(TAG, "Fail to check Login Session.", e);
			ret = false;
		}		
		return ret;
	}
	
	/**
	 * check network availability, payment service initialization and, for T-Store, the deploy version
	 */
	public static boolean checkStatusAvailable(final PaymentHeader paramPaymentHeader, Object caller,boolean runCallback)
	{
		boolean ret = false;
		ClientStatusData clientStatusData = null;
		try {
			// Works on a clone of the header for the same reason as checkLoginSession.
			clientStatusData = new ClientStatusData(paramPaymentHeader.clone());
			// The checks run in order: network, then PaymentService initialization, then the store
			// checks. The first failure fires exactly one failure callback, and the later checks
			// are skipped.
			if (NetworkUtil.isNetworkConnected() == false) {
				clientStatusData.setDetailMessage("Network unavailable.");
				runPurchaseCallback(clientStatusData,caller,  ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						528384,  clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),null);
				ret =  false;
			}
			else if (PaymentService.isInitialized() == false) {
				clientStatusData.setDetailMessage("PaymentService has not been initialized");
				runPurchaseCallback(clientStatusData,caller,  ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						528387,  clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.not.login"),null);
				ret = false;
			}
			else {
				// When runCallback is false, passing the network and initialization checks is
				// enough to return true. The store checks below are never run in that case.
				if(runCallback ==true ) {
					// Only the T_STORE store id needs more checks. A null PaymentConfiguration
					// fails at once; otherwise checkTStoreDeployVersion decides and may fire the
					// callback itself.
					if (CacheManager.getStoreId().equals(StoreId.T_STORE.getValue()) == true) {						
						PaymentConfiguration configuration = CacheManager.getPaymentConfiguration();
						if(configuration == null) {
							clientStatusData.setDetailMessage("PaymentConfiguration is null");
							runPurchaseCallback(clientStatusData,caller,  ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
									528384,  clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.not.login"),null);
							ret =  false;
						}
						else {
							ret = checkTStoreDeployVersion(paramPaymentHeader, caller, configuration);
						}					
					}
					else {
						ret = true;						
					}
				
				}
				else {
					ret = true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to check Status Available.", e);
			ret= false;
		}
		return ret;
	}

	/**
	 * Compares the HSP_PAYMENT_TSTORE_IS_REAL item with the launching zone and fails on a mismatch
	 * with LIBRARY_EXCEPTION. Only the text "false", in any case, turns useTstoreReal off; a
	 * missing item or any other value leaves it on. Example: test zone (realLaunchingZone false)
	 * with the item absent gives useTstoreReal true, so the first branch fails.
	 */
	private static boolean checkTStoreDeployVersion(final PaymentHeader paramPaymentHeader, Object caller, PaymentConfiguration configuration) {
		boolean ret = false;
		String configItem = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL");
		boolean useTstoreReal = false;
		if( "false".equalsIgnoreCase(configItem) ==true ) {
			useTstoreReal = false;
		}
		else {
			useTstoreReal = true;
		}
		ClientStatusData clientStatusData= null;
		boolean realLaunchingZone = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();
		// Unlike the public checks, the record here is built on paramPaymentHeader itself rather
		// than on a clone.
		clientStatusData = new ClientStatusData(paramPaymentHeader);
		if(realLaunchingZone == false && useTstoreReal == true ) {
			clientStatusData.setDetailMessage("This T-Store library is for the released service!!\nChange the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is false !!");
			// The detail message also serves as the UI message, so the configuration hint is what
			// the user sees.
			runPurchaseCallback(clientStatusData,caller,  ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387,  clientStatusData.getDetailMessage(), clientStatusData.getDetailMessage(),null);
			ret =  false;
		}
		else if(realLaunchingZone ==true && useTstoreReal == false ) {
			clientStatusData.setDetailMessage("This T-Store library is for the TEST!!\nnChange the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is true or delete !!");
			runPurchaseCallback(clientStatusData,caller,  ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387,  clientStatusData.getDetailMessage(), clientStatusData.getDetailMessage(),null);
			ret =  false;
		}
		else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Both steps run inside one UI-thread task. The dialog dismissal is posted again from there by
	 * stopProgressDialog.
	 */
	public static void finishActivity(final Activity activity) {
		UiThreadUtil.runOnUiThread(new Runnable() {			
			public void run() {
			stopProgressDialog(activity);
				activity.finish();
			}
		});
	}
			
	/**
	 * Returns the task that persists a status change and keeps the retry-target table in step with
	 * it. The caller holds lock while submitting and until it starts waiting, so this task's
	 * synchronized block, and the notify at its end, can only run after that wait has begun.
	 */
	private static Runnable getClientStateDBCommand(final Context paramContext, final ClientStatusData clientStatusData, final Object lock) {
		return new Runnable() {
			public void run() {
				synchronized (lock) {
					// 0. check
					if(paramContext==null) {
						Log.e(TAG, "Context is null");
					} else {
						// 1. update or insert ClientStatus
						if (PaymentDBManager.selectClientStatus(paramContext, clientStatusData.getHeader().getTxId()) == null) {
							ClientStatusData orgDb = PaymentDBManager.selectClientStatus(paramContext, 0L);
							if(orgDb!=null && orgDb.getHeader().getClientTxNo() == clientStatusData.getHeader().getClientTxNo()) {
								clientStatusData.setDetailMessage(clientStatusData.getDetailMessage());
								clientStatusData.setData(clientStatusData.getData());
								clientStatusData.setReceipt(clientStatusData.getReceipt());
								PaymentDBManager.updateClientStatusByClientTxNo(paramContext, clientStatusData);
								Log.d(TAG, "ClientStatus updated. " + clientStatusData.toString());
							}
							else {
								PaymentDBManager.insertClientStatus(paramContext, clientStatusData);
								Log.d(TAG, "ClientStatus inserted. " + clientStatusData.toString());
							}
						} else {
							// A row for this txId already exists, so it is updated in place.
							PaymentDBManager.updateClientStatus(paramContext, clientStatusData);
							Log.d(TAG, "ClientStatus updated. " + clientStatusData.toString());
						}
						

						// 2. insert RetryTarget
						try {
							// retryTarget rewrites the status on the header it receives. Passing a
							// clone leaves clientStatusData's own header at its real status.
							// status, storeId and code are read once up front, so the rules below
							// are not affected by that rewrite.
							PaymentHeader paramPaymentHeader = clientStatusData.getHeader().clone();
							Log.d(TAG, "clientStatusData "+clientStatusData.toString());
							String status = paramPaymentHeader.getStatus();
							String storeId = paramPaymentHeader.getStoreId();
							int code = paramPaymentHeader.getCode();
							
							// Rules shared by every store: insert a retry target after a
							// successful CL400 or CL410, or after a CL500 that did not succeed.
							// Several rules in this block can match one update, and each match
							// calls insertRetryTarget again.
							if((status.equals(ClientStatus.CL400_PREPAY_PURCHASE.getValue()) && (code == ClientStatusCode.SUCCESS.getValue()))
									|| (status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && (code != ClientStatusCode.SUCCESS.getValue()))
									|| (status.equals(ClientStatus.CL410_FINISH_PURCHASE.getValue()) && (code == ClientStatusCode.SUCCESS.getValue()))) {
								retryTarget(paramContext, paramPaymentHeader, clientStatusData);
							}
							
							// jiuhao, qihoo
							if((StoreId.JIUHAO.getValue().equals(storeId) || StoreId.QIHOO.getValue().equals(storeId)) && 
									(code == ClientStatusCode.USER_CANCELED.getValue()
											|| (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.SUCCESS.getValue()))) {
								// Reached for JIUHAO or QIHOO when the code is USER_CANCELED at
								// any status, or when CL200 succeeded.
								retryTarget(paramContext, paramPaymentHeader, clientStatusData);
							}
							
							// TStore
							if(StoreId.T_STORE.getValue().equals(storeId)) {
								// For T_STORE a successful CL200 adds a retry target. A user
								// cancel at CL200 or CL300 instead deletes this txId's retry
								// target.
								if((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && (code == ClientStatusCode.SUCCESS.getValue()))) {
									// success case
									retryTarget(paramContext, paramPaymentHeader, clientStatusData);
								} else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())
										|| (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())) {
									// cancel case
									PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
								}								
							}

							// NaverApps
							if(StoreId.NAVER_APPS.getValue().equals(storeId)) {
								// Same pattern as T_STORE, except the success case that adds a
								// retry target is CL300, not CL200.
								if((status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) && (code == ClientStatusCode.SUCCESS.getValue()))) {
									// success case 
									retryTarget(paramContext, paramPaymentHeader, clientStatusData);
								} else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())
										|| (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue())) {
									// cancel case
									PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
								}								
							}
							
							// mycard 
							if(StoreId.MYCARD.getValue().equals(storeId)) {
								// For MYCARD at CL500, the isTargetRtry flag set by
								// runPurchaseCallback from the result code chooses between adding
								// and deleting, whatever the code. A cancel at CL200 deletes.
								if(status.equals(ClientStatus.CL500_ADD_ITEM.getValue())) {
									// success check
									if( clientStatusData.isTargetRtry() ) {
										Log.d(TAG, "retryTarget");
										retryTarget(paramContext, paramPaymentHeader, clientStatusData);
									}
									else {
										Log.d(TAG, "deleteRetryTarget");
										PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());										
									}								
								} else if (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) && code == ClientStatusCode.USER_CANCELED.getValue()) {									
									Log.d(TAG, "deleteRetryTarget");
									PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());		
								}								
							}
							
							if(StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)) {
								// For GOOGLE_CHECKOUT a failed CL420 removes the txId's retry
								// target, even though a successful CL410 earlier inserted one.
								if(status.equals(ClientStatus.CL420_FINISH_CONSUME.getValue()) && code != ClientStatusCode.SUCCESS.getValue()) {
									PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}
							
							// remove retry targets that need no retry
							if(status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && code == ClientStatusCode.SUCCESS.getValue()) {
								// These cleanup rules run last and apply to every store, so they
								// override earlier inserts in this block. Example: MYCARD at CL500
								// with SUCCESS and isTargetRtry true is inserted above, then
								// deleted here. A failed CL500 keeps its row only when
								// isTargetRtry is true.
								PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
							}
							if(status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && clientStatusData.isTargetRtry() == false) {
								PaymentDBManager.deleteRetryTarget(paramContext, paramPaymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
							}
						} catch (CloneNotSupportedException e) {
							// ignore..
						} finally {
							// Notifying in finally wakes the waiting caller even when the clone
							// fails and the retry rules are skipped. With a null context this
							// block is never reached, so the caller returns only when its
							// five-second wait runs out.
							lock.notify();
						}
					}					
				}
			}
		};
	}

	/**
	 * Returns the plain insertion task, with no upsert and no retry rules. RTRY_RETRY_TARGET
	 * records go only to the retry table, and all others only to the client status table. It uses
	 * the same lock handshake as getClientStateDBCommand.
	 */
	private static Runnable getClientStateDBInsertionCommand(final Context paramContext, final ClientStatusData clientStatusData, final Object lock) {
		return new Runnable() {
			public void run() {
				synchronized (lock) {
					if(paramContext==null) {
						Log.e(TAG, "Context is null");
					} else {
						// 1. insert RetryTarget
						if(clientStatusData.getHeader().getStatus().equals(ClientStatus.RTRY_RETRY_TARGET.getValue()) == true) {
							Log.d(TAG, "getClientStateDBInsertionCommand : Insert RTRY State. storeId");													
							PaymentDBManager.insertRetryTarget(paramContext, clientStatusData);
						}
						// 2. insert ClientStatus
						else {
							PaymentDBManager.insertClientStatus(paramContext, clientStatusData);
						}
						Log.d(TAG, "ClientStatus inserted. " + clientStatusData.getHeader().toString());
						lock.notify();						
					}

				}
			}
		};
	}
	
	/**
	 * return meta_data
	 */	

	public static String getMetaDataActivityId(Activity activity, String param) {
		try {
			// Reads the meta-data declared on this activity's own component. It returns null when
			// there is no bundle, the key is absent, or the component is not found.
			ActivityInfo ai  = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			
			Bundle aBundle = ai.metaData;
			
			if(aBundle !=null)
			{	
				
				// The raw bundle value is cast to String, so only string-typed meta-data can be
				// read this way.
				String appId = (String)aBundle.get(param);
				return appId;
			}
			else
			{
				Log.d(TAG, "metaData is null. Unable to get meta data for " + param);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;	
	}
	
	public static String getMetadataApplicationId(Context context, String metaData) {
		try {
			// Reads application-level meta-data. Bundle.getString returns null both for a missing
			// key and for a value that is not a String.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(ai.metaData !=null) {
				String value = ai.metaData.getString(metaData);
				return  value;
			}
		} catch (NameNotFoundException e) {
			Log.d(TAG,"NameNotFoundException.", e);
		}
		return null;
	}							
	
	public static ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	public static String getStackTrace(final Throwable throwable) {
	     // printStackTrace includes any cause chain, so the returned text holds the nested
	     // exceptions as well.
	     final Writer writer = new StringWriter();
	     final PrintWriter printWriter = new PrintWriter(writer);
	     throwable.printStackTrace(printWriter);
	     return writer.toString();
	}
	
	/**
	 * A txId of zero or less is only logged and does not stop the insert. The cache is written
	 * first, then the database command runs on the pool.
	 */
	public static boolean insertClientStatus(final Context paramContext, final ClientStatusData clientStatusData) {
		//1. check txId
		if(clientStatusData.getHeader().getTxId() <=0) {
			Log.d(TAG,"before getting txId status: "+clientStatusData.getHeader().getStatus());				
		}
		
		// 1-1  cache
		addCacheData(clientStatusData);
		
		// 2. insert Client or RetryTarget
		boolean ret = false;
		try {
			Object lock = new Object();
			Runnable command = getClientStateDBInsertionCommand(paramContext, clientStatusData, lock);
			// The lock is held while the command is submitted, so the command cannot enter its own
			// synchronized block until wait releases the lock. That makes a lost notify
			// impossible.
			synchronized (lock) {
				HSPThreadPoolManager.execute(command);
				lock.wait(5000);
				// wait returns on notify or after 5000 ms, so true means the command was submitted
				// and waited on, not that the row was written.
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
		}
		
		return ret;
	}

	/**
	 * Make the developer payload map for Google
	 */
	public static  Map<String, Object> makeDeveloperPayloadMapForGoogle(PaymentHeader paymentHeader) {
		// Values keep the header's own types rather than strings, so makeJSONString can turn
		// numeric fields into JSON numbers. Note that rqr comes from the header, unlike requester
		// in makeHeaderParams.
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("orderSeq", paymentHeader.getTxId());
		map.put("rt", paymentHeader.getRequestTime());
		map.put("memberNo", paymentHeader.getMemberNo());
		map.put("rcv", paymentHeader.getReceiverMemberNo());
		map.put("gno", paymentHeader.getGameNo());
		map.put("rqr", paymentHeader.getRequester());	
		map.put("transactionId", paymentHeader.getClientTxNo());
		return map;
	}
	
	/**
	 * return HeaderParams for Payment Server
	 */
	public static Map<String, String> makeHeaderParams(PaymentHeader paymentHeader) {
		// Every value is a string. A memberNo or gameNo of zero or less is replaced by the
		// logged-in value from HSPCore; for example, a header memberNo of 0 sends HSPCore's
		// memberNo.
		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("eventNo", String.valueOf(paymentHeader.getEventNo()));
		headerParams.put("txId",  String.valueOf(paymentHeader.getTxId()));
		headerParams.put("requestTime",  String.valueOf(paymentHeader.getRequestTime()));
		headerParams.put("currentTime", String.valueOf(paymentHeader.getCurrentTime()));
		
		long memberNo = paymentHeader.getMemberNo();
		int gameNo = paymentHeader.getGameNo();
		if(memberNo<=0) {
			memberNo = HSPCore.getInstance().getMemberNo();
		}
		if(gameNo<=0) {
			gameNo = HSPCore.getInstance().getGameNo();
		}
		headerParams.put("memberNo", String.valueOf(memberNo));
		headerParams.put("receiver", String.valueOf(paymentHeader.getReceiverMemberNo()));
		headerParams.put("gameNo", String.valueOf(gameNo));
		// productId, status, requester and op are URL-encoded with the single-argument
		// URLEncoder.encode, which uses the platform default charset and throws on a null value.
		// storeId and countryCode go in unencoded.
		headerParams.put("productId", URLEncoder.encode(paymentHeader.getProductId()));		
		headerParams.put("storeId", paymentHeader.getStoreId());		
		headerParams.put("status", URLEncoder.encode(paymentHeader.getStatus()));
		headerParams.put("code", String.valueOf(paymentHeader.getCode()));
		// requester is the device's unique ID, not the header's requester field.
		headerParams.put("requester", URLEncoder.encode(HSPUtil.getUniqueDeviceID()));
		headerParams.put("op", URLEncoder.encode(paymentHeader.getPhoneOperator()));
		headerParams.put("countryCode", LocaleUtil.getCountry());
		return  headerParams;
	}
	
	public static String makeJSONString(Map<String, Object> jsonMap) {
		// A null map gives an empty string, and so does any exception while copying, because
		// jsonString starts as "".
		if(jsonMap==null) {
			return "";
		}
		Set<String> k = jsonMap.keySet();
		String jsonString = "";
		JSONObject jsonObj = new JSONObject();
		try {
			Iterator<String> iterator = k.iterator();
            while (iterator.hasNext()) {
            	String key = iterator.next();
                Object value = jsonMap.get(key);
                jsonObj.put(key, value);
            }
            jsonString = jsonObj.toString();
		} catch (Exception e) {
			Log.e(TAG, "Fail to make JSON String.", e);
		}
		return jsonString;
	}

	/**
	 * Overwrites the given header's status with RTRY_RETRY_TARGET, then copies detail message,
	 * data, receipt and reserved into a new record for the retry table.
	 */
	private static void retryTarget(Context paramContext, PaymentHeader paramPaymentHeader, ClientStatusData clientStatusData){
		Log.d(TAG, "getClientStateDBCommand : Insert RTRY State. storeId : " + paramPaymentHeader.getStoreId());
		paramPaymentHeader.setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
		ClientStatusData insertData = new ClientStatusData(paramPaymentHeader, clientStatusData.getDetailMessage(), clientStatusData.getData(), clientStatusData.getReceipt(), 0);
		insertData.setReserved(clientStatusData.getReserved());
		PaymentDBManager.insertRetryTarget(paramContext, insertData);		
	}
	
	// resultCode: result code, detailMessage: detail message, uiMessage: ui message, throwable: exception
	public static void runPurchaseCallback(final ClientStatusData data, final Object caller, final ClientStatus status, final ClientStatusCode code, int resultCode,  String detailMessage, final String uiMessage, Throwable throwable) {  
		// Reporting is skipped for LINE games. A purchase counts as complete only when the status
		// argument is CL400, CL410, CL420 or CL500 and the code is SUCCESS. Anything else is
		// reported as failed, including the CL100 failures from the checks above.
		if(HSPServiceDomain.isLineGame() == false ) {
			Log.d(TAG, "data.getHeader().getStatus() = " +  data.getHeader().getStatus());
			Log.d(TAG, "runPurchaseCallback::ClientStatus = " + status.getValue());
			
			Map<String,String> customFields = new HashMap<String,String>();
			customFields.put("txtDebugPurchaseData", data.toString());
			
			
			// 1. Payment Flow Internal
			if ((status == ClientStatus.CL500_ADD_ITEM || status == ClientStatus.CL400_PREPAY_PURCHASE || status == ClientStatus.CL410_FINISH_PURCHASE || status == ClientStatus.CL420_FINISH_CONSUME) && code.equals(ClientStatusCode.SUCCESS)) {  
				HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_COMPLETE", String.valueOf(resultCode), "");
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_COMPLETE, customFields, HSPResult.getResult("PAYMENTSERVICE", resultCode, detailMessage));
			} else {  
				HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_PURCHASE_FAILED", String.valueOf(resultCode),"" + data.getDetailMessage());  
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_FAILED, customFields, HSPResult.getResult("PAYMENTSERVICE", resultCode, detailMessage));
			}
		}
		
		// With no header, the state is reset and the method ends: no database write and no
		// callback.
		if (data.getHeader() == null) {
			Log.e(TAG, "PaymentHeader is null");
			PaymentStateManager.resetState();
		} 
		else {
			
			// Only PURCHASE and REDEEM calls record the status through updateClientStatus. Other
			// API types go straight to the callback. A null or empty detail message on data is
			// filled from the detailMessage argument.
			if (data.getHeader().getApiType() == ClientApiType.PURCHASE || data.getHeader().getApiType() == ClientApiType.REDEEM ) {
				
				if (data.getDetailMessage() == null || data.getDetailMessage().length() ==0) {
					data.setDetailMessage(detailMessage);
				}
				
				if (data.getHeader().getApiType() == ClientApiType.PURCHASE) {
					// Check : Retry in SQLite DB or not
					if (resultCode == 4105 || resultCode >= 716800) {
						data.setTargetRtry(true);
					} else {
						data.setTargetRtry(false);
					}
				}
				// updateClientStatus can block this thread for up to five seconds while the
				// database command runs.
				updateClientStatus(ResourceUtil.getContext(), data, status, code);
				
			} 
			
			CallbackObject callbackObject = new CallbackObject(data.getHeader(), caller, resultCode, detailMessage, uiMessage, throwable);
			// The alert is turned off when HSP_PAYMENT_USE_ERROR_POPUP is "false" in any case, or
			// when resultCode is one of the three listed values.
			String __usePopup = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_USE_ERROR_POPUP");
			// 1. internal popup 
			if( (__usePopup !=null && __usePopup.equalsIgnoreCase("false") == true ) 
				|| resultCode == 139267
				|| resultCode == 655620
				|| resultCode == 655942) {
				callbackObject.setShowAlert(false);
			}
			// When CallbackManager reports it did not process the callback, the payment state is
			// reset and the dialog is dismissed here instead.
			if(CallbackManager.processCallback(callbackObject) ==false) {
				PaymentStateManager.resetState();
				stopProgressDialog(ResourceUtil.getActivity());
			}
		}
	} 
	
	public static void sendLogToPaymentServer(final ClientStatusData cd, final String _msg) {
		try {
			HSPThreadPoolManager.execute(new Runnable() {			
				public void run() {
					// The detail message is set on cd inside the pool task, so the caller's object
					// changes later on a worker thread. Submission errors are dropped silently.
					cd.setDetailMessage(_msg);
					ServerRequestManager.writeLog(cd);
				}
			});
		}
		catch(Exception e) {
			// ignore..
		}
	}
	
	public static void setProgressDialog(ProgressDialog dialog) {
		progressDialog = dialog;
	}
	
	/**
	 * A new dialog is created only when none exists or the current one is hidden, so repeated
	 * calls while it shows do nothing. A null activity is ignored.
	 */
	public static void showProgressDialog(final Activity activity, final String strMessage) {
		if(activity != null){
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (progressDialog == null || progressDialog.isShowing() == false) {
							progressDialog = ProgressDialog.show(activity, null, strMessage, true);
						}
					} catch (Exception e) {
						Log.e(TAG, "ProgressDialog Showing Error ", e);
					}
				}
			});
		}
	}

	public static void showWebView(String webUrl) {
		// The billing URL is cached before the choice below, so it is stored even when the login
		// page is opened instead.
		CacheManager.setBillingPageUrl(webUrl);

		HSPUiUri uri = HSPUiFactory.getUiUri("webview");
		String memberId = HSPCore.getInstance().getMemberID();
		String webviewUrl = null;
		Map<String, String> params = new HashMap<String, String>();
		String hspSessionKey = CacheManager.getHspCookie(memberId);

		// With no cookie for this member, the login page opens with the member ID Base64-encoded,
		// NO_WRAP keeping it on one line. Otherwise the given URL opens with the cookie added as a
		// parameter.
		if(hspSessionKey ==null || hspSessionKey.length()==0) {
			Log.d(TAG, "hspCookie not exists. call the login page");			 
			webviewUrl = HSPCore.getInstance().getServiceProperties().getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LOGIN) + "/hsp/authIdentity.nhn";
			// make login page
			params.put("m", "loginform");
			params.put("id", new String(Base64.encode(memberId.getBytes(), Base64.NO_WRAP)));
		} else {
			Log.d(TAG, "hspCookie exists. call the billing page");			
			webviewUrl = webUrl;
			params.put("hspCookie", hspSessionKey);
		}

		uri.setParameter("weburl", StringUtil.makeRequestURLString(webviewUrl, params));
		HSPUiLauncher.getInstance().launch(uri);
	}

	/**
	 * Dismissal happens only if the shared dialog exists and is showing. A null activity skips it
	 * entirely, even when a dialog is up.
	 */
	public static void stopProgressDialog(final Activity activity) {
		if(activity != null){
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							Log.d(TAG, "ProgressDialog Stopped");
						}
					} catch (Exception e) {
						Log.e(TAG, "ProgressDialog Stopping Error ", e);
					}
				}
			});
		}
	}

	/**
	 * Stamps time, status and code on the header first, so PaymentStateManager, the cache and the
	 * database command all see the new values.
	 */
	public static boolean updateClientStatus(Context paramContext, ClientStatusData clientStatusData, ClientStatus clientStatus, ClientStatusCode code) {
		if(clientStatusData.getHeader().getTxId() <=0) {
			Log.d(TAG,"before getting txId status: "+clientStatusData.getHeader().getStatus());				
		}
				
		clientStatusData.getHeader().setCurrentTime(System.currentTimeMillis());
		clientStatusData.getHeader().setStatus(clientStatus.getValue());
		clientStatusData.getHeader().setCode(code.getValue());	
		
		// 1. current payment state
		PaymentStateManager.setCurrentPaymentHeader(clientStatusData.getHeader());		
		// 2. cache
		addCacheData(clientStatusData);
		Log.d(TAG, "updateClientStatus "+clientStatusData.toString());
		
		// Purchase result: CL500 with SUCCESS sets SUCCESS, and any code other than SUCCESS or
		// USER_CANCELED sets FAIL. Other cases, such as a successful CL400 or a user cancel, leave
		// the result unchanged.
		if(clientStatus == ClientStatus.CL500_ADD_ITEM && code == ClientStatusCode.SUCCESS) {
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		}
		if( code != ClientStatusCode.SUCCESS && code != ClientStatusCode.USER_CANCELED ) {
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
		}
		
		// 3. sqlite 
		boolean ret = false;

		try {
			Object lock = new Object();
			Runnable command = getClientStateDBCommand(paramContext, clientStatusData, lock);
			// Uses the same hold-submit-wait handshake as insertClientStatus. ret is true once the
			// wait ends, whether the database command notified or the 5000 ms ran out.
			synchronized (lock) {
				HSPThreadPoolManager.execute(command);
				lock.wait(5000);
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
		}		
		
		return ret;
	}
	
}
