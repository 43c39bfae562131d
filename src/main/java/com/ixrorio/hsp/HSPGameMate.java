package com.ixrorio.hsp;

/**
 * Game mates: members who played the same game.
 */
public final class HSPGameMate {
	/**
	 * Private, so the class is never instantiated.
	 */
	private HSPGameMate() {
	}

	/**
	 * Registers the server push handlers of game mates. This version has no game mate push
	 * message, so there is nothing to register.
	 */
	static void registerGameMateHandlers() {
	}
}
