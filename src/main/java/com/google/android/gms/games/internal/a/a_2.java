package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.internal.c_2;

public final class a_2 implements com.google.android.gms.games.achievement.b
{
  @Override
  public Intent a(com.google.android.gms.common.api.c client)
  {
    return b_2.a(client).i();
  }

  @Override
  public void a(com.google.android.gms.common.api.c client, String achievementId)
  {
    // The unlock is queued through client.b. The c_2 call receives null as its first argument.
    client.b(new a_3(achievementId, client)
        {
          @Override
          public void a(c_2 gamesClient)
          {
            gamesClient.a(null, achievementId);
          }
        });
  }

  /**
   * Base for queued achievement calls. b(Status) builds a failure result through a(Status), which
   * only reports the given status.
   */
  private abstract static class a_3 extends b_2.a_2
  {
    private final String a;

    public a_3(String achievementId, com.google.android.gms.common.api.c client)
    {
      super(client);
      this.a = achievementId;
    }

    public com.google.android.gms.games.achievement.b.a_2 a(final Status status)
    {
      return new com.google.android.gms.games.achievement.b.a_2()
      {
        @Override
        public Status e()
        {
          return status;
        }
      };
    }

    @Override
    public com.google.android.gms.common.api.g b(Status status)
    {
      return a(status);
    }
  }
}
