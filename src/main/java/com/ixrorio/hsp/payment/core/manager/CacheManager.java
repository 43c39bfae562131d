/*
 * Keeps process-wide payment data in static fields: callback entries and client status records
 * keyed by client transaction number, cookies keyed by a server zone string, store and dialog
 * flags, and a PaymentConfiguration built lazily. CallbackManager registers entries here when a
 * payment starts, then reads and removes them when the result arrives. getPaymentConfiguration
 * builds the configuration once from LncInfoManager's payment info map and reuses it afterwards.
 * setStoreId should run before that build whenever maintenance entries exist, because the build
 * compares against the upper-cased store id. Only getPaymentConfiguration is synchronized; the
 * maps are plain HashMaps.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager
{
    private final static String TAG = "CacheManager";
    
    private static PaymentConfiguration paymentConfiguration = null;
    
    private static boolean isGambling = false;
    private static boolean useConfirmPopup = false;
    private static String storeId;
    
    private static String chinaTelecomName;

    /**
     * Each value map holds key 1 for the api type, 2 for the caller Activity and 3 for the
     * callback object, as CallbackManager.addCallback fills it.
     */
    private static Map<Long, Map<Integer, Object>> callbackMap = new HashMap<Long, Map<Integer, Object>>(); 
    /**
     * Keyed by the client transaction number taken from each record's header.
     */
    private static Map<Long, ClientStatusData> clientStatusDataMap = new HashMap<Long, ClientStatusData>();
    private static Map<String, String> hspCookieMap = new HashMap<String, String>();
    
    private static String billingPageUrl = null;

    /**
     * 결제 콜백을 추가한다.
     */
    public static void addCallback(Long clientTxNo, Map<Integer, Object> callback)
    {
        // HashMap.put replaces any earlier entry for the same number, so two payments sharing a
        // number keep only the later callback.
        callbackMap.put(clientTxNo, callback);
    }
    
    /**
     * clientStatusData를 clientStatusDataMap에 저장한다.
     */
    public static void addClientStatusData(ClientStatusData clientStatusData)
    {
        // The record and its header must be non-null, otherwise this throws NullPointerException
        // before anything is stored.
        long clientTxNo = clientStatusData.getHeader().getClientTxNo();
        CacheManager.clientStatusDataMap.put(clientTxNo, clientStatusData);
    }
    
    /**
     * HSP Cookie를 hspCookieMap에 저장한다.
     * @param key HSP Server Zone
     * @param cookie HSP Cookie
     */
    public static void addHspCookie(String key, String cookie)
    {
        CacheManager.hspCookieMap.put(key, cookie);
    }
    
    public static String getBillingPageUrl()
    {
        return billingPageUrl;
    }
    
    public static Map<Integer, Object> getCallback(Long clientTxNo)
    {
        return callbackMap.get(clientTxNo);
    }
    
    public static String getChinaTelecomName() {
        return chinaTelecomName;
    }
    
    public static ClientStatusData getClientStatusData(long clientTxNo)
    {
        // The long is autoboxed to Long, so it matches the keys stored by addClientStatusData.
        return (ClientStatusData) CacheManager.clientStatusDataMap.get(clientTxNo);
    }

    public static Map<Long, ClientStatusData> getClientStatusDataMap()
    {
        // Returns the live map rather than a copy, so changes made through it change the cache.
        return CacheManager.clientStatusDataMap;
    }
    
    public static String getHspCookie(String key)
    {
        return (String) CacheManager.hspCookieMap.get(key);
    }

    /**
     * 함수 설명 : 결제 설정 정보를 얻는다.
     */
    public synchronized static PaymentConfiguration getPaymentConfiguration()
    {
        // Nothing in this class clears the field, so once it is built, later maintenance changes
        // in the info map are not seen.
        if (paymentConfiguration != null)
        {
            return paymentConfiguration;
        }
        else
        {
            boolean isMaintenance = false;
            String alertMessage = "";
            
            Map<String, Object> paymentInfoMap = LncInfoManager.getPaymentInfoMap();
            if (null == paymentInfoMap)
            {
                Log.d(TAG, "paymentInfoMap is null.");
                // Returning without assigning the field lets a later call try the build again.
                return null;
            }
            
            List<Map> maintenanceList = null;
            
            try
            {
                Map maintenanceInfo = (Map)paymentInfoMap.get("maintenanceInfo");
                if (maintenanceInfo != null)
                {
                   // A missing "maintenanceInfo" or "maintenances" entry leaves the list null,
                   // which the next block treats as no maintenance.
                   maintenanceList = (List<Map>)maintenanceInfo.get("maintenances");
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "Not exists maintenances info", e);
            }
            
            try
            {
                if (null != maintenanceList && maintenanceList.size() != 0)
                {
                    Log.d(TAG, "Maintenance information size : " + maintenanceList.size());
                    
                    // If setStoreId was never called this throws NullPointerException, which the
                    // catch below turns into a null return without caching.
                    String storeId = CacheManager.getStoreId().toUpperCase();
                    
                    Map<String, String> maintenanceData;
                    for (int i = 0; i < maintenanceList.size(); i++)
                    {
                        maintenanceData = maintenanceList.get(i);
    
                        Log.d(TAG, "maintenanceData (type) : " + maintenanceData.get("type"));
                        // Substring match: any type value that contains the upper-cased store id
                        // marks maintenance, and when several entries match, the reason of the
                        // last one wins. An entry without "type" throws NullPointerException and
                        // makes the method return null.
                        if (maintenanceData.get("type").contains(storeId))
                        {
                            isMaintenance = true;
                            alertMessage = maintenanceData.get("reason");
                        }
                    }
                }
                else
                {
                    isMaintenance = false;
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "Billing Server Info parsing error");
                return null;
            }
            
            // Both outcomes are cached, including the not-in-maintenance case with an empty alert
            // message.
            paymentConfiguration = new PaymentConfiguration(isMaintenance, alertMessage);
            Log.d(TAG, paymentConfiguration.toString());
            return paymentConfiguration;
        }
    }
    
    public static String getStoreId()
    {
        return storeId;
    }
    
    public static boolean isGambling()
    {
        return isGambling;
    }
    
    public static boolean isUseConfirmPopup()
    {
        return useConfirmPopup;
    }

    /**
     * Clear Callback
     */
    public static void removeAllCallback()
    {
        callbackMap.clear();
    }
    
    /**
     * 결제 콜백을 제거한다.
     */
    public static void removeCallback(Long clientTxNo)
    {
        callbackMap.remove(clientTxNo);
    }
    
    public static void removeClientStatusData(long clientTxNo)
    {
        CacheManager.clientStatusDataMap.remove(Long.valueOf(clientTxNo));
    }

    public static void setBillingPageUrl(String billingPageUrl)
    {
        CacheManager.billingPageUrl = billingPageUrl;
    }
    
    public static void setChinaTelecomName(String chinaTelecomName) {
        CacheManager.chinaTelecomName = chinaTelecomName;
    }
    
    /**
     * 사행성 여부를 설정한다.
     */
    public static void setGambling(boolean isGambling)
    {
        Log.w("============", "isPurchaseLimit: " + isGambling);
        CacheManager.isGambling = isGambling;
    }
    
    /**
     * "TS"는 T-Store의 스토어 ID로 변환하여 저장한다.
     */
    public static void setStoreId(String storeId)
    {
        // storeId must be non-null. "TS" in any letter case is stored as the T_STORE value; any
        // other id is stored exactly as given, case included.
        if (storeId.equalsIgnoreCase("TS")) {
            CacheManager.storeId = StoreId.T_STORE.getValue();
        } else {
            CacheManager.storeId = storeId;
        }
    }
    
    public static void setUseConfirmPopup(boolean useConfirmPopup)
    {
        CacheManager.useConfirmPopup = useConfirmPopup;
    }


}
