/*
 * Stand-in for the UT (Alibaba user-track) tracker (there is no UT collector here): it keeps a
 * copy of every hit sent, in order, and logs it.
 */
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private final List<Map<String, String>> sent = new ArrayList<>();

    public synchronized void send(Map<String, String> hit) {
        sent.add(new HashMap<>(hit));
        Log.d("UTTracker", "send " + hit);
    }

    public synchronized List<Map<String, String>> getSent() {
        return new ArrayList<>(sent);
    }
}
