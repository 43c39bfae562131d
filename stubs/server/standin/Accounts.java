/*
 * Stand-in server: the login and account answers of the lighthouse, from the members the server
 * holds (a guest UUID always maps to the same member; a token names its member).
 */
package standin;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import java.util.UUID;

/**
 * Answers the lighthouse's login and session requests from the StandInServer's in-memory members.
 * A guest login reuses the member recorded for its client UUID or creates one. Token requests find
 * their member by scanning for an equal token. Each login issues a fresh random token and binds
 * the connection's memberNo, and unknown tokens get INVALID_TOKEN.
 */
final class Accounts {

	/** Status the server answers for an unknown or expired token. */
	static final int INVALID_TOKEN = 16386;

	private Accounts() {
	}

	static void install(final StandInServer s) {
		s.on(ReqToastGuestLogin.class, AnsToastGuestLogin.class, (req, ans, from) -> {
			Long no = s.guests.get(req.clientUUID);
			StandInServer.Member m = no != null ? s.member(no) : null;
			if (m == null) {
				m = s.newMember();
				m.oAuthProvider = "GUEST";
				m.oAuthUserID = req.clientUUID;
				s.guests.put(req.clientUUID, m.memberNo);
			}
			ans.token = login(s, m, from, ans.memberData);
		});
		s.on(ReqToastAutoLogin.class, AnsToastAutoLogin.class, (req, ans, from) -> {
			StandInServer.Member m = byToken(s, req.token);
			if (m == null) {
				StandInServer.status(ans, INVALID_TOKEN);
				return;
			}
			ans.token = login(s, m, from, ans.memberData);
		});
		s.on(ReqToastSetOnline.class, AnsToastSetOnline.class, (req, ans, from) -> {
			StandInServer.Member m = byToken(s, req.token);
			if (m == null) {
				StandInServer.status(ans, INVALID_TOKEN);
			} else {
				from.memberNo = m.memberNo;
			}
		});
		s.on(ReqToastUpdateLoginStatus.class, AnsToastUpdateLoginStatus.class, (req, ans, from) -> {
			StandInServer.Member m = s.member(req.header.memberNo);
			if (m == null) {
				StandInServer.status(ans, INVALID_TOKEN);
				return;
			}
			from.memberNo = m.memberNo;
			ans.memberData = new ToastLoginAnsMemberData();
			fill(m, ans.memberData);
		});
		s.on(ReqToastLogout.class, AnsToastLogout.class, (req, ans, from) -> {
			StandInServer.Member m = byToken(s, req.token);
			if (m != null) {
				m.token = null;
			}
			from.memberNo = 0;
		});
		s.ignore(ReqHeartBeat2.class);
		s.on(ReqGetShortTermTicket.class, AnsGetShortTermTicket.class, (req, ans, from) -> {
			ans.ticket = "ticket-" + req.memberNo + "-" + UUID.randomUUID();
		});
	}

	/** Logs the member in on this connection: a new token, and its data in the answer. */
	static String login(StandInServer s, StandInServer.Member m, StandInServer.Connection from, ToastLoginAnsMemberData data) {
		m.token = "token-" + m.memberNo + "-" + UUID.randomUUID();
		from.memberNo = m.memberNo;
		fill(m, data);
		return m.token;
	}

	static void fill(StandInServer.Member m, ToastLoginAnsMemberData data) {
		data.memberNo = m.memberNo;
		data.oAuthProvider = m.oAuthProvider;
		data.oAuthUserID = m.oAuthUserID;
		// A guest has no IdP id type.
		data.idType = "GUEST".equals(m.oAuthProvider) ? "" : m.oAuthProvider;
		data.nickname = m.nickname;
		data.displayName = m.nickname;
		data.birth = "";
		data.photoURL = "";
		data.thumbnailURL = "";
		data.reserved = "";
	}

	static StandInServer.Member byToken(StandInServer s, String token) {
		if (token == null) {
			return null;
		}
		for (StandInServer.Member m : s.members.values()) {
			if (token.equals(m.token)) {
				return m;
			}
		}
		return null;
	}
}
