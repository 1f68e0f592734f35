/*
 * Stand-in for Google Play services' Achievements API: the achievements screen intent and unlock;
 * a_2 is the result of an achievement update.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.g;

public interface b {
    Intent a(c client);

    void a(c client, String achievementId);

    interface a_2 extends g {
    }
}
