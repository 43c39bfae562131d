/*
 * Drives the logged-in member's own profile through the SDK against the test server, with a
 * one-hour cache TTL set before the class runs. A JDK dynamic proxy stands in for the change
 * listener and records every callback as its method name plus arguments in a synchronized list, so
 * the whole ordered run of notifications can be compared at once. Each asynchronous SDK call goes
 * through call, which gives the callback a fresh AtomicReference and blocks in await until it is
 * set. The steps depend on their order: the cache check needs the reports before it, and the
 * second phone report needs the certification number the server stored for the request before it.
 */
package com.ixrorio.hsp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixrorio.hsp.GameTest;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The logged-in member's own profile: load, every report and confirm, the photo, the change listeners, with caching on. */
public class MyProfileTest extends GameTest {

	@BeforeClass
	public static void cacheOn() {
		// Runs once before the class's tests, so the 3600-second TTL is in the server's launching
		// extras before loggedIn is called.
		server.launchingExtra.put("cacheTTLSec", 3600L);
	}

	/** Runs a call whose callback sets the reference, and waits for it. */
	static <T> T call(Consumer<AtomicReference<T>> call) {
		AtomicReference<T> ref = new AtomicReference<T>();
		// The lambda starts the SDK call and hands it a callback that sets ref, and await returns
		// the value once it is set. Callers that need both the payload and the HSPResult pack them
		// into an Object[] and set that.
		call.accept(ref);
		return await(ref);
	}

	static void ok(HSPResult result) {
		// The result's string form is the assertion message, so a failure shows what the SDK
		// answered.
		assertTrue(String.valueOf(result), result.isSuccess());
	}

	@Test
	public void reportsEachPropertyAndLoadsItBack() throws Exception {
		loggedIn();
		long me = HSPCore.getInstance().getMemberNo();
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		// The proxy implements every method of the listener interface without naming them, so the
		// recorded event names come from the interface itself.
		HSPMyProfile.addMyProfileChangeListener((HSPMyProfile.HSPChangeMyProfileListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { HSPMyProfile.HSPChangeMyProfileListener.class },
				(proxy, method, args) -> {
					// hashCode and equals are answered here so that they do not record events.
					// equals is true only for this same proxy, which lets the SDK compare or
					// remove the listener by identity.
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("hashCode") ? (Object) 1 : (Object) (args != null && proxy == args[0]);
					}
					// An event is the method name followed by its argument list, for example
					// "onMyProfileNicknameChange[neo]". A method called with no arguments has null
					// args and is recorded as its bare name.
					return events.add(method.getName() + (args != null ? Arrays.asList(args) : ""));
				}));

		// loadMyProfile answers with both the profile and the result, so both go into one array
		// for the single reference.
		Object[] loaded = call(r -> HSPMyProfile.loadMyProfile((p, res) -> r.set(new Object[] { p, res })));
		ok((HSPResult) loaded[1]);
		HSPMyProfile my = (HSPMyProfile) loaded[0];
		assertEquals(me, my.getMemberNo());
		assertEquals(server.member(me).nickname, my.getNickname());

		// Reported before any detailed profile is loaded, with the caches on.
		ok(call(r -> my.reportIdpID(HSPIDPCode.HSP_IDP_FACEBOOK, "fb-7", r::set)));
		// The nickname report changes both the server's member record and this local object, which
		// is checked right after.
		ok(call(r -> my.reportNickname("neo", r::set)));
		ok(call(r -> my.reportTodayWords("hello", r::set)));
		assertEquals("neo", server.member(me).nickname);
		assertEquals("neo", my.getNickname());

		// The remaining reports and confirms run after the detailed profile has been loaded,
		// unlike the three above.
		Object[] detail = call(r -> my.loadDetailedProfile((d, res) -> r.set(new Object[] { d, res })));
		ok((HSPResult) detail[1]);
		ok(call(r -> my.reportGender(HSPGender.HSP_GENDER_FEMALE, r::set)));
		ok(call(r -> my.reportBirthDate(2000, 1, 1, r::set)));
		ok(call(r -> my.reportGameUserData("level=3", r::set)));
		ok(call(r -> my.confirmToExposeAge(true, r::set)));
		ok(call(r -> my.confirmToExposeGender(true, r::set)));
		ok(call(r -> my.confirmToExposeIdpID(HSPIDPCode.HSP_IDP_FACEBOOK, false, r::set)));
		ok(call(r -> my.confirmToExposeOnline(false, r::set)));
		// The local flag follows the confirm just made, without reloading.
		assertFalse(my.isOnlineExposed());
		// The stand-in's domain (OBDANO) has no address book.
		assertEquals(4109, call((AtomicReference<HSPResult> r) -> my.confirmToUseAddressbook(true, r::set)).getCode());

