/*
 * Plain mutable holder for one store's manifest requirements: a store id, a minimum SDK level and
 * five name lists, each with its own getter and setter. The setters keep the list reference they
 * are given, so later changes to that list show through the getters.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.StoreId;

import java.util.List;

/**
 * What a store needs in the game's AndroidManifest.xml; a list left null is not checked.
 */
public class ManifestInfo {
	private StoreId storeId;
	/**
	 * Primitive int, so it reads 0 until setMinSdkVersion is called; there is no separate unset
	 * state.
	 */
	private int minSdkVersion;
	private List<String> permissions;
	private List<String> activities;
	private List<String> receivers;
	private List<String> services;
	private List<String> metadatas;

	public List<String> getActivities() {
		return activities;
	}
	public List<String> getMetadatas() {
		return metadatas;
	}
	public int getMinSdkVersion() {
		return minSdkVersion;
	}
	public List<String> getPermissions() {
		return permissions;
	}
	public List<String> getReceivers() {
		return receivers;
	}
	public List<String> getServices() {
		return services;
	}
	public StoreId getStoreId() {
		return storeId;
	}
	public void setActivities(List<String> activities) {
		this.activities = activities;
	}
	public void setMetadatas(List<String> metadatas) {
		this.metadatas = metadatas;
	}
	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}
	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}
	public void setServices(List<String> services) {
		this.services = services;
	}
	public void setStoreId(StoreId storeId) {
		this.storeId = storeId;
	}
	/**
	 * Includes every field; each list prints through its own toString, and a list never set prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "ManifestInfo [storeId=" + storeId + ", minSdkVersion=" + minSdkVersion + ", permissions=" + permissions + ", activities=" + activities
				+ ", receivers=" + receivers + ", services=" + services + ", metadatas=" + metadatas + "]";
	}
}
