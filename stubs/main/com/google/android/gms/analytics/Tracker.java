// Stand-in for the analytics SDK's Tracker: sends nothing, it logs each hit with its tracking
// id and the screen name set by a(String).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    // The advertising-id switch: nothing is collected here.
    public void c(boolean enable) {
    }

    public void a(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.i("Tracker", "hit " + sent);
    }
}
