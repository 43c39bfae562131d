package com.ixrorio.hsp.payment;

import java.util.ArrayList;
import java.util.Date;

/**
 * .</br> 하나 이상의 Item 이 포함된 상품 정보이다.
 *
 *
 */
public class HSPPaymentProductInfo {

    /**
     * All fields are protected so HSPPayment, in the same package, can assign them after using the
     * empty constructor.
     */
    protected String mProductID, mProductName, mProductDescription, mProductInformation, mCurrency;

    /**
     * Price is a double, so amounts may not be exact decimal values.
     */
    protected double mPrice;

    protected Date mValidStartDate, mValidEndDate;

    /**
     * Returned directly by getItemInfos, so changes made by callers show up in this object.
     */
    protected ArrayList<HSPPaymentItemInfo> mItemInfos;

    public HSPPaymentProductInfo() {

    }

    public HSPPaymentProductInfo(final String productID,
            final String productName, final String productDescription,
            final String productInformation, final String currency,
            final double price, final Date validStartDate,
            final Date validEndDate, final ArrayList<HSPPaymentItemInfo> itemInfos) {

        this.mProductID = productID;
        this.mProductName = productName;
        this.mProductDescription = productDescription;
        this.mProductInformation = productInformation;
        this.mCurrency = currency;
        this.mPrice = price;
        this.mValidStartDate = validStartDate;
        this.mValidEndDate = validEndDate;
        this.mItemInfos = itemInfos;
    }

    /**
     * 가격을 처리하기 위한 화폐단위
     */
    public String getCurrency() {
        return mCurrency;
    }

    /**
     * .</br> Product에 포함된 아이템의 상세정보 리스트를 제공한다.
     */
    public ArrayList<HSPPaymentItemInfo> getItemInfos() {
        return mItemInfos;
    }

    /**
     * @deprecated Please use the {@link #getProductInformation()}
     * @return Product의 정보
     */
    @Deprecated
    public String getPoductInformation() {
        // Same field as getProductInformation, kept for the misspelled name.
        return mProductInformation;
    }

    /**
     * .</br> 가격
     */
    public double getPrice() {
        return mPrice;
    }

    /**
     * .</br> Product에 대한 간단한 설명
     */
    public String getProductDescription() {
        return mProductDescription;
    }

    /**
     * .</br> Product의 아이디값
     */
    public String getProductID() {
        return mProductID;
    }

    /**
     * .</br> Product에 대한 상세정보
     */
    public String getProductInformation() {
        return mProductInformation;
    }

    /**
     * .</br> Product의 이름
     */
    public String getProductName() {
        return mProductName;
    }

    /**
     * .</br> Product의 유효종료날짜
     */
    public Date getValidEndDate() {
        return mValidEndDate;
    }

    /**
     * .</br> Product의 유효시작날짜
     */
    public Date getValidStartDate() {
        return mValidStartDate;
    }

    @Override
    public String toString() {
        // toGMTString is called only on dates that are set; a date that was never set prints as
        // null.
        return "HSPPaymentProductInfo [ProductID=" + mProductID
                + ", ProductName=" + mProductName + ", ProductDescription="
                + mProductDescription + ", ProductInformation="
                + mProductInformation + ", Currency=" + mCurrency + ", Price="
                + mPrice + ", ValidStartDate="
                + (mValidStartDate == null ? null : mValidStartDate.toGMTString()) + ", ValidEndDate="
                + (mValidEndDate == null ? null : mValidEndDate.toGMTString()) + "]";
    }

}
