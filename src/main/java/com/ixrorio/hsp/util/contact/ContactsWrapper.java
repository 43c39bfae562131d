package com.ixrorio.hsp.util.contact;

import android.content.Context;

/**
 * 기기 주소록 접근을 감싼다. HSPInitializer가 구현을 정한다.
 */
public abstract class ContactsWrapper {
	/**
	 * Stays null until setImpl is called, and getImpl returns it unchecked.
	 */
	private static ContactsWrapper sImpl;

	public static void setImpl(ContactsWrapper impl) {
		sImpl = impl;
	}

	static ContactsWrapper getImpl() {
		return sImpl;
	}

	/**
	 * 전화번호가 phoneNo와 같은 첫 연락처, 없으면 null.
	 */
	abstract Contact findContactByPhoneNo(Context context, String phoneNo);
}
