/*
 * Routes the result of a purchase or redeem back to the code that started it. addCallback stores
 * the api type, caller Activity and user callback under a new client transaction number.
 * processCallback later finds that entry from the result header, trims or extends the error
 * message, records the outcome in PaymentStateManager, sends the client status on a pool thread,
 * closes the progress dialog and, when asked, shows an alert. It then runs the user callback on
 * the UI thread, removes the entry and clears the processing flag. processCallback returns false
 * without calling anything when no entry was registered for the number.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
    private final static String TAG = "CallbackManager";
    
    /**
     * Payment Internal Callback
     */
    public static HSPPaymentCB mHSPPaymentCB;
    
    /**
     * Remembers the last alert so that a new one can cancel it while it is still showing.
     */
    private static AlertDialog alertDialog;
    
    /**
     * 결제 콜백을 추가한다.
     * 
     * @return clientTxNo
     */
    public static long addCallback(Activity callerActivity, ClientApiType apiType, Object callback)
    {
    	// With a null Activity the number stays 0, so every such call shares key 0 and replaces
    	// the previous entry.
    	long clientTxNo = 0;
    	if(callerActivity != null){
    		// Each call advances the counter persisted by PaymentStateManager; the first ever call
    		// yields 1.
    		clientTxNo = PaymentStateManager.getClientTxNo(callerActivity.getApplicationContext());
    	}
    	Map<Integer, Object> callbackData = new HashMap<Integer, Object>();
        // processCallback reads these values back by the same integer keys.
        callbackData.put(Integer.valueOf(1), apiType);
        callbackData.put(Integer.valueOf(2), callerActivity);
        callbackData.put(Integer.valueOf(3), callback);

        CacheManager.addCallback(Long.valueOf(clientTxNo), callbackData);
        Log.d(TAG, "Add Client Transaction No : " + clientTxNo);

        return clientTxNo;
    }

    /**
     * Payment Module 내부에서 수행하는 콜백을 처리한다.
     */
    public static boolean processCallback(CallbackObject callbackObj)
    {
        if (callbackObj == null)
        {
            Log.e(TAG, "callbackObj is null.");
            return false;
        }

        PaymentHeader header = callbackObj.getPaymentHeader();
        Log.d(TAG, "PaymentHeader=" + header);
        if (header == null)
        {
            Log.e(TAG, "header is null.");
            return false;
        }

        // With no entry for this number nothing is shown or called and false is returned.
        Map callbackMap = CacheManager.getCallback(header.getClientTxNo());
        if (callbackMap == null)
        {
            Log.e(TAG, "callbackMap is null.");
            return false;
        }

        Activity callerActivity = (Activity) callbackMap.get(Integer.valueOf(2));
        Object callback = callbackMap.get(Integer.valueOf(3));

        Log.d(TAG, "processcallback - API Type : " + ((ClientApiType) callbackMap.get(Integer.valueOf(1))).name());
        Log.d(TAG, "processCallback - ClientTxNo : " + header.getClientTxNo());
        if (callback == null)
        {
            Log.e(TAG, "callback is null.");
            return false;
        }

        // Only non-zero error codes are treated as failures here.
        if (callbackObj.getErrorCode() != 0)
        {
            Throwable cause = callbackObj.getThrowable();
            if (null != cause)
            {
                // The stack trace is appended to the current message; when that message is null,
                // string concatenation starts the text with "null".
                callbackObj.setErrorMessage(callbackObj.getErrorMessage() + PaymentUtil.getStackTrace(cause));
                
                if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
                    HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
                }
            }
            String errorMessage = callbackObj.getErrorMessage();
            // Redeem failures are logged at debug level, other api types at error level.
            if (header.getApiType() == ClientApiType.REDEEM)
            {
                if (callbackObj.getErrorMessage() != null)
                {
                    Log.d(TAG, callbackObj.getErrorCode() + " : " + callbackObj.getErrorMessage());
                }
                else
                {
                    Log.e(TAG, callbackObj.getErrorCode() + " : callbackObj.getErrorMessage() is null");
                }
            }
            else
            {
                if (callbackObj.getErrorMessage() != null)
                {
                    Log.e(TAG, callbackObj.getErrorCode() + " : " + callbackObj.getErrorMessage());
                    // Long messages are cut to their first 990 characters; for example, a
                    // 1500-character message becomes 990 characters long.
                    if (errorMessage.length() > 1000) {
                        callbackObj.setErrorMessage(errorMessage.substring(0, 990));
                        if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
                        }
                    }
                }
                else
                {
                    Log.e(TAG, callbackObj.getErrorCode() + " : callbackObj.getErrorMessage() is null");
                }
            }
        }

        // Only purchase and redeem results update the purchase result and send a client status
        // record.
        if ((header.getApiType() == ClientApiType.PURCHASE) || (header.getApiType() == ClientApiType.REDEEM))
        {
            if (callbackObj.getPaymentHeader() != null)
            {
                // The result is recorded before the status is sent and before the user callback is
                // dispatched.
                setPurchaseResult( callbackObj.getErrorCode() );
                sendClientStatus(callbackObj.getPaymentHeader(), callbackObj.getErrorCode(), callbackObj.getErrorMessage());
                
                if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
                    HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
                }
            }
        }
        
        // Progress Dialog close
        PaymentUtil.stopProgressDialog(callerActivity);
        
        // isShowAlert()가 설정된 경우에만 Alert message를 보여준다.
        if (callbackObj.isShowAlert() && callerActivity != null)
        {
            // The alert needs both the result's showAlert flag and a non-null Activity.
            showAlertDialog(callerActivity, callbackObj.getAlertMessage(), callbackObj.getErrorCode());
        }
        
        respondApiCallback(header.getClientTxNo(), header.getApiType(), callbackObj.getResponse(), callbackObj.getErrorCode(),
                callbackObj.getErrorMessage(), callerActivity, callback);

        // True means an entry was found and dispatched, not that the payment succeeded.
        return true;

    }

    /**
     * API Callback 을 수행 또는 SDK 내부의 콜백 결과를 전달 받아서 클라이언트 API에서 SDK 사용자의 콜백인터페이를 수행한다. 내부 콜백의 결과를 전달 받을 수 있도록 한다.
     */
    private static void respondApiCallback(final long clientTxNo, ClientApiType apiType, final Object response, final int errorCode,
            final String errorMessage, final Activity activity, Object callback)
    {
        final HSPResult hspResult = HSPResult.getResult("Payment", errorCode, errorMessage);
        // A purchase without an Activity returns here, leaving the callback entry registered and
        // the processing flag unchanged.
        if ((apiType == ClientApiType.PURCHASE) && (activity == null))
        {
            Log.e(TAG, "respondApiCallback activity is null.");
            return;
        }
        
        // Api types other than PURCHASE and REDEEM fall through without invoking any callback.
        switch (apiType)
        {
        case PURCHASE:
            UiThreadUtil.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Cancels the timeout timer from PaymentStateManager.startTimer, whose task
                    // would otherwise report a timeout after this result.
                    if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue()))
                    {
                        PaymentStateManager.cancelTimer();
                    }
                    
                    Log.d(TAG, "respondApiCallback onAfterPaymentListener before.");
                    if (null != mHSPPaymentCB)
                    {
                        CallbackManager.mHSPPaymentCB.onAfterPurchaseListener();
                    }
                    
                    ((HSPPayment.PurchaseCB) callback).onPurchase(hspResult, activity);
                    
                    // The entry is removed and the flag cleared only after the user callback
                    // returns.
                    CacheManager.removeCallback(clientTxNo);
                    PaymentStateManager.setProcessingPurchase(false);
                }
            });
            return;
        case REDEEM:
            UiThreadUtil.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue()))
                    {
                        PaymentStateManager.cancelTimer();
                    }
                    
                    if (null != mHSPPaymentCB)
                    {
                        CallbackManager.mHSPPaymentCB.onAfterRedeemListener();
                    }
                    
                    ((HSPPayment.HSPRedeemCB) callback).onRedeem(hspResult);
                    // Same cleanup as the purchase case, so a redeem also clears the processing
                    // flag.
                    CacheManager.removeCallback(clientTxNo);
                    PaymentStateManager.setProcessingPurchase(false);
                }
            });
            return;
        }
    }
    
    /**
     * clientStatus를 전송한다.
     */
    private static void sendClientStatus(PaymentHeader paramPaymentHeader, int errorCode, String errorMessage)
    {
        // Only records previously stored with CacheManager.addClientStatusData are sent; otherwise
        // nothing happens.
        final ClientStatusData clientStatusData = CacheManager.getClientStatusData(paramPaymentHeader.getClientTxNo());
        if (clientStatusData != null)
        {
            // For example, error code 0 with a null message gives the detail "0, null".
            clientStatusData.setDetailMessage(String.valueOf(errorCode) + ", " + errorMessage);
            Log.d(TAG, "clientStatusData:" + clientStatusData.toString());

            // The server request runs on a pool thread so the caller's thread is not blocked by
            // the network.
            HSPThreadPoolManager.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    ServerRequestManager.sendClientStatus(clientStatusData);
                }
            });
        }
    }
    
    /**
     * 결과값에 대한 PurchaseResult 설정을 수행한다.
     */
    private static void setPurchaseResult( int errorCode )
    {
        // Mapping: 0 gives SUCCESS, 524296 gives NONE rather than CANCEL, and any other code gives
        // FAIL.
        if (errorCode == 0)
        {
            Log.d(TAG, "processCallback - Purchase : Success");
            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
        }
        else if (errorCode == 524296)
        {
            // 사용자 취소
            Log.d(TAG, "processCallback - Purchase : Canceled");
            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.NONE);
        }
        else
        {
            Log.d(TAG, "processCallback - Purchase : Fail");
            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
        }
    }
    
    /**
     * AlertDialog를 보여준다.
     */
    private static void showAlertDialog(final Activity activity, final String alertMessage, final int errorCode)
    {
        UiThreadUtil.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Alert Message에 Error Code 설정
                StringBuffer message = new StringBuffer();
                Log.d(TAG, "AlertDialog " + CacheManager.getStoreId() +":"+ errorCode);
                // MYCARD shows the plain message; other stores append the code in parentheses when
                // the market code is not "KN" and the code is non-zero, e.g. "Failed" with 1234
                // becomes "Failed(1234)"; a zero code always shows the plain message.
                if(StoreId.MYCARD.getValue().equalsIgnoreCase(CacheManager.getStoreId()) && errorCode != 0){
                    message.append(alertMessage);
                }else if( !"KN".equals(HSPCore.getInstance().getConfiguration().getMarketCode()) && errorCode != 0){
                    message.append(alertMessage).append("(").append(errorCode).append(")");
                }else{
                    message.append(alertMessage);
                }
                Log.d(TAG, "AlertDialog start.");
                
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                      .setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
                      .setMessage(message.toString())
                      .setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener()
                      {
                         public void onClick(DialogInterface dialog, int which)
                         {
                             dialog.dismiss();
                          }
                      });
                      
                // Google Checkout, T-Store만 cancelable 설정
                if(StoreId.GOOGLE_CHECKOUT.getValue().equalsIgnoreCase(CacheManager.getStoreId())
                        ||StoreId.T_STORE.getValue().equalsIgnoreCase(CacheManager.getStoreId())){
                    // Only these two store ids let the user dismiss the alert without pressing the
                    // confirm button.
                    alertDialogBuilder.setCancelable( true );
                }else{
                    alertDialogBuilder.setCancelable( false );
                }
                
                // Keeps at most one payment alert on screen by cancelling a visible earlier one
                // before showing the new one.
                if (null != alertDialog && alertDialog.isShowing())
                {
                    alertDialog.cancel();
                    Log.d(TAG, "AlertDialog finished.");
                }
                alertDialog = alertDialogBuilder.show();
            }
        });
    }
}
