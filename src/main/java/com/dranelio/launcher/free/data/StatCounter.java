/*
 * Counts hits and misses per key and per integer kind, and batches them. The first event on an
 * entry posts a StatFlushTask 500 ms later on the handler given to init; later events before that
 * flush only add to the pending counts. Counters are a map from key to a map from kind to
 * StatEntry. getInstance must have created the instance and the shared lock, and init must have
 * set the handler, before any hit or miss is recorded.
 */
package com.dranelio.launcher.free.data;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatCounter {
    private static StatCounter instance;

    private static String tag;

    static {
        tag = StatCounter.class.getSimpleName();
    }

    public static int limit = 1000;

    HashMap counters;

    Handler handler;

    int what;

    static Object lock;

    public static StatCounter getInstance() {
        if (instance == null) {
            instance = new StatCounter();
            lock = new Object();
        }
        return instance;
    }

    public StatCounter() {
        super();
        counters = new HashMap();
    }

    /**
     * Sums the flushed totals of all kinds under the key; pending hits and misses not yet flushed
     * are not counted, and an unknown key gives 0.
     */
    public int getTotal(String key) {
        int total = 0;
        HashMap table = (HashMap) counters.get(key);
        if (table != null) {
            for (Iterator it = table.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry pairs = (Map.Entry) it.next();
                StatEntry entry = (StatEntry) pairs.getValue();
                total += entry.total;
            }
        }

        return total;
    }

    public void recordHit(int kind, String key) {
        synchronized (lock) {
            HashMap table = (HashMap) counters.get(key);
            if (table == null) {
                table = new HashMap();
                counters.put(key, table);
            }

            StatEntry entry = (StatEntry) table.get(kind);
            if (entry == null) {
                entry = new StatEntry();
                table.put(kind, entry);
            }

            entry.hits++;

            // The scheduled flag keeps one pending flush per entry; e.g. five hits within 500 ms
            // post a single task that adds all five.
            if (!entry.scheduled) {
                Runnable runner = new StatFlushTask(this, kind, key);
                handler.postDelayed(runner, 500);
                entry.scheduled = true;
            }
        }
    }

    public void recordMiss(int kind, String key) {
        synchronized (lock) {
            HashMap table = (HashMap) counters.get(key);
            if (table == null) {
                table = new HashMap();
                counters.put(key, table);
            }

            StatEntry entry = (StatEntry) table.get(kind);
            if (entry == null) {
                entry = new StatEntry();
                table.put(kind, entry);
            }

            entry.misses++;

            if (!entry.scheduled) {
                Runnable runner = new StatFlushTask(this, kind, key);
                handler.postDelayed(runner, 500);
                entry.scheduled = true;
            }
        }
    }

    public void init(Context context, Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void clear() {
        counters.clear();
    }

    /**
     * Dropping the key makes any already posted flush for it return without sending.
     */
    public void removeKey(String key) {
        HashMap table = (HashMap) counters.get(key);
        if (table != null) {
            counters.remove(key);
        }
    }

}
