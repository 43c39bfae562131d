package com.ixrorio.hsp.payment;

/**
 * Product 정보에 속하여 있는 아이템의 정보이다. </br> 아이템과 관련한 결제를 진행하거나 필요시 특정 아이템에 대한 정보를
 * 열람하는 용도로 사용할 수 있다.
 */
public class HSPPaymentItemInfo {

    /**
     * @brief 아이템이 일반 아이템 형태인지 코인 형태인지에 대한 결정 내용
     *
     */
    public enum HSPItemProvideType {
        /**
         * 코인 형태의 아이템
         */
        HSP_ITEMPROVIDETYPE_COIN((byte) 0),
        /**
         * 일반 아이템 형태의 아이템
         */
        HSP_ITEMPROVIDETYPE_ITEM((byte) 1);

        /**
         * The byte values are kept for code in this package; getValue is package-private.
         */
        private byte value = 0;

        private HSPItemProvideType(byte value) {
            this.value = value;
        }

        /**
         * Returns 0 for COIN and 1 for ITEM, matching the constructor arguments above.
         */
        byte getValue() {
            return this.value;
        }
    }

    /**
     * @brief 아이템이 지속형 아이템인지 소모성 아이템인지에 대한 정보
     */
    public enum HSPItemUseType {
        /**
         * 한번 사용시 소진되는 형태의 아이템
         */
        HSP_ITEMUSETYPE_ONCE((byte) 0),
        /**
         * 사용 후에도 지속되는 아이템
         */
        HSP_ITEMUSETYPE_FOREVER((byte) 1);

        private byte value = 0;

        private HSPItemUseType(byte value) {
            this.value = value;
        }

        /**
         * Returns 0 for ONCE and 1 for FOREVER.
         */
        byte getValue() {
            return this.value;
        }
    }

    protected String mItemID;

    protected String mItemName;

    protected HSPItemProvideType mItemProvideType;

    protected HSPItemUseType mItemUseType;

    protected String mItemDescription;

    protected String mItemInformation;

    /**
     * Filled from the server item quantity when built by HSPPayment.requestProductInfos.
     */
    protected int mItemQuantity;

    /**
     * The empty constructor leaves every field null or 0; requestProductInfos fills the fields
     * directly through package access.
     */
    public HSPPaymentItemInfo() {

    }

    public HSPPaymentItemInfo(final String ItemID, final String ItemName,
            final HSPItemProvideType ItemProvideType,
            final HSPItemUseType ItemUseType, final String ItemDescription,
            final String ItemInformation, final int ItemQuantity) {

        this.mItemID = ItemID;
        this.mItemName = ItemName;
        this.mItemProvideType = ItemProvideType;
        this.mItemUseType = ItemUseType;
        this.mItemDescription = ItemDescription;
        this.mItemInformation = ItemInformation;
        this.mItemQuantity = ItemQuantity;
    }

    /**
     * @return the Item Description
     */
    public String getItemDescription() {
        return mItemDescription;
    }

    /**
     * @return the Item ID
     */
    public String getItemID() {
        return mItemID;
    }

    /**
     * @deprecated Please use the {@link #getItemInformation()}
     * @return the Item Information
     */
    @Deprecated
    public String getItemInfomation() {
        // Same field as getItemInformation; kept only for the misspelled name.
        return mItemInformation;
    }

    /**
     * @return the Item Information
     */
    public String getItemInformation() {
        return mItemInformation;
    }

    /**
     * @return the Item Name
     */
    public String getItemName() {
        return mItemName;
    }

    /**
     *
     * @return the Item의 제공형태에 대한 결과값( HSP_ITEMPROVIDETYPE_COIN OR HSP_ITEMPROVIDETYPE_ITEM )
     */
    public HSPItemProvideType getItemProvideType() {
        return mItemProvideType;
    }

    /**
     * @return the Item Quantity
     */
    public int getItemQuantity() {
        return mItemQuantity;
    }

    /**
     * @return the Item의 유효기간(Single/Everlasting에 대한 결과값이다. Everlasting의 경우 계속해서
     *         사용이 가능하고, Single의 경우 사용한 아이템은 소진된다.)
     */
    public HSPItemUseType getItemUseType() {
        return mItemUseType;
    }

    @Override
    public String toString() {
        return "HSPPaymentItemInfo [ItemID=" + mItemID + ", ItemName="
                + mItemName + ", ItemProvideType=" + mItemProvideType
                + ", ItemUseType=" + mItemUseType + ", ItemDescription="
                + mItemDescription + ", ItemInformation=" + mItemInformation
                + ", ItemQuantity=" + mItemQuantity + "]";
    }

}
