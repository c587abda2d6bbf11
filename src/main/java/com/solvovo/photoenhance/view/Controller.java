/*
 * Android application class that stores its current instance in a static field, installs MultiDex
 * when created, and hands out Google Analytics trackers that are built on first request and reused
 * afterwards.
 */
package com.solvovo.photoenhance.view;

import android.app.Application;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solvovo.photoenhance.R;

import java.util.HashMap;

public class Controller extends Application {
    /**
     * Only the synchronized getTracker reads or writes this map, so calls from other threads see
     * one tracker per type.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<>();
    private static Controller instance;


    public enum TrackerType {APP_TRACKER, GLOBAL_TRACKER}

    // Creates each tracker once and caches it by type.
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            Tracker t;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (trackerId == TrackerType.APP_TRACKER) {
                t=analytics.newTracker("UA-00000000-0");
            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                // A null type reaches this branch, and HashMap stores it under the null key.
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        com.google.android.gms.ads.i.a(this, "");
    }

}
