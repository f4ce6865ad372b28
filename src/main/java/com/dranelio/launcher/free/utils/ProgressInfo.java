package com.dranelio.launcher.free.utils;

public class ProgressInfo {
	public int count;
	public long size;
	/** Memory the boost released, in MB. */
	public long releasedMemory;
}
