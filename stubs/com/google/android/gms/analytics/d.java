/*
 * Stand-in for Google Analytics' HitBuilders: a is the EventBuilder, c the ScreenViewBuilder.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class d {
    public static class a {
        private final Map<String, String> hit = new HashMap<>();

        public a() {
            hit.put("&t", "event");
        }

        /** Category. */
        public a a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** Action. */
        public a b(String action) {
            hit.put("&ea", action);
            return this;
        }

        /** Label. */
        public a c(String label) {
            hit.put("&el", label);
            return this;
        }

        /** Value. */
        public a a(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }

    public static class c {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
