package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.GameClient3;
import com.ixrorio.hsp.xdr.hsp13.response.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A game of the platform. Its market URL is that of its client record for this OS (ANDROID) and
 * the game's market code; a game without one is not supported here.
 */
public class HSPGame {
	private static final String TAG = "HSPGame";

	int mGameNo;
	String mGameID;
	String mGameName;
	String mGameIconURL;
	String mStatusCode;
	long mAdminMemberNo;
	String mRedirectionURL;
	String mBundleID;
	String mCustomURL;
	String mMarketURL;

	public interface HSPLoadGamesCB {
		public void onGamesLoad(List<HSPGame> games, HSPResult result);
	}

	HSPGame() {
	}

	private HSPGame(GameInfo info) {
		mGameNo = info.gameNo;
		mGameID = info.gameId;
		mGameName = info.name;
		mGameIconURL = info.iconUrl;
		mStatusCode = info.statusCode;
		mAdminMemberNo = info.adminMemberNo;
		mRedirectionURL = info.redirectionUrl;
		mBundleID = info.bundleId;
		mCustomURL = info.customUrl;
		String market = HSPCore.getInstance().getConfiguration().getMarketCode();
		// Matching ignores case. When several clients match, the URL of the last one wins.
		for (GameClient3 client : info.gameClientList) {
			if ("ANDROID".equalsIgnoreCase(client.osType) && client.marketType.equalsIgnoreCase(market)) {
				mMarketURL = client.marketUrl;
			}
		}
	}

	/**
	 * Loads page pageNo (from 1) of the platform's games, pageSize games a page.
	 */
	public static void loadGames(int pageNo, int pageSize, HSPLoadGamesCB callback) {
		Log.i(TAG, "loadGames(pageNo=" + pageNo + ",pageSize=" + pageSize + ")");
		ReqGetGameInfoList req = new ReqGetGameInfoList();
		req.pageNo = pageNo;
		req.pageSize = pageSize;
		request(req, null, callback);
	}

	/**
	 * Loads the given games, in the order asked. With caching on, cached games are served first
	 * and only the others are fetched. An empty list is refused with ETC 4099.
	 */
	public static void loadGames(final List<Integer> gameNos, final HSPLoadGamesCB callback) {
		Log.i(TAG, "loadGames(gameNos=" + gameNos + ")");
		final List<HSPGame> cached = new ArrayList<HSPGame>();
		// useCacheData applied to the current time acts as the switch for caching.
		if (gameNos != null && HSPCacheManager.useCacheData(System.currentTimeMillis())) {
			List<HSPGame> rows = HSPGameCache.getInstance(ResourceUtil.getContext()).select(gameNos);
			if (rows != null) {
				cached.addAll(rows);
			}
		}
		ReqGetGameInfoList req = new ReqGetGameInfoList();
		if (gameNos != null) {
			// A null list leaves the request empty, which ends in ETC 4099 below.
			req.gameNoList.addAll(gameNos);
		}
		for (HSPGame game : cached) {
			// Integer.valueOf makes remove(Object) remove by value; a plain int would remove by
			// position.
			req.gameNoList.remove(Integer.valueOf(game.mGameNo));
		}
		if (req.gameNoList.isEmpty()) {
			// An empty request with cached games means all of them were cached. An empty request
			// with no cached games means nothing was asked for (a null or empty list).
			final HSPResult result = cached.isEmpty() ? HSPResult.getResult("ETC", 4099) : HSPResult.getSuccessResult("HSPSERVICE");
			// Posted to the UI thread, so the callback is never run inline from loadGames.
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onGamesLoad(result.isSuccess() ? cached : null, result);
				}
			});
			return;
		}
		// Passes the full gameNos, not the trimmed request, so the answer can be rebuilt from the
		// cache in the order asked, with the cached games included.
		request(req, gameNos, callback);
	}

	/**
	 * Sends the request and caches the games answered; for a list of game numbers the answer is
	 * then read back from the cache, which holds the games cached before too.
	 */
	private static void request(ReqGetGameInfoList req, final List<Integer> gameNos, final HSPLoadGamesCB callback) {
		// Read once before sending, so the answer is handled by the setting in force when the
		// request went out.
		final boolean cacheUsed = HSPCacheManager.useCacheData(System.currentTimeMillis());
		MashupMessageUtil.makeHeader(req.header);
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestId, HSPResult result, byte[] response) {
				if (!result.isSuccess()) {
					callback.onGamesLoad(null, result);
					return;
				}
				AnsGetGameInfoList ans = new AnsGetGameInfoList();
				MashupMessageUtil.load(ans, response);
				// A transport success can still carry a nonzero status in the header; it is
				// reported under MASHUP.
				if (ans.header.status != 0) {
					callback.onGamesLoad(null, HSPResult.getResult("MASHUP", ans.header.status));
					return;
				}
				List<HSPGame> games = new ArrayList<HSPGame>();
				for (GameInfo info : ans.gameInfoList) {
					games.add(new HSPGame(info));
				}
				HSPGameCache cache = HSPGameCache.getInstance(ResourceUtil.getContext());
				// Read back only when every game was written and numbers were given. Paging
				// (gameNos null) returns the fetched games in the order they came. If the write or
				// read fails, only the fetched games are returned, without those served from the
				// cache earlier.
				if (cacheUsed && cache.insert(games) && gameNos != null) {
					List<HSPGame> cached = cache.select(gameNos);
					if (cached != null) {
						games = cached;
					}
				}
				callback.onGamesLoad(games, result);
			}
		});
	}

	public int getGameNo() {
		return mGameNo;
	}

	public String getGameID() {
		return mGameID;
	}

	public String getGameName() {
		return mGameName;
	}

	public String getGameIconURL() {
		return mGameIconURL;
	}

	public String getStatusCode() {
		return mStatusCode;
	}

	public long getAdminMemberNo() {
		return mAdminMemberNo;
	}

	public String getRedirectionURL() {
		return mRedirectionURL;
	}

	public String getBundleID() {
		return mBundleID;
	}

	public String getCustomURL() {
		return mCustomURL;
	}

	/**
	 * Whether the game's app (its URL scheme or bundle id) is on this device.
	 */
	public boolean isInstalled() {
		return AppUtil.isExistApp(mCustomURL, mBundleID);
	}

	/**
	 * Whether the game has a client for this OS in the game's market.
	 */
	public boolean isSupported() {
		// mMarketURL is set only from a matching client record or from the cache.
		return mMarketURL != null;
	}

	/**
	 * Starts the game's app; parameter is the requester sent with the game redirection info.
	 */
	public boolean launchApp(String parameter) {
		return AppUtil.launchApp(mGameNo, mCustomURL, mBundleID, parameter);
	}

	/**
	 * Opens the game's market page (else its redirection page).
	 */
	public boolean launchStore(String parameter) {
		return AppUtil.launchStore(mGameNo, mMarketURL, mRedirectionURL, parameter);
	}

	/**
	 * Starts the game's app, or asks on the activity whether to open its market page.
	 */
	public boolean launchAppOrStore(Activity activity, String parameter) {
		return AppUtil.launchAppOrStore(activity, mGameNo, mCustomURL, mBundleID, mMarketURL, mRedirectionURL, parameter);
	}
}
