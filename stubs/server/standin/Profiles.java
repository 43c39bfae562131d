package standin;

final class Profiles {

	private Profiles() {
	}

	static void install(StandInServer s) {
	}
}
