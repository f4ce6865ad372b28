package com.dranelio.launcher.free.widget;

/**
 * Posted when a finger goes down on an item: held for the long-press time, the item gets its
 * quick menu.
 */
class MenuShowTask implements Runnable {
	final WorkSpace workspace;

	MenuShowTask(WorkSpace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		if (workspace.touchLayer != null) {
			workspace.touchLayer.show(workspace.pressedItem);
		}
	}
}
