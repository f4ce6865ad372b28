/*
 * Passes one folder to Folder.saveFolder with the workspace's context; start() runs that write off
 * the calling thread, while calling run() directly would not.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.data.Folder;

/**
 * Saves one folder on its own thread.
 */
class FolderSaveThread extends Thread {
    final WorkSpace workSpace;
    final Folder folder;

    FolderSaveThread(WorkSpace ws, Folder folder) {
        workSpace = ws;
        this.folder = folder;
    }

    @Override
    public void run() {
        // The workspace is read only for its context, fetched when the thread runs rather than
        // when it is built.
        Folder.saveFolder(workSpace.getContext(), folder);
    }
}
