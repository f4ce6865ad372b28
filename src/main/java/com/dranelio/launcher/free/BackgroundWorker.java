package com.dranelio.launcher.free;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.HiddenAppManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.WorkSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Loads the home screen on its own thread (WorkerHandler, message 1): the built-in items and the
 * installed apps that are not hidden, each in its stored cell; then message 1 to the Launcher.
 */
class BackgroundWorker {
	final Launcher launcher;
	final HandlerThread thread = new HandlerThread("BackgroundWorker");
	final Handler handler;
	/** The last load: the items outside folders, and the folders with their items. */
	volatile ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
	volatile ArrayList<Folder> folders = new ArrayList<Folder>();

	BackgroundWorker(Launcher launcher) {
		this.launcher = launcher;
		thread.start();
		handler = new WorkerHandler(this, thread.getLooper());
	}

	void load() {
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	void quit() {
		thread.quit();
	}

	void doWork() {
		ArrayList<LauncherItem> current = new ArrayList<LauncherItem>();
		current.add(LauncherItem.createBoostItem());
		current.add(LauncherItem.createWallpaperItem());
		current.add(LauncherItem.createThemeItem());
		current.add(LauncherItem.createSettingsItem());
		current.add(LauncherItem.createWeatherItem());
		current.add(LauncherItem.createMarketItem());
		current.add(LauncherItem.createAdItem());
		for (LauncherItem app : AppDataManager.getInstance().getAllApps()) {
			if (!HiddenAppManager.getInstance().isHidden(app.activityName)) {
				current.add(app);
			}
		}
		arrange(launcher, current, LauncherItem.loadAll(launcher), Folder.loadAll(launcher));
		launcher.handler.sendEmptyMessage(1);
	}

	/**
	 * Gives each item its stored cell, page and folder (rows: the stored items, null on the first
	 * start). A stored item that is no longer installed is deleted; an emptied folder too. Items
	 * with no cell, or whose cell is taken or outside the grid, go to the first free cell (on the
	 * first start the apps fill the dock first), and are saved there.
	 */
	@SuppressWarnings("rawtypes")
	void arrange(Context context, ArrayList<LauncherItem> current, ArrayList rows, ArrayList folderRows) {
		HashMap<String, LauncherItem> byKey = new HashMap<String, LauncherItem>();
		for (LauncherItem item : current) {
			byKey.put(item.packageName + "/" + item.activityName, item);
		}
		ArrayList<LauncherItem> unplaced = new ArrayList<LauncherItem>(current);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			LauncherItem row = (LauncherItem) rows.get(i);
			LauncherItem item = byKey.remove(row.packageName + "/" + row.activityName);
			if (item == null) {
				if (!HiddenAppManager.getInstance().isHidden(row.activityName)) {
					LauncherItem.deleteItem(context, row.page, row.position, row.folderId);
				}
				continue;
			}
			item.page = row.page;
			item.position = row.position;
			item.title = row.title;
			item.folderId = row.folderId;
			unplaced.remove(item);
		}

		HashMap<Long, Folder> byId = new HashMap<Long, Folder>();
		for (int i = 0; folderRows != null && i < folderRows.size(); i++) {
			Folder folder = (Folder) folderRows.get(i);
			folder.items = new ArrayList<LauncherItem>();
			byId.put(folder.folderId, folder);
		}
		ArrayList<LauncherItem> shown = new ArrayList<LauncherItem>();
		HashSet<String> taken = new HashSet<String>();
		for (LauncherItem item : current) {
			if (unplaced.contains(item)) {
				continue;
			}
			if (item.folderId != -1 && byId.containsKey(item.folderId)) {
				byId.get(item.folderId).items.add(item);
			} else if (item.folderId == -1 && isCell(item.page, item.position)
					&& taken.add(item.page + ":" + item.position)) {
				shown.add(item);
			} else {
				item.folderId = -1;
				unplaced.add(item);
			}
		}
		ArrayList<Folder> shownFolders = new ArrayList<Folder>();
		for (Folder folder : byId.values()) {
			if (folder.items.isEmpty()) {
				Folder.saveFolder(context, folder);
				continue;
			}
			if (!isCell(folder.page, folder.position) || !taken.add(folder.page + ":" + folder.position)) {
				int[] cell = firstFree(taken, false);
				folder.page = cell[0];
				folder.position = cell[1];
				Folder.saveFolder(context, folder);
			}
			shownFolders.add(folder);
		}
		for (LauncherItem item : unplaced) {
			int[] cell = firstFree(taken, rows == null && !item.isFixed);
			item.page = cell[0];
			item.position = cell[1];
			LauncherItem.saveItem(context, item);
			shown.add(item);
		}
		items = shown;
		folders = shownFolders;
	}

	static boolean isCell(int page, int position) {
		if (page == WorkSpace.dockPage) {
			return position >= 0 && position < ScreenUtil.getDockAppColumn();
		}
		return page >= 0 && position >= 0 && position < ScreenUtil.getPageAppRow() * ScreenUtil.getPageAppColumn();
	}

	/** The first free cell, the dock's first when dockFirst, and takes it. */
	static int[] firstFree(HashSet<String> taken, boolean dockFirst) {
		for (int i = 0; dockFirst && i < ScreenUtil.getDockAppColumn(); i++) {
			if (taken.add(WorkSpace.dockPage + ":" + i)) {
				return new int[] { WorkSpace.dockPage, i };
			}
		}
		int cells = ScreenUtil.getPageAppRow() * ScreenUtil.getPageAppColumn();
		for (int n = 0;; n++) {
			if (taken.add(n / cells + ":" + n % cells)) {
				return new int[] { n / cells, n % cells };
			}
		}
	}
}
