/*
 * Message payload carrying a key and its summed total across kinds.
 */
package com.dranelio.launcher.free.data;

public class StatResult {
    public String key;

    public int total;
}
