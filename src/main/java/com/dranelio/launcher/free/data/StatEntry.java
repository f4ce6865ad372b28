/*
 * Per-kind counter: pending hits and misses, running total, and flush-scheduled flag.
 */
package com.dranelio.launcher.free.data;

public class StatEntry {
    public int hits;

    public int misses;

    public int total;

    public boolean scheduled;
}
