/*
 * Stand-in server: IdP logins and account jobs. tokenLogin.nhn turns an IdP token into a platform
 * access token naming the IdP account (snsCd, snsToken); the lighthouse logs in, maps, resets,
 * withdraws and transfers members from the state the server holds.
 */
package standin;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;

/**
 * Registers the IdP login and account handlers on the StandInServer. install first puts fixed
 * idpInfo and sns key sets into launchingExtra, then serves tokenLogin.nhn over HTTP, which stores
 * a random access token against {snsCd, snsToken} in a map local to install. The OAuth login,
 * mapping and remapping handlers look that token up, so tokenLogin.nhn must come first. A login
 * finds the member holding the IdP account or creates one. Mapping moves the account onto the
 * token's member and refuses with ALREADY_MAPPED unless overwriteYN is "Y", which turns the
 * previous holder back into a guest. Transfer keys are removed when used, and the requesting
 * member's guest entries are repointed to the transferred member.
 */
final class Logins {

	/** The IdP account is mapped to another member (its number is in memberData). */
	static final int ALREADY_MAPPED = 1310829;
	/** Unknown or already used transfer key. */
	static final int INVALID_TRANSFER_KEY = 1310840;

	private Logins() {
	}

	@SuppressWarnings("unchecked")
	static void install(final StandInServer s) {
		// Access tokens handed out by tokenLogin.nhn: token -> {snsCd, IdP user}; transfer keys -> member.
		final Map<String, String[]> accessTokens = new ConcurrentHashMap<String, String[]>();
		final Map<String, Long> transferKeys = new ConcurrentHashMap<String, Long>();

		JSONObject idp = new JSONObject();
		idp.put("neoClientId", "standin-client");
		for (String name : new String[] { "toast", "facebook", "google", "weibo", "naver", "payco", "twitter" }) {
			JSONObject info = new JSONObject();
			info.put("consumerKey", name + "-key");
			info.put("consumerSecret", name + "-secret");
			info.put("clientId", name + "-client");
			idp.put(name, info);
		}
		s.launchingExtra.put("idpInfo", idp);
		// The SNS apps of HSPFacebook / HSPTwitter; their OAuth pages send the browser back to these URLs.
		JSONObject sns = new JSONObject();
		for (String name : new String[] { "facebook", "twitter" }) {
			JSONObject app = new JSONObject();
			app.put("consumerKey", name + "-app");
			app.put("consumerSecret", name + "-app-secret");
			app.put("redirectionUrl", s.getHttpBase() + "sns/" + name + "/callback");
			sns.put(name, app);
		}
		s.launchingExtra.put("sns", sns);

		s.onHttp("/login/tokenLogin.nhn", (method, path, query, body, out) -> {
			JSONObject ans = new JSONObject();
			String snsToken = query.get("snsToken") != null ? query.get("snsToken") : query.get("authCode");
			if (snsToken == null || snsToken.isEmpty() || query.get("snsCd") == null) {
				ans.put("errorType", "INVALID_SNS_TOKEN");
			} else {
				String token = "at-" + UUID.randomUUID();
				accessTokens.put(token, new String[] { query.get("snsCd"), snsToken });
				ans.put("errorType", "success");
				ans.put("access_token", token);
				ans.put("access_token_secret", "secret-" + token);
				ans.put("expires_in", "3600");
			}
			out.write(ans.toJSONString().getBytes(StandardCharsets.UTF_8));
			return 200;
		});

		s.on(ReqToastLoginByOAuth.class, AnsToastLoginByOAuth.class, (req, ans, from) -> {
			String[] account = accessTokens.get(String.valueOf(req.oAuthData.token));
			if (account == null) {
				StandInServer.status(ans, Accounts.INVALID_TOKEN);
				return;
			}
			StandInServer.Member m = holder(s, account);
			if (m == null) {
				m = s.newMember();
				m.oAuthProvider = account[0];
				m.oAuthUserID = account[1];
			}
			ans.token = Accounts.login(s, m, from, ans.memberData);
			ans.oAuthAccessToken = account[1];
		});
		s.on(ReqToastMappingByOAuth.class, AnsToastMappingByOAuth.class, (req, ans, from) -> {
			ans.token = map(s, accessTokens.get(String.valueOf(req.oAuthData.token)), req.token, "N", ans, from, ans.memberData);
		});
		s.on(ReqToastReMappingByOAuth.class, AnsToastReMappingByOAuth.class, (req, ans, from) -> {
			ans.token = map(s, accessTokens.get(String.valueOf(req.oAuthData.token)), req.token, req.overwriteYN, ans, from, ans.memberData);
		});
		s.on(ReqNotifySyncMemberInfo.class, AnsNotifySyncMemberInfo.class, (req, ans, from) -> {
			if (s.member(req.memberNo) == null) {
				StandInServer.status(ans, Accounts.INVALID_TOKEN);
			}
		});
		s.on(ReqSetOffline.class, AnsSetOffline.class, (req, ans, from) -> from.memberNo = 0);
		s.on(ReqToastResetDevice.class, AnsToastResetDevice.class, (req, ans, from) -> {
			// The device forgets its guest member; its next guest login makes a new one.
			s.guests.values().remove(from.memberNo);
			from.memberNo = 0;
		});
		s.on(ReqToastWithdrawAccount.class, AnsToastWithdrawAccount.class, (req, ans, from) -> {
			StandInServer.Member m = Accounts.byToken(s, req.token);
			if (m == null) {
				StandInServer.status(ans, Accounts.INVALID_TOKEN);
				return;
			}
			s.members.remove(m.memberNo);
			s.guests.values().remove(m.memberNo);
			from.memberNo = 0;
		});
		s.on(ReqGetTransferKey.class, AnsGetTransferKey.class, (req, ans, from) -> {
			ans.transferKey = Long.toString(UUID.randomUUID().getMostSignificantBits() & 0xffffffffL, 36).toUpperCase();
			transferKeys.put(ans.transferKey, req.memberNo);
		});
		s.on(ReqTransferAccount.class, AnsTransferAccount.class, (req, ans, from) -> {
			Long no = req.transferKey != null ? transferKeys.remove(req.transferKey) : null;
			StandInServer.Member m = no != null ? s.member(no) : null;
			if (m == null) {
				StandInServer.status(ans, INVALID_TRANSFER_KEY);
				return;
			}
			// This device's guest now stands for the transferred member.
			for (Map.Entry<String, Long> e : s.guests.entrySet()) {
				if (e.getValue() == req.memberNo) {
					e.setValue(m.memberNo);
				}
			}
			from.memberNo = m.memberNo;
			Accounts.fill(m, ans.memberData);
		});
		s.on(ReqGetServerGMTTime.class, AnsGetServerGMTTime.class, (req, ans, from) -> {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			ans.serverGMTTime = format.format(new Date());
		});
		s.on(ReqToastGetDefaultMemberNo.class, AnsToastGetDefaultMemberNo.class, (req, ans, from) -> {
			StandInServer.Member m = s.member(from.memberNo);
			if (m != null) {
				ans.defaultMemberNo = m.memberNo;
				ans.defaultNickname = m.nickname;
				ans.isMapping = !"GUEST".equals(m.oAuthProvider);
			}
		});
		s.on(ReqGetRecommendLoginType.class, AnsGetRecommendLoginType.class, (req, ans, from) -> {
			StandInServer.Member m = s.member(from.memberNo);
			ans.sessionID = req.commonData.sessionID != 0 ? req.commonData.sessionID : System.nanoTime();
			// 1: guest, 3: IdP login, as the client numbers its login types.
			ans.loginTypeRecommendedByServer = m == null || "GUEST".equals(m.oAuthProvider) ? 1 : 3;
			ans.lastLoggedInIDPUserID = m != null ? m.oAuthUserID : "";
			ans.defaultNickname = m != null ? m.nickname : "";
		});
	}

