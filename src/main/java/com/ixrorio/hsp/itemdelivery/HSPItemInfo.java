/*
 * Mutable holder for one delivered item: its id, sequence number, quantity, store id and sender
 * member number. Values are set in the constructor and can be replaced through setters.
 */
package com.ixrorio.hsp.itemdelivery;

public class HSPItemInfo {
	
	private String itemId;
	private long itemSequence;
	private int quantity;
	private String storeId;
	private long sentMemberNo;

	public HSPItemInfo (String itemId, long itemSequence, int quantity, String storeId, long sentMemberNo){
		this.itemId = itemId;
		this.itemSequence = itemSequence;
		this.quantity = quantity;
		this.storeId = storeId;
		this.sentMemberNo = sentMemberNo;

	}

	public String getItemId() {
		return itemId;
	}

	public long getItemSequence() {
		return itemSequence;
	}

	public int getQuantity() {
		return quantity;
	}

	public long getSentMemberNo() {
		return sentMemberNo;
	}
	
	public String getStoreId() {
		return storeId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemSequence(long itemSequence) {
		this.itemSequence = itemSequence;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setSentMemberNo(long sentMemberNo) {
		this.sentMemberNo = sentMemberNo;
	}
	
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	
	@Override
	public String toString() {
		// The log form labels itemSequence as itemSeq. For example: ItemInfo [itemId=a, itemSeq=7,
		// quantity=1, storeId=s, sentMemberNo=9].
		return "ItemInfo [itemId=" + itemId + ", itemSeq=" + itemSequence + ", quantity=" + quantity + ", storeId=" + storeId + ", sentMemberNo=" + sentMemberNo + "]";
	}


}
