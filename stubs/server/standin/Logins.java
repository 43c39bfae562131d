package standin;

final class Logins {

	private Logins() {
	}

	static void install(StandInServer s) {
	}
}
