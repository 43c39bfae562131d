/*
 * Mutable holder for one contact's display name and phone number, which AddressBookUtil fills from
 * the device contacts.
 */
package com.ixrorio.hsp.util.contact;

/**
 * Personal information in address book
 * 
 */
public final class AddressBookPersonalInfo {

	private static final String TAG = "AddressBookPersonalInfo";
	private String _name;
	private String _phoneNo;

	public AddressBookPersonalInfo() {
	}

	public String getName() {
		return _name;
	}

	public String getPhoneNo() {
		return _phoneNo;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setPhoneNo(String phoneNo) {
		_phoneNo = phoneNo;
	}
}
