package standin;

final class Pages {

	private Pages() {
	}

	static void install(StandInServer s) {
	}
}
