/*
 * Decodes the server's reply to an item delivery request, records a status and code on the
 * delivery log header, and passes the outcome to the caller's callback. onReceive loads the raw
 * bytes into an AnsRequestItemDelivery2 and hands it to processRequestItemDeliveryResponse. That
 * method checks the transport result, then the header status, then the delivery code, and only
 * then reads the item list. When a successful reply carries items, each entry becomes an
 * HSPItemInfo in the instance's list, and the delivery receipt is kept. The callback then gets
 * that list and receipt along with the result.
 */
package com.ixrorio.hsp.itemdelivery.command.handler;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MRS로부터 아이템 배송 요청 응답을 받아 결과와 아이템 목록을 콜백으로 전달함.
 *
 */
public class RequestItemDeliveryResponseHandler implements HSPResHandler {

	private final String TAG = RequestItemDeliveryResponseHandler.class.getSimpleName();
	
	/**
	 * Gets exactly one onRequestItemDelivery call per onReceive, on either the normal path or the
	 * exception path.
	 */
	private final HSPItemDelivery.RequestItemDeliveryCallback mCallback;
	/**
	 * Filled only when the reply succeeds with items; otherwise the callback gets it empty. It is
	 * never cleared, so entries from an earlier onReceive on the same instance would stay.
	 */
	private final List<HSPItemInfo> mItemInfoList = new ArrayList<HSPItemInfo>();
	private final DeliveryLogHeader mLogHeader;
	/**
	 * Stays the empty string unless the reply succeeds with at least one item.
	 */
	private String mReceipt = "";

	public RequestItemDeliveryResponseHandler(HSPItemDelivery.RequestItemDeliveryCallback callback, DeliveryLogHeader logHeader) {
		mCallback = callback;
		mLogHeader = logHeader;
	}

	/**
	 * Each early return leaves the log code at its failure value, and only a zero delivery code
	 * reaches item parsing. A failed transport result and a non-zero header status are both logged
	 * as NO_RESPONSE. A non-zero delivery code is logged as RESPONSE_FAIL and becomes the returned
	 * result code.
	 */
	private HSPResult processRequestItemDeliveryResponse(HSPResult hspResult, AnsRequestItemDelivery2 ansRequestItemDelivery) {
		mLogHeader.setStatus(ClientStatus.DL200_RESPONDED_REQUEST_ITEM_DELIVERY.getValue());

		if (!hspResult.isSuccess()) { // 클라이언트 단의 에러
			mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
			return hspResult;
		} else if (ansRequestItemDelivery.header.status != 0) { // MRS 에러
			mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
			return HSPResult.getResult("HSPItemDelivery",
                    ansRequestItemDelivery.header.status,
                    "MRS exception occured.");
		} 
		
		// deliveryResponse 결과에 따른 로그 코드 설정
		if (ansRequestItemDelivery.deliveryResponse.code == 0) { // Success 
			mLogHeader.setCode(ClientStatusCode.SUCCESS.getValue());
		} else { // 그 외 에러
			mLogHeader.setCode(ClientStatusCode.RESPONSE_FAIL.getValue());
			return HSPResult.getResult("HSPItemDelivery",
					ansRequestItemDelivery.deliveryResponse.code,
					"Fail to deliver items.");
		}
		
		// 정상응답일 경우 deliveryResponse 파싱 
		
		List<String> itemIds = new ArrayList<String>(ansRequestItemDelivery.deliveryResponse.itemIds);
		// The four lists are read with the same index i, so entry i of each list describes one
		// item.
		List<Long> itemDeliverySequences = new ArrayList<Long>(ansRequestItemDelivery.deliveryResponse.itemDeliverySequences);
		List<Integer> itemQuantities = new ArrayList<Integer>(ansRequestItemDelivery.deliveryResponse.itemQuantities);
		List<String> itemGiveInfos = new ArrayList<String>(ansRequestItemDelivery.deliveryResponse.itemGiveInfos);
		
		// 아이템 목록 확인
		if (itemIds.size() > 0) { // 1개 이상의 자료가 넘어 옴. 성공
			for (int i = 0; i < itemDeliverySequences.size(); i++) {
				String giveInfo = itemGiveInfos.get(i);
				String storeId = null;
                long sentMemberNo = -1;
				// A null or empty giveInfo leaves storeId null and sentMemberNo at -1.
				if(!TextUtils.isEmpty(giveInfo)) {
		    		Map<String, Object> json = SimpleJsonParser.json2Map(giveInfo);
		    		if(json != null) {
		    			storeId = (String)json.get("storeId");
                        // A missing sentMemberNo (unboxing null) or a non-Long value throws here.
                        // The exception is only logged, so sentMemberNo keeps -1 while the storeId
                        // read above is kept.
                        try {
                            sentMemberNo = (Long)json.get("sentMemberNo");
                        } catch(Exception e) {
                            Log.w(TAG, "get SentMemberNo error!! " + e.getLocalizedMessage());
                        }
		    		}
				}

				mItemInfoList.add(new HSPItemInfo(itemIds.get(i),itemDeliverySequences.get(i), itemQuantities.get(i), storeId, sentMemberNo));
			}
			mReceipt = ansRequestItemDelivery.deliveryResponse.deliveryReceipt;
			// Both outcomes report code 0; only the message tells whether items need to be
			// applied.
			hspResult = HSPResult.getResult("HSPItemDelivery",
                    0,
                    "Need to apply items.");
		} else { // 미 배송 아이템 없음.
			hspResult = HSPResult.getResult("HSPItemDelivery",
                    0,
                    "Not exists any undelivered items.");
		}

		return hspResult;
	}
	
	@Override
	public void onReceive(Object context, HSPResult hspResult, byte[] resultData) {
		Log.d(TAG, "***********     RequestItemDeliveryResponseHandler onReceive    ************");
		try {
			// Any failure while loading or processing is caught below and reported as code 4097,
			// with transaction id 0 and whatever list and receipt were built so far.
			AnsRequestItemDelivery2 ansRequestItemDelivery = new AnsRequestItemDelivery2();
			MashupMessageUtil.load(ansRequestItemDelivery, resultData);
			HSPResult result = processRequestItemDeliveryResponse(hspResult, ansRequestItemDelivery);
			Log.d(TAG, "HSP Result : " + result.toString());
			Log.d(TAG, "Item Info List : " + mItemInfoList);
			Log.d(TAG, "Receipt : " + mReceipt);
			// The transaction id comes from the parsed reply header.
			mCallback.onRequestItemDelivery(result, ansRequestItemDelivery.header.transactionId, mItemInfoList, mReceipt);
		} catch (Exception e) {
			Log.e(TAG, "RequestItemDeliveryResponseHandler onReceive exception occured.", e);

			HSPResult result = HSPResult.getResult("HSPItemDelivery", 
                    4097,
                    "RequestItemDeliveryResponseHandler onReceive exception occured.");
			mCallback.onRequestItemDelivery(result, 0, mItemInfoList, mReceipt);
		}	
	}
}
