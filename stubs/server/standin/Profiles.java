/*
 * Stand-in server: the profile, my-profile and social answers of the lighthouse and the photo HTTP
 * service, from per-member state kept here (nickname, login games and phone number on the Member).
 */
package standin;

import XDR.IMessage;

import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.hsp13.request.ExposePropertyOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGender;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGender;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.IdpInfo;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.function.Predicate;

final class Profiles {

	/** Status for a member the server does not know. */
	static final int NO_MEMBER = 0x70001;
	/** Status for a wrong certification number or phone number. */
	static final int BAD_CERTIFICATION = 0x70002;
	static final byte FOLLOW = 1;

	/** What a member reported about itself, its relations (target to type, in order) and its photos by slot. */
	static final class State {
		String todayWord = "";
		String gender = "";
		String birthDate = "";
		String certPhoneNo;
		boolean exposeOnline = true;
		boolean exposeAge;
		boolean exposeGender;
		boolean allowedPhoneBook;
		boolean nicknameChanged;
		final Map<String, String> idpIds = new LinkedHashMap<String, String>();
		final Map<String, Boolean> idpExposed = new HashMap<String, Boolean>();
		final Map<Integer, String> gameUserData = new HashMap<Integer, String>();
		final Map<Long, Byte> relations = new LinkedHashMap<Long, Byte>();
		final Map<Integer, byte[]> photos = new HashMap<Integer, byte[]>();
	}

	private static final Map<StandInServer.Member, State> STATES = new WeakHashMap<StandInServer.Member, State>();
	private static final Random RANDOM = new Random();

	private Profiles() {
	}

	static synchronized State state(StandInServer.Member m) {
		State st = STATES.get(m);
		if (st == null) {
			st = new State();
			STATES.put(m, st);
		}
		return st;
	}

	/** The answer's Profile of a member (validCode "D" for one the server does not know); shared with Plays. */
	static synchronized Profile profile(StandInServer s, long memberNo) {
		Profile p = new Profile();
		p.memberNo = memberNo;
		StandInServer.Member m = s.member(memberNo);
		if (m == null) {
			p.validCode = "D";
			return p;
		}
		p.validCode = "";
		p.nickname = m.nickname;
		p.exposeOnline = state(m).exposeOnline;
		if (m.lastLoginTime > 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			p.lastLoginTime = format.format(new Date(m.lastLoginTime));
		}
		p.recentlyPlayedGameNo = m.gameNos.isEmpty() ? 0 : m.gameNos.get(m.gameNos.size() - 1);
		p.reserved = StandInServer.json(photoUrls(s, memberNo));
		return p;
	}

	private static Map<String, String> photoUrls(StandInServer s, long memberNo) {
		Map<String, String> urls = new HashMap<String, String>();
		String url = s.getHttpBase() + "photo/hsp1_1/profiles/" + memberNo + "/slots/1/photo?thumbnail=";
		urls.put("pho", url + "false");
		urls.put("thm", url + "true");
		return urls;
	}

	private static <Q extends IMessage, A extends IMessage> void on(StandInServer s, Class<Q> req, Class<A> ans,
			StandInServer.Answerer<Q, A> answerer) {
		s.on(req, ans, (q, a, from) -> {
			synchronized (Profiles.class) {
				answerer.answer(q, a, from);
			}
		});
	}

	/** The member the request names, or null after setting NO_MEMBER on the answer. */
	private static StandInServer.Member known(StandInServer s, long memberNo, IMessage ans) throws ReflectiveOperationException {
		StandInServer.Member m = s.member(memberNo);
		if (m == null) {
			StandInServer.status(ans, NO_MEMBER);
		}
		return m;
	}

	private static List<StandInServer.Member> members(StandInServer s, Predicate<StandInServer.Member> filter) {
		List<StandInServer.Member> list = new ArrayList<StandInServer.Member>();
		for (StandInServer.Member m : s.members.values()) {
			if (filter.test(m)) {
				list.add(m);
			}
		}
		list.sort((a, b) -> Long.compare(a.memberNo, b.memberNo));
		return list;
	}

