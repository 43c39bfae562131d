package standin;

final class Payments {

	private Payments() {
	}

	static void install(StandInServer s) {
	}
}
