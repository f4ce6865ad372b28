/*
 * Posted by FolderCloseListener 200 ms after refreshing a folder's icon; runs
 * WorkSpace.updateFolder on the listener's workspace.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.data.Folder;

class DelayedFolderRefresh implements Runnable
{
	final FolderCloseListener listener;
	final Folder folder;
	
	DelayedFolderRefresh(FolderCloseListener listener, Folder folder)
	{
		this.listener = listener;
		this.folder = folder;
	}

	@Override
	public void run() {
		WorkSpace.updateFolder(listener.workspace, folder);
		
	}
	
}