	/** The member holding the IdP account, or null. */
	private static StandInServer.Member holder(StandInServer s, String[] account) {
		for (StandInServer.Member m : s.members.values()) {
			if (account[0].equals(m.oAuthProvider) && account[1].equals(m.oAuthUserID)) {
				return m;
			}
		}
		return null;
	}

	/** Maps the IdP account to the member of the token; "Y" takes it from a member holding it. Returns the new token. */
	private static String map(StandInServer s, String[] account, String token, String overwriteYN, XDR.IMessage ans,
			StandInServer.Connection from, ToastLoginAnsMemberData data) throws Exception {
		StandInServer.Member m = Accounts.byToken(s, token);
		if (account == null || m == null) {
			StandInServer.status(ans, Accounts.INVALID_TOKEN);
			return null;
		}
		StandInServer.Member other = holder(s, account);
		if (other != null && other != m) {
			if (!"Y".equalsIgnoreCase(overwriteYN)) {
				StandInServer.status(ans, ALREADY_MAPPED);
				data.memberNo = other.memberNo;
				return null;
			}
			other.oAuthProvider = "GUEST";
			other.oAuthUserID = "";
		}
		m.oAuthProvider = account[0];
		m.oAuthUserID = account[1];
		s.guests.values().remove(m.memberNo);
		return Accounts.login(s, m, from, data);
	}
}