	private static List<Long> related(StandInServer.Member m, byte type) {
		List<Long> list = new ArrayList<Long>();
		for (Map.Entry<Long, Byte> e : state(m).relations.entrySet()) {
			if (e.getValue() == type) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	private static <T> List<T> page(List<T> list, int offset, int count) {
		int from = Math.min(Math.max(offset, 0), list.size());
		return list.subList(from, from + Math.min(list.size() - from, Math.max(count, 0)));
	}

	private static void addProfiles(StandInServer s, List<?> membersOrNos, int offset, int count, List<Profile> out) {
		for (Object o : page(membersOrNos, offset, count)) {
			out.add(profile(s, o instanceof Long ? (Long) o : ((StandInServer.Member) o).memberNo));
		}
	}

	static void install(final StandInServer s) {
		// HSPProfile: profiles, current games, photo URLs, relations both ways, detail
		on(s, ReqGetProfileOnlineList.class, AnsGetProfileOnlineList.class, (req, ans, from) -> {
			for (long no : req.memberNoList) {
				Profile p = profile(s, no);
				ProfileOnline o = new ProfileOnline();
				o.memberNo = no;
				o.online = s.connectionOf(no) != null;
				o.validCode = p.validCode;
				o.nickname = p.nickname;
				o.exposeOnline = p.exposeOnline;
				o.lastLoginTime = p.lastLoginTime;
				o.recentlyPlayedGameNo = p.recentlyPlayedGameNo;
				o.reserved = p.reserved;
				ans.memberNoList.add(no);
				ans.profileMap.put(no, o);
			}
		});
		on(s, ReqGetCurrentGameNo.class, AnsGetCurrentGameNo.class, (req, ans, from) -> {
			for (long no : req.memberNoList) {
				if (s.member(no) != null) {
					ans.currentGameNoMap.put(no, s.connectionOf(no) != null ? profile(s, no).recentlyPlayedGameNo : 0);
				}
			}
		});
		on(s, ReqGetPhotoUrlList.class, AnsGetPhotoUrlList.class, (req, ans, from) -> {
			for (long no : req.memberNoList) {
				if (s.member(no) != null) {
					ans.memberNoList.add(no);
					ans.photoUrlMap.put(no, StandInServer.json(photoUrls(s, no)));
				}
			}
		});
		on(s, ReqGetBothRelation.class, AnsGetBothRelation.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			StandInServer.Member t = m == null ? null : known(s, req.targetMemberNo, ans);
			if (t != null) {
				ans.forwardRelationType = state(m).relations.getOrDefault(t.memberNo, (byte) 0);
				ans.backwardRelationType = state(t).relations.getOrDefault(m.memberNo, (byte) 0);
			}
		});
		on(s, ReqGetProfileDetail.class, AnsGetProfileDetail.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m == null) {
				return;
			}
			State st = state(m);
			ans.nicknameChanged = st.nicknameChanged;
			ans.age = age(st.birthDate);
			ans.gender = st.gender;
			ans.todayWord = st.todayWord;
			ans.exposeAge = st.exposeAge;
			ans.exposeGender = st.exposeGender;
			for (Map.Entry<String, String> e : st.idpIds.entrySet()) {
				IdpInfo idp = new IdpInfo();
				idp.idpCode = e.getKey();
				idp.idpId = e.getValue();
				idp.expose = st.idpExposed.getOrDefault(e.getKey(), true);
				ans.idpInfoList.add(idp);
			}
			ans.playedGameNoList.addAll(m.gameNos);
			ans.gameUserData = st.gameUserData.getOrDefault(req.header.gameNo, "");
			ans.phoneNo = maskedPhoneNo(m);
		});

