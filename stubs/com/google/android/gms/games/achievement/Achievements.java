/*
 * Stand-in for Google Play services' Achievements API: the achievements screen intent and unlock,
 * and the result of an achievement update.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

public interface Achievements {
    Intent getAchievementsIntent(GoogleApiClient client);

    void unlock(GoogleApiClient client, String achievementId);

    interface UpdateAchievementResult extends Result {
    }
}
