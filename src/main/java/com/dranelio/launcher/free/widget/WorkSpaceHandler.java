/*
 * Runs the workspace's timed work, keyed by message code. Code 6 repaints while editing, 2 leaves
 * edit shaking, 4 turns the page when a dragged view reaches an edge, 5 drives a pressed item's
 * shake, 3 relays out while a folder is open, 7 ticks the page, dock and status tickers, and 8
 * clears the theme-switched flag after ItemSaveThread finishes. The looping codes 6, 5 and 7
 * remove their own pending copies before sending again, so each leaves one queued after it runs.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranelio.launcher.free.LaucherApplication;

class WorkSpaceHandler extends Handler {

    final WorkSpace workSpace;

    WorkSpaceHandler(WorkSpace ws) {
        workSpace = ws;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Refreshes the detail page, or else the pages and dock, bumping frameCounter once per
            // pass. It repeats every 25 ms only while editMode holds, so clearing editMode ends
            // the loop.
            case 6:
                workSpace.workHandler.removeMessages(6);

                if (workSpace.usingDetailPage) {
                    workSpace.detailPage.refreshItems();
                } else {
                    workSpace.pageContainer.refreshItems();

                    workSpace.frameCounter++;
                    workSpace.dock.refreshItems();
                }

                if (workSpace.editMode) {
                    workSpace.workHandler.sendEmptyMessageDelayed(6, 25L);
                }
                break;

            case 2:
                // Shaking stops on pages, dock and detail page alike, then touch state resets.
                workSpace.pageContainer.setShakingMode(false);
                workSpace.dock.setShakingMode(false);
                // A folder closed in edit mode left the pages and the dock dimmed; unless a folder
                // is open over them, they are undimmed.
                if (workSpace.folderItem == null) {
                    workSpace.pageContainer.setFolderOpen(false);
                    workSpace.dock.setDimmed(false);
                }

                workSpace.detailPage.setShakingMode(false);

                workSpace.resetTouchState();
                break;

            case 4:
                Log.e(WorkSpace.TAG, "handleMessage  MSG_CHECK_CHANGE_PAGE");
                // Acts only during a drag: a left edge at or before 0 goes to the previous page,
                // and a right edge at or past the workspace width goes to the next. The active
                // page is marked scrolling, and any pendingItem is put back on it before it
                // scrolls away.
                if (workSpace.dragView != null) {
                    if (workSpace.dragView.getRect().left <= 0) {
                        CellPage pg = workSpace.getActivePage();
                        pg.setScrolling(true);

                        if (workSpace.pendingItem != null) {
                            pg.addItem(workSpace.pendingItem);
                            workSpace.pendingItem = null;
                        }

                        if (workSpace.usingDetailPage) {
                            workSpace.detailPage.scrollToPrevious();
                        } else {
                            workSpace.pageContainer.scrollToPrevious();
                        }
                    } else if (workSpace.dragView.getRect().right >= workSpace.getWidth()) {
                        CellPage pg = workSpace.getActivePage();
                        pg.setScrolling(true);

                        if (workSpace.pendingItem != null) {
                            pg.addItem(workSpace.pendingItem);
                            workSpace.pendingItem = null;
                        }

                        if (workSpace.usingDetailPage) {
                            workSpace.detailPage.scrollToNext();
                        } else {
                            workSpace.pageContainer.scrollToNext();
                        }
                    }

                    // The drag goes on: the item is carried to the new page and dropped there.
                }
                break;

            case 5:
                // Each pass flips the item's shake. Starting from shakeCount 0 with shakeLimit 4,
                // passes 1 to 3 reschedule after shakeDelay ms and pass 4 runs finishShake, ending
                // the drag and deactivating the drag view.
                if (workSpace.pressedItem != null) {
                    boolean shaking = workSpace.pressedItem.isShaking();

                    workSpace.pressedItem.setShaking(!shaking);

                    workSpace.shakeCount++;
                    workSpace.isShaking = true;
                    workSpace.workHandler.removeMessages(5);
                    if (workSpace.shakeCount < workSpace.shakeLimit) {
                        workSpace.workHandler.sendEmptyMessageDelayed(5, workSpace.shakeDelay);
                    } else {
                        workSpace.finishShake(workSpace.pressedItem);

                        workSpace.pressedItem.setDragging(false);
                        if (workSpace.dragView != null)
                            workSpace.dragView.setActive(false);
                        workSpace.isShaking = false;
                    }
                }

                break;

            case 3:
                // Skipped while a layout is pending or when no folder is open; otherwise relays
                // out, redraws the pages and updates the page indicator.
                if (!workSpace.layoutPending && workSpace.folderItem != null) {
                    workSpace.updateLayout();

                    workSpace.pageContainer.invalidate();
                    workSpace.refreshPageIndicator();
                }
                break;

            // Tickers advance only when not editing, scroll-idle, not scrolling and not
            // animating.
            case 7:
                if (!workSpace.editMode && workSpace.pageContainer.isScrollIdle() && !workSpace.scrolling && !workSpace.animating) {
                    if (workSpace.pageTicker != null) {
                        workSpace.pageTicker.refreshItems();
                    }
                    if (workSpace.dockTicker != null) {
                        workSpace.dockTicker.refreshItems();
                    }
                    if (workSpace.statusTicker != null) {
                        workSpace.statusTicker.refreshItems();
                    }
                }

                // Rescheduled whether or not the tickers ran, so a skipped tick waits for the next
                // 5000 ms slot.
                workSpace.workHandler.removeMessages(7);
                workSpace.workHandler.sendEmptyMessageDelayed(7, 5000);
                break;
            case 8:
                // Sent by ItemSaveThread once every item is saved.
                if (LaucherApplication.getInstance().isThemeSwitched())
                    LaucherApplication.getInstance().setThemeSwitched(false);
                break;
        }
    }

}
