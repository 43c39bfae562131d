/*
 * Holds one address-book contact's display name; only code in this package creates it.
 */
package com.ixrorio.hsp.util.contact;

/**
 * 주소록의 연락처 하나이다.
 */
public final class Contact {
	private final String mName;

	Contact(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
