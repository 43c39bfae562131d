/*
 * Runs T Store in-app purchases and purchase restoration as a StoreAction. One static IapPlugin is
 * shared by all instances: the constructor and setPlugin choose a development or release plugin
 * from HSP_PAYMENT_TSTORE_IS_REAL, getPlugin hands it out, and releaseInstance exits and clears
 * it. purchase shows a progress dialog and passes the flow to TStorePrepareCommand on the thread
 * pool. tstoreRestore compares the store's purchase history with a saved retry record and asks the
 * server to add any missing items. On success it sends a subtract_points property change to the
 * store and reports the result through ServerRequestManager.
 */
package com.ixrorio.hsp.payment.tstore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStorePrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * T스토어 결제를 위한 클래스
 *
 */
public class TStorePurchase extends StoreAction {
    private static final String TAG = "TStorePurchase";
    /**
     * Lazily created by getInstance and cleared by releaseInstance, so the next getInstance call
     * builds a new instance and plugin.
     */
    private static TStorePurchase sInstance = null;
    /**
     * Sent to the server as inAppBillingVersion by getStoreAddInfo.
     */
    private static String mVersion = "16.03.00";

    /**
     * Static, so every instance and tstoreRestore use the same plugin. It is null until the
     * constructor's runnable or setPlugin assigns it, and null again after releaseInstance.
     */
    private static IapPlugin mPlugin;

