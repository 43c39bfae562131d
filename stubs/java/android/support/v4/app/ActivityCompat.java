// Stand-in for support-v4's ActivityCompat (android.support.v4.app), handing on to the platform API.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

/** Runtime permission check over Context.checkPermission. */
public class ActivityCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
