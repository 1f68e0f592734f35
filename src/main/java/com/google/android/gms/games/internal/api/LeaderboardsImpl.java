/*
 * Exposes leaderboards over a GoogleApiClient. The all-leaderboards Intent comes straight from the
 * games client. Score submission calls the games client synchronously, with no queuing, and
 * returns nothing. A client that is not connected, or a dead service, loses the score without
 * telling the caller.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.GamesLog;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class LeaderboardsImpl implements Leaderboards
{
    @Override
    public Intent getAllLeaderboardsIntent(GoogleApiClient client)
    {
        // Uses the one-argument getGamesClient, while submitScore passes false to get null
        // instead.
        return Games.getGamesClient(client).getAllLeaderboardsIntent();
    }

    @Override
    public void submitScore(GoogleApiClient client, String leaderboardId, long score)
    {
        // Submits the score with no score tag.
        submitScore(client, leaderboardId, score, null);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag)
    {
        // getGamesClient(client, false) gives null while not connected, and the score is dropped.
        GamesClientImpl gamesClient = Games.getGamesClient(client, false);
        if (gamesClient != null)
            try
            {
                // The first argument is null, so the outcome of the submission is not received
                // here.
                gamesClient.submitScore(null, leaderboardId, score, scoreTag);
                return;
            }
            catch (RemoteException e)
            {
                // A RemoteException is only logged. The caller gets no result either way.
                GamesLog.e("LeaderboardsImpl", "service died");
            }
    }
}
