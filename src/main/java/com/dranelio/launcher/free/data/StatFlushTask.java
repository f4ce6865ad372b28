/*
 * Delayed task that folds one entry's pending hits and misses into its total. It then posts the
 * key's total over all kinds to the counter's handler as a StatResult. It holds StatCounter.lock
 * throughout, so it cannot interleave with recordHit or recordMiss.
 */
package com.dranelio.launcher.free.data;

import android.os.Message;

import java.util.HashMap;

class StatFlushTask implements Runnable {
    int kind;

    String statKey;

    final StatCounter owner;

    public StatFlushTask(StatCounter counter, int kind, String statKey) {
        super();
        owner = counter;
        this.kind = kind;
        this.statKey = statKey;
    }

    @Override
    public void run() {
        synchronized (StatCounter.lock) {
            HashMap table = (HashMap) owner.counters.get(statKey);

            // The key may have been cleared or removed after this task was posted; then nothing is
            // sent.
            if (table == null) {
                return;
            }

            StatEntry entry = (StatEntry) table.get(kind);

            if (entry == null) {
                return;
            }
            // A batch adds its hits and takes off its misses, e.g. 3 hits and 1 miss add 2; the total
            // never falls below 0, and an entry at 0 is dropped.
            entry.total = Math.max(0, entry.total + entry.hits - entry.misses);
            entry.hits = 0;
            entry.misses = 0;
            if (entry.total == 0) {
                table.remove(kind);
            }

            // Clearing the flag lets the next hit or miss schedule a new flush.
            entry.scheduled = false;

            StatResult result = new StatResult();
            result.key = statKey;
            result.total = owner.getTotal(statKey);

            Message msg = Message.obtain();
            msg.what = owner.what;
            msg.obj = result;
            owner.handler.sendMessage(msg);
        }
    }
}
