package com.dranelio.launcher.free.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.AlarmClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * The home screen: the pages of items (pageContainer) with their indicator, and the dock
 * below them. It creates the view of each item by its type, and runs its timers and deferred work
 * through WorkSpaceHandler.
 */
public class WorkSpace extends FrameLayout {
	public static String TAG = "WorkSpace";
	/** The page number stored for the items of the dock. */
	public static final int dockPage = -2;

	public PageContainer pageContainer;
	public CellPage dock;
	public PageContainer detailPage;
	public PageIndicator indicator;
	public FolderLayer folderView;
	public DragLayer dragView;
	public PageView pageTicker, dockTicker, statusTicker;

	public Handler handler = new Handler();
	public Handler workHandler = new WorkSpaceHandler(this);

	public boolean folderAnimating, folderClosing, editMode, usingDetailPage, animating, isShaking,
			pageChanging, layoutPending, scrolling;
	public int frameCounter, shakeCount, shakeLimit = 12;
	public long shakeDelay = 60;
	public ItemView folderItem, animatedItem, pressedItem;
	public LauncherItem pendingItem;
	/** The long-press menu (the Launcher's touch_layer). */
	public Touch3DLayer touchLayer;
	/** The search panel pulled down over the home screen (the Launcher's search drag view). */
	public SearchPageDragView searchPanel;
	final Runnable menuTask = new MenuShowTask(this);

