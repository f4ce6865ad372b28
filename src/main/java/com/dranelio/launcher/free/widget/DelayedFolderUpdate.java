/*
 * Passes the captured folder and the listener's workspace to WorkSpace.updateFolder;
 * FolderCloseListener posts it with a 200 ms delay.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.data.Folder;

class DelayedFolderUpdate implements Runnable
{
	final FolderCloseListener listener;
	final Folder folder;
	
	DelayedFolderUpdate(FolderCloseListener listener, Folder folder)
	{
		this.listener = listener;
		this.folder = folder;
	}

	@Override
	public void run() {
		WorkSpace.updateFolder(listener.workspace, folder);
		
	}
	
}
