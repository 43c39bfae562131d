/*
 * Reads fields of HSPGameLog objects stored in ObjectManager by id, and loads game logs
 * asynchronously for Unity. Each getter checks the stored object's type and returns null or -1
 * when the id does not point to a game log. Dates are turned into text by
 * Util.convertDateToString.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGameLog;
import com.ixrorio.hsp.HSPGameLog.HSPLoadGameLogsCB;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

public class HspGameLog {
	public static String hspGetGameLogFirstPlayedDate( int inst ) {
		String rt = null;
		Object obj = ObjectManager.getObject( inst );
		if( obj != null && obj instanceof HSPGameLog ) {
			HSPGameLog t = (HSPGameLog)obj;
			rt = Util.convertDateToString( t.getFirstPlayedDate() );
		}
		return rt;
	}

	public static int hspGetGameLogGameNo( int inst ) {
		int rt = -1;
		Object obj = ObjectManager.getObject( inst );
		if( obj != null && obj instanceof HSPGameLog ) {
			HSPGameLog t = (HSPGameLog)obj;
			rt = t.getGameNo();
		}
		return rt;
	}

	public static String hspGetGameLogLastPlayedDate( int inst ) {
		String rt = null;
		Object obj = ObjectManager.getObject( inst );
		if( obj != null && obj instanceof HSPGameLog ) {
			HSPGameLog t = (HSPGameLog)obj;
			rt = Util.convertDateToString( t.getLastPlayedDate() );
		}
		return rt;
	}

	public static void hspLoadGameLogs(int[] inGameNos, long inSinceDate, final int handle) {
		// inSinceDate is passed on as a long. The reply is an onGameLogsLoad event with the loaded
		// logs as an object list, tagged with the caller's handle.
		HSPGameLog.loadGameLogs( Util.convertArrayToList( inGameNos ), inSinceDate, new HSPLoadGameLogsCB() {
			@Override
			public void onGameLogsLoad(List<HSPGameLog> gamelogs,
					HSPResult result) {
				UnityMessage unityMsg = new UnityMessage( "onGameLogsLoad" );
				unityMsg.addObjectList( gamelogs );
				unityMsg.sendMessage( handle, result );
			}
		} );
	}
}
