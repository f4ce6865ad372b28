package com.dranelio.launcher.free.utils;

public class ProgressInfo {
	public int count;
	public long size;
}
