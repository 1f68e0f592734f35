/*
 * Stand-in for Google Play services' Games entry point: gives the games client of an API client
 * (one per client), and a_2 is the base of a queued games call (BaseGamesApiMethodImpl).
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.c_2;

import java.util.Map;
import java.util.WeakHashMap;

public final class b_2 {
    private static final Map<c, c_2> clients = new WeakHashMap<>();

    public static synchronized c_2 a(c client) {
        c_2 gamesClient = clients.get(client);
        if (gamesClient == null) {
            gamesClient = new c_2();
            clients.put(client, gamesClient);
        }
        return gamesClient;
    }

    /** The games client, or null while the API client is not connected. */
    public static c_2 a(c client, boolean required) {
        return client.isConnected() ? a(client) : null;
    }

    public abstract static class a_2 {
        public a_2(c client) {
        }

        /** Runs the call on the games client. */
        public abstract void a(c_2 gamesClient) throws RemoteException;

        /** The failed result for a status. */
        public abstract g b(Status status);
    }
}
