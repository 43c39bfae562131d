/*
 * Loads the logged-in member's first and last played dates for a list of games, combining
 * HSPGameLogCache with a server request. Logs the cache still holds are taken first, and only the
 * remaining game numbers are asked of the server. The answer is written to the cache and every
 * asked game is read back from it, so cached and fresh logs come back in one list. Every result
 * passes through since, which drops logs last played before sinceDate.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameLogList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameLogList;
import com.ixrorio.hsp.xdr.hsp13.response.GameLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * When the logged-in member first and last played a game.
 */
public class HSPGameLog {
	private static final String TAG = "HSPGameLog";

	int mGameNo;
	Date mFirstPlayedDate;
	Date mLastPlayedDate;

	public interface HSPLoadGameLogsCB {
		public void onGameLogsLoad(List<HSPGameLog> gameLogs, HSPResult result);
	}

	/**
	 * Loads the member's logs of the given games that were last played at or after sinceDate (ms);
	 * games never played have none. With caching on, cached logs are served first and only the
	 * other games are asked for.
	 */
	public static void loadGameLogs(final List<Integer> gameNos, final long sinceDate, final HSPLoadGameLogsCB callback) {
		Log.i(TAG, "loadGameLogs(gameNos=" + gameNos + ",sinceDate=" + sinceDate + ")");
		// The member number is read once and used for the cache lookup, the request and the later
		// cache write alike.
		final long memberNo = HSPCore.getInstance().getMemberNo();
		final boolean cacheUsed = HSPCacheManager.useCacheData(System.currentTimeMillis());
		final HSPGameLogCache cache = HSPGameLogCache.getInstance(ResourceUtil.getContext());
		final List<HSPGameLog> logs = new ArrayList<HSPGameLog>();
		List<HSPGameLog> rows = cacheUsed ? cache.select(memberNo, gameNos) : null;
		if (rows != null) {
			logs.addAll(rows);
		}
		ReqGetGameLogList req = new ReqGetGameLogList();
		MashupMessageUtil.makeHeader(req.header);
		req.memberNo = memberNo;
		req.gameNoList.addAll(gameNos);
		for (HSPGameLog log : logs) {
			req.gameNoList.remove(Integer.valueOf(log.mGameNo));
		}
		// With caching on and every game found in the cache, no request is sent, yet the callback
		// still runs on the UI thread. With caching off the request is sent even for an empty
		// list.
		if (cacheUsed && req.gameNoList.isEmpty()) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onGameLogsLoad(since(logs, sinceDate), HSPResult.getSuccessResult("HSPSERVICE"));
				}
			});
			return;
		}
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, byte[] response) {
				if (!result.isSuccess()) {
					callback.onGameLogsLoad(null, result);
					return;
				}
				AnsGetGameLogList ans = new AnsGetGameLogList();
				MashupMessageUtil.load(ans, response);
				if (ans.header.status != 0) {
					callback.onGameLogsLoad(null, HSPResult.getResult("MASHUP", ans.header.status));
					return;
				}
				List<HSPGameLog> fetched = new ArrayList<HSPGameLog>();
				for (GameLog g : ans.gameLogList) {
					HSPGameLog log = new HSPGameLog();
					log.mGameNo = g.gameNo;
					log.mFirstPlayedDate = CalendarUtil.convertString14ToDate(g.firstPlayedDate);
					log.mLastPlayedDate = CalendarUtil.convertString14ToDate(g.lastPlayedDate);
					fetched.add(log);
				}
				// After a successful write the cache is re-read for all asked games, which include
				// the ones collected before, so logs is cleared to avoid listing them twice. If
				// the re-read fails, the earlier cached logs and the fetched ones are joined
				// instead.
				if (cacheUsed && !fetched.isEmpty() && cache.insert(memberNo, fetched)) {
					List<HSPGameLog> cached = cache.select(memberNo, gameNos);
					if (cached != null) {
						logs.clear();
						fetched = cached;
					}
				}
				logs.addAll(fetched);
				callback.onGameLogsLoad(since(logs, sinceDate), result);
			}
		});
	}

	/**
	 * Keeps logs whose last played time in ms is at or after sinceDate and drops those with no
	 * last played date. Example: sinceDate 1000 keeps a log last played at 1000 and drops one at
	 * 999.
	 */
	private static List<HSPGameLog> since(List<HSPGameLog> logs, long sinceDate) {
		List<HSPGameLog> result = new ArrayList<HSPGameLog>();
		for (HSPGameLog log : logs) {
			if (log.mLastPlayedDate != null && log.mLastPlayedDate.getTime() >= sinceDate) {
				result.add(log);
			}
		}
		return result;
	}

	public int getGameNo() {
		return mGameNo;
	}

	public Date getFirstPlayedDate() {
		return mFirstPlayedDate;
	}

	public Date getLastPlayedDate() {
		return mLastPlayedDate;
	}
}
