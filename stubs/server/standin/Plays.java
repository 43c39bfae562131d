package standin;

final class Plays {

	private Plays() {
	}

	static void install(StandInServer s) {
	}
}
