/*
 * Implements the achievements API over a GoogleApiClient. Opening the achievements list asks the
 * client's games client for an Intent at once. Unlocking instead wraps the work in an UpdateImpl,
 * which the client executes later with its GamesClientImpl. If the call fails, the result carries
 * only the failure status, through createFailedResult.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class AchievementsImpl implements Achievements
{
  @Override
  public Intent getAchievementsIntent(GoogleApiClient client)
  {
    // Unlike unlock, this is not queued through client.execute; it calls the games client
    // directly.
    return Games.getGamesClient(client).getAchievementsIntent();
  }

  @Override
  public void unlock(GoogleApiClient client, String achievementId)
  {
    // The unlock is queued through client.execute. The games client receives null as its first
    // argument.
    client.execute(new UpdateImpl(achievementId, client)
        {
          @Override
          public void doExecute(GamesClientImpl gamesClient)
          {
            // The captured method parameter is used here, not the field stored by UpdateImpl.
            gamesClient.unlockAchievement(null, achievementId);
          }
        });
  }

  /**
   * Base for queued achievement calls. createFailedResult builds a failure result that only reports
   * the given status.
   */
  private abstract static class UpdateImpl extends Games.BaseGamesApiMethodImpl
  {
    private final String achievementId;

    public UpdateImpl(String achievementId, GoogleApiClient client)
    {
      super(client);
      this.achievementId = achievementId;
    }

    @Override
    public Achievements.UpdateAchievementResult createFailedResult(final Status status)
    {
      return new Achievements.UpdateAchievementResult()
      {
        @Override
        public Status getStatus()
        {
          return status;
        }
      };
    }
  }
}
