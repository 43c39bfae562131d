package standin;

import com.ixrorio.hsp.xdr.hsp13.request.ReqAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery2;
import com.ixrorio.hsp.xdr.hsp13.response.ItemInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The payment servers: the store gateway (HTTP/JSON under /pay/: prepare, checkTx, writeLog,
 * clientStatus, itemDelivery/finish; header params in the query) and the lighthouse's add-item,
 * product, available-amount and item-delivery answers. A prepared transaction is added once; its
 * product's items wait for delivery until the game finishes them.
 */
public final class Payments {

	/** A purchase transaction: "P" prepared, "G" item given. */
	public static final class Tx {
		public final long txId;
		public final long memberNo;
		public final String productId;
		public final String storeId;
		public volatile String status = "P";
		/** What the store sent at prepare (e.g. the MyCard payment method). */
		public volatile String storeAddInfo;

		Tx(long txId, long memberNo, String productId, String storeId) {
			this.txId = txId;
			this.memberNo = memberNo;
			this.productId = productId;
			this.storeId = storeId;
		}
	}

	/** An item bought and not yet finished by the game. */
	public static final class Delivery {
		public final long sequence;
		public final long memberNo;
		public final String itemId;
		public final int quantity;
		public final String storeId;

		Delivery(long sequence, long memberNo, String itemId, int quantity, String storeId) {
			this.sequence = sequence;
			this.memberNo = memberNo;
			this.itemId = itemId;
			this.quantity = quantity;
			this.storeId = storeId;
		}
	}

	/** The catalogue: product id -> {price, item id, quantity}. */
	public static final Map<String, Object[]> PRODUCTS = new HashMap<String, Object[]>();
	static {
		PRODUCTS.put("gem10", new Object[] { 1000.0, "gem", 10 });
		PRODUCTS.put("gold100", new Object[] { 3000.0, "gold", 100 });
	}
	/** MyCard's payment methods (service id -> PG name, as its logos are named). */
	public static final Map<String, String> MYCARD_PGS = new LinkedHashMap<String, String>();
	static {
		MYCARD_PGS.put("MC001", "MyCard");
		MYCARD_PGS.put("CC001", "CreditCard");
	}
	/** What a gambling game's member may spend in all. */
	public static final long SPEND_LIMIT = 500000;

	public static final Map<Long, Tx> txs = new ConcurrentHashMap<Long, Tx>();
	public static final List<Delivery> deliveries = new CopyOnWriteArrayList<Delivery>();
	/** Set by a test: add-item answers a retryable failure, as a server that can't give items now. */
	public static volatile boolean addItemDown = false;
	private static final AtomicLong nextNo = new AtomicLong(9000);

	private Payments() {
	}

