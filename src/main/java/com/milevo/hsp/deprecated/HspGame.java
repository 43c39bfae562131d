/*
 * Wraps HSPGame for Unity. The static loaders fetch games asynchronously and reply with an
 * onGamesLoad event carrying the list. An instance built from an ObjectManager id exposes one
 * game's properties. Both loaders send the same event name, so a caller can tell the replies apart
 * only by handle.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGame;
import com.ixrorio.hsp.HSPGame.HSPLoadGamesCB;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspGame {
	/**
	 * Null when the id did not resolve to an HSPGame; every accessor then returns a default
	 * instead of throwing.
	 */
	HSPGame game = null;
	public HspGame(int inst) {
		Object obj = ObjectManager.getObject(inst);
		if (obj != null && obj instanceof HSPGame) {
			game = (HSPGame) obj;
		} else {
			game = null;
		}
	}

	/**
	 * Loads one page of games; inPageNo and inPageSize are passed through unchanged.
	 */
	public static void hspLoadGames(int inPageNo, int inPageSize, final int handle) {
		HSPGame.loadGames(inPageNo, inPageSize, new HSPLoadGamesCB() {
			@Override
			public void onGamesLoad(List<HSPGame> games, HSPResult result) {
				UnityMessage unityMsg = new UnityMessage("onGamesLoad");
				unityMsg.addObjectList(games);
				unityMsg.sendMessage(handle, result);
			}
		});
	}

	public static void hspLoadGames2(int[] inGameNos, final int handle) {
		// The int array is converted to a list for the SDK call that loads specific games by
		// number.
		HSPGame.loadGames(Util.convertArrayToList(inGameNos), new HSPLoadGamesCB() {
			@Override
			public void onGamesLoad(List<HSPGame> games, HSPResult result) {
				UnityMessage unityMsg = new UnityMessage("onGamesLoad");
				unityMsg.addObjectList(games);
				unityMsg.sendMessage(handle, result);
			}
		});
	}

	public long getAdminMemberNo() {
		return (game != null) ? game.getAdminMemberNo() : 0;
	}

	public String getBundleID() {
		return (game != null) ? game.getBundleID() : null;
	}

	public String getCustomURL() {
		return (game != null) ? game.getCustomURL() : null;
	}

	public String getGameID() {
		return (game != null) ? game.getGameID() : null;
	}

	public String getGameIconURL() {
		return (game != null) ? game.getGameIconURL() : null;
	}

	public String getGameName() {
		return (game != null) ? game.getGameName() : null;
	}

	public int getGameNo() {
		// A missing game gives -1 here rather than 0, so callers must check for -1.
		return (game != null) ? game.getGameNo() : -1;
	}

	public String getRedirectionURL() {
		return (game != null) ? game.getRedirectionURL() : null;
	}

	public String getStatusCode() {
		return (game != null) ? game.getStatusCode() : null;
	}

	public boolean isInstalled() {
		return (game != null) ? game.isInstalled() : false;
	}

	public boolean isSupported() {
		return (game != null) ? game.isSupported() : false;
	}

	public boolean launchApp(String parameter) {
		return (game != null) ? game.launchApp(parameter) : false;
	}

	public boolean launchAppOrStore(String parameter) {
		// Only this launcher passes the current Unity activity, read at call time.
		return (game != null) ? game.launchAppOrStore(UnityPlayer.currentActivity, parameter) : false;

	}

	public boolean launchStore(String parameter) {
		return (game != null) ? game.launchStore(parameter) : false;
	}
}
