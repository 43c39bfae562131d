package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Web pages, the user-auth checks and the notice count, served over HTTP. */
final class Pages {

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
		// memberId (Ixrorio) or idNo (Toast): a member's IdP user id (a guest's too) is known; never re-authenticated here.
		s.onHttp("/auth/check", (method, path, query, body, out) -> {
			String id = query.containsKey("memberId") ? query.get("memberId") : query.get("idNo");
			boolean known = false;
			for (StandInServer.Member m : s.members.values()) {
				known |= id != null && id.equals(m.oAuthUserID);
			}
			String answer = query.containsKey("memberId")
					? (known ? "{\"statusCode\":0,\"lastAuthDt\":\"20260101\",\"isAuthTarget\":\"N\"}" : "{\"statusCode\":1,\"statusMsg\":\"unknown member\"}")
					: (known ? "{\"header\":{\"resultCode\":0},\"finalCertifDate\":\"20260101\",\"certifTargetYn\":\"N\"}"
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
