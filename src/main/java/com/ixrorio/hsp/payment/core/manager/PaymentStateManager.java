/*
 * Keeps the static state of the payment in progress: the current PaymentHeader, the purchase
 * result, the processing, progress and service flags, the handled notification ids, and one Timer
 * used for a response timeout. getClientTxNo issues increasing transaction numbers persisted in
 * SharedPreferences. The makePaymentHeader methods build the header that becomes current and reset
 * the result to NONE; CallbackManager later sets the result and clears the processing flag.
 * resetState returns the fields to their start values. Each timer start cancels the old Timer and
 * creates a new one, because a cancelled java.util.Timer cannot schedule tasks again.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentStateManager
{
    private final static String TAG = "PaymentStateMachine";

    /**
     * Null until the first header is built or resetState runs.
     */
    private static PurchaseResult purchaseResult;

    private static boolean isProcessingPurchase = false;
    private static boolean isServiceConnected = false;
    private static boolean isShowingProgressDialog = false;

    private static PaymentHeader paymentHeader = null;

    private static Activity paymentActivity = null;

    /**
     * A plain ArrayList: duplicates are kept and lookups scan the whole list.
     */
    private static List<String> notifyIdList = new ArrayList<String>();

    private static long sClientTxNo = 0L;

    /**
     * Replaced rather than reused once cancelled, since a cancelled Timer throws
     * IllegalStateException on schedule.
     */
    private static Timer timer = new Timer();
    
    public enum PurchaseResult
    {
        NONE, SUCCESS, FAIL, CANCEL
    }

    /**
     * 함수 설명 : 처리한 notification ID를 리스트에 추가한다.
     */
    public static void addNotifyId(String strUuid)
    {
        notifyIdList.add(strUuid);
    }

    public static void cancelTimer()
    {
        try
        {
            if (timer != null)
            {
                Log.d(TAG, "Timer Canceled.");
                // The field keeps the cancelled timer, so getTimer can return one that no longer
                // runs tasks until startTimer replaces it.
                timer.cancel();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "cancelTimer exception : ", e);
        }
    }

    /**
     * 함수 설명 : 처리한 notification ID인지 여부를 반환한다.
     */
    public static boolean containProcessedNotificationId(String strUuid)
    {
        // Exact, case-sensitive string match against the ids added so far.
        return notifyIdList.contains(strUuid);
    }

    /**
     * Static synchronized, so concurrent calls in one process get distinct numbers. A missing or
     * stored 0 value yields 1; a stored 41 yields 42, which is written back with a synchronous
     * commit before being returned.
     */
    public final static synchronized long getClientTxNo(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences("Payment", 0);
        long number = preferences.getLong("clientTxNo", 0L);
        SharedPreferences.Editor editor = preferences.edit();
        if (number == 0)
            sClientTxNo = 1;
        else
        {  
            sClientTxNo = number + 1;           
        }
        editor.putLong("clientTxNo", sClientTxNo);
        editor.commit();

        return sClientTxNo;
    }
    
    /**
     * PaymentHeader 를 조회한다.
     */
    public synchronized static PaymentHeader getCurrentPaymentHeader()
    {
        // Lazily builds a placeholder purchase header with transaction number 0 and an empty
        // product id; building it also resets the purchase result to NONE.
        if (paymentHeader == null)
        {
            paymentHeader = PaymentStateManager.makePaymentHeader(ClientApiType.PURCHASE, 0, "", 0, "");
        }

        return paymentHeader;
    }
    
    /**
     * 함수 설명 : 처리한 notification ID 리스트를 반환한다.
     */
    public static List<String> getNotifyIdList()
    {
        // Returns the live list, so callers share the same storage.
        return notifyIdList;
    }

    public static Activity getPaymentActivity()
    {
        return PaymentStateManager.paymentActivity;
    }

    public static PurchaseResult getPurchaseResult()
    {
        return PaymentStateManager.purchaseResult;
    }

    public static Timer getTimer()
    {
        return timer;
    }

    public static boolean isProcessingPurchase()
    {
        return isProcessingPurchase;
    }

    public static boolean isServiceConnected()
    {
        return isServiceConnected;
    }

    /**
     * 함수 설명 : ProgressDialog의 표시여부를 반환한다.
     */
    public static boolean isShowingProgressDialog()
    {
        return isShowingProgressDialog;
    }

    /**
     * 데이터베이스에 클라이언트 상태를 삽입하고 결제에 필요한 데이터를 담은 PaymentHeader 객체를 생성한다.
     */
    public synchronized static PaymentHeader makeAndInsertPaymentHeader(Context context, ClientApiType apiType, long clientTxNo, String productId, long receiverMemberNo,
            String paraMap)
    {
        purchaseResult = PurchaseResult.NONE;

        PaymentHeader header = makePaymentHeader(apiType, clientTxNo, productId, receiverMemberNo, paraMap);

        // Sqlite에 CL_Status를 insert한다.
        ClientStatusData clientStatusData = new ClientStatusData(header);
        clientStatusData.setDetailMessage("Purchase started.");
        // The status record is persisted before the header is handed back, so the start of the
        // purchase is recorded even if the flow fails afterwards.
        PaymentUtil.insertClientStatus(context, clientStatusData);

        return header;
    }

    /**
     * 결제에 필요한 데이터를 담은 PaymentHeader 객체를 생성한다.
     */
    public synchronized static PaymentHeader makePaymentHeader(ClientApiType apiType, long clientTxNo, String productId, long receiverMemberNo,
            String paraMap)
    {
        purchaseResult = PurchaseResult.NONE;
        PaymentHeader header = new PaymentHeader();

        // Without an HSPCore instance a header with default fields is returned and does not become
        // current, so getCurrentPaymentHeader will try again next time.
        if (HSPCore.getInstance() == null)
        {
            return header;
        }

        header.setCode(ClientStatusCode.SUCCESS.getValue());
        header.setCurrentTime(System.currentTimeMillis());
        header.setEventNo(1);
        header.setGameNo(HSPCore.getInstance().getGameNo());
        header.setMemberNo(HSPCore.getInstance().getMemberNo());
        header.setReceiverMemberNo(receiverMemberNo);
        header.setProductId(productId);
        header.setRequestTime(System.currentTimeMillis());
        header.setRequester(HSPUtil.getUniqueDeviceID());
        header.setStatus(ClientStatus.CL100_START_PURCHASE.getValue());
        header.setStoreId(CacheManager.getStoreId());
        header.setTxId(0);
        header.setClientTxNo(clientTxNo);
        header.setApiType(apiType);
        header.setParaMap(paraMap);

        String phoneOperator = "unknown";
        // Any exception is swallowed, and a null or empty operator also becomes "unknown".
        try{
            phoneOperator = NetworkUtil.getSimOperator();
        }catch(Exception e){}
        if(phoneOperator == null || phoneOperator.length() == 0) phoneOperator = "unknown";
        header.setPhoneOperator(phoneOperator);

        // The last header built becomes current, so the timeout task in startTimer reports against
        // it.
        paymentHeader = header;

        return header;
    }

    public static void resetState()
    {
        // After this, getCurrentPaymentHeader builds a new placeholder header on its next call.
        paymentHeader = null;

        purchaseResult = PurchaseResult.NONE;

        isShowingProgressDialog = false;

        setProcessingPurchase(false);

        if (timer != null)
        {
            timer.cancel();
        }
    }

    public static void setCurrentPaymentHeader(PaymentHeader paymentHeader)
    {
        PaymentStateManager.paymentHeader = paymentHeader;
    }

    /**
     * 함수 설명 : 처리한 notification ID 리스트를 교체한다.
     */
    public static void setNotifyIdList(List<String> notifyIdList)
    {
        // The given list is used directly, not copied.
        PaymentStateManager.notifyIdList = notifyIdList;
    }

    /**
     * 결제 작업 중인 Activity 참조 변수 객체를 저장한다.
     */
    public static void setPaymentActivity(Activity activity)
    {
        PaymentStateManager.paymentActivity = activity;
    }

    /**
     * 구매가 진행중인가 여부 설정
     */
    public static void setProcessingPurchase(boolean isProcessing)
    {
        if (isProcessing)
        {
            Log.d(TAG, "New Purchase has been processing.");
        }
        else
        {
            Log.d(TAG, "The current purchase has finished.");
        }
        isProcessingPurchase = isProcessing;
    }

    public static void setPurchaseResult(PurchaseResult purchaseResult)
    {
        Log.d(TAG, "setPurchaseResult : " + purchaseResult);
        PaymentStateManager.purchaseResult = purchaseResult;
    }

    public static void setServiceConnected(boolean isServiceConnected)
    {
        PaymentStateManager.isServiceConnected = isServiceConnected;
    }

    /**
     * 함수 설명 : ProgressDialog의 표시 여부를 설정한다.
     */
    public static void setShowingProgressDialog(boolean isShowingProgressDialog)
    {
        PaymentStateManager.isShowingProgressDialog = isShowingProgressDialog;
    }

    public static void setTimer(Timer timer)
    {
        PaymentStateManager.timer = timer;
    }

    /**
     * The delay argument is not used: the task runs once, after period milliseconds. The existing
     * timer is cancelled before being replaced.
     */
    public static void startTimer(long delay, long period, final int paramErrorCode)
    {

        try
        {

            Log.d(TAG, "*******   starts Timer    *********");

            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.d(TAG, "*******   Timeout : TRUE    *********");
                    // Runs on the Timer's own background thread, not on the UI thread.
                    DialogManager.closeProgressDialog();

                    // If resetState ran in the meantime, this is a placeholder header with an
                    // empty product id.
                    final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

                    Log.d(TAG, "HSPUiLauncher.getInstance().closeAllView()");

                    final ClientStatusData clientStatusData = new ClientStatusData(header);
                    clientStatusData.setDetailMessage("GoogleCheckout no response from the Google Play store.");

                    final String alertMessage = ResourceUtil.getString("hsp.payment.err.msg.network.timeout");
                    // Reports the purchase as a prepay-stage no-response failure, using the
                    // caller's error code and the localized network timeout message.
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.NO_RESPONSE, paramErrorCode,
                            clientStatusData.getDetailMessage(), alertMessage, null);

                    HSPUiLauncher.getInstance().closeAllView();
                }
            };

            // 타이머는 두 번째 인자(period) 후에 한 번 실행된다.
            cancelTimer();
            // A fresh Timer is needed because cancelTimer leaves the old one unable to schedule.
            timer = new Timer();
            // A negative period makes schedule throw IllegalArgumentException, which the catch
            // below only logs.
            timer.schedule(task, period);
        }
        catch (Exception e)
        {
            Log.e(TAG, "startTimer exception : ", e);
        }

    }

    /**
     * Timer를 시작한다.
     */
    public static void startTimer(TimerTask timerTask, long delay)
    {
        Log.d(TAG, "*******   starts Timer    *********");
        // With a zero or negative delay or a null task nothing is scheduled and any running timer
        // is left untouched.
        if (delay <= 0 || timerTask == null)
        {
            Log.d(TAG, "TimerTask is null or time is unavailable.");
            return;
        }

        cancelTimer();
        timer = new Timer();
        try
        {
            // Scheduling a task that was already scheduled or cancelled throws
            // IllegalStateException, which is only logged here.
            timer.schedule(timerTask, delay);
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "startTimer exception : ", e);
        }
    }
}
