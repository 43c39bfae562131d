/*
 * Runs the example flow when the Activity is created. It sets the launching address from the
 * intent and creates the SDK. It then chains guest login, profile load and logout, each started
 * from the previous callback so they run strictly in turn, and prints every result.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;

/** The example game: starts the SDK, logs in as a guest, loads its profile, logs out, printing each step. */
public class ExampleGameActivity extends Activity {

	public static final String EXTRA_LAUNCHING = "launching";
	/**
	 * Only the logout callback sets this field. ExampleRun polls it, and volatile makes the write
	 * visible whatever thread runs that callback.
	 */
	public volatile boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HSPConfiguration.getInstance(this).setAddressLaunching(getIntent().getStringExtra(EXTRA_LAUNCHING));
		print("createInstance", HSPCore.createInstance(this, 7001, "example.game", "1.0.0"));
		HSPCore.getInstance().login(this, HSPOAuthProvider.GUEST, (result, playable) -> {
			print("login", result + " memberNo=" + HSPCore.getInstance().getMemberNo() + " state=" + HSPCore.getInstance().getState());
			HSPMyProfile.loadMyProfile((profile, loaded) -> {
				// The profile may be null, so the nickname is printed only when a profile came
				// back.
				print("loadMyProfile", loaded + (profile != null ? " nickname=" + profile.getNickname() : ""));
				HSPCore.getInstance().logout(logout -> {
					print("logout", logout + " state=" + HSPCore.getInstance().getState());
					done = true;
				});
			});
		});
	}

	static void print(String step, Object value) {
		System.out.println("[example] " + step + ": " + value);
	}
}