	@SuppressWarnings("unchecked")
	static void install(StandInServer s) {
		Map<String, Object> payment = new HashMap<String, Object>();
		payment.put("storeGatewayUrl", s.getHttpBase() + "pay");
		s.launchingExtra.put("payment", payment);

		s.onHttp("/pay/", (method, path, q, body, out) -> {
			String op = path.substring("/pay".length());
			if (op.equals("/itemDelivery/finish")) {
				Map<String, Object> finish = (Map<String, Object>) JSONValue.parse(new String(body, StandardCharsets.UTF_8));
				List<Object> done = (List<Object>) finish.get("itemSequences");
				long owner = (Long) finish.get("memberNo");
				deliveries.removeIf(d -> d.memberNo == owner && done.contains(d.sequence));
				out.write("{}".getBytes(StandardCharsets.UTF_8));
				return 200;
			}
			long memberNo = Long.parseLong(q.get("memberNo"));
			Tx tx = txs.get(Long.parseLong(q.get("txId")));
			int code = 0;
			String message = "OK";
			JSONObject data = new JSONObject();
			if (op.equals("/prepare")) {
				if (!PRODUCTS.containsKey(q.get("productId"))) {
					code = 524290;
					message = "No such product";
				} else {
					tx = new Tx(nextNo.incrementAndGet(), memberNo, q.get("productId"), q.get("storeId"));
					txs.put(tx.txId, tx);
					data.put("storeAppId", "standin-app");
					data.put("iapKey", "standin-iap-key");
					data.put("billingPaymentSequence", "pay-" + tx.txId);
					data.put("productName", tx.productId);
					data.put("price", String.valueOf(((Double) PRODUCTS.get(tx.productId)[0]).longValue()));
					tx.storeAddInfo = (String) ((Map<String, Object>) JSONValue.parse(new String(body, StandardCharsets.UTF_8))).get("storeAddInfo");
					if ("TM".equals(tx.storeId)) {
						Object service = tx.storeAddInfo.isEmpty() ? null : ((Map<String, Object>) JSONValue.parse(tx.storeAddInfo)).get("myCardServiceId");
						if (MYCARD_PGS.containsKey(service)) {
							data.put("authCode", "mycard-auth-" + tx.txId);
						}
					}
				}
			} else if (op.equals("/checkTx")) {
				if (tx == null || tx.memberNo != memberNo) {
					code = 524291;
					message = "No such transaction";
				}
			} else if (!op.equals("/writeLog") && !op.equals("/clientStatus")) {
				return 404;
			}
			JSONObject header = new JSONObject();
			header.put("txId", tx == null ? 0L : tx.txId);
			header.put("requestTime", Long.parseLong(q.get("requestTime")));
			header.put("currentTime", System.currentTimeMillis());
			header.put("memberNo", memberNo);
			header.put("gameNo", Long.parseLong(q.get("gameNo")));
			header.put("productId", q.get("productId"));
			header.put("storeId", q.get("storeId"));
			header.put("status", tx == null ? q.get("status") : tx.status);
			header.put("code", (long) code);
			header.put("requester", q.get("requester"));
			data.put("message", message);
			JSONObject answer = new JSONObject();
			answer.put("header", header);
			answer.put("data", data);
			out.write(answer.toJSONString().getBytes(StandardCharsets.UTF_8));
			return 200;
		});

		s.on(ReqPaymentAddItemByMashup.class, AnsPaymentAddItemByMashup.class, (req, ans, from) -> {
			Tx tx = txs.get(req.txId);
			ans.paymentResult.txId = req.txId;
			ans.paymentResult.productId = req.productId;
			ans.paymentResult.jsonInfos = "{}";
			ans.paymentResult.returnUrl = "";
			ans.paymentResult.paymentStatus = tx == null ? "" : tx.status;
			if (addItemDown) {
				ans.header.status = 716801;
				ans.paymentResult.message = "Try again later";
				return;
			}
			if (tx == null || tx.memberNo != from.memberNo || !tx.productId.equals(req.productId) || !receiptValid(tx, req)) {
				ans.header.status = 524292;
				ans.paymentResult.message = "Invalid transaction or receipt";
				return;
			}
			synchronized (tx) {
				if (!"G".equals(tx.status)) {
					Object[] product = PRODUCTS.get(tx.productId);
					long owner = req.receiverMemberNo > 0 ? req.receiverMemberNo : tx.memberNo;
					deliveries.add(new Delivery(nextNo.incrementAndGet(), owner, (String) product[1], (Integer) product[2], tx.storeId));
					tx.status = "G";
				}
			}
			ans.paymentResult.paymentStatus = tx.status;
			ans.paymentResult.message = "Item given";
		});

		s.on(ReqPaymentProductInfo.class, AnsPaymentProductInfo.class,
				(req, ans, from) -> ans.productInfoResult.productInfoList.addAll(catalogue(null)));
		s.on(ReqPaymentProductByProductId.class, AnsPaymentProductByProductId.class, (req, ans, from) -> {
			ans.productInfoResult.productInfoList.addAll(catalogue(req.productId));
			if ("TM".equals(req.storeId) && !ans.productInfoResult.productInfoList.isEmpty()) {
				// MyCard reads its payment methods from the product's information: "JSON#" + {"pgInfo": "id|name&..."}.
				StringBuilder pgs = new StringBuilder();
				for (Map.Entry<String, String> pg : MYCARD_PGS.entrySet()) {
					pgs.append(pgs.length() == 0 ? "" : "&").append(pg.getKey()).append('|').append(pg.getValue());
				}
				JSONObject info = new JSONObject();
				info.put("pgInfo", pgs.toString());
				ans.productInfoResult.productInfoList.get(0).productInformation = "JSON#" + info.toJSONString();
			}
		});

		s.on(ReqAvailableAmount.class, AnsAvailableAmount.class, (req, ans, from) -> {
			long spent = 0;
			for (Tx tx : txs.values()) {
				if (tx.memberNo == req.memberNo && "G".equals(tx.status)) {
					spent += ((Double) PRODUCTS.get(tx.productId)[0]).longValue();
				}
			}
			ans.message = "";
			ans.limitJsonInfo = "{}";
			ans.availableAmount = SPEND_LIMIT - spent;
		});

		s.on(ReqRequestItemDelivery2.class, AnsRequestItemDelivery2.class, (req, ans, from) -> {
			ans.deliveryResponse.deliveryReceipt = "";
			for (Delivery d : deliveries) {
				if (d.memberNo == from.memberNo) {
					JSONObject give = new JSONObject();
					give.put("storeId", d.storeId);
					give.put("sentMemberNo", d.memberNo);
					ans.deliveryResponse.itemIds.add(d.itemId);
					ans.deliveryResponse.itemDeliverySequences.add(d.sequence);
					ans.deliveryResponse.itemQuantities.add(d.quantity);
					ans.deliveryResponse.itemGiveInfos.add(give.toJSONString());
				}
			}
			if (!ans.deliveryResponse.itemIds.isEmpty()) {
				ans.deliveryResponse.deliveryReceipt = "delivery-" + req.deliveryHeader.deliveryTxId;
			}
		});
	}

