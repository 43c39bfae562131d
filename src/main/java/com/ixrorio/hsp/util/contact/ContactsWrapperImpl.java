/*
 * Finds a contact by querying the contacts provider's PhoneLookup filter URI for the number, and
 * reads only the display name of the first row.
 */
package com.ixrorio.hsp.util.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * ContactsContract의 PhoneLookup으로 연락처를 찾는다.
 */
public final class ContactsWrapperImpl extends ContactsWrapper {
	private static final String[] PROJECTION = new String[] { PhoneLookup.DISPLAY_NAME };

	@Override
	Contact findContactByPhoneNo(Context context, String phoneNo) {
		// Uri.encode escapes characters such as '+' or spaces, so the whole number becomes one
		// path segment of the filter URI.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
		Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
		// A null cursor from the resolver is treated as no match, not as an error.
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? new Contact(cursor.getString(0)) : null;
		} finally {
			// Runs even if reading the row throws, so the cursor is always released.
			cursor.close();
		}
	}
}
