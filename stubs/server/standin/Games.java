/*
 * Stand-in server: the games the platform knows (with their client records by OS and market) and
 * when each member first and last played them (Member.plays, kept as its logins happen).
 */
package standin;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameLogList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameLogList;
import com.ixrorio.hsp.xdr.hsp13.response.GameClient3;
import com.ixrorio.hsp.xdr.hsp13.response.GameInfo;
import com.ixrorio.hsp.xdr.hsp13.response.GameLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

final class Games {

	private Games() {
	}

	static void install(StandInServer s) {
		// The game the tests and the example play (gameNo 7001, "standin.game") on Google Play and the App Store,
		// and a second game with an iOS client only.
		Map<Integer, GameInfo> games = new TreeMap<Integer, GameInfo>();
		games.put(7001, game(s, 7001, "standin.game", "Stand-in Game", new String[] { "ANDROID", "GG", "market://details?id=standin.game" },
				new String[] { "IOS", "AS", "https://apps.example/standin-game" }));
		games.put(7002, game(s, 7002, "standin.puzzle", "Stand-in Puzzle", new String[] { "IOS", "AS", "https://apps.example/standin-puzzle" }));

		s.on(ReqGetGameInfoList.class, AnsGetGameInfoList.class, (req, ans, from) -> {
			if (!req.gameNoList.isEmpty()) {
				for (Integer gameNo : req.gameNoList) {
					if (games.containsKey(gameNo)) {
						ans.gameInfoList.add(games.get(gameNo));
					}
				}
			} else {
				List<GameInfo> all = new ArrayList<GameInfo>(games.values());
				int first = Math.min(Math.max(0, (req.pageNo - 1) * req.pageSize), all.size());
				ans.gameInfoList.addAll(all.subList(first, Math.min(first + Math.max(req.pageSize, 0), all.size())));
			}
		});
		s.on(ReqGetGameLogList.class, AnsGetGameLogList.class, (req, ans, from) -> {
			StandInServer.Member m = s.member(req.memberNo);
			for (Integer gameNo : req.gameNoList) {
				long[] play = m == null ? null : m.plays.get(gameNo);
				if (play != null) {
					GameLog log = new GameLog();
					log.gameNo = gameNo;
					log.firstPlayedDate = time(play[0]);
					log.lastPlayedDate = time(play[1]);
					ans.gameLogList.add(log);
				}
			}
		});
	}

	/** A game; each client is {OS, market, market URL}. */
	private static GameInfo game(StandInServer s, int gameNo, String gameId, String name, String[]... clients) {
		GameInfo g = new GameInfo();
		g.gameNo = gameNo;
		g.gameId = gameId;
		g.name = name;
		g.iconUrl = s.getHttpBase() + "image/game/" + gameId + ".png";
		g.statusCode = "OPEN";
		g.adminMemberNo = 1;
		g.redirectionUrl = "";
		g.bundleId = gameId;
		g.customUrl = gameId.replace(".", "") + "://";
		for (String[] c : clients) {
			GameClient3 client = new GameClient3();
			client.osType = c[0];
			client.marketType = c[1];
			client.marketUrl = c[2];
			client.deviceType = "PHONE";
			g.gameClientList.add(client);
		}
		return g;
	}

	/** A time as the SDK reads it: yyyyMMddHHmmss in GMT. */
	private static String time(long ms) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(ms));
	}
}
