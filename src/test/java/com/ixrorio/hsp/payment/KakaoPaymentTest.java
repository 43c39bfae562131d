/*
 * Checks store KS. The launching answer carries a client id and keys for two identity providers,
 * and a purchase fails until Kakao.pay is set. It then succeeds without any add-item delivery.
 */
package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.kakao.api.Kakao;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Payments;

public class KakaoPaymentTest extends PaymentGameTest {

	@Test
	@SuppressWarnings("unchecked")
	public void cancelledUnlessPaidThenDone() {
		// The launching answer's idpInfo with the game's Kakao channel (consumerKey) and secret.
		JSONObject idp = new JSONObject();
		idp.put("neoClientId", "standin-client");
		// One entry per name, each with consumerKey name-key and consumerSecret name-secret, e.g.
		// kakao-key and kakao-secret for kakao.
		for (String name : new String[] { "toast", "kakao" }) {
			JSONObject info = new JSONObject();
			info.put("consumerKey", name + "-key");
			info.put("consumerSecret", name + "-secret");
			idp.put(name, info);
		}
		// Added to the launching answer before loggedIn runs the login.
		server.launchingExtra.put("idpInfo", idp);
		HSPConfiguration.getInstance(RuntimeEnvironment.getApplication()).setConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP", "false");
		Activity activity = loggedIn("KS");
		assertFalse(purchase(activity, "gem10").isSuccess());

		Kakao.pay = true;
		HSPResult bought = purchase(activity, "gem10");
		assertTrue(String.valueOf(bought), bought.isSuccess());
		// Kakao's game shop gives the item itself: no add-item.
		assertTrue(Payments.deliveries.isEmpty());
	}
}
