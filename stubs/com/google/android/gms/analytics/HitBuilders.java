/* Stand-in for the analytics SDK: the real one would send hits to a server; this one logs them. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("type", "appview");
            return hit;
        }
    }
}
