/*
 * Two store-level settings: whether the store is out of service, and a text about the unavailable
 * service.
 */
package com.ixrorio.hsp.payment.core.model;

public class PaymentConfiguration {
	/**
	 * The no-argument constructor keeps these defaults, false and an empty string; the
	 * two-argument one may set the text to null.
	 */
	private boolean isOutOfServiceStore = false;
	private String  unavailableServiceInfo = "";
	
	public PaymentConfiguration() {}
	public PaymentConfiguration(final boolean isOutOfServiceStore, final String unavailableServiceInfo) {
		this.isOutOfServiceStore = isOutOfServiceStore;
		this.unavailableServiceInfo = unavailableServiceInfo;
	}
	public String getUnavailableServiceInfo() {
		return unavailableServiceInfo;
	}
	public boolean isOutOfServiceStore() {
		return isOutOfServiceStore;
	}
	public void setOutOfServiceStore(boolean isOutOfServiceStore) {
		this.isOutOfServiceStore = isOutOfServiceStore;
	}
	public void setUnavailableServiceInfo(String unavailableServiceInfo) {
		this.unavailableServiceInfo = unavailableServiceInfo;
	}
	@Override
	public String toString() {
		return "PaymentConfiguration [isOutOfServiceStore="
				+ isOutOfServiceStore + ", unavailableServiceInfo="
				+ unavailableServiceInfo + "]";
	}
	
}
