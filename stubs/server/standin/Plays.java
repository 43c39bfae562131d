/*
 * Stand-in server: rankings, achievements, 1:1 messages and packets, game mails, member data
 * (game buckets), phone numbers by member, and the image and image resize HTTP services, all computed
 * from the in-memory state below.
 */
package standin;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKey;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKeyValue;
import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.RankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchieveItemList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchieveTotal;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.AchieveItem;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveTotal;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.GameBucketInfo;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Plays {

	/** Success status of the game bucket (member data) answers. */
	static final int BUCKET_OK = 16;
	/** No such ranking entry, game mail or achievement. */
	static final int NO_DATA = 458763;
	/** Unknown member (the code HSPUtil reads as invalid or guest member). */
	static final int INVALID_MEMBER = 73747;
	/** Ranking periods every factor is kept for: daily, weekly, monthly, total. */
	static final byte[] PERIODS = { 'D', 'W', 'M', 'T' };
	/** Fixed achievements of every game: id, name, score. */
	static final String[][] ACHIEVEMENTS = { { "first_play", "First play", "10" }, { "score_100", "100 points", "20" },
			{ "all_clear", "All clear", "30" } };

	static final class Entry {
		long memberNo;
		double score;
		String extra;
		int rankChanged;
		long seq;
	}

	static final class Msg {
		long no;
		long sender;
		long receiver;
		byte type;
		String content;
		String time;
		boolean read;
	}

	static final class GameMail {
		long no;
		int gameNo;
		long sender;
		long receiver;
		int contentType;
		String content;
		String sent;
		String received = "";
		boolean senderDeleted;
		boolean receiverDeleted;
	}

	private final StandInServer s;
	/** Ranking lists by "gameNo/factor/period/periodIndex". */
	final Map<String, List<Entry>> rankings = new HashMap<String, List<Entry>>();
	final List<Msg> messages = new ArrayList<Msg>();
	final List<GameMail> mails = new ArrayList<GameMail>();
	/** Achieved ids by "gameNo/memberNo". */
	final Map<String, Set<String>> achieved = new HashMap<String, Set<String>>();
	/** Game buckets by "gameNo/memberNo". */
	final Map<String, Map<String, String>> buckets = new HashMap<String, Map<String, String>>();
	/** Ranking periods closed before their date's end, by period kind (each moves the current period on by one). */
	final Map<Byte, Integer> closed = new HashMap<Byte, Integer>();
	private long seq;

	private Plays(StandInServer s) {
		this.s = s;
	}

	static void install(StandInServer s) {
		s.plays = new Plays(s);
		s.plays.install();
	}

	/** Ends the current period of a kind: its scores become the previous period's, and the new period starts empty. */
	synchronized void closePeriod(byte period) {
		closed.merge(period, 1, Integer::sum);
	}

	/** Serves each request holding this object's lock. */
	private <Q extends IMessage, A extends IMessage> void on(Class<Q> req, Class<A> ans, StandInServer.Answerer<Q, A> answerer) {
		s.on(req, ans, (q, a, from) -> {
			synchronized (this) {
				answerer.answer(q, a, from);
			}
		});
	}

	private void install() {
		// rankings
		on(ReqGetRankingInfoList.class, AnsGetRankingInfoList.class, (req, ans, from) -> {
			for (byte period : PERIODS) {
				ans.rankingInfoList.add(info(1, period, "Score", "pt"));
			}
			ans.rankingInfoList.add(info(2, (byte) 'T', "Level", "lv"));
			ans.defaultRanking.rankingFactor = 1;
			ans.defaultRanking.rankingPeriod = 'W';
		});
		on(ReqSetRankingScore.class, AnsSetRankingScore.class, (req, ans, from) ->
				report(req.gameNo, req.memberNo, req.rankingFactor, req.rankingScore, req.rankingExtra));
		on(ReqSetRankingScoreList.class, AnsSetRankingScoreList.class, (req, ans, from) -> {
			for (RankingScore score : req.scoreList) {
				report(req.gameNo, score.memberNo, score.rankingFactor, score.rankingScore, score.rankingExtra);
			}
		});
		on(ReqGetRankingListByMember.class, AnsGetRankingListByMember.class, (req, ans, from) -> {
			for (RankingKey key : req.rankingKeyList) {
				ans.rankingList.add(mine(ranked(req.gameNo, key, false, m -> true), req.memberNo));
			}
		});
		on(ReqGetRankingListNearMember2.class, AnsGetRankingListNearMember2.class, (req, ans, from) -> {
			List<RankingItem> all = ranked(req.gameNo, req.rankingKey, req.past, m -> true);
			int i = indexOf(all, req.memberNo);
			if (i < 0) {
				StandInServer.status(ans, NO_DATA);
				return;
			}
			ans.rankingList.addAll(all.subList(Math.max(0, i - req.up), Math.min(all.size(), i + req.down + 1)));
		});
		on(ReqGetRankingListByRankingKey2.class, AnsGetRankingListByRankingKey2.class, (req, ans, from) ->
				ans.rankingList.addAll(page(ranked(req.gameNo, req.rankingKey, req.past, m -> true), req.offset, req.count)));
		on(ReqGetFriendRankingListByRankingKey2.class, AnsGetFriendRankingListByRankingKey2.class, (req, ans, from) -> {
			Set<Long> friends = following(req.memberNo);
			List<RankingItem> list = ranked(req.gameNo, req.rankingKey, req.past, m -> m == req.memberNo || friends.contains(m));
			ans.memberRanking = mine(list, req.memberNo);
			ans.rankingList.addAll(page(list, req.offset, req.count));
		});
		// game mates: the members who played (scored in) this game, i.e. everyone in its rankings
		on(ReqGetGameMateRankingListByRankingKey2.class, AnsGetGameMateRankingListByRankingKey2.class, (req, ans, from) -> {
			List<RankingItem> list = ranked(req.gameNo, req.rankingKey, req.past, m -> true);
			ans.memberRanking = mine(list, req.memberNo);
			ans.rankingList.addAll(page(list, req.offset, req.count));
		});
		on(ReqGetRankingListByMemberNoList.class, AnsGetRankingListByMemberNoList.class, (req, ans, from) -> {
			List<RankingItem> list = ranked(req.gameNo, req.rankingKey, req.past,
					m -> m == req.targetMemberNo || req.memberNoList.contains(m));
			ans.targetMemberRanking = mine(list, req.targetMemberNo);
			ans.rankingList.addAll(page(list, req.offset, req.count));
		});
		// 1:1 messages and packets
		on(ReqSendMsg.class, AnsSendMsg.class, (req, ans, from) -> {
			if (s.member(req.receiverMemberNo) == null) {
				StandInServer.status(ans, INVALID_MEMBER);
				return;
			}
			Msg msg = new Msg();
			msg.no = messages.size() + 1;
			msg.sender = req.senderMemberNo;
			msg.receiver = req.receiverMemberNo;
			msg.type = req.messageContentType;
			msg.content = req.messageContent;
			msg.time = time();
			messages.add(msg);
			ans.msg = msgInfo(msg);
			StandInServer.Connection to = s.connectionOf(msg.receiver);
			if (to != null) {
				AnsServerPushMsg push = new AnsServerPushMsg();
				push.info.messageNo = msg.no;
				push.info.senderMemberNo = msg.sender;
				push.info.receiverMemberNo = msg.receiver;
				push.info.messageContentType = msg.type;
				push.info.messageContent = msg.content;
				push.info.timestamp = msg.time;
				to.push(push);
			}
		});
		on(ReqGetReceivedMsgs.class, AnsGetReceivedMsgs.class, (req, ans, from) -> {
			for (Msg msg : messages) {
				if (msg.receiver == req.receiverMemberNo && msg.no >= req.beginMessageNo && ans.msgList.size() < req.count) {
					msg.read = true;
					ans.msgList.add(msgInfo(msg));
				}
			}
		});
		on(ReqGetNewMsg.class, AnsGetNewMsg.class, (req, ans, from) -> {
			for (Msg msg : messages) {
				ans.msgCount += msg.receiver == req.memberNo && !msg.read ? 1 : 0;
			}
		});
		on(ReqSendPacket.class, AnsSendPacket.class, (req, ans, from) -> {
			if (s.member(req.receiverMemberNo) == null) {
				StandInServer.status(ans, INVALID_MEMBER);
				return;
			}
			StandInServer.Connection to = s.connectionOf(req.receiverMemberNo);
			if (to != null) {
				AnsServerPushPacket push = new AnsServerPushPacket();
				push.gameNo = req.gameNo;
				push.type = req.type;
				push.sourceMemberNo = req.senderMemberNo;
				push.packet.addAll(req.packet);
				to.push(push);
			}
		});
		// push notifications go to the device's push service, which the stand-in does not run
		on(ReqSendPushMsg.class, AnsSendPushMsg.class, (req, ans, from) -> {
			if (s.member(req.memberNo) == null) {
				StandInServer.status(ans, INVALID_MEMBER);
			}
		});
		// game mails: each side deletes its own copy
		on(ReqSendGameMail.class, AnsSendGameMail.class, (req, ans, from) -> {
			if (s.member(req.receiverMemberNo) == null) {
				StandInServer.status(ans, INVALID_MEMBER);
				return;
			}
			GameMail mail = new GameMail();
			mail.no = mails.size() + 1;
			mail.gameNo = req.gameNo;
			mail.sender = req.senderMemberNo;
			mail.receiver = req.receiverMemberNo;
			mail.contentType = req.contentType;
			mail.content = req.content;
			mail.sent = time();
			mails.add(mail);
			ans.mail = mail(mail);
		});
		on(ReqGetReceivedGameMails4.class, AnsGetReceivedGameMails4.class, (req, ans, from) -> {
			List<GameMail> box = box(req.gameNo, req.contentType, req.basisYmdt,
					m -> m.receiver == req.receiverMemberNo && !m.receiverDeleted);
			ans.totalCount = box.size();
			for (GameMail m : page(box, (Math.max(req.pageNo, 1) - 1) * req.pageSize, req.pageSize)) {
				if (req.updateReceivedTimestamp && m.received.isEmpty()) {
					m.received = time();
				}
				ans.mailList.add(mail(m));
			}
		});
		on(ReqGetSentGameMails2.class, AnsGetSentGameMails2.class, (req, ans, from) -> {
			List<GameMail> box = box(req.gameNo, req.contentType, req.basisYmdt,
					m -> m.sender == req.senderMemberNo && !m.senderDeleted);
			ans.totalCount = box.size();
			for (GameMail m : page(box, (Math.max(req.pageNo, 1) - 1) * req.pageSize, req.pageSize)) {
				ans.mailList.add(mail(m));
			}
		});
		on(ReqGetNewGameMailCount.class, AnsGetNewGameMailCount.class, (req, ans, from) ->
				ans.mailCount = box(req.gameNo, req.contentType, null,
						m -> m.receiver == req.memberNo && !m.receiverDeleted && m.received.isEmpty()).size());
		on(ReqModifyGameMail2.class, AnsModifyGameMail2.class, (req, ans, from) -> {
			GameMail mail = findMail(req.mailNo, req.senderMemberNo, req.receiverMemberNo);
			if (mail == null) {
				StandInServer.status(ans, NO_DATA);
				return;
			}
			mail.contentType = req.contentType;
			mail.content = req.content;
		});
		on(ReqDeleteGameMail2.class, AnsDeleteGameMail2.class, (req, ans, from) -> {
			GameMail mail = findMail(req.mailNo, req.senderMemberNo, req.receiverMemberNo);
			if (mail == null) {
				StandInServer.status(ans, NO_DATA);
			} else if ("send".equals(req.targetOption)) {
				mail.senderDeleted = true;
			} else {
				mail.receiverDeleted = true;
			}
		});
		// achievements: the same fixed list for every game, achieved per member
		on(ReqGetAchieveItemList.class, AnsGetAchieveItemList.class, (req, ans, from) -> {
			Set<String> done = achieved(req.gameNo, req.memberNo);
			for (String[] a : ACHIEVEMENTS) {
				AchieveItem item = new AchieveItem();
				item.achieveId = a[0];
				item.achieveName = a[1];
				item.achieveDetailName = a[1] + " in game " + req.gameNo;
				item.achieveScore = Integer.parseInt(a[2]);
				item.achievedIconUrl = "achievement/" + req.gameNo + "/" + a[0] + "_on.png";
				item.unachievedIconUrl = "achievement/" + req.gameNo + "/" + a[0] + "_off.png";
				item.achieved = done.contains(a[0]);
				ans.achieveItemList.add(item);
			}
		});
		on(ReqGetAchieveTotal.class, AnsGetAchieveTotal.class, (req, ans, from) -> {
			Set<String> done = achieved(req.gameNo, req.memberNo);
			for (String[] a : ACHIEVEMENTS) {
				if (done.contains(a[0])) {
					ans.achievedTotalCount++;
					ans.achievedTotalScore += Integer.parseInt(a[2]);
				}
			}
		});
		on(ReqSetAchieved.class, AnsSetAchieved.class, (req, ans, from) -> {
			for (String[] a : ACHIEVEMENTS) {
				if (a[0].equals(req.achieveId)) {
					achieved(req.gameNo, req.memberNo).add(a[0]);
					return;
				}
			}
			StandInServer.status(ans, NO_DATA);
		});
		// member data (game buckets), status 16 on success
		on(ReqGetGameBucketList.class, AnsGetGameBucketList.class, (req, ans, from) -> {
			for (GameBucketKey key : req.gameBucketKeyList) {
				String value = bucket(req.gameNo, key.memberNo).get(key.bucketName);
				if (value != null) {
					GameBucketInfo info = new GameBucketInfo();
					info.bucketName = key.bucketName;
					info.value = value;
					ans.gameBucketList.add(info);
				}
			}
			StandInServer.status(ans, BUCKET_OK);
		});
		on(ReqSetGameBucketList.class, AnsSetGameBucketList.class, (req, ans, from) -> {
			for (GameBucketKeyValue kv : req.gameBucketKeyValueList) {
				bucket(req.gameNo, kv.memberNo).put(kv.bucketName, kv.value);
			}
			StandInServer.status(ans, BUCKET_OK);
		});
		on(ReqRemoveGameBucketList.class, AnsRemoveGameBucketList.class, (req, ans, from) -> {
			for (GameBucketKey key : req.gameBucketKeyList) {
				bucket(req.gameNo, key.memberNo).remove(key.bucketName);
			}
			StandInServer.status(ans, BUCKET_OK);
		});
		// phone numbers (Member.data "phoneNo") of the members asked for
		on(ReqGetMobileNoListByMemberNoList.class, AnsGetMobileNoListByMemberNoList.class, (req, ans, from) -> {
			for (Object no : req.memberNoList) {
				StandInServer.Member m = s.member((Long) no);
				if (m == null || "GUEST".equals(m.oAuthProvider) && m.data.get("phoneNo") == null) {
					StandInServer.status(ans, INVALID_MEMBER);
					return;
				}
				if (m.data.get("phoneNo") != null) {
					ans.mobileNoMap.put(no, m.data.get("phoneNo").toString());
				}
			}
		});
		// HTTP: images such as achievement icons (a generated PNG), and the image at src (one this server stores) scaled to the size asked
		s.onHttp("/image/", (method, path, query, body, out) -> {
			out.write(png(32, 32));
			return 200;
		});
		s.onHttp("/image_resize/", (method, path, query, body, out) -> {
			byte[] stored = query.get("src") == null ? null : s.get(query.get("src"));
			BufferedImage image = stored == null ? null : ImageIO.read(new ByteArrayInputStream(stored));
			if (image == null) {
				return 404;
			}
			int width = Math.max(Integer.parseInt(query.get("width")), 1);
			BufferedImage scaled = new BufferedImage(width, Math.max(Integer.parseInt(query.get("height")), 1), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
			g.dispose();
			ImageIO.write(scaled, "png", out);
			return 200;
		});
	}

	private void report(int gameNo, long memberNo, int factor, double score, String extra) {
		for (byte period : PERIODS) {
			List<Entry> list = rankings.computeIfAbsent(key(gameNo, factor, period, 0), k -> new ArrayList<Entry>());
			sort(list);
			Entry e = null;
			for (Entry x : list) {
				e = x.memberNo == memberNo ? x : e;
			}
			int before = list.indexOf(e) + 1;
			if (e == null) {
				e = new Entry();
				e.memberNo = memberNo;
				e.score = Double.NEGATIVE_INFINITY;
				list.add(e);
			}
			// the best score of the period is kept
			if (score > e.score) {
				e.score = score;
				e.extra = extra;
				e.seq = ++seq;
				sort(list);
				e.rankChanged = before == 0 ? 0 : before - (list.indexOf(e) + 1);
			}
		}
	}

	/** The ranking of a key (past = the previous period), restricted to some members, graded 1..n. */
	private List<RankingItem> ranked(int gameNo, RankingKey key, boolean past, Predicate<Long> who) {
		List<RankingItem> items = new ArrayList<RankingItem>();
		List<Entry> list = rankings.get(key(gameNo, key.rankingFactor, key.rankingPeriod, past ? 1 : 0));
		if (list != null) {
			sort(list);
			for (Entry e : list) {
				if (who.test(e.memberNo)) {
					RankingItem item = new RankingItem();
					item.profile = Profiles.profile(s, e.memberNo);
					item.rankingScore = e.score;
					item.rankingGrade = items.size() + 1;
					item.rankChanged = e.rankChanged;
					item.rankingExtra = e.extra;
					items.add(item);
				}
			}
		}
		return items;
	}

	/** The member's item of a ranking, or an empty item (score and grade 0) for that member. */
	private RankingItem mine(List<RankingItem> list, long memberNo) {
		int i = indexOf(list, memberNo);
		if (i >= 0) {
			return list.get(i);
		}
		RankingItem item = new RankingItem();
		item.profile = Profiles.profile(s, memberNo);
		item.rankingExtra = "";
		return item;
	}

	private static int indexOf(List<RankingItem> list, long memberNo) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).profile.memberNo == memberNo) {
				return i;
			}
		}
		return -1;
	}

	private static void sort(List<Entry> list) {
		list.sort((a, b) -> a.score != b.score ? Double.compare(b.score, a.score) : Long.compare(a.seq, b.seq));
	}

	/** Key of a ranking list; the period index counts days, Monday weeks or months (0 for total) and the periods closed, minus back. */
	private String key(int gameNo, int factor, byte period, int back) {
		LocalDate today = LocalDate.now();
		long index = period == 'D' ? today.toEpochDay() : period == 'W' ? Math.floorDiv(today.toEpochDay() + 3, 7)
				: period == 'M' ? today.getYear() * 12L + today.getMonthValue() : 0;
		return gameNo + "/" + factor + "/" + (char) period + "/" + (index + closed.getOrDefault(period, 0) - back);
	}

	private static RankingInfo info(int factor, byte period, String name, String unit) {
		LocalDate today = LocalDate.now();
		LocalDate reset = period == 'D' ? today.plusDays(1) : period == 'W' ? today.plusDays(8 - today.getDayOfWeek().getValue())
				: period == 'M' ? today.withDayOfMonth(1).plusMonths(1) : null;
		RankingInfo info = new RankingInfo();
		info.rankingFactor = factor;
		info.rankingPeriod = period;
		info.rankingName = name;
		info.unitTxt = unit;
		info.reserved = reset == null ? "{}" : "{\"resetTime\":\"" + reset.toString().replace("-", "") + "000000\"}";
		return info;
	}

	/** The members a member follows (Profiles keeps the relations). */
	private Set<Long> following(long memberNo) {
		Set<Long> following = new HashSet<Long>();
		StandInServer.Member m = s.member(memberNo);
		synchronized (Profiles.class) {
			for (Map.Entry<Long, Byte> e : Profiles.state(m).relations.entrySet()) {
				if (e.getValue() == Profiles.FOLLOW) {
					following.add(e.getKey());
				}
			}
		}
		return following;
	}

	private static <T> List<T> page(List<T> list, int offset, int count) {
		int from = Math.min(Math.max(offset, 0), list.size());
		return list.subList(from, Math.min(list.size(), from + Math.max(count, 0)));
	}

	private MsgInfo msgInfo(Msg msg) {
		MsgInfo info = new MsgInfo();
		info.messageNo = msg.no;
		info.sender = Profiles.profile(s, msg.sender);
		info.receiver = Profiles.profile(s, msg.receiver);
		info.messageContentType = msg.type;
		info.messageContent = msg.content;
		info.timestamp = msg.time;
		return info;
	}

	/** A box of mails of a game and content type sent up to the basis time (null: any), newest first. */
	private List<GameMail> box(int gameNo, int contentType, String basis, Predicate<GameMail> owner) {
		List<GameMail> box = new ArrayList<GameMail>();
		for (GameMail m : mails) {
			if (m.gameNo == gameNo && m.contentType == contentType && (basis == null || m.sent.compareTo(basis) <= 0) && owner.test(m)) {
				box.add(0, m);
			}
		}
		return box;
	}

	private GameMail findMail(long mailNo, long sender, long receiver) {
		for (GameMail m : mails) {
			if (m.no == mailNo && m.sender == sender && m.receiver == receiver) {
				return m;
			}
		}
		return null;
	}

	private Mail mail(GameMail m) {
		Mail mail = new Mail();
		mail.mailNo = m.no;
		mail.sender = Profiles.profile(s, m.sender);
		mail.receiver = Profiles.profile(s, m.receiver);
		mail.contentType = m.contentType;
		mail.content = m.content;
		mail.sentTimestamp = m.sent;
		mail.receivedTimestamp = m.received;
		mail.reserved = "";
		return mail;
	}

	private Set<String> achieved(int gameNo, long memberNo) {
		return achieved.computeIfAbsent(gameNo + "/" + memberNo, k -> new HashSet<String>());
	}

	private Map<String, String> bucket(int gameNo, long memberNo) {
		return buckets.computeIfAbsent(gameNo + "/" + memberNo, k -> new HashMap<String, String>());
	}

	/** Now as the SDK reads times: yyyyMMddHHmmss in GMT. */
	private static String time() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	/** A plain generated PNG of the given size. */
	private static byte[] png(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x3366CC));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