		// HSPMyProfile: my profile and each reported property
		on(s, ReqGetMyProfile.class, AnsGetMyProfile.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				ans.profile = profile(s, m.memberNo);
				ans.ixrorioId = "";
				ans.allowedPhoneBook = state(m).allowedPhoneBook;
				ans.phoneNo = maskedPhoneNo(m);
			}
		});
		on(s, ReqSetExposeOption.class, AnsSetExposeOption.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m == null) {
				return;
			}
			State st = state(m);
			for (ExposePropertyOption o : req.exposePropList) {
				if ("online".equals(o.exposeCode)) {
					st.exposeOnline = o.expose;
				} else if ("gender".equals(o.exposeCode)) {
					st.exposeGender = o.expose;
				} else if ("age".equals(o.exposeCode)) {
					st.exposeAge = o.expose;
				}
			}
			for (ExposeIdpOption o : req.exposeIdpList) {
				st.idpExposed.put(o.idpCode, o.expose);
			}
		});
		on(s, ReqSetAllowedPhoneBook.class, AnsSetAllowedPhoneBook.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				state(m).allowedPhoneBook = req.allow;
			}
		});
		on(s, ReqSetBirthDate.class, AnsSetBirthDate.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				state(m).birthDate = req.birthDate;
				ans.age = age(req.birthDate);
			}
		});
		on(s, ReqSetGameUserData.class, AnsSetGameUserData.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				state(m).gameUserData.put(req.gameNo, req.gameUserData);
			}
		});
		on(s, ReqSetGender.class, AnsSetGender.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				state(m).gender = req.gender;
			}
		});
		on(s, ReqSetIdpId.class, AnsSetIdpId.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				state(m).idpIds.put(req.idpCode, req.idpId);
			}
		});
		on(s, ReqSetNickname.class, AnsSetNickname.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				m.nickname = req.nickname;
				state(m).nicknameChanged = true;
			}
		});
		on(s, ReqSetTodayWord.class, AnsSetTodayWord.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				state(m).todayWord = req.todayWord;
			}
		});
		// The certification number "sent by SMS" is left in Member.data "certNo" for whoever reads the phone.
		on(s, ReqSendCertNoSms.class, AnsSendCertNoSms.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m == null) {
				return;
			}
			if ("0".equals(req.phoneNo)) {
				StandInServer.status(ans, BAD_CERTIFICATION);
				return;
			}
			state(m).certPhoneNo = req.phoneNo;
			m.data.put("certNo", 100000 + RANDOM.nextInt(900000));
		});
		on(s, ReqSetPhoneNo.class, AnsSetPhoneNo.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m == null) {
				return;
			}
			State st = state(m);
			if (st.certPhoneNo == null || !Integer.valueOf(req.certificationNo).equals(m.data.get("certNo"))) {
				StandInServer.status(ans, BAD_CERTIFICATION);
				return;
			}
			m.data.put("phoneNo", EncryptUtil.unmaskPhoneNumber(Integer.parseInt(st.certPhoneNo)));
			st.certPhoneNo = null;
			m.data.remove("certNo");
			ans.phoneNo = maskedPhoneNo(m);
		});

		// HSPSocial: follow/block lists and counts, followers, searches by game, nickname, phone and idp id
		on(s, ReqAddInRelationList.class, AnsAddInRelationList.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m == null) {
				return;
			}
			for (long no : req.memberNoList) {
				if (known(s, no, ans) == null) {
					ans.profileList.clear();
					return;
				}
				ans.profileList.add(profile(s, no));
			}
			for (long no : req.memberNoList) {
				state(m).relations.remove(no);
				state(m).relations.put(no, req.relationType);
			}
		});
		on(s, ReqDeleteInRelationList.class, AnsDeleteInRelationList.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				for (long no : req.memberNoList) {
					state(m).relations.remove(no, req.relationType);
				}
			}
		});
		on(s, ReqGetRelationCount.class, AnsGetRelationCount.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				ans.count = related(m, req.relationType).size();
			}
		});
		on(s, ReqGetRelationList.class, AnsGetRelationList.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				addProfiles(s, related(m, req.relationType), req.offset, req.count, ans.profileList);
			}
		});
		on(s, ReqGetFollowerList.class, AnsGetFollowerList.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				addProfiles(s, members(s, f -> state(f).relations.getOrDefault(m.memberNo, (byte) 0) == FOLLOW), req.offset,
						req.count, ans.profileList);
			}
		});
		on(s, ReqGetIdpIdOnWhiteList.class, AnsGetIdpIdOnWhiteList.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m == null) {
				return;
			}
			addProfiles(s, related(m, FOLLOW), req.offset, req.count, ans.profileList);
			for (Profile p : ans.profileList) {
				State st = state(s.member(p.memberNo));
				ans.idpIdList.add(st.idpExposed.getOrDefault(req.idpCode, true) ? st.idpIds.getOrDefault(req.idpCode, "") : "");
			}
		});
		on(s, ReqGetWhiteListInGame.class, AnsGetWhiteListInGame.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				List<Long> followed = related(m, FOLLOW);
				addProfiles(s, members(s, f -> followed.contains(f.memberNo) && f.gameNos.contains(req.gameNo)), req.offset,
						req.count, ans.profileList);
			}
		});
		on(s, ReqGetGameUserList.class, AnsGetGameUserList.class, (req, ans, from) -> {
			if (known(s, req.requesterMemberNo, ans) != null) {
				addProfiles(s, members(s, f -> f.memberNo != req.requesterMemberNo && f.gameNos.contains(req.gameNo)),
						req.offset, req.count, ans.profileList);
			}
		});
		on(s, ReqGetSuggestedWhiteList.class, AnsGetSuggestedWhiteList.class, (req, ans, from) -> {
			StandInServer.Member m = known(s, req.memberNo, ans);
			if (m != null) {
				addProfiles(s, members(s, f -> f != m && !state(m).relations.containsKey(f.memberNo) && f.gameNos.contains(req.gameNo)),
						req.offset, req.count, ans.profileList);
			}
		});
		on(s, ReqSearchNickname.class, AnsSearchNickname.class, (req, ans, from) -> {
			if (known(s, req.memberNo, ans) != null) {
				addProfiles(s, members(s, f -> f.nickname != null && f.nickname.contains(req.searchNickname)), req.offset,
						req.count, ans.profileList);
			}
		});
		on(s, ReqGetMemberPhoneNoList.class, AnsGetMemberPhoneNoList.class, (req, ans, from) -> {
			for (long no : req.memberNoList) {
				StandInServer.Member m = s.member(no);
				if (m != null) {
					ans.memberNoList.add(no);
					ans.phoneNoMap.put(no, maskedPhoneNo(m));
				}
			}
		});
		// An OAuth id is an idp id the member reported, or else the id it logged in with.
		on(s, ReqGetMemberNoListByOauthIdList.class, AnsGetMemberNoListByOauthIdList.class, (req, ans, from) -> {
			for (String id : req.oauthIdList) {
				for (StandInServer.Member m : members(s, f -> id.equals(idpId(f, req.oauthProvider)))) {
					ans.memberNoMap.put(id, m.memberNo);
				}
			}
		});
		on(s, ReqGetOAuthIdListByMemberNoList.class, AnsGetOAuthIdListByMemberNoList.class, (req, ans, from) -> {
			for (long no : req.memberNoList) {
				StandInServer.Member m = s.member(no);
				if (m != null) {
					List<String> ids = new ArrayList<String>(state(m).idpIds.values());
					ans.oauthIdMap.put(no, ids.isEmpty() ? m.oAuthUserID : ids.get(ids.size() - 1));
				}
			}
		});
		on(s, ReqSendRecommendEmail.class, AnsSendRecommendEmail.class, (req, ans, from) -> known(s, req.memberNo, ans));
		on(s, ReqSendRecommendSms.class, AnsSendRecommendSms.class, (req, ans, from) -> known(s, req.memberNo, ans));

		// Photo service: slot photos per member (POST multipart PNG, GET, DELETE), images attached to messages (POST, GET)
		final List<byte[]> attached = new ArrayList<byte[]>();
		s.onHttp("/photo/", (method, path, query, body, out) -> {
			synchronized (Profiles.class) {
				List<String> seg = new ArrayList<String>(Arrays.asList(path.split("/+")));
				seg.remove("");
				if (seg.size() == 4 && "attach".equals(seg.get(2)) && "GET".equals(method)) {
					int n = Integer.parseInt(seg.get(3).replace(".png", ""));
					if (n >= attached.size()) {
						return 404;
					}
					out.write(attached.get(n));
					return 200;
				}
				StandInServer.Member m = seg.size() > 4 ? s.member(Long.parseLong(seg.get(3))) : null;
				if (m == null) {
					return 404;
				}
				if ("attach".equals(seg.get(4)) && "POST".equals(method) && body.length > 0) {
					attached.add(part(body));
					String url = s.getHttpBase() + "photo/hsp1_1/attach/" + (attached.size() - 1) + ".png";
					out.write(StandInServer.json(Collections.singletonMap("downUrl", url)).getBytes(StandardCharsets.UTF_8));
					return 200;
				}
				Integer slot = seg.size() > 5 && "slots".equals(seg.get(4)) ? Integer.valueOf(seg.get(5)) : null;
				Map<Integer, byte[]> photos = state(m).photos;
				if (slot == null) {
					return 404;
				} else if (seg.size() == 7 && "GET".equals(method)) {
					byte[] photo = photos.get(slot);
					if (photo == null) {
						return 404;
					}
					out.write(photo);
				} else if (seg.size() == 6 && "POST".equals(method) && body.length > 0) {
					photos.put(slot, part(body));
				} else if (seg.size() == 6 && "DELETE".equals(method)) {
					photos.remove(slot);
				} else {
					return 400;
				}
				return 200;
			}
		});
	}

	private static String idpId(StandInServer.Member m, String provider) {
		for (Map.Entry<String, String> e : state(m).idpIds.entrySet()) {
			if (e.getKey().equalsIgnoreCase(provider)) {
				return e.getValue();
			}
		}
		return m.oAuthProvider.equalsIgnoreCase(provider) ? m.oAuthUserID : null;
	}

	/** The registered phone number (Member.data "phoneNo", plain digits, also read by Plays) masked as the SDK sends it; "0" for none. */
	private static String maskedPhoneNo(StandInServer.Member m) {
		Object phoneNo = m.data.get("phoneNo");
		return phoneNo == null ? "0" : Integer.toString(EncryptUtil.maskPhoneNumber(phoneNo.toString()));
	}

	/** Full years since a yyyyMMdd... birth date; 0 when none was reported. */
	private static int age(String birthDate) {
		if (birthDate == null || birthDate.length() < 8) {
			return 0;
		}
		return Period.between(LocalDate.parse(birthDate.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
	}

	/** The content of the first part of a multipart body (the boundary is its first line). */
	private static byte[] part(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
		return Arrays.copyOfRange(body, start, end);
	}
}
