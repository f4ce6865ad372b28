/*
 * Runs when the folder-close animation ends and settles the folder's place on the page. It hides
 * the folder view and clears the workspace's folder flags, then removes an emptied folder, updates
 * a folder's title and icon, detaches a lone remaining item, or swaps in a new ItemView built from
 * the folder info. Page and dock dimming then follow editMode, and folderItem is cleared last.
 */
package com.dranelio.launcher.free.widget;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.LauncherItem;

class FolderCloseListener implements Animation.AnimationListener
{
	final WorkSpace workspace;
	final int position;
	
	FolderCloseListener(WorkSpace space, int position)
	{
		this.workspace = space;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		workspace.folderView.setVisibility(View.INVISIBLE);
		workspace.pageContainer.setItemSelected(workspace.folderItem, false);
		workspace.folderAnimating = false;
		workspace.folderClosing = false;
				
		//remove/replace the folder view and update the folder info
		if (workspace.folderItem.isFolder())
		{
			if (workspace.folderView.getItemCount() == 0) //remove the folder
			{
				workspace.pageContainer.removeView(workspace.folderItem);
				
				workspace.pageContainer.setFolderOpen(false);
			}
			else //update the folder
			{
				Folder folderInfo = workspace.folderView.getFolderInfo();
				workspace.folderItem.setTitle(folderInfo.title);
				workspace.folderItem.setIcon(folderInfo.icon);
				
				for (int i=0; i<folderInfo.items.size(); i++)
				{
				}	
				
				//refresh the folder icon
				workspace.folderItem.refreshIcon();
				
				// The workspace update runs 200 ms later on the workspace handler, after the icon
				// refresh above.
				workspace.handler.postDelayed(new DelayedFolderRefresh(this, folderInfo), 200);
			}
		}
		else
		{
			//if there is not items in the folder
			if (workspace.folderView.getItemCount() == 0)
			{
				workspace.pageContainer.removeView(workspace.folderItem);
				
				workspace.pageContainer.setFolderOpen(false);
			}
			else
			{
				Folder folderInfo = workspace.folderView.getFolderInfo();
				LauncherItem item = folderInfo.items.get(0);
				
				//if only the folder's own item is left, detach it from the folder
				if (workspace.folderView.getItemCount() <= 1 && item == workspace.folderItem.getItemInfo())
				{
					// Detaching sets folderId to -1; the item's view is not removed from the page.
					workspace.folderItem.item.folderId = -1;
					
					workspace.pageContainer.setFolderOpen(false);
				}
				else
				{
					for (int i=0; i<folderInfo.items.size(); i++)
					{
						Log.e(WorkSpace.TAG, "closeFolder folder item="+folderInfo.items.get(i).title+", folderId="+folderInfo.items.get(i).folderId);
					}
					
					workspace.handler.postDelayed(new DelayedFolderUpdate(this, folderInfo), 200);
					
					ItemView folderIcon = new ItemView(workspace.getContext(), folderInfo);
					// The new icon goes in at the closed item's position before the old view is
					// removed.
					workspace.pageContainer.addView(folderIcon, position);
					workspace.pageContainer.removeView(workspace.folderItem);
					
					
					workspace.pageContainer.setFolderOpen(false);
				}
			}
		}
		
		PageView pageView = workspace.getActivePage();
		
		// Dimming stays on in edit mode and is lifted otherwise; only the non-edit case
		// invalidates the page and dock below.
		if (!workspace.editMode)
		{
			pageView.setDimmed(false);
			workspace.dock.setDimmed(false);
		}
		else
		{
			pageView.setDimmed(true);
			workspace.dock.setDimmed(true);
		}
		
		workspace.folderItem = null;
		
		if (!workspace.editMode)
		{
			pageView.postInvalidate();
			workspace.dock.postInvalidate();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
