/*
 * Wraps Google Play Games achievements, leaderboards and game requests in static calls that act
 * only when the GameHelper held by OneBuildLoginService reports a signed-in user. Otherwise each
 * call logs an error and does nothing, and getRequests returns null. Nothing is cached here: every
 * call fetches the helper and its API client again. Screens open through startActivityForResult on
 * HSPCore's game activity with request code 1, 2 or 9002, so their results reach that activity.
 */
package com.cynebex.hsp.google;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.example.games.basegameutils.GameHelper;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.OneBuildLoginService;

import java.util.ArrayList;

public class HSPGoogle
{
  public static final int GAME_REQUESTS_TYPE_GIFT = 1;
  public static final int GAME_REQUESTS_TYPE_WISH = 2;
  private static final int RC_UNUSED = 9002;
  public static final int REQUESTS_REQUEST_DEFAULT_LIFETIME_DAYS = -1;
  private static final int SEND_GIFT_CODE = 2;
  private static final int SHOW_INBOX = 1;
  private static final String TAG = "HSPGoogle";

  /**
   * Gate used by every method except getApiClient and getGoogleGameHelper; a false result makes
   * callers skip their work with only this log line.
   */
  private static boolean checkGoogleLogin()
  {
    if (getGoogleGameHelper().isSignedIn()) {
      return true;
    }
    Log.e("HSPGoogle", "google not login");
    return false;
  }

  private static GoogleApiClient getApiClient()
  {
    return getGoogleGameHelper().getApiClient();
  }

  /**
   * Fetched on each call, so a helper replaced by the login service is picked up without any
   * cached copy here.
   */
  public static GameHelper getGoogleGameHelper()
  {
    return OneBuildLoginService.getGameHelper();
  }

  /**
   * Returns null rather than an empty list when signed out, so callers must check for null.
   */
  public static ArrayList<GameRequest> getRequests()
  {
    if (!checkGoogleLogin()) {
      return null;
    }
    return getGoogleGameHelper().getRequests();
 }

  public static void incrementAchievement(String achievementId, int numSteps)
  {
    // The result of incrementImmediate is discarded, so a failed increment is not reported to the
    // caller.
    if (checkGoogleLogin())
      Games.Achievements.incrementImmediate(getApiClient(), achievementId, numSteps);
  }

  public static void receiveRequests()
  {
    if (checkGoogleLogin())
    {
      Intent intent = Games.Requests.getInboxIntent(getApiClient());
      if (intent != null)
      {
        Log.d("HSPGoogle", "receive requests intent");
        // Code 1 has the same value as SHOW_INBOX; the activity's onActivityResult sees this code
        // when the inbox closes.
        HSPCore.getInstance().getGameActivity().startActivityForResult(intent, 1);
      }
      else
      {
        Log.e("HSPGoogle", "receive requests intent is null");
      }
    }
  }

  /**
   * The type constants above (1 gift, 2 wish) fit the type argument; data is handed through
   * unchanged as the request payload.
   */
  public static void sendRequests(int type, byte[] data, int lifetimeDays, Bitmap icon, String description)
  {
    if (checkGoogleLogin())
    {
      Intent intent = Games.Requests.getSendIntent(getApiClient(), type, data, lifetimeDays, icon, description);
      if (intent != null)
      {
        Log.d("HSPGoogle", "send requests intent");
        // Gifts and wishes both return under code 2, the value of SEND_GIFT_CODE, so the code
        // alone does not tell the type.
        HSPCore.getInstance().getGameActivity().startActivityForResult(intent, 2);
      }
      else
      {
        Log.e("HSPGoogle", "send requests intent is null");
      }
    }
  }

  public static void showAchievements()
  {
    if (checkGoogleLogin())
    {
      Intent intent = Games.Achievements.getAchievementsIntent(getApiClient());
      if (intent != null)
      {
        Log.d("HSPGoogle", "show achievements intent");
        // 9002 equals RC_UNUSED; this screen and both leaderboard screens share it, so the result
        // code cannot tell them apart.
        HSPCore.getInstance().getGameActivity().startActivityForResult(intent, 9002);
      }
      else
      {
        Log.e("HSPGoogle", "show achievements intent is null");
      }
    }
  }

  public static void showAllLeaderBoards()
  {
    if (checkGoogleLogin())
    {
      Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(getApiClient());
      if (intent != null)
      {
        Log.d("HSPGoogle", "show leaderboard intent");
        HSPCore.getInstance().getGameActivity().startActivityForResult(intent, 9002);
      }
      else
      {
        Log.e("HSPGoogle", "show leaderboard intent is null");
      }
    }
  }

  public static void showLeaderBoards(String leaderboardid)
  {
    if (checkGoogleLogin())
    {
      Intent intent = Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardid);
      if (intent != null)
      {
        Log.d("HSPGoogle", "show leaderboard intent");
        HSPCore.getInstance().getGameActivity().startActivityForResult(intent, 9002);
      }
      else
      {
        Log.e("HSPGoogle", "show leaderboard intent is null");
      }
    }
  }

  public static void submitScore(String leaderboardid, long score)
  {
    if (checkGoogleLogin())
      Games.Leaderboards.submitScoreImmediate(getApiClient(), leaderboardid, score);
  }

  public static void unlockAchievement(String achievementId)
  {
    if (checkGoogleLogin())
      Games.Achievements.unlockImmediate(getApiClient(), achievementId);
  }
}
