package com.ixrorio.hsp.payment.core.constant;

public enum ClientStatus {

	/** initial status of the purchase flow */
	CL100_START_PURCHASE 		("CL100"),
	/** load all relevant data for purchase */
	CL200_PREPARE_PURCHASE 		("CL200"),
	/** start paysvc.billing request */
	CL300_REQUEST_PURCHASE 		("CL300"),
	/**
	 * Step between CL300 and CL410 in the purchase flow.
	 */
	CL400_PREPAY_PURCHASE 		("CL400"),
	/** successfully finish the purchase in market */
	CL410_FINISH_PURCHASE 		("CL410"),
	/** consume purchased-item that must be consumed */
	CL420_FINISH_CONSUME 		("CL420"),
	/** successfully finish the add-item flow */
	CL500_ADD_ITEM 				("CL500"),
	/** if purchase is canceled, the transaction 
	 * must be removed from client db */
	GG01_PURCHASE_CANCELED 		("GG01"),
	/** if purchase is refunded, the transaction
	 * must be removed from client db */
	GG02_PURCHASE_REFUNDED 		("GG02"), 
	/** purchase that could not be processed and will be retried */
	RTRY_RETRY_TARGET 			("RTRY"), 
	/**
	 * Fallback returned by getClientStatus for any unrecognised code string.
	 */
	UNKNOWN						("UNKNOWN")
	;
	
	private String value;
	
    private ClientStatus(String value){
    	this.value = value;
    }
    
    /**
     * Returns UNKNOWN when no code matches; the match is exact and case-sensitive. A null value
     * throws NullPointerException, because equals is called on the argument.
     */
    public static ClientStatus getClientStatus(String value) {
    	for (ClientStatus val : ClientStatus.values()) {
    		if (value.equals(val.getValue())) {
    			return val;
    		}
    	}
    	return UNKNOWN;
    }
    
    public String getValue() {
		return value;
	}

}