	/** The test store's key is MD5(memberNo + "MSIShgJS" + txId); other stores' receipts must be present. */
	private static boolean receiptValid(Tx tx, ReqPaymentAddItemByMashup req) throws Exception {
		if (!"TEST".equals(tx.storeId)) {
			return (req.receiptInfo != null && req.receiptInfo.length() > 0) || (req.storeAddInfo != null && req.storeAddInfo.length() > 2);
		}
		Object key = ((Map<?, ?>) JSONValue.parse(req.storeAddInfo)).get("KEY");
		byte[] md5 = MessageDigest.getInstance("MD5").digest((tx.memberNo + "MSIShgJS" + tx.txId).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString().equalsIgnoreCase(String.valueOf(key));
	}

	private static List<ProductInfo> catalogue(String only) {
		List<ProductInfo> list = new ArrayList<ProductInfo>();
		for (Map.Entry<String, Object[]> e : PRODUCTS.entrySet()) {
			if (only != null && !only.equals(e.getKey())) {
				continue;
			}
			ProductInfo p = new ProductInfo();
			p.productId = e.getKey();
			p.productName = e.getKey();
			p.productDescription = e.getValue()[2] + " " + e.getValue()[1];
			p.productInformation = "";
			p.currency = "KRW";
			p.price = (Double) e.getValue()[0];
			p.validEndDate = Long.MAX_VALUE;
			ItemInfo item = new ItemInfo();
			item.itemId = (String) e.getValue()[1];
			item.itemName = item.itemId;
			item.itemType = "ITEM";
			item.itemEverlastingType = "Single";
			item.itemDescription = "";
			item.itemInformation = "";
			item.itemQuantity = (Integer) e.getValue()[2];
			p.itemInfoList.add(item);
			list.add(p);
		}
		return list;
	}
}
