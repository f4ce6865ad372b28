/*
 * Saves every item view of the page container and the dock on its own thread. Folder icons first
 * save each contained item, tagged with the folder's id, and then the folder itself. Other items
 * are saved directly. Each saved item's stored page and position are set to its current ones. When
 * the loop ends, message 8 goes to the workspace handler, which clears the application's
 * theme-switched flag.
 */
package com.dranelio.launcher.free.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.LauncherItem;

class ItemSaveThread extends Thread {
    final WorkSpace workSpace;

    ItemSaveThread(WorkSpace ws) {
        workSpace = ws;
    }

    @Override
    public void run() {
        Collection<ItemView> result = new ArrayList<ItemView>();

        // Pages and dock are gathered into one list so a single loop saves both.
        result.addAll(workSpace.pageContainer.getItemList());
        result.addAll(workSpace.dock.getItemList());
        Iterator<ItemView> itr = result.iterator();
        while (itr.hasNext()) {
            ItemView itemView = itr.next();
            if (itemView.isFolder()) {
                Folder folder = itemView.getFolder();
                // The icon's cell, where a drag or a shift has put it.
                folder.page = itemView.getItemInfo().page;
                folder.position = itemView.getItemInfo().position;
                for (int i = 0; i < folder.items.size(); i++) {
                    LauncherItem folderItem = folder.items.get(i);
                    folderItem.folderId = folder.folderId;
                    // The stored page and position record what has been written, so they match the
                    // current cell after this pass.
                    folderItem.storedPage = folderItem.page;
                    folderItem.storedPosition = folderItem.position;
                    LauncherItem.saveItem(workSpace.getContext(), folderItem);
                }
                folder.originPage = folder.page;
                folder.originPosition = folder.position;
                Folder.saveFolder(workSpace.getContext(), folder);
            } else {
                LauncherItem item = itemView.getItemInfo();
                LauncherItem.saveItem(workSpace.getContext(), item);
                item.storedPage = item.page;
                item.storedPosition = item.position;
            }
        }
        // Sent only after every save above has returned, so the handler sees a finished save.
        workSpace.workHandler.sendEmptyMessage(8);

    }
}
