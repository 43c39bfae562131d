/*
 * Wraps an achievement object found by integer handle and exposes its fields with fallbacks. The
 * static methods start asynchronous SDK loads and reports. Each callback packs its results into a
 * named UnityMessage and sends it to the caller's handle together with the HSPResult. Instances
 * and the static calls share no state, so the static methods need no constructed wrapper.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPAchievement.HSPLoadAchievedInfoCB;
import com.ixrorio.hsp.HSPAchievement.HSPLoadAchievementsCB;
import com.ixrorio.hsp.HSPAchievement.HSPReportAchievementCB;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

@SuppressWarnings("unused")
public class HspAchievement
{
	/**
	 * Stays null when the handle lookup finds nothing or finds another type; every getter checks
	 * it and returns its fallback instead of failing.
	 */
	HSPAchievement achievement = null;
	
	public HspAchievement(int handle) {
		// An object of any other type under the handle is skipped rather than cast, so a wrong
		// handle gives an empty wrapper instead of a ClassCastException.
		Object obj = ObjectManager.getObject(handle);
		if(obj != null) {
			if(obj instanceof HSPAchievement) {
				achievement = (HSPAchievement)obj;
			}
		}
	}
	
    /**
     * handle is final because the anonymous callback captures it to address the reply, which holds
     * unachieving then achieving.
     */
    public static void hspLoadAchievedInfo(int status, long id, final int handle) {
		HSPAchievement.loadAchievedInfo(status, id, new HSPLoadAchievedInfoCB() {
				public void onAchievedInfoLoad(int unachieving, int achieving, HSPResult result) {
					UnityMessage msg = new UnityMessage("onAchievedInfoLoad");
					msg.addIntValue(unachieving);
					msg.addIntValue(achieving);
					msg.sendMessage(handle, result);
				}
		});
	}
    
    public static void hspLoadAchievements(int status, long id, final int handle) {
    	HSPAchievement.loadAchievements(status, id, new HSPLoadAchievementsCB () {
				// Values are appended in a fixed order, the object list first and then
				// unachieving, achieving, offset and total, and the receiver has to read them back
				// in that order.
				public void onAchievementsLoad(List<HSPAchievement> list, int unachieving, int achieving, int offset, int total, HSPResult result) {
					UnityMessage msg = new UnityMessage("onAchievementsLoad");
					msg.addObjectList(list);
					msg.addIntValue(unachieving);
					msg.addIntValue(achieving);
					msg.addIntValue(offset);
					msg.addIntValue(total);
					msg.sendMessage(handle, result);
				}
		});
	}
    
    public static void hspReportAchievement(String achievementId, final int handle) {
		HSPAchievement.reportAchievement(achievementId, new HSPReportAchievementCB () {
				public void onAchievementReport(HSPResult result) {
					UnityMessage msg = new UnityMessage("onAchievementReport");
					msg.sendMessage(handle, result);
				}
		});
	}
    
	public String getAchievedIconURL() {
		if(achievement != null) {
			return achievement.getAchievedIconURL();
		}
		return null;
	}
	
	public String getAchievementID() {
		if(achievement != null) {
			return achievement.getAchievementID();
		}
		return null;
	}
	
	public String getDetail() {
		if(achievement != null) {
			return achievement.getDetail();
		}
		return null;
	}
	
	/**
	 * Returns -1 when no achievement is held, so a missing wrapper is not mistaken for a score of
	 * 0.
	 */
	public int getScore() {
		if(achievement != null) {
			return achievement.getScore();
		}
		return -1;
	}
	
	public String getTitle() {
		if(achievement != null) {
			return achievement.getTitle();
		}
		return null;
	}
	
	public String getUnachievedIconURL() {
		if(achievement != null) {
			return achievement.getUnachievedIconURL();
		}
		return null;
	}
	
	public boolean isAchieved() {
		if(achievement != null) {
			return achievement.isAchieved();
		}
		return false;
	}
}
