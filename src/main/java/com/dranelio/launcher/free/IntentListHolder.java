/*
 * Pairs an Intent with an untyped ArrayList in one holder whose two references are final once
 * constructed.
 */
package com.dranelio.launcher.free;

import android.content.Intent;

import java.util.ArrayList;

class IntentListHolder {
	
	final Intent intent;
	final ArrayList list;
	
	IntentListHolder(Intent intent, ArrayList list) {
		this.intent = intent;
		this.list = list;
	}
}
