/*
 * Connects a Unity game to the HSP payment library through static methods that Unity calls
 * directly. Calls that start purchases, gift purchases, product loads or promotion redeems return
 * at once; when the library's callback fires, it builds a UnityMessage for the object from
 * HspUnityActivity and echoes back the caller's integer handle so the script can match the reply.
 * Loaded product infos are stored in ObjectManager, and only their integer ids are sent to Unity.
 * The hspGet accessors later take such an id and read one field, so they return something useful
 * only after hspLoadProductInfos has replied.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.HSPPaymentItemInfo;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HspUnityPayment {
	/**
	 * The handle is never given to the library; it is only echoed back in the reply. The
	 * callback's second argument is ignored, and the boolean the library returns goes straight
	 * back to Unity.
	 */
	public static boolean hspPurchase(String productId, final int handle) {
		return HSPPayment.purchase(UnityPlayer.currentActivity, productId,
				new HSPPayment.PurchaseCB() {

					public void onPurchase(HSPResult result, Object o) {
						UnityMessage msg = new UnityMessage(HspUnityActivity
								.getUnityObject(), "onPurchase");
						msg.sendMessage(handle, result);
					}
				});
	}

	/**
	 * Same flow as hspPurchase but passes receiverMemberNo to the library. The reply uses the same
	 * "onPurchase" method name, so Unity can tell a gift reply apart only by its handle.
	 */
	public static boolean hspPurchaseGift(String productId, long receiverMemberNo, final int handle) {
		return HSPPayment.purchase(UnityPlayer.currentActivity, productId, receiverMemberNo,
				new HSPPayment.PurchaseCB() {

					public void onPurchase(HSPResult result, Object o) {
						UnityMessage msg = new UnityMessage(HspUnityActivity
								.getUnityObject(), "onPurchase");
						msg.sendMessage(handle, result);
					}
				});
	}
	
	public static boolean hspClosePaymentService() {
		return HSPPayment.closePaymentService();
	}

	/**
	 * The reply holds a count followed by one ObjectManager id per product. For example, two
	 * products send [2, idA, idB]. A null list sends just [0], so Unity reads the same shape
	 * either way.
	 */
	public static void hspLoadProductInfos(final int handle) {
		HSPPayment.requestProductInfos(new HSPPayment.ProductInfosCB() {

			@Override
			public void onProductInfos(
					List<HSPPaymentProductInfo> paymentProductInfoList,
					HSPResult result) {

				UnityMessage msg = new UnityMessage(HspUnityActivity
						.getUnityObject(), "onProductInfosLoad");
				if (paymentProductInfoList != null) {
					msg.addIntValue(paymentProductInfoList.size());
					for (HSPPaymentProductInfo paymentProductInfo : paymentProductInfoList) {
						// Every load registers fresh entries, even for products registered by an
						// earlier load, and this class never removes them.
						int productInfoNum = ObjectManager
								.addObject(paymentProductInfo);
						msg.addIntValue(productInfoNum);
					}
				} else {
					Log.i("HSP Unity Plugin", "not exist products");
					msg.addIntValue(0);
				}
				msg.sendMessage(handle, result);
			}
		});
	}

	/**
	 * The array is copied into a List because the library call takes one. A null array fails in
	 * this loop before any request is made.
	 */
	public static void hspLoadGoogleProductInfos(String[] productIds, final int handle) {
		List<String> productIdList = new ArrayList<String>();
		
		for(String productId : productIds) {
			productIdList.add(productId);
		}
		
		HSPPayment.requestGoogleIabProductInfos(productIdList, new GooglePlayPurchase.GoogleProductInfoCB(){
			@Override
			public void onProductInfos(
					List<SkuDetails> skuDetailResultList) {

				UnityMessage msg = new UnityMessage(HspUnityActivity
						.getUnityObject(), "onGoogleProductInfosLoad");
				// After the count, each SKU adds seven strings in the fixed order below. For
				// example, three SKUs send 1 + 21 values. The reply carries no HSPResult because
				// this callback receives none.
				if (skuDetailResultList != null) {
					msg.addIntValue(skuDetailResultList.size());
					for (SkuDetails skuDetails : skuDetailResultList) {
						msg.addStringValue(skuDetails.getSku());
						msg.addStringValue(skuDetails.getType());
						msg.addStringValue(skuDetails.getPrice());
						msg.addStringValue(skuDetails.getTitle());
						msg.addStringValue(skuDetails.getDescription());
						msg.addStringValue(skuDetails.getCurrencyCode());
						msg.addStringValue(skuDetails.getPriceAmountMicro());
					}
				} else {
					Log.i("HSP Unity Plugin", "not exist products");
					msg.addIntValue(0);
				}
				msg.sendMessage(handle);
			}
		});
	}

	/**
	 * Although the parameter is named productIds, its entries are sent to the library as promotion
	 * codes. The reply goes to Unity's "onCompleted" method.
	 */
	public static void hspRedeemWithGooglePromotion(String[] productIds, final int handle) {
		List<String> promotionCodeList = new ArrayList<String>();
		
		for(String promotionCode : productIds) {
			promotionCodeList.add(promotionCode);
		}
		
		HSPPayment.redeem(UnityPlayer.currentActivity, promotionCodeList, new HSPPayment.HSPRedeemCB(){
			@Override
			public void onRedeem(HSPResult result) {
				UnityMessage msg = new UnityMessage(HspUnityActivity
						.getUnityObject(), "onCompleted");
				msg.sendMessage(handle, result);
			}
		});
	}
	
	/**
	 * Passes the library's string through unchanged, with no handle and no callback.
	 */
	public static String hspGetPurchaseInfo() {
		
		return HSPPayment.getPurchaseInfo();
	}
	
	public static boolean hspIsReceivedRedeemBroadcast() {
		
		return HSPPayment.isReceivedRedeemBroadcast();
	}
	
	/**
	 * This and the following accessors share one pattern: look up the handle and, if it names an
	 * HSPPaymentProductInfo, return one field. An unknown handle, or one naming some other object,
	 * gives null.
	 */
	public static String hspGetProductId(int handle) {
		String ret = null;

		Object obj = ObjectManager.getObject(handle);

		if (obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;

			ret = pi.getProductID();
		}

		return ret;
	}
	
	public static String hspGetProductName(int handle) {
		String ret = null;

		Object obj = ObjectManager.getObject(handle);

		if (obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;

			ret = pi.getProductName();
		}

		return ret;
	}

	public static String hspGetProductDescription(int handle) {
		String ret = null;

		Object obj = ObjectManager.getObject(handle);

		if (obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;

			ret = pi.getProductDescription();
		}

		return ret;
	}

	public static String hspGetProductInformation(int handle) {

		String ret = null;
		Object obj = ObjectManager.getObject(handle);
		
		if(obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;
			
			ret = pi.getPoductInformation();
		}
		
		return ret;
	}
	
	public static String hspGetCurrency(int handle) {
		String ret = null;
		Object obj = ObjectManager.getObject(handle);
		if (obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;
			ret = pi.getCurrency();
		}
		return ret;
	}
	
	/**
	 * A missing product gives 0, which Unity cannot tell apart from a product whose price is 0.
	 */
	public static double hspGetPrice(int handle) {
		double ret = 0;
		Object obj = ObjectManager.getObject(handle);
		if (obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;
			ret = pi.getPrice();
		}
		return ret;
	}
	
	public static String hspGetValidStartDate(int handle) {
		
		String ret = null;
		Object obj = ObjectManager.getObject(handle);
		
		if(obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;
			
			Date startDate = pi.getValidStartDate();
			
			if(startDate != null) {
				// Produces a 14-digit string of year, month, day, hour, minute and second, using
				// the device's default locale and time zone. A product with no start date leaves
				// the result null.
				ret = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(startDate);
			}
		}
		
		return ret;
	}
	
	public static String hspGetValidEndDate(int handle) {
		
		String ret = null;
		Object obj = ObjectManager.getObject(handle);
		
		if(obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;
			
			Date endDate = pi.getValidEndDate();
			
			if(endDate != null) {
				ret = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(endDate);
			}
		}
		
		return ret;
	}
	
	/**
	 * Unlike the loaders, this method answers synchronously with a serialized message string. For
	 * each item it appends: id, name, provide type (0 for coin, 1 for item), use type (0 for once,
	 * 1 for forever), description, information and quantity, all after a leading item count.
	 */
	public static String hspGetItemInfoList(int handle) {
		
		Object obj = ObjectManager.getObject(handle);
		
		if(obj != null && obj instanceof HSPPaymentProductInfo) {
			HSPPaymentProductInfo pi = (HSPPaymentProductInfo) obj;
			
			List<HSPPaymentItemInfo> itemInfoList = pi.getItemInfos();

			if(itemInfoList != null) {
				UnityMessage msg = new UnityMessage();
				
				msg.addIntValue(itemInfoList.size());
				
				for(int i = 0; i < itemInfoList.size(); i++) {
					msg.addStringValue(itemInfoList.get(i).getItemID());
					msg.addStringValue(itemInfoList.get(i).getItemName());
					
					if(itemInfoList.get(i).getItemProvideType().equals(HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN)) {
						msg.addIntValue(0);
					}
					else if(itemInfoList.get(i).getItemProvideType().equals(HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM)) {
						msg.addIntValue(1);
					}
					
					if(itemInfoList.get(i).getItemUseType().equals(HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_ONCE)) {
						msg.addIntValue(0);
					}
					else if(itemInfoList.get(i).getItemUseType().equals(HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_FOREVER)) {
						msg.addIntValue(1);
					}
					
					msg.addStringValue(itemInfoList.get(i).getItemDescription());
					msg.addStringValue(itemInfoList.get(i).getItemInfomation());
					msg.addIntValue(itemInfoList.get(i).getItemQuantity());
				}
				
				// Returns the accumulated values as one string for Unity to parse in the same
				// order they were added.
				return msg.getMessage();
			}
			else {
				Log.i("HSP Unity Plugin", "not exist items");
			}
		}
		
		// Reached when the handle is unknown, names something other than a product info, or the
		// product has no item list.
		return null;
	}
}
