/*
 * Calls HSPUtil's device and account helpers from a logged-in game Activity under Robolectric,
 * with one launching notice set on the server before login. Contacts is a content provider that
 * returns two fixed rows for any query. It is registered under the contacts authority only after
 * the permission checks, so the first address-book call is refused by permission alone.
 * pickFromGallery drives the picker round trip: HSPUiActivity starts an ACTION_GET_CONTENT
 * activity for a result, and the test pauses it, delivers the result and resumes it. Later steps
 * rest on earlier ones: the permissions are granted after the refusals, and the Facebook login
 * comes after the check made as a guest.
 */
package com.ixrorio.hsp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** HSPUtil's device jobs, the gallery picker, the launching notice and the user-auth checks, as a game calls them. */
public class UtilJobsTest extends GameTest {

	/** The device's contacts: Kim and Lee, with mobile numbers. */
	public static final class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// MatrixCursor needs each row to have as many values as the projection has columns, so
			// this works only for a three-column projection. The rows go in id, name, number
			// order.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "Kim", "010-5555-6666" });
			cursor.addRow(new Object[] { 2, "Lee", "010-7777-8888" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider started.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The contacts cannot be changed: inserts give no URI, and deletes and updates report
			// no rows touched.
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

	private static <T> T answer(Consumer<AtomicReference<T>> call) {
		// This follows the same pattern as MyProfileTest.call: the callback sets ref, and await
		// blocks until it is set.
		AtomicReference<T> ref = new AtomicReference<T>();
		call.accept(ref);
		return await(ref);
	}

	/** The Toast user-auth check's answer: "success lastAuthDate isAuthTarget". */
	private static String toastAuthCheck() {
		// The three parts are joined with single spaces, with the date in the middle as given.
		return String.join(" ", UtilJobsTest.<String[]>answer(r -> HSPUtil.checkToastUserAuthValid(
				(res, date, target) -> r.set(new String[] { String.valueOf(res.isSuccess()), date, String.valueOf(target) }))));
	}

	/** Picks an image (or cancels when image is null) in the picker HSPUtil opens. */
	private static Object[] pickFromGallery(Uri image) {
		AtomicReference<Object[]> picked = new AtomicReference<Object[]>();
		// The callback receives both the bitmap and the result, packed into one array.
		HSPUtil.getSelectedImageFromGallery((bitmap, r) -> picked.set(new Object[] { bitmap, r }));
		// The idle lets HSPUtil's request to start HSPUiActivity run before its intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<HSPUiActivity> ui = Robolectric
				.buildActivity(HSPUiActivity.class, shadowOf((Application) ResourceUtil.getContext()).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// HSPUiActivity starts the picker for a result, and the test takes that request to answer
		// it.
		ShadowActivity.IntentForResult pick = shadowOf(ui.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picker covers the SDK's screen, answers, and the screen comes back.
		ui.pause();
		// A null image answers RESULT_CANCELED, a non-null image answers RESULT_OK. In both cases
		// the data intent carries the image URI, which is null for a cancel.
		shadowOf(ui.get()).receiveResult(pick.intent, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(image));
		ui.resume();
		return await(picked);
	}

	@Test
	public void utilJobsFromAGame() throws Exception {
		// The Korean locale and the notice are both set before login, which is when the launching
		// answer is read.
		Locale.setDefault(Locale.KOREA);
		Map<String, String> notice = new HashMap<String, String>();
		notice.put("title", "Notice");
		notice.put("message", "Maintenance at 3");
		server.launchingExtra.put("lncNotices", Collections.singletonList(notice));
		Activity game = loggedIn();
		shadowOf(Looper.getMainLooper()).idle();
		// After the login and an idle, the latest alert is the launching notice.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(shown).getTitle().toString());
		assertEquals("Maintenance at 3", shadowOf(shown).getMessage().toString());

		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("45005");
		shadowOf(tm).setLine1Number("010-1234-5678");
		assertEquals("45005", HSPUtil.getCarrierCode());
		assertEquals("KR", HSPUtil.getCountryCode());
		assertFalse(HSPUtil.getUniqueDeviceID().isEmpty());

		// Without the permissions: refused; with them: the device's number and address book.
		assertEquals(16401, UtilJobsTest.<HSPResult>answer(r -> HSPUtil.getMyPhoneNumber((no, res) -> r.set(res))).getCode());
		assertEquals(16401, UtilJobsTest.<HSPResult>answer(r -> HSPUtil.getAddressBookInfosCount((n, res) -> r.set(res))).getCode());
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
		// The line number "010-1234-5678" comes back as "+821012345678": hyphens removed, the
		// leading 0 dropped and +82 put in front.
		assertEquals("+821012345678", UtilJobsTest.<String>answer(r -> HSPUtil.getMyPhoneNumber((no, res) -> r.set(no))));
		// This call is refused with 4106, the same code the possession page gives a guest below.
		assertEquals(4106, UtilJobsTest.<HSPResult>answer(r -> HSPUtil.registerMyPhoneNumber(r::set)).getCode());
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		assertEquals(2, (int) UtilJobsTest.<Integer>answer(r -> HSPUtil.getAddressBookInfosCount((n, res) -> r.set(n))));
		// Reading from index 1 skips Kim, so Lee comes first, with the hyphens removed from the
		// number.
		List<AddressBookPersonalInfo> page = UtilJobsTest.<List<AddressBookPersonalInfo>>answer(
				r -> HSPUtil.getAddressBookInfos(1, 5, (list, res) -> r.set(list)));
		assertEquals("Lee 01077778888", page.get(0).getName() + " " + page.get(0).getPhoneNo());

		HSPUtil.sendSMSToPhoneNumber("01055556666", "Join me");
		Intent sms = shadowOf(game.getApplication()).getNextStartedActivity();
		// The SMS goes out as a started activity with an sms: URI and the text in the sms_body
		// extra.
		assertEquals("sms:01055556666 Join me", sms.getDataString() + " " + sms.getStringExtra("sms_body"));
		HSPUtil.showToastMessage(game, "Saved", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The idle lets the posted toast show before its text is read.
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// The gallery picker: the picked image, then a cancel.
		Uri image = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG's bytes are registered as the content for the image URI, so the picked image can
		// be decoded.
		shadowOf(game.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		Object[] picked = pickFromGallery(image);
		assertTrue(((HSPResult) picked[1]).isSuccess());
		assertNotNull(picked[0]);
		picked = pickFromGallery(null);
		// A cancel gives result code 1 and no bitmap.
		assertEquals(1, ((HSPResult) picked[1]).getCode());
		assertNull(picked[0]);

		// The user-auth checks: the Ixrorio one is not for this domain; the Toast one asks the check server, which
		// answers no certification (a target) until the member has been through the certification page.
		assertEquals(4109, UtilJobsTest.<HSPResult>answer(r -> HSPUtil.checkIxrorioUserAuthValid((res, d, t) -> r.set(res))).getCode());
		assertEquals("true  true", toastAuthCheck());
		// The check server is asked over HTTP with the member's ID.
		assertTrue(server.httpLog.contains("GET /auth/check?idNo=" + HSPCore.getInstance().getMemberID()));
		// Opening the re-auth URL directly takes the member through the certification page. After
		// that, the check answers today's date in basic ISO form and no longer marks the member as
		// a target.
		new URL(HSPUtil.toastUserAuthValidUrl(HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE)).openStream().close();
		assertEquals("true " + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + " false", toastAuthCheck());

		// The device-possession page: not for a guest; it opens for an IdP member, and going back answers "closed by the user".
		assertEquals(4106, UtilJobsTest.<HSPResult>answer(r -> HSPUtil.showDevicePossessionWebView(r::set)).getCode());
		Map<String, String> token = new HashMap<String, String>();
		token.put("accessToken", "fb-user-7");
		assertTrue(UtilJobsTest.<HSPResult>answer(r -> HSPCore.getInstance().login(game, "facebook", token, (res, p) -> r.set(res))).isSuccess());
		AtomicReference<HSPResult> possession = new AtomicReference<HSPResult>();
		HSPUtil.showDevicePossessionWebView(possession::set);
		// The screen opens in HSPUiActivity, which ScreensTest.uiActivity builds from the started
		// intent.
		HSPUiActivity ui = ScreensTest.uiActivity();
		assertTrue(shadowOf(ScreensTest.find(ui.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("/smsvrfc/input.nhn?access_token="));
		ui.onBackPressed();
		// Pressing back closes the page, which answers 16389.
		assertEquals(16389, await(possession).getCode());
	}
}
