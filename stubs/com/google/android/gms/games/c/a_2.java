/*
 * Stand-in for Google Play services' Leaderboards API: the leaderboards screen intent and score
 * submission.
 */
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.c;

public interface a_2 {
    Intent a(c client);

    void a(c client, String leaderboardId, long score);
}