    public TStorePurchase() {
        // Maps the URI payment.tstore.purchase to TStoreIAPView, with the top bar and GNB hidden.
        HSPUiFactory.registerUiUri("payment.tstore.purchase", "com.ixrorio.hsp.payment.tstore.TStoreIAPView", "_topbarShow=false&_gnbShow=false");
        // The plugin is assigned inside this runnable, so mPlugin is set only once it has run on
        // the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String isReal = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL");
                // Only the value "false", in any letter case, selects the development plugin. A
                // missing setting or any other value selects release.
                if("false".equalsIgnoreCase(isReal)) {
                    Log.d(TAG, "TStore is alpha !!!!!!!!");
                    mPlugin = IapPlugin.getPlugin(HSPCore.getInstance().getGameActivity(), "development");
                } else {
                    Log.d(TAG, "TStore is real !!!!!!!!");
                    mPlugin = IapPlugin.getPlugin(HSPCore.getInstance().getGameActivity(), "release");
                }

            }
        });
    }

    /**
     * 버전을 구한다.
     *
     * @return
     */
    public static String getVersion() {
        return mVersion;
    }

    public static void releaseInstance() {
        if (mPlugin != null) {
            Log.d(TAG, "releaseInstance Plugin.exit()");
            // exit is called before the reference is dropped, so the plugin is shut down before a
            // new one can be created.
            mPlugin.exit();
            mPlugin = null;
        }

        sInstance = null;
    }

    /**
     * Restore flow for one saved retry record. clientStatusData must hold JSON data with appid and
     * restoreStatusValue, and a header with txId, memberNo and productId. The whole flow starts on
     * the UI thread and continues in the plugin callbacks.
     */
    public static void tstoreRestore(final Context context, final ClientStatusData clientStatusData) {
        Log.d(TAG, "tstoreRestore() start! ");

        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String appId = (String) SimpleJsonParser.json2Map(clientStatusData.getData()).get("appid");
                // Assumes the active store action is a TStorePurchase. Any other type fails this
                // cast with ClassCastException.
                final TStorePurchase tstorePurchase = (TStorePurchase) PaymentService.getInstance().getStoreAction();
                IapPlugin plugin = tstorePurchase.getPlugin();
                plugin.sendCommandPurchaseHistory(new IapPlugin.RequestCallback() {

                    @Override
                    public void onResponse(final IapResponse response) {
                        Log.d(TAG, "onResponse() : " + response.getContentToString());
                        // The value -1 never reaches the comparison below, because a parse failure
                        // returns first.
                        int validity = -1;

                        try {
                            JSONObject obj = new JSONObject(response.getContentToString());
                            obj = obj.getJSONObject("result");
                            org.json.JSONArray products = obj.getJSONArray("product");
                            // Only the first product entry is read. An empty product array throws
                            // JSONException and is handled by the catch below.
                            obj = products.getJSONObject(0);
                            validity = obj.getInt("validity");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            //Faile to retry TStore request_purchase_history
                            clientStatusData.setDetailMessage("RTRY TStore request_purchase_history fail. JSONException:" + e.getLocalizedMessage());
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());

                            //재시도횟수 변경을 시도하지 않음
                            ServerRequestManager.writeLog(clientStatusData);
                            // The record stays in the database with its retry count unchanged.
                            // Only a log entry is written and no status is sent.
                            return;
                        }

                        String currentValidityStr = (String) SimpleJsonParser.json2Map(clientStatusData.getData()).get("restoreStatusValue");
                        // restoreStatusValue is the validity count saved with the record at the
                        // previous attempt.
                        int currentValidity = Integer.parseInt(currentValidityStr);

                        Log.d(TAG, "validity=" + validity + ", currentValidity=" + currentValidity);

                        // A retry is needed only when the store reports a nonzero validity above
                        // the saved one. Example: validity 5 and saved value 2 gives a retry;
                        // validity 0, or 2 against 2, does not.
                        boolean isRetry = validity != 0 && validity > currentValidity;

                        if(isRetry) {
                            long txId = clientStatusData.getHeader().getTxId();
                            long memberNo = clientStatusData.getHeader().getMemberNo();

                            //암호화
                            Map<String, Object> encValueMap = new HashMap<String, Object>();
                            encValueMap.put("signature", "");
                            // The receipt is the MD5 of memberNo, a fixed string and txId joined
                            // in that order, so the same transaction always gives the same
                            // receipt. The signature is sent empty.
                            String encKey = memberNo + "<RECEIPT_SALT>" + txId;
                            String receipt = SecurityUtil.makeMD5(encKey);
                            encValueMap.put("receipt", receipt);
                            String encData = PaymentUtil.makeJSONString(encValueMap);
                            Log.d(TAG, "Encrypted Data : " + encData);

                            // The difference is passed as restoreStatusValue. With validity 5 and
                            // saved value 2 the add info carries "3".
                            String storeAddInfo = tstorePurchase.getStoreAddInfo(String.valueOf(txId), appId, String.valueOf(validity - currentValidity));
                            Log.d(TAG, "storeAddInfo : " + storeAddInfo);

                            //복원요청
                            HSPPaymentResult reResponse = ServerRequestManager.requestAddItem(clientStatusData.getHeader(), storeAddInfo, encData);
                            String status = reResponse.getPaymentStatus();
                            int statusCode = reResponse.getCode();
                            String statusMessage = reResponse.getMessage();

                            Log.d(TAG, "status : " + status);
                            Log.d(TAG, "code : " + statusCode);
                            Log.d(TAG, "message : " + statusMessage);

                            // The record takes the new add info and receipt and is marked
                            // RTRY_RETRY_TARGET before the branches, so every branch below sends
                            // the updated record.
                            clientStatusData.setData(storeAddInfo);
                            clientStatusData.setReceipt(encData);
                            clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());

                            // For code 528389 the record is kept and its retry count is updated,
                            // so a later run can try again.
                            if (statusCode == 528389) {
                                //아이템지급 서버 통신 오류시
                                clientStatusData.setDetailMessage("processRetryAddItem purchaseResultMap : null");
                                Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                                PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData.getHeader().getTxId(), memberNo, ClientStatus.RTRY_RETRY_TARGET.getValue());
                                ServerRequestManager.sendClientStatus(clientStatusData);

                            } else if(statusCode == 0) {
                                // Status 0 means the server accepted the item addition. The store
                                // is then told to apply subtract_points to the product, and only
                                // its success moves the record to CL500_ADD_ITEM SUCCESS.
                                tstorePurchase.getPlugin().sendCommandChangeProductProperties(new IapPlugin.RequestCallback() {

                                    @Override
                                    public void onError(String identifier, String result_code, String result_message) {
                                        // If the property change fails, the record is kept and its
                                        // retry count is updated, as in the 528389 case.
                                        clientStatusData.setDetailMessage("TStore change_product_properties fail. identifier:" + identifier + " code:" + result_code + " msg:" + result_message);
                                        Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                                        PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData.getHeader().getTxId(), HSPCore.getInstance().getMemberNo(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                        ServerRequestManager.sendClientStatus(clientStatusData);
                                    }

                                    @Override
                                    public void onResponse(IapResponse resp) {
                                        Log.d(TAG, "onResponse() : " + resp.getContentToString());

                                        clientStatusData.setDetailMessage("processRetryAddItem Success");
                                        Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                                        PaymentUtil.updateClientStatus(context, clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
                                        ServerRequestManager.sendClientStatus(clientStatusData);
                                    }
                                }, ProcessType.FOREGROUND_IF_NEEDED, appId, "subtract_points", new String[] { clientStatusData.getHeader().getProductId() });
                            } else {
                                // Any other status code deletes the record, so this transaction is
                                // not retried again.
                                clientStatusData.setDetailMessage("processRetryAddItem Fail=" + statusMessage);
                                Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());

                                PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                ServerRequestManager.sendClientStatus(clientStatusData);
                            }
                        } else {
                            // No retry is needed, so the record is deleted and only a log is
                            // written. The log notes both validity values to show why.
                            Log.d(TAG, "재처리 필요 없음 삭제!!!! ");

                            clientStatusData.setDetailMessage("validity=" + validity + ", currentValidity=" + currentValidity);
                            PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                            ServerRequestManager.writeLog(clientStatusData);
                        }
                    }// end of onResponse

                    @Override
                    public void onError(String identifier, String result_code, String result_message) {
                        // If the history request itself fails, the database record is left
                        // untouched and only the status is sent.
                        clientStatusData.setDetailMessage("TStore request_purchase_history fail. identifier:" + identifier + " code:" + result_code + " msg:" + result_message);
                        Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                        ServerRequestManager.sendClientStatus(clientStatusData);
                    }

                }, ProcessType.FOREGROUND_IF_NEEDED, appId, new String[] { clientStatusData.getHeader().getProductId() });
            }

        });
    }

    @Override
    public boolean closePaymentService() {
        // Nothing is released here; the plugin is shut down only by releaseInstance.
        return true;
    }

    /**
     * Builds a plugin command string such as
     * {"method":m,"param":{"appid":a,"product_id":[p],"action":t}}. The action key is left out
     * when pointType is null or empty.
     */
    public String getCommand(String productId, String appId, String pointType, String method) {
        JSONArray jsonArr = new JSONArray();
        jsonArr.add(productId);
        org.json.simple.JSONObject param = new org.json.simple.JSONObject();
        param.put("appid", appId);
        param.put("product_id", jsonArr);

        if (!TextUtils.isEmpty(pointType)) {
            param.put("action", pointType);
        }

        org.json.simple.JSONObject command = new org.json.simple.JSONObject();
        command.put("method", method);
        command.put("param", param);

        return command.toJSONString();
    }

    @Override
    public synchronized StoreAction getInstance() {
        // Created on first call and then reused until releaseInstance clears it.
        if (sInstance == null) {
            sInstance = new TStorePurchase();
        }

        return sInstance;
    }

    public IapPlugin getPlugin() {
        return mPlugin;
    }

    /**
     * Builds the JSON add info that tstoreRestore sends with requestAddItem and saves in the
     * record as its new data.
     */
    public String getStoreAddInfo(String transactionID, String appId, String restoreStatusValue) {
        Map<String, Object> addInfoMap = new HashMap<String, Object>();

        addInfoMap.put("inAppBillingVersion", getVersion());  // TStore 인앱결제 버전
        addInfoMap.put("tstoreTxId", transactionID);    // TStore 인앱결제 코드
        addInfoMap.put("appid", appId);                   // TStore 인증 AppID
        addInfoMap.put("restoreStatusValue", restoreStatusValue);

        // service_user_id is added only when isKakaoGame() is true, or when isObdaNo() is true and
        // the login type is HSP_LOGIN_TYPE_KAKAO2. In every other case the key is absent.
        if (HSPServiceDomain.isKakaoGame()) {
            addInfoMap.put("service_user_id", LoginService.getLoginService().getUserId());
        } else if (HSPServiceDomain.isObdaNo()) {
            if (HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
                addInfoMap.put("service_user_id", LoginService.getLoginService().getUserId());
            }
        }

        return PaymentUtil.makeJSONString(addInfoMap);
    }

    @Override
    public boolean purchase(final Activity activity) {
        // A null activity starts nothing and reports failure.
        if (activity == null) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 결제요청
                PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                // The progress dialog is shown before the prepare command runs.
                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));

                try {
                    // The prepare work runs on the thread pool, not on the UI thread. If execute
                    // throws, the purchase callback reports CL200_PREPARE_PURCHASE with
                    // LIBRARY_EXCEPTION and code 528387.
                    HSPThreadPoolManager.execute(new TStorePrepareCommand(activity));
                } catch (Exception e) {
                    ClientStatusData clientStatusData = new ClientStatusData(header);
                    clientStatusData.setDetailMessage("Fail to start T Store View.");
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        // True only means the request was posted to the UI thread, not that the purchase
        // succeeded.
        return true;
    }

    /**
     * Uses the same development-or-release rule as the constructor, but runs at once on the
     * caller's thread. It binds the shared plugin to the given activity instead of the game
     * activity.
     */
    public void setPlugin(Activity activity) {
        String isReal = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL");
        if("false".equalsIgnoreCase(isReal)) {
            Log.d(TAG, "TStore is alpha !!!!!!!!" + activity.toString());
            mPlugin = IapPlugin.getPlugin(activity, "development");
        } else {
            Log.d(TAG, "TStore is real !!!!!!!!" + activity.toString());
            mPlugin = IapPlugin.getPlugin(activity, "release");
        }
    }

}
