package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.data.Folder;

/**
 * Saves one page's FolderInfo on its own thread.
 */
class PageSaveThread extends Thread {
    final WorkSpace workSpace;
    final Folder page;

    PageSaveThread(WorkSpace ws, Folder folder) {
        workSpace = ws;
        page = folder;
    }

    @Override
    public void run() {
        Folder.saveFolder(workSpace.getContext(), page);
    }
}
