/*
 * Checks that a member's name can be found in the device contacts from their registered phone
 * number. A content provider registered under the contacts authority answers the lookups. The
 * service domain is switched so the address book may be used, and the profile confirms its use. A
 * new member with a phone number is then loaded as a detailed profile, and its address-book name
 * is asked for.
 */
package com.ixrorio.hsp.social;

import static com.ixrorio.hsp.social.MyProfileTest.call;
import static com.ixrorio.hsp.social.MyProfileTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** The device's address book, in a service domain that allows reading it. */
public class AddressBookTest extends GameTest {

	/** The device's contacts: one, Kim, at 010-5555-6666. */
	public static final class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Answers any lookup URI by its last path segment with dashes removed, so both
			// 010-5555-6666 and 01055556666 match; any other number gives an empty cursor.
			MatrixCursor cursor = new MatrixCursor(new String[] { PhoneLookup.DISPLAY_NAME });
			if (uri.getLastPathSegment().replace("-", "").equals("01055556666")) {
				cursor.addRow(new Object[] { "Kim" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the write methods do nothing, since
			// only query is used.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void findsAMemberByPhoneNumberInTheAddressBook() {
		loggedIn();
		// Guests log in only in the stand-in's own domain; the launching answer, fetched again, names one with an address book.
		server.launchingExtra.put("serviceDomain", "GBGAME");
		assertTrue(HSPLaunchingService.getLaunchingInfoMap(true));
		// The provider must be in place before the name lookup below queries the contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		HSPMyProfile my = call((AtomicReference<HSPMyProfile> r) -> HSPMyProfile.loadMyProfile((p, res) -> r.set(p)));
		ok(call(r -> my.confirmToUseAddressbook(true, r::set)));
		assertTrue(my.useAddressBook());

		StandInServer.Member kim = server.newMember();
		// This number matches the provider's single entry, so the lookup gives Kim.
		kim.data.put("phoneNo", "01055556666");
		HSPProfile profile = ProfileTest.load(kim.memberNo).get(0);
		HSPDetailedProfile detail = call((AtomicReference<HSPDetailedProfile> r) -> profile.loadDetailedProfile((d, res) -> r.set(d)));
		assertEquals("Kim", call((AtomicReference<String> r) -> detail.loadNameInAddressBook((name, res) -> r.set(name))));
	}
}
