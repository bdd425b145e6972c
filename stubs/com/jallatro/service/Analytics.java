// Stand-in for the outside analytics service (com.jallatro.service); not rebuilt.
// Sends nothing: records each event in Analytics.events and logs it.
package com.jallatro.service;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {
    private static final String TAG = "Analytics";

    /** Every event logged, in order, as {event, label, value}; readable (and clearable) by tests. */
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    private final String gameId;
    private final String appId;

    public Analytics(Context context, String gameId, String appId) {
        this.gameId = gameId;
        this.appId = appId;
    }

    public void logEvent(String event, String label, String value) {
        events.add(new String[] {event, label, value});
        Log.i(TAG, gameId + "/" + appId + " event " + event + " / " + label + " / " + value);
    }
}
