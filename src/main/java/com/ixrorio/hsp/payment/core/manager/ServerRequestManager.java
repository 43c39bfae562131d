package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.model.PrepareResponse;
import com.ixrorio.hsp.payment.core.model.StoreGatewayResponse;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Requests of the payment flow. Prepare, check-tx and the status logs go as HTTP/JSON to the store
 * gateway (the launching payment info's "storeGatewayUrl"), with the header params (URL-encoded) in the query;
 * add-item, product lookup and available amount go as XDR over the mashup connection. Every call
 * but requestAvailableAmount blocks its (pool) caller; code 528389 means no usable answer.
 */
public class ServerRequestManager {
	private static final String TAG = "ServerRequestManager";

	/** requestAddItem waits on this lock until AddItemResultHandler has filled the result. */
	public static final Object lock = new Object();

	/**
	 * The code every result starts with. It stays unless a usable answer replaces it.
	 */
	private static final int NO_RESPONSE = 528389;

	private ServerRequestManager() {
	}

	/** Twice the mashup timeout: the answer still has to be handed over on the UI thread. */
	private static long getWaitMillis() {
		// For example, a TCP timeout of 15 gives 30000 ms.
		return HSPCore.getInstance().getConfiguration().getTimeoutTCP() * 2000;
	}

	/**
	 * Posts body as JSON to the store gateway; returns the answer map, or null without an answer.
	 */
	private static Map<String, Object> requestGateway(String path, PaymentHeader header, Map<String, Object> body) {
		Map<String, Object> paymentInfo = LncInfoManager.getPaymentInfoMap();
		String gatewayUrl = (paymentInfo == null) ? null : (String) paymentInfo.get("storeGatewayUrl");
		if (gatewayUrl == null) {
			Log.e(TAG, "store gateway url is not set.");
			return null;
		}
		try {
			// The header params are appended to the query as given, joined by '?' and then '&'.
			// The values must already be encoded.
			StringBuilder url = new StringBuilder(gatewayUrl).append(path);
			char sep = '?';
			for (Map.Entry<String, String> param : PaymentUtil.makeHeaderParams(header).entrySet()) {
				url.append(sep).append(param.getKey()).append('=').append(param.getValue());
				sep = '&';
			}
			HttpPost post = new HttpPost(url.toString());
			post.setHeader("Content-Type", "application/json; charset=UTF-8");
			post.setEntity(new StringEntity(PaymentUtil.makeJSONString(body), "UTF-8"));
			HttpUtil.HttpResult res = HttpUtil.queryRESTurl(post, HttpUtil.ResponseType.STRING);
			// Any status other than 200 counts as no answer; the body of a failure is only logged.
			if (res == null || res.getStatusCode() != 200) {
				Log.e(TAG, path + " failed: " + (res == null ? "no response" : res.getStatusCode() + " " + res.getContent()));
				return null;
			}
			return SimpleJsonParser.json2Map((String) res.getContent());
		} catch (Exception e) {
			Log.e(TAG, path + " exception", e);
			return null;
		}
	}

	/**
	 * Asks the store gateway to prepare a purchase. The answer's data (store app id, product name,
	 * price, pay sequence... as the store needs) comes back as the jsonInfos.
	 */
	@SuppressWarnings("unchecked")
	public static HSPPaymentResult requestPrepare(PaymentHeader header, String storeAddInfo) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("storeAddInfo", storeAddInfo);
		// answer may be null. Every dereference below then throws, and the catch turns any missing
		// or malformed part into 528389.
		Map<String, Object> answer = requestGateway("/prepare", header, body);
		try {
			PrepareResponse prepare = PrepareResponse.getPrepareResponse(answer);
			PaymentHeader h = prepare.getPaymentHeader();
			Map<String, Object> data = (Map<String, Object>) answer.get("data");
			// returnUrl is taken from data, so a missing data map also ends in the catch.
			HSPPaymentResult result = new HSPPaymentResult(h.getCode(), h.getStatus(), h.getTxId(), h.getProductId(), prepare.getResultData().getMessage(),
					PaymentUtil.makeJSONString(data), (String) data.get("returnUrl"));
			Log.d(TAG, "requestPrepare HSPPaymentResult: " + result);
			return result;
		} catch (Exception e) {
			Log.e(TAG, "requestPrepare: no valid answer", e);
			return noResponse(header);
		}
	}

	/**
	 * Asks the store gateway how far the transaction got; status "G" with code 0 means it is done.
	 */
	public static HSPPaymentResult checkTx(PaymentHeader header) {
		// Handled the same way: a null or malformed answer gives 528389 with the request header's
		// status, txId and productId.
		Map<String, Object> answer = requestGateway("/checkTx", header, new HashMap<String, Object>());
		try {
			StoreGatewayResponse response = StoreGatewayResponse.getStoreGatewayResponse(answer);
			PaymentHeader h = response.getPaymentHeader();
			return new HSPPaymentResult(h.getCode(), h.getStatus(), h.getTxId(), h.getProductId(), response.getResultData().getMessage(), null, null);
		} catch (Exception e) {
			Log.e(TAG, "checkTx: no valid answer", e);
			return noResponse(header);
		}
	}

	/** Sends a purchase step's log to the store gateway. */
	public static void writeLog(ClientStatusData clientStatusData) {
		sendStatus("/writeLog", clientStatusData);
	}

	/** Reports the client status of a finished or retried purchase to the store gateway. */
	public static void sendClientStatus(ClientStatusData clientStatusData) {
		sendStatus("/clientStatus", clientStatusData);
	}

	private static void sendStatus(String path, ClientStatusData clientStatusData) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("clientTxNo", clientStatusData.getHeader().getClientTxNo());
		body.put("message", clientStatusData.getDetailMessage());
		body.put("data", clientStatusData.getData());
		// The answer is only logged, and nothing tells the caller whether the log or status report
		// got through.
		Map<String, Object> answer = requestGateway(path, clientStatusData.getHeader(), body);
		Log.d(TAG, path + " answer: " + answer);
	}

	private static HSPPaymentResult noResponse(PaymentHeader header) {
		return new HSPPaymentResult(NO_RESPONSE, header.getStatus(), header.getTxId(), header.getProductId(), "No response from the server.", null, null);
	}

	/**
	 * Asks the server over the mashup connection to check the receipt and give the item; blocks
	 * until AddItemResultHandler has the answer.
	 */
	public static HSPPaymentResult requestAddItem(PaymentHeader header, String storeAddInfo, String receipt) {
		// Starts as 528389 and is filled in place by AddItemResultHandler. A wait that times out
		// returns the no-response result.
		HSPPaymentResult result = noResponse(header);
		ReqPaymentAddItemByMashup req = new ReqPaymentAddItemByMashup();
		MashupMessageUtil.makeHeader(req.header);
		req.storeId = header.getStoreId();
		// Zero or negative game and member numbers in the header fall back to the logged-in ones
		// from HSPCore.
		req.gameNo = header.getGameNo() > 0 ? header.getGameNo() : HSPCore.getInstance().getGameNo();
		req.memberNo = header.getMemberNo() > 0 ? header.getMemberNo() : HSPCore.getInstance().getMemberNo();
		req.receiverMemberNo = header.getReceiverMemberNo();
		req.txId = header.getTxId();
		req.clientTxNo = header.getClientTxNo();
		req.productId = header.getProductId();
		req.productType = header.getProductType();
		req.requester = header.getRequester();
		req.storeAddInfo = storeAddInfo;
		req.receiptInfo = receipt;
		// One static lock serves every add-item call. The caller waits at most getWaitMillis() and
		// then returns whatever result holds.
		synchronized (lock) {
			MashupMessageUtil.request(req, new AddItemResultHandler(result, header));
			try {
				lock.wait(getWaitMillis());
			} catch (InterruptedException e) {
				Log.e(TAG, "requestAddItem interrupted", e);
			}
		}
		return result;
	}

	/**
	 * Looks the header's product up over the mashup connection. The first product's information
	 * comes in the jsonInfos (MyCard: "JSON#" and its PG list).
	 */
	public static HSPPaymentResult requestPaymentProductByProductId(PaymentHeader header) {
		final HSPPaymentResult result = noResponse(header);
		// This flag records that the callback ran, so a reply that came before the wait is not
		// waited for. If the handler runs on this thread inside request, the monitor is reentered
		// and the flag is already set.
		final boolean[] answered = new boolean[1];
		ReqPaymentProductByProductId req = new ReqPaymentProductByProductId();
		MashupMessageUtil.makeHeader(req.header);
		req.svcCode = HSPServiceDomain.getServiceDomain();
		req.storeId = header.getStoreId();
		req.gameNo = HSPCore.getInstance().getGameNo();
		req.productId = header.getProductId();
		synchronized (answered) {
			MashupMessageUtil.request(req, new HSPResHandler() {
				@Override
				public void onReceive(Object owner, HSPResult hspResult, byte[] payload) {
					synchronized (answered) {
						// On failure only the flag is set, so the result keeps 528389.
						if (hspResult.isSuccess()) {
							AnsPaymentProductByProductId ans = new AnsPaymentProductByProductId();
							MashupMessageUtil.load(ans, payload);
							// The server's status becomes the code even when it is not 0, and the
							// message is cleared.
							result.setCode(ans.header.status);
							result.setMessage(null);
							result.setProductInfoList(ans.productInfoResult.productInfoList);
							// An empty product list leaves jsonInfos unset.
							if (!ans.productInfoResult.productInfoList.isEmpty()) {
								ProductInfo info = ans.productInfoResult.productInfoList.get(0);
								result.setJsonInfos(info.productInformation);
							}
						}
						answered[0] = true;
						answered.notify();
					}
				}
			});
			try {
				if (!answered[0]) {
					answered.wait(getWaitMillis());
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "requestPaymentProductByProductId interrupted", e);
			}
		}
		return result;
	}

	/**
	 * Asks over the mashup connection how much the member may still spend on the product (gambling
	 * games); cb gets -1 on any failure.
	 */
	public static void requestAvailableAmount(int gameNo, long memberNo, String productId, final HSPPayment.RequestAvailableAmountCB cb) {
		ReqAvailableAmount req = new ReqAvailableAmount();
		MashupMessageUtil.makeHeader(req.header);
		req.gameNo = gameNo;
		req.memberNo = memberNo;
		req.itemGroup = productId;
		// A UI handler, so cb is always called on the main thread.
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object owner, HSPResult hspResult, byte[] payload) {
				if (!hspResult.isSuccess()) {
					// The amount is -1 on every failure. The result tells the two cases apart: a
					// transport failure as given, or a server refusal as MASHUP with the server's
					// status and message.
					cb.onReceieveResult(-1, hspResult);
					return;
				}
				AnsAvailableAmount ans = new AnsAvailableAmount();
				MashupMessageUtil.load(ans, payload);
				if (ans.header.status == 0) {
					cb.onReceieveResult(ans.availableAmount, hspResult);
				} else {
					cb.onReceieveResult(-1, HSPResult.getResult("MASHUP", ans.header.status, ans.message));
				}
			}
		});
	}
}
