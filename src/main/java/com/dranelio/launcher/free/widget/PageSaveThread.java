package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.data.FolderInfo;

/**
 * Saves one page's FolderInfo on its own thread.
 */
class PageSaveThread extends Thread {
    final WorkSpace workSpace;
    final FolderInfo page;

    PageSaveThread(WorkSpace ws, FolderInfo folder) {
        workSpace = ws;
        page = folder;
    }

    @Override
    public void run() {
        FolderInfo.saveFolder(workSpace.getContext(), page);
    }
}