	public WorkSpace(Context context) {
		this(context, null);
	}

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageContainer = new PageContainer(context);
		pageContainer.setWorkspace(this);
		indicator = new PageIndicator(context);
		pageContainer.setIndicator(indicator);
		dock = new CellPage(context);
		dock.setWorkspace(this);
		dock.setPageIndex(dockPage);
		detailPage = new PageContainer(context);
		detailPage.setVisibility(View.GONE);
		addView(pageContainer);
		addView(indicator);
		addView(dock);
		addView(detailPage);
		pageTicker = pageContainer;
		dockTicker = dock;
		updateLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		folderView = (FolderLayer) findViewById(R.id.folder_view);
		folderView.setWorkspace(this);
		folderView.pageContainer.setWorkspace(this);
		dragView = new DragLayer(getContext(), this);
		addView(dragView);
	}

	/**
	 * The view of an item, by its type: the built-in items are shown by their tiles, the clock and
	 * calendar apps by the live clock and calendar icons.
	 */
	public static ItemView createItemView(Context context, LauncherItem item) {
		if (item.itemType == LauncherItem.typeBoost) {
			return new BoostItem(context, item);
		} else if (item.itemType == LauncherItem.typeWallpaper) {
			return new WallpaperItem(context, item);
		} else if (item.itemType == LauncherItem.typeTheme) {
			return new ThemeShortcut(context, item);
		} else if (item.itemType == LauncherItem.typeSettings) {
			return new SettingShortcut(context, item);
		} else if (item.itemType == LauncherItem.typeWeather) {
			return new WeatherWidget(context, item);
		} else if (item.itemType == LauncherItem.typeMarket) {
			return new MarketWidget(context, item);
		} else if (item.itemType == LauncherItem.typeAd) {
			return new VShareItem(context, item);
		} else if (isHandler(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS), item)) {
			return new ClockView(context, item);
		} else if (isHandler(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR), item)) {
			return new CalendarIcon(context, item);
		}
		return new ItemView(context, item);
	}

	/** Whether the item is the app that handles the intent: the clock app, the calendar app. */
	static boolean isHandler(Context context, Intent intent, LauncherItem item) {
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		return info != null && info.activityInfo.packageName.equals(item.packageName);
	}

	/**
	 * Shows the items and folders in their cells: pages of page_app_row x page_app_column cells,
	 * and the dock of dock_app_column cells for the items stored on dockPage.
	 */
	public void bindItems(ArrayList<LauncherItem> items, ArrayList<Folder> folders) {
		pageContainer.resetPages();
		dock.removeAllViews();
		dock.setGridSize(ScreenUtil.getDockAppColumn(), 1);
		int pages = 1;
		for (LauncherItem item : items) {
			pages = Math.max(pages, item.page + 1);
		}
		for (Folder folder : folders) {
			pages = Math.max(pages, folder.page + 1);
		}
		for (int i = 0; i < pages; i++) {
			CellPage page = new CellPage(getContext());
			page.setGridSize(ScreenUtil.getPageAppColumn(), ScreenUtil.getPageAppRow());
			page.setPageIndex(i);
			page.setWorkspace(this);
			pageContainer.addPage(page);
		}
		for (LauncherItem item : items) {
			if (item.page == dockPage) {
				dock.addItem(item);
			} else {
				pageContainer.getPage(item.page).addItem(item);
			}
		}
		for (Folder folder : folders) {
			ItemView view = new ItemView(getContext(), folder);
			if (folder.page == dockPage) {
				dock.addItemView(view);
			} else {
				pageContainer.getPage(folder.page).addItemView(view);
			}
		}
		pageContainer.setShakingMode(editMode);
		dock.setShakingMode(editMode);
		updateLayout();
		refreshPageIndicator();
	}

	/**
	 * The panel pulled down over the home screen: SearchPanelListener shows and hides it, and a
	 * tap on the page indicator opens it (WorkSpaceClickListener).
	 */
	public void setSearchPanel(SearchPageDragView panel) {
		searchPanel = panel;
		panel.panelListener = new SearchPanelListener(this);
		indicator.setOnClickListener(new WorkSpaceClickListener(this));
	}

	/** Every item view: the pages' then the dock's. */
	public ArrayList<ItemView> getAllItems() {
		ArrayList<ItemView> all = pageContainer.getItemList();
		all.addAll(dock.getItemList());
		return all;
	}

	public CellPage getActivePage() {
		return pageContainer.getFocusPage();
	}

	/** Places the pages, indicator and dock for the current rows. */
	public void updateLayout() {
		int dockHeight = ScreenUtil.getScreenHeight() / (ScreenUtil.getPageAppRow() + 1);
		int indicatorHeight = ScreenUtil.dip2px(getContext(), 16);
		LayoutParams pages = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pages.topMargin = ScreenUtil.getStatusBarHeight();
		pages.bottomMargin = dockHeight + indicatorHeight;
		pageContainer.setLayoutParams(pages);
		LayoutParams dots = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM);
		dots.bottomMargin = dockHeight;
		indicator.setLayoutParams(dots);
		dock.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dockHeight, Gravity.BOTTOM));
		pageContainer.layoutPages();
	}

	public void refreshPageIndicator() {
		pageContainer.updateIndicator();
	}

	/** Draws every item again. */
	public void refreshAll() {
		pageContainer.refreshItems();
		dock.refreshItems();
	}

	/** The unread count of a package, drawn on its icons. */
	public void updateNotificationCount(int total, String key) {
		for (ItemView view : getAllItems()) {
			if (key != null && key.equals(view.item.packageName)) {
				view.setBadgeCount(total);
			}
		}
	}

	/** The weather tiles take the new weather. */
	public void refreshWeather() {
		for (ItemView view : getAllItems()) {
			if (view.item.itemType == LauncherItem.typeWeather) {
				view.refreshIcon();
			}
		}
	}

	/** While true, the tiles ignore taps. */
	public boolean isBusy() {
		return editMode || animating || folderAnimating || !pageContainer.isScrollIdle();
	}

	/** An item was tapped and did its job: the launch is counted. */
	public void onItemClick(ItemView view) {
		AppDataManager.getInstance().recordLaunch(view.item);
	}

	/** A finger went down on an item (or on no item): a long press starts the shake. */
	void onItemPressed(ItemView view) {
		resetTouchState();
		pressedItem = view;
		if (view != null && !editMode) {
			view.pressed = true;
			view.invalidate();
			workHandler.sendEmptyMessageDelayed(5, ViewConfiguration.getLongPressTimeout());
			handler.postDelayed(menuTask, ViewConfiguration.getLongPressTimeout());
		}
	}

	public void resetTouchState() {
		workHandler.removeMessages(5);
		handler.removeCallbacks(menuTask);
		if (pressedItem != null) {
			pressedItem.pressed = false;
			pressedItem.setShaking(false);
			pressedItem.invalidate();
		}
		pressedItem = null;
		shakeCount = 0;
		isShaking = false;
		pageChanging = false;
	}

	/** The long press ended its shake: the home screen enters edit mode. */
	public void finishShake(ItemView view) {
		view.setShaking(false);
		if (touchLayer != null && touchLayer.getVisibility() == View.VISIBLE) {
			touchLayer.hide();
		}
		setEditMode(true);
	}

	/** Edit mode: the items shake (message 6 draws each frame) until message 2 ends it. */
	public void setEditMode(boolean edit) {
		editMode = edit;
		if (edit) {
			pageContainer.setShakingMode(true);
			dock.setShakingMode(true);
			workHandler.sendEmptyMessage(6);
		} else {
			workHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * The pressed item follows the finger (raw screen coordinates); held at a side of the screen,
	 * it turns the page (message 4) and is carried on to the new one.
	 */
	void dragItem(float rawX, float rawY) {
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		if (!pressedItem.isDragging()) {
			// The item is dragged away: its long-press menu closes.
			touchLayer.hide();
			Rect cell = pressedItem.getScreenBounds();
			cell.offset(-origin[0], -origin[1]);
			pressedItem.setDragging(true);
			dragView.startDrag(pressedItem, cell);
		}
		int x = (int) rawX - origin[0];
		dragView.moveTo(x, (int) rawY - origin[1]);
		if (folderItem != null && !folderView.isAnimating() && folderView.isOutside(x, (int) rawY - origin[1])) {
			// Out of the open folder: the item leaves it, and the folder closes.
			((CellPage) pressedItem.getParent()).removeView(pressedItem);
			closeFolder();
		}
		int edge = ScreenUtil.dip2px(getContext(), 16);
		if ((x < edge || x > getWidth() - edge) && !workHandler.hasMessages(4)) {
			workHandler.sendEmptyMessageDelayed(4, 500);
		}
	}

	/**
	 * The dragged item is let go: on another item's icon the two make a folder (or it joins that
	 * folder); elsewhere it takes the cell under the finger, in a page or the dock, and the others
	 * make room. Its picture then slides into place (DragLayer) and the layout is saved.
	 */
	void dropItem(float rawX, float rawY) {
		ItemView view = pressedItem;
		view.setDragging(false);
		workHandler.removeMessages(4);
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		int x = (int) rawX - origin[0], y = (int) rawY - origin[1];
		if (view.getParent() != null && view.getParent().getParent() == folderView.pageContainer) {
			// Let go inside the open folder: the item takes the folder's cell under the finger.
			int at = folderView.findDropIndex(x, y, x, y);
			if (at >= 0 && at != view.item.position) {
				moveItem(view, folderView.getFocusPage(), at);
			}
			dragView.scrollTo(dragView.getRect().left, view.item);
			return;
		}
		CellPage target = y >= dock.getTop() ? dock : getActivePage();
		int cell = target == dock ? dock.getCellAt(x - dock.getLeft(), y - dock.getTop())
				: target.getCellAt(x - pageContainer.getLeft(), y - pageContainer.getTop());
		ItemView other = cell < 0 ? null : target.getItemAt(cell);
		Rect icon = other == null ? null : other.getScreenBounds();
		if (icon != null) {
			icon.inset((icon.width() - ScreenUtil.getIconWidth()) / 2,
					(icon.height() - ScreenUtil.getIconHeight()) / 2);
		}
		if (cell < 0 || other == view) {
			cell = view.item.position;
			if (view.getParent() == null) {
				// Out of a folder and let go beside the cells: it goes to the page, near its folder cell.
				target = getActivePage();
				moveItem(view, target, cell);
			}
		} else if (icon != null && icon.contains((int) rawX, (int) rawY) && !view.isFolder()) {
			makeFolder(other, view);
		} else {
			moveItem(view, target, cell);
		}
		Rect to = target.getCellRect(cell);
		dragView.scrollTo(to == null ? 0 : to.left + (target == dock ? 0 : pageContainer.getLeft()), view.item);
	}

	/** The dropped item's picture reached its cell: the layer hides and the layout is saved. */
	public void onDropped(LauncherItem item) {
		dragView.setActive(false);
		new ItemSaveThread(this).start();
	}

	/** Puts the view in the cell; the items from there to the nearest free cell move up one. */
	void moveItem(ItemView view, CellPage target, int cell) {
		CellPage from = (CellPage) view.getParent();
		if (from != null) {
			from.removeView(view);
		} else {
			from = getActivePage();
		}
		view.item.folderId = -1;
		if (target.getItemAt(cell) != null) {
			int vacant = -1;
			for (int i = cell + 1; vacant < 0 && i < target.getCapacity(); i++) {
				vacant = target.getItemAt(i) == null ? i : -1;
			}
			for (int i = cell - 1; vacant < 0 && i >= 0; i--) {
				vacant = target.getItemAt(i) == null ? i : -1;
			}
			if (vacant < 0) {
				// Back where it came from; out of a folder its cell there is taken: the pages' first free cell.
				for (int i = 0; from.getItemAt(view.item.position) != null && i < pageContainer.getTotalPages(); i++) {
					if (pageContainer.getPage(i).getFirstVacant() >= 0) {
						from = pageContainer.getPage(i);
						view.item.position = from.getFirstVacant();
					}
				}
				from.addItemView(view);
				return;
			}
			int step = vacant > cell ? -1 : 1;
			for (int i = vacant + step; i != cell + step; i += step) {
				target.getItemAt(i).item.position = i - step;
			}
		}
		view.item.position = cell;
		target.addItemView(view);
		target.requestLayout();
	}

	/** The dragged view joins the other's folder, or the two become a new folder in its cell. */
	void makeFolder(ItemView other, ItemView view) {
		CellPage page = (CellPage) other.getParent();
		if (view.getParent() != null) {
			((CellPage) view.getParent()).removeView(view);
		}
		if (other.isFolder()) {
			other.getFolder().addItem(view.item);
			other.setIcon(other.getFolder().renderPreview(getContext()));
			return;
		}
		folderView.resetPages();
		folderView.createFolder(other);
		folderView.addItem(view.item);
		Folder folder = folderView.commitFolderInfo();
		folder.page = other.item.page;
		folder.position = other.item.position;
		page.removeView(other);
		ItemView icon = new ItemView(getContext(), folder);
		page.addItemView(icon);
		icon.setEditing(editMode);
	}

	/** Opens the folder's panel from its icon. */
	public void openFolder(ItemView view) {
		if (folderView.isAnimating() || folderItem != null) {
			return;
		}
		folderItem = view;
		folderView.resetPages();
		folderView.setFolderInfo(view.getFolder());
		folderView.setShakingMode(editMode);
		pageContainer.setItemSelected(view, true);
		pageContainer.setFolderOpen(true);
		Rect icon = iconInWorkspace(view);
		folderView.openFolder(true, icon.left, icon.top);
	}

	/**
	 * Closes the open folder into its icon: the panel saves the folder's title, items and preview,
	 * and FolderCloseListener updates (or removes) the icon as the panel fades.
	 */
	public void closeFolder() {
		if (folderItem == null || folderView.isAnimating()) {
			return;
		}
		folderAnimating = true;
		folderClosing = true;
		Rect icon = iconInWorkspace(folderItem);
		folderView.closeFolder(true, icon.left, icon.top);
		Animation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(350);
		fade.setAnimationListener(new FolderCloseListener(this, folderItem.item.position));
		folderView.startAnimation(fade);
	}

	private Rect iconInWorkspace(ItemView view) {
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		Rect r = view.getScreenBounds();
		r.offset(-origin[0], -origin[1]);
		return r;
	}

	/** While a folder is open, a touch beside its panel closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (folderItem != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& folderView.isOutside((int) ev.getX(), (int) ev.getY())) {
			closeFolder();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Saves a folder after it closed, and draws it again. */
	public static void updateFolder(WorkSpace workspace, Folder folder) {
		new FolderSaveThread(workspace, folder).start();
		workspace.refreshAll();
	}

	/** The screen behind a panel, for its blurred background. */
	public Bitmap captureBackground(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		workHandler.sendEmptyMessage(7);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		workHandler.removeCallbacksAndMessages(null);
	}
}
