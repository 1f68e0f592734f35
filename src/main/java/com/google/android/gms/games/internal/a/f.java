package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.games.b_2;
import com.google.android.gms.games.internal.c_2;

public final class f implements com.google.android.gms.games.c.a_2
{
    @Override
    public Intent a(com.google.android.gms.common.api.c client)
    {
        return b_2.a(client).h();
    }

    @Override
    public void a(com.google.android.gms.common.api.c client, String leaderboardId, long score)
    {
        // Submits the score with no score tag.
        a(client, leaderboardId, score, null);
    }

    public void a(com.google.android.gms.common.api.c client, String leaderboardId, long score, String scoreTag)
    {
        // b_2.a(client, false) can return null, in which case the score is dropped silently.
        c_2 gamesClient = b_2.a(client, false);
        if (gamesClient != null)
            try
            {
                gamesClient.a(null, leaderboardId, score, scoreTag);
                return;
            }
            catch (RemoteException e)
            {
                // A RemoteException is only logged. The caller gets no result either way.
                com.google.android.gms.games.internal.d.a("LeaderboardsImpl", "service died");
            }
    }
}