		// A certification number reported before any has been requested is expected to fail with
		// 0x70002.
		assertEquals(0x70002, call((AtomicReference<HSPResult> r) -> my.reportPhoneNo(1, r::set)).getCode());
		ok(call(r -> my.requestCertificationNo("010-1234-5678", r::set)));
		// The server keeps the number it generated for the request in the member's data. The test
		// reads it there to report the matching number.
		int certNo = (Integer) server.member(me).data.get("certNo");
		ok(call(r -> my.reportPhoneNo(certNo, r::set)));
		// The number requested as "010-1234-5678" is kept without its hyphens, as "01012345678".
		assertEquals("01012345678", my.getPhoneNo());

		// The listener gets the age in full years, not the date. It is computed from the same
		// 2000-01-01 birth date and today, so the expectation stays right whatever day the test
		// runs.
		int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
		// The failed address-book confirm, the early phone report and requestCertificationNo add
		// no entry, so eleven events remain, in call order. The two IdP events carry no arguments
		// and show as bare names.
		assertEquals(Arrays.asList("onMyProfileIdpIDChange", "onMyProfileNicknameChange[neo]", "onMyProfileTodayWordsChange[hello]",
				"onMyProfileGenderChange[HSP_GENDER_FEMALE]", "onMyProfileBirthDateChange[" + age + "]",
				"onMyProfileGameUserDataChange[level=3]", "onMyProfileExposeAgeChange[true]", "onMyProfileExposeGenderChange[true]",
				"onMyProfileExposeIdpIDChange", "onMyProfileExposeOnlineChange[false]", "onMyProfilePhoneNoChange[01012345678]"),
				events);

		// The detailed profile comes back from the cache, as the reports left it, without a request.
		int requests = server.lighthouseLog.size();
		// The request count is read just before this load and compared after it, so any request to
		// the server would fail the test.
		HSPDetailedProfile cached = call((AtomicReference<HSPDetailedProfile> r) -> my.loadDetailedProfile((d, res) -> r.set(d)));
		assertEquals(requests, server.lighthouseLog.size());
		assertEquals("hello", cached.getTodayWords());
		assertEquals(HSPGender.HSP_GENDER_FEMALE, cached.getGender());
		assertEquals(age, cached.getAge());
		assertEquals("level=3", cached.getGameUserData());
		assertEquals("fb-7", cached.getIdpID(HSPIDPCode.HSP_IDP_FACEBOOK));
		assertFalse(cached.isIdpIDExposed(HSPIDPCode.HSP_IDP_FACEBOOK));
		assertTrue(cached.isAgeExposed());

		// The photo: uploaded as a bitmap and from a file, served back, deleted.
		events.clear();
		// An 8 by 6 bitmap is uploaded, and the width of the download proves the same image comes
		// back.
		ok(call(r -> my.uploadProfileImage(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), r::set)));
		assertEquals(8, call((AtomicReference<Bitmap> r) -> my.downloadProfileImage(false, (b, res) -> r.set(b))).getWidth());
		// The thumbnail URL for this member points at slot 1 of the profile's photos.
		List<String> urls = call(r -> HSPProfile.requestProfileImageUrls(Collections.singletonList(me), true, (u, res) -> r.set(u)));
		assertTrue(urls.get(0), urls.get(0).contains("/profiles/" + me + "/slots/1/photo?thumbnail=true"));

		// The file holds a 4 by 4 PNG, so a width of 4 on download shows it replaced the 8-pixel
		// image.
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ok(call(r -> my.uploadImageFromPath(file.getPath(), r::set)));
		assertEquals(4, call((AtomicReference<Bitmap> r) -> my.downloadProfileImage(true, (b, res) -> r.set(b))).getWidth());

		// After the delete, the download succeeds but brings no bitmap.
		ok(call(r -> my.deleteProfileImage(r::set)));
		Object[] gone = call(r -> my.downloadProfileImage(false, (b, res) -> r.set(new Object[] { b, res })));
		ok((HSPResult) gone[1]);
		assertNull(gone[0]);
		// Only two events arrive after the clear, and the last one carries null for the deleted
		// photo.
		assertEquals(2, events.size());
		assertEquals("onMyProfileImageChange[null]", events.get(1));
	}
}
