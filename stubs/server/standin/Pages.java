package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/** Web pages, the user-auth checks and the notice count, served over HTTP. */
final class Pages {

	/** Member.data key of the date (yyyyMMdd) a member last went through the certification page. */
	static final String CERTIFIED = "certifiedDate";
	/** When the notice board's notices were posted (ms). */
	static final long[] NOTICE_TIMES = { 1000L, 2000L, 3000L };

	private Pages() {
	}

	static void install(StandInServer s) {
		Map<String, String> auth = new HashMap<String, String>();
		auth.put("reAuthUrl", s.getHttpBase() + "web/reauth");
		auth.put("checkAuthUrl", s.getHttpBase() + "auth/check");
		s.launchingExtra.put("userAuthentication", auth);

		s.onHttp("/web/", (method, path, query, body, out) -> {
			out.write(("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return 200;
		});
		// The certification page: opening it for a member (by its login token, or its number) certifies the member today.
		s.onHttp("/web/reauth", (method, path, query, body, out) -> {
			StandInServer.Member m = query.containsKey("access_token") ? Accounts.byToken(s, query.get("access_token"))
					: query.containsKey("memberNo") ? s.member(Long.parseLong(query.get("memberNo"))) : null;
			if (m != null) {
				m.data.put(CERTIFIED, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
			}
			out.write(("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return 200;
		});
		// memberId (Ixrorio) or idNo (Toast): a member's IdP user id (a guest's too) is known; it answers the date of its last
		// certification, and is a re-authentication target until it has been certified.
		s.onHttp("/auth/check", (method, path, query, body, out) -> {
			String id = query.containsKey("memberId") ? query.get("memberId") : query.get("idNo");
			StandInServer.Member known = null;
			for (StandInServer.Member m : s.members.values()) {
				known = id != null && id.equals(m.oAuthUserID) ? m : known;
			}
			String date = known == null ? "" : String.valueOf(known.data.getOrDefault(CERTIFIED, ""));
			String target = date.isEmpty() ? "Y" : "N";
			String answer = query.containsKey("memberId")
					? (known != null ? "{\"statusCode\":0,\"lastAuthDt\":\"" + date + "\",\"isAuthTarget\":\"" + target + "\"}"
							: "{\"statusCode\":1,\"statusMsg\":\"unknown member\"}")
					: (known != null ? "{\"header\":{\"resultCode\":0},\"finalCertifDate\":\"" + date + "\",\"certifTargetYn\":\"" + target + "\"}"
							: "{\"header\":{\"resultCode\":1,\"resultMessage\":\"unknown member\"}}");
			out.write(answer.getBytes(StandardCharsets.UTF_8));
			return 200;
		});
		s.onHttp("/notice/", (method, path, query, body, out) -> {
			String last = query.get("lastReadTime");
			long since = last == null || last.isEmpty() ? 0 : Long.parseLong(last);
			int count = 0;
			for (long t : NOTICE_TIMES) {
				count += t > since ? 1 : 0;
			}
			out.write(String.valueOf(count).getBytes(StandardCharsets.UTF_8));
			return 200;
		});
	}
}
