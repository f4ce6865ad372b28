/*
 * Holds a single private static object that can serve as a monitor.
 */
package com.dranelio.launcher.free;

public class LockHolder
{
  private static final Object lock = new Object();
}
