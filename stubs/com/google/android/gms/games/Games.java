/*
 * Stand-in for Google Play services' Games entry point: gives the games client of an API client
 * (one per client), and BaseGamesApiMethodImpl is the base of a queued games call.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;

import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    private static final Map<GoogleApiClient, GamesClientImpl> clients = new WeakHashMap<>();

    public static synchronized GamesClientImpl getGamesClient(GoogleApiClient client) {
        GamesClientImpl gamesClient = clients.get(client);
        if (gamesClient == null) {
            gamesClient = new GamesClientImpl();
            clients.put(client, gamesClient);
        }
        return gamesClient;
    }

    /** The games client, or null while the API client is not connected. */
    public static GamesClientImpl getGamesClient(GoogleApiClient client, boolean required) {
        return client.isConnected() ? getGamesClient(client) : null;
    }

    public abstract static class BaseGamesApiMethodImpl {
        /**
         * The client argument is ignored here, while the real base class passes it to its
         * superclass to tie the call to that client.
         */
        public BaseGamesApiMethodImpl(GoogleApiClient client) {
        }

        /** Runs the call on the games client. */
        public abstract void doExecute(GamesClientImpl gamesClient) throws RemoteException;

        /** The failed result for a status. */
        public abstract Result createFailedResult(Status status);
    }
}
