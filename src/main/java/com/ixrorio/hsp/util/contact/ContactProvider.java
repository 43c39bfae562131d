/*
 * Looks up a device contact by phone number away from the UI thread. A pool task asks the
 * installed ContactsWrapper, turns the outcome into an HSPResult, and then passes both the contact
 * and the result to the callback on the UI thread.
 */
package com.ixrorio.hsp.util.contact;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

/**
 * 기기 주소록에서 연락처를 찾는다.
 */
public final class ContactProvider {
	private static final String TAG = "ContactProvider";

	public interface SearchContactCB {
		/**
		 * contact는 찾지 못하면 null이다. UI 스레드에서 불린다.
		 */
		void onSearchContact(Contact contact, HSPResult result);
	}

	private ContactProvider() {
	}

	/**
	 * 서버에서 받아 복호화한(EncryptUtil.unmaskPhoneNumber) 전화번호로 주소록의 연락처를 찾는다.
	 */
	public static void searchContacWithtEncryptPhoneNo(final String phoneNo, final SearchContactCB callback) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				Contact contact = null;
				HSPResult result;
				// A null or empty number skips the lookup: contact stays null and the result
				// carries code 61440.
				if (TextUtils.isEmpty(phoneNo)) {
					result = HSPResult.getResult("SNS", 61440, "No phone number");
				} else {
					try {
						contact = ContactsWrapper.getImpl().findContactByPhoneNo(ResourceUtil.getContext(), phoneNo);
						result = HSPResult.getSuccessResult("SNS");
					} catch (Exception e) {
						Log.e(TAG, "searchContact failed", e);
						// Any exception thrown during the lookup becomes code 61441 with the
						// exception's message, and contact stays null.
						result = HSPResult.getResult("SNS", 61441, e.getMessage());
					}
				}
				// Final copies let the UI-thread Runnable capture the outcome that was computed on
				// the pool thread.
				final Contact fContact = contact;
				final HSPResult fResult = result;
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onSearchContact(fContact, fResult);
					}
				});
			}
		});
	}
}
