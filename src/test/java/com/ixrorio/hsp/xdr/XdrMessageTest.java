/*
 * Round-trip tests for generated XDR messages. fill uses reflection to give each public instance
 * field a non-default value that differs from the other fields. Save turns the message into a
 * frame, Load reads the frame into a fresh instance, and assertSameFields compares the two,
 * descending into nested messages. The other tests check three things: Load throws XDRException on
 * a frame that carries another message's id, lists and maps of sub-messages come back intact, and
 * the transaction id sits at a fixed byte offset in request and answer frames.
 */
package com.ixrorio.hsp.xdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;

import org.junit.Test;

import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;

import XDR.IMessage;
import XDR.XDRException;

public class XdrMessageTest {

	/** Gives every public field (nested messages included) a distinct value. */
	private static void fill(Object msg, int seed) throws Exception {
		// Class.getFields gives public fields, inherited ones included, in no set order. Static
		// fields such as nMsgID are skipped because they belong to the class, and setting a static
		// final field would throw.
		for (Field f : msg.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			// The seed goes up before each field, so fill(item, 1000) gives the first field
			// handled 1001, the next 1002, and so on.
			seed++;
			Class<?> t = f.getType();
			if (t == String.class) {
				f.set(msg, f.getName() + seed);
			} else if (t == int.class) {
				f.setInt(msg, seed);
			} else if (t == long.class) {
				// From seed 3 on, the value is past the int range (3 × 1000000007 = 3000000021 >
				// 2147483647), so a long carried as four bytes would not match.
				f.setLong(msg, seed * 1000000007L);
			} else if (t == double.class) {
				// The half keeps the value off whole numbers, so a double that passed through an
				// int would come back different.
				f.setDouble(msg, seed + 0.5);
			} else if (t == boolean.class) {
				// A field left false would pass even if it were never written, because false is
				// the default.
				f.setBoolean(msg, true);
			} else if (IMessage.class.isAssignableFrom(t)) {
				// The nested message must already exist. Its seed is multiplied by 100 to keep its
				// values apart from the parent's: a nested field reached at seed 3 fills from 301.
				fill(f.get(msg), seed * 100);
			} else {
				// A field of any other type, such as a list, fails the test here instead of
				// quietly keeping its default, so a new field type needs a branch above.
				fail("no value for " + f);
			}
		}
	}

	/**
	 * Other values are compared in boxed form, so doubles must match exactly, and the field name
	 * labels any failure.
	 */
	private static void assertSameFields(Object expected, Object actual) throws Exception {
		for (Field f : expected.getClass().getFields()) {
			if (IMessage.class.isAssignableFrom(f.getType())) {
				assertSameFields(f.get(expected), f.get(actual));
			} else {
				assertEquals(f.getName(), f.get(expected), f.get(actual));
			}
		}
	}

	/**
	 * ByteBuffer.wrap shares the frame's array, so putInt writes AnsSetOffline's id, big-endian,
	 * into the first four bytes that Load reads. The fail inside the try throws AssertionError,
	 * which the XDRException catch does not take.
	 */
	@Test
	public void frameOfAnotherMessageIsRefused() throws Exception {
		ReqToastGuestLogin req = new ReqToastGuestLogin();
		fill(req, 0);
		byte[] frame = req.Save();
		ByteBuffer.wrap(frame).putInt(0, AnsSetOffline.nMsgID);
		try {
			new ReqToastGuestLogin().Load(frame, 0);
			fail("a frame of another message was loaded");
		} catch (XDRException expected) {
		}
	}

	@Test
	public void typedListOfSubMessagesSurvives() throws Exception {
		AnsGetRankingListByRankingKey2 ans = new AnsGetRankingListByRankingKey2();
		// The status is set by hand because fill only touches the items; 7 differs from the
		// default 0.
		ans.header.status = 7;
		for (int i = 0; i < 2; i++) {
			RankingItem item = new RankingItem();
			fill(item, i * 1000);
			ans.rankingList.add(item);
		}
		AnsGetRankingListByRankingKey2 back = new AnsGetRankingListByRankingKey2();
		// This test loads from a byte array and mapSurvives loads from an InputStream, so both
		// Load paths get a round trip.
		back.Load(ans.Save(), 0);
		assertEquals(7, back.header.status);
		assertEquals(2, back.rankingList.size());
		for (int i = 0; i < 2; i++) {
			assertSameFields(ans.rankingList.get(i), back.rankingList.get(i));
		}
	}

	@Test
	public void mapSurvives() throws Exception {
		AnsGetProfileOnlineList ans = new AnsGetProfileOnlineList();
		for (long no = 1; no <= 3; no++) {
			ProfileOnline p = new ProfileOnline();
			fill(p, (int) no * 100);
			ans.memberNoList.add(no);
			ans.profileMap.put(no, p);
		}
		AnsGetProfileOnlineList back = new AnsGetProfileOnlineList();
		back.Load(new ByteArrayInputStream(ans.Save()));
		assertEquals(ans.memberNoList, back.memberNoList);
		// Comparing key sets, then each value by its key, keeps the check independent of the maps'
		// iteration order.
		assertEquals(ans.profileMap.keySet(), back.profileMap.keySet());
		for (Long no : ans.profileMap.keySet()) {
			assertSameFields(ans.profileMap.get(no), back.profileMap.get(no));
		}
	}

	/**
	 * Every byte of each id differs from the others, so reading eight bytes at the wrong offset or
	 * in the wrong order cannot give the expected long.
	 */
	@Test
	public void transactionIdsSitWhereTheConnectionReadsThem() throws Exception {
		ReqSetOffline req = new ReqSetOffline();
		req.header.verMajor = (short) 1;
		req.header.verMinor = 3;
		req.header.verProtocol = (short) 1;
		req.header.osNo = 2;
		req.header.transactionId = 0x0123456789ABCDEFL;
		req.header.reserved = "{\"timezone\":\"+09:00\"}";
		assertEquals(req.header.transactionId, ByteBuffer.wrap(req.Save()).getLong(16));

		AnsSetOffline ans = new AnsSetOffline();
		ans.header.transactionId = 0x7EDCBA9876543210L;
		assertEquals(ans.header.transactionId, ByteBuffer.wrap(ans.Save()).getLong(4));
	}
}
