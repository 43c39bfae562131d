package com.milevo.hsp.unity;

import com.ixrorio.hsp.payment.HSPPaymentItemInfo;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.util.Log;

import java.util.List;

/**
 * HspProductInfo provides product information for purchase
 */
public class HspProductInfo {
    /**
     * Null when the handle does not resolve to an HSPPaymentProductInfo; getters then return null,
     * or 0.0 for the price.
     */
    HSPPaymentProductInfo product = null;

    public HspProductInfo(int handle) {
        Object productInfo = ObjectManager.getObject(handle);
        if (productInfo != null) {
            if (productInfo instanceof HSPPaymentProductInfo) {
                product = (HSPPaymentProductInfo)productInfo;
            }
        }
    }

    /**
     * Returns the currency unit simply.
     * @return return the currency unit
     */
    public String  getCurrency(){
        String currency = null;
        if( this.product != null ) {
            currency = this.product.getCurrency();
        }

        return currency;
    }

    /**
     * Returns information about the items in the product.<br>
     * Each item is written as id, name, provide type (0 : coin, 1 : item), use type (0 : once, 1 : forever),
     * description, information and quantity, after the item count.
     * @return return the item infos encoded as a UnityMessage
     */
    public String getItemInfos(){
        String itemInfo = null;
        if( this.product != null )
        {
            // A null list returns null, while an empty list is encoded as a count of 0.
            List<HSPPaymentItemInfo> itemList = this.product.getItemInfos();
            if (itemList == null) {
                Log.i("HSP Unity SDK", "not exist items");
                return itemInfo;
            }
            UnityMessage message = new UnityMessage();
            // The count is written first so the reader knows how many seven-field records follow,
            // for example 2 followed by 14 fields.
            message.addIntValue(itemList.size());
            for ( int i = 0; i < itemList.size(); i++ ) {
                HSPPaymentItemInfo item = itemList.get(i);
                message.addStringValue(item.getItemID());
                message.addStringValue(item.getItemName());
                // A provide type that is neither coin nor item writes nothing, which shifts every
                // later field of the record out of place.
                if (item.getItemProvideType().equals(HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN)) {
                    message.addIntValue(0);
                } else if (item.getItemProvideType().equals(HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM)) {
                    message.addIntValue(1);
                }
                // The use type is the same: a value other than once or forever writes no int, and
                // the record loses a field.
                if (item.getItemUseType().equals(HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_ONCE)) {
                    message.addIntValue(0);
                } else if (item.getItemUseType().equals(HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_FOREVER)) {
                    message.addIntValue(1);
                }
                message.addStringValue(item.getItemDescription());
                message.addStringValue(item.getItemInfomation());
                message.addIntValue(item.getItemQuantity());
            }
            itemInfo = message.getMessage();
        }

        return itemInfo;
    }

    /**
     * Returns the product price.
     * @return return price
     */
    public double getPrice(){
        // 0.0 is returned when no product is held, which cannot be told apart from a free product.
        double price = 0.0;
        if( this.product != null ) {
            price = this.product.getPrice();
        }

        return price;
    }

    /**
     * Returns the information about the product.
     * @return return information about the product
     */
    public String getProductDescription(){
        String description = null;
        if( this.product != null ) {
            description = this.product.getProductDescription();
        }

        return description;
    }

    /**
     * Returns the product ID.
     * @return return the product ID
     */
    public String getProductId(){
        String productId = null;
        if( this.product != null ) {
            productId = this.product.getProductID();
        }

        return productId;
    }

    /**
     * Returns shorter introduction of the product
     * @return return introduction of the product
     */
    public String getProductInformation(){
        String information = null;
        if( this.product != null ) {
            information = this.product.getPoductInformation();
        }

        return information;
    }

    /**
     * Returns the actual name of the product.
     * @return return name of the product
     */
    public String getProductName(){
        String name = null;
        if( this.product != null ) {
            name = this.product.getProductName();
        }

        return name;
    }

    /**
     * @return return the valid end date of the product
     */
    public String  getValidEndDate(){
        String validEndDate = null;
        if( this.product != null ) {
            // Both dates go through Util.convertDateToString so they reach Unity as strings in one
            // shared format.
            validEndDate = Util.convertDateToString(this.product.getValidEndDate());
        }

        return validEndDate;
    }

    /**
     * @return return the valid start date of the product
     */
    public String  getValidStartDate(){
        String validStartDate = null;
        if( this.product != null ) {
            validStartDate = Util.convertDateToString(this.product.getValidStartDate());
        }

        return validStartDate;
    }
}
