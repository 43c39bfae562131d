/*
 * Checks member key-value storage and phone-number lookup for the logged-in guest. Data is saved,
 * read back by key for the member and by member number, partly removed, and read again. The second
 * half reads a phone number before and after a certification round. In that round the
 * certification number is read from the server's record of the member and reported back.
 */
package com.ixrorio.hsp.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMemberDataStorage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MemberDataTest extends PlayTest {

	@Test
	public void savesLoadsAndRemovesMemberDataThenReadsAPhoneNumber() {
		loggedIn();
		long me = HSPCore.getInstance().getMemberNo();
		long other = server.newMember().memberNo;
		Map<String, String> data = new HashMap<String, String>();
		data.put("level", "7");
		data.put("coins", "120");
		ok(call(r -> HSPMemberDataStorage.saveMemberData(data, r::set)));
		// The unknown key "none" is left out of the answer; if it were mapped, the sorted string
		// would show a none entry.
		assertEquals("{coins=120, level=7}", load(Arrays.asList("level", "coins", "none"), 0));
		ok(call(r -> HSPMemberDataStorage.removeMemberData(Collections.singletonList("coins"), r::set)));
		assertEquals("{level=7}", load(Arrays.asList("level", "coins"), 0));
		assertEquals("{level=7}", load(Collections.singletonList("level"), me));
		// Another member's storage, read by number, has none of these keys, so the map is empty.
		assertEquals("{}", load(Collections.singletonList("level"), other));

		// a guest without a registered number, then the number it registers
		Object[] none = phone(me);
		assertNull(none[0]);
		assertEquals(131122, ((HSPResult) none[1]).getCode());
		HSPMyProfile my = (HSPMyProfile) MemberDataTest.<Object[]>call(r -> HSPMyProfile.loadMyProfile((p, res) -> r.set(new Object[] { p, res })))[0];
		ok(call(r -> my.requestCertificationNo("010-1234-5678", r::set)));
		int certNo = (Integer) server.member(me).data.get("certNo");
		ok(call(r -> my.reportPhoneNo(certNo, r::set)));
		Object[] registered = phone(me);
		ok((HSPResult) registered[1]);
		assertEquals("01012345678", registered[0]);
		// Member number 0 gets the same code as a member with no registered number.
		assertEquals(131122, ((HSPResult) phone(0)[1]).getCode());
	}

	/** The member data of the keys, from my own storage (memberNo 0) or another member's, sorted. */
	private static String load(List<String> keys, long memberNo) {
		Object[] loaded = call(r -> {
			HSPMemberDataStorage.HSPLoadMemberDataCB cb = (datas, res) -> r.set(new Object[] { datas, res });
			if (memberNo == 0) {
				HSPMemberDataStorage.loadMemberData(keys, cb);
			} else {
				HSPMemberDataStorage.loadMemberDataFromMemberNo(memberNo, keys, cb);
			}
		});
		ok((HSPResult) loaded[1]);
		// Copying into a TreeMap sorts by key, so the string does not depend on the order the map
		// came back in, e.g. {coins=120, level=7}.
		return new TreeMap<Object, Object>((Map<?, ?>) loaded[0]).toString();
	}

	private static Object[] phone(long memberNo) {
		return call(r -> HSPUtil.getRegisteredPhoneNumberByMemberNo(memberNo, (number, res) -> r.set(new Object[] { number, res })));
	}
}
