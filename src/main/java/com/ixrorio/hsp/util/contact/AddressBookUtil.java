/*
 * Reads mobile phone rows from the Android contacts provider into a static cache and hands pages
 * of it, or its size, to callbacks. loadContacts and loadContactsCount each fill the cache through
 * getContacts on first use and reuse it afterwards; nothing here clears it, so later changes to
 * the contacts are not seen. Success results go through UiThreadUtil.runOnUiThread, while the
 * paging error path calls the callback directly on the calling thread.
 */
package com.ixrorio.hsp.util.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The Contacts Utilities
 * 
 */
public class AddressBookUtil {
	private static final String TAG = AddressBookUtil.class.getSimpleName();
	private static final Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	/**
	 * Column order matters: index 1 is read as the name and index 2, DATA4, as the phone number;
	 * index 0 is never read.
	 */
	private static final String[] PROJECTION_CONTENT = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA4 };
	/**
	 * Ascending by display name with the localized collation, so pages follow this order.
	 */
	private static final String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

	/**
	 * Upper bound on the count passed to loadContacts; larger requests are clamped to it.
	 */
	private static final int GET_CONTACTS_COUNT_LIMIT = 500;

	public static interface ContactsCB {
		void onResult(List<AddressBookPersonalInfo> list, HSPResult result);
	}

	public static interface ContactsCountCB {
		void onResult(int count, HSPResult result);
	}

	/**
	 * Shared cache of contacts that have both a name and a number. It is null until the first
	 * load.
	 */
	private static List<AddressBookPersonalInfo> contacts = null;

	/**
	 * Builds a new list on each call. Below ICS it returns an empty list without querying;
	 * otherwise only rows of the mobile phone type are read.
	 */
	private static List<AddressBookPersonalInfo> getContacts() {
		List<AddressBookPersonalInfo> addList = null;
		if (!AndroidVersionUtil.isICSAndAbove()) {
			Log.w(TAG,
					"Under API 14(OS 3.X) does not have 'libphonenumber' that the value of the converted phone number by E164 is not usable. So the empty list will be returned.");
			addList = new ArrayList<AddressBookPersonalInfo>();
			return addList;
		}

		ContentResolver cr = ResourceUtil.getContext().getContentResolver();

		Log.d(TAG, "Contact query start");
		Cursor cursor = cr.query(CONTENT_URI, PROJECTION_CONTENT,
				ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null,
				SORT_ORDER);
		Log.d(TAG, "" + cursor);
		Log.d(TAG, "Contact query end, addList start");
		addList = new ArrayList<AddressBookPersonalInfo>();
		try {
			// A fresh cursor sits before the first row, so the first moveToNext() in the loop
			// lands on row 0.
			if (!cursor.isAfterLast()) {
				int indexName = cursor.getColumnIndex(PROJECTION_CONTENT[1]);
				int indexPhoneNo = cursor.getColumnIndex(PROJECTION_CONTENT[2]);
				String name = null;
				String phoneNo = null;
				while (cursor.moveToNext()) {
					name = cursor.getString(indexName);
					phoneNo = cursor.getString(indexPhoneNo);
					if (phoneNo != null) {
						// Hyphens are stripped, so 555-0100 becomes 5550100.
						phoneNo = phoneNo.replaceAll("-", "");
					}
					// Normally, the phone number is not valid phone number if name or phoneNo are empty.
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNo)) {
						AddressBookPersonalInfo info = new AddressBookPersonalInfo();
						info.setName(name);
						info.setPhoneNo(phoneNo);
						addList.add(info);
					}
				}
			}
		} finally {
			// In finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		Log.d(TAG, "Contact addList end");
		return addList;
	}

	/**
	 * Retrieve the address book(Contacts) with offset and count parameters. If a contact does not have phone number, the contact won't be counted. The result of whole this method is
	 * only valid phone numbers that a user doesn't have to take care of invalid phone number.
	 */
	public static void loadContacts(final int offset, final int count, final ContactsCB callback) {
		// Both branches report success; they differ only in whether the cache is loaded now.
		HSPResult fResult = null;
		if (contacts == null) {
			contacts = getContacts();
			Log.d(TAG, "getContacts(): Load Contacts = " + contacts.size());
			fResult = HSPResult.getSuccessResult("SNS");
		} else {
			Log.d(TAG, "The Contacts is exist already. " + contacts.size());
			fResult = HSPResult.getSuccessResult("SNS");
		}

		final HSPResult finResult = fResult;
		
		final int fCount;
		// A count of 800, for example, is clamped to 500.
		if (count > GET_CONTACTS_COUNT_LIMIT) {
			Log.w(TAG, "The limitation of the maximum count is " + GET_CONTACTS_COUNT_LIMIT + ".");
			fCount = GET_CONTACTS_COUNT_LIMIT;
		} else {
			fCount = count;
		}
		
		List<AddressBookPersonalInfo> rList = null;
		if (contacts == null) {
			fResult = HSPResult.getResult("SNS", 61440, "The contacs should not be null.");
			try {
				rList = new ArrayList<AddressBookPersonalInfo>();
			} catch (Exception ex) {
				Log.e(TAG, "An exception occurred : " + ex.getMessage());
			}
			// 결과 반환
			callback.onResult((rList != null) ? rList : null, fResult);
		} else {
			// The end index is clipped to the cache size: with 120 contacts, offset 100 and count
			// 50, toIdx becomes 120 and 20 entries are returned.
			int toIdx = offset + fCount;
			if (toIdx > contacts.size()) {
				toIdx = contacts.size();
			}

			try {
				// subList is a view backed by the cache, not a copy. A negative offset, an offset
				// past the size or a negative count makes it throw, and the catch below reports
				// that error with an empty list.
				final List<AddressBookPersonalInfo> resultList = contacts.subList(offset, toIdx);

				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(resultList, finResult);
					}
				});
			} catch (Exception ex) {
				// This error result is delivered synchronously on the calling thread, unlike the
				// success path.
				fResult = HSPResult.getResult("SNS", 61441, ex.getMessage());

				try {
					rList = new ArrayList<AddressBookPersonalInfo>();
				} catch (Exception ex2) {
					Log.e(TAG, "An exception occurred : " + ex2.getMessage());
				}

				// 결과 반환
				callback.onResult((rList != null) ? rList : null, fResult);
			}
		}
	}

	/**
	 * Retrieve a valid count of all contacts.
	 */
	public static void loadContactsCount(final ContactsCountCB callback) {
		// Loads the cache if needed and reports its size, which counts only rows that had both a
		// name and a number.
		HSPResult fResult = null;
		if (contacts == null) {
			contacts = getContacts();
			Log.d(TAG, "getContacts(): Load Contacts = " + contacts.size());
			fResult = HSPResult.getSuccessResult("SNS");
		} else {
			Log.d(TAG, "The Contacts is exist already. " + contacts.size());
			fResult = HSPResult.getSuccessResult("SNS");
		}

		final HSPResult finResult = fResult;

		// The size is read when the runnable runs, not when this method is called.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(contacts.size(), finResult);
			}
		});
	}
}
