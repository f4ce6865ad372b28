/*
 * Plain holder for a start time, an end time and a retry count.
 */
package com.dranelio.launcher.free.utils;

public class TimingInfo {
	public long startTime;
	public long endTime;		
	public int retryCount;
}
