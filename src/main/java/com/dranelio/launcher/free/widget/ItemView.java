package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dranelio.launcher.free.DisplaySettingsActivity;
import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.data.StatCounter;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;

/**
 * One cell of the home screen: an app, a folder or a built-in item, drawn as its icon with the
 * label below. The tiles override the four draw roles: drawIcon (normal), drawDragging (picked
 * up: 1.1 times, translucent, with the edit badge), drawPlain (icon only, translucent) and
 * createFrame (one rotated frame of the edit-mode shake). A tile's tap is onClick(x, y); it asks
 * workspace.isBusy() first and reports workspace.onItemClick(this) after. The label is getLabel
 * (title cut to the cell) in applyTextStyle; the edit badge (badgeBitmap) shows while editing
 * (drawEditBadge), the unread count is badgeCount (drawBadgeCount), taken from StatCounter when the
 * view is made; refreshIcon draws again after a change.
 */
public class ItemView extends android.view.View {
	public Context context;
	public LauncherItem item;
	/** The folder this icon shows, null for other items. */
	Folder folder;
	/** The home screen that holds this item: busy state and click reports. */
	protected WorkSpace workspace;

	protected Bitmap iconBitmap;
	protected int iconWidth, iconHeight;
	protected int textSize;
	/** The label shown; item.title unless a tile shows a passing state. */
	protected String title;
	protected String description;
	/** The rect of the last draw and the icon inside it. */
	protected Rect bounds = new Rect();
	protected Rect iconBounds = new Rect();

	protected float[] angles = { -3f, 0f, 3f, 0f };
	protected Bitmap[] frameCache;
	protected int pivotX, pivotY;
	protected int frameIndex = -1;

	/** Unread count drawn on the icon's top-right corner, 0 for none. */
	protected int badgeCount;
	protected boolean pressed;
	/** Edit mode: the item shakes and shows the edit badge. */
	protected boolean editing;
	/** The edit badge: a dark disc with a white bar. */
	protected static Bitmap badgeBitmap;
	boolean shaking, dragging;
	protected int enterAnim, exitAnim;

	public ItemView(Context context, LauncherItem item) {
		super(context);
		this.context = context;
		this.item = item;
		title = item.title;
		iconBitmap = item.icon;
		iconWidth = ScreenUtil.getIconWidth();
		iconHeight = ScreenUtil.getIconHeight();
		textSize = ScreenUtil.getLabelTextSize();
		badgeCount = StatCounter.getInstance().getTotal(item.packageName);
		if (badgeBitmap == null) {
			badgeBitmap = createBadge(Math.max(1, ScreenUtil.getBadgeSize()));
		}
	}

	private static Bitmap createBadge(int size) {
		Bitmap badge = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(badge);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(size / 8f);
		canvas.drawLine(size / 4f, size / 2f, size * 3 / 4f, size / 2f, paint);
		return badge;
	}

	/** The icon of a folder: its title and preview. */
	public ItemView(Context context, Folder folder) {
		this(context, folderItem(folder));
		this.folder = folder;
	}

	/** A copy showing a copy of the same item. */
	public ItemView(ItemView other) {
		this(other.context, new LauncherItem(other.item));
		item.itemType = other.item.itemType;
		item.isFixed = other.item.isFixed;
		workspace = other.workspace;
	}

	private static LauncherItem folderItem(Folder folder) {
		LauncherItem item = new LauncherItem();
		item.title = folder.title;
		item.icon = folder.icon;
		item.itemType = LauncherItem.typeFolder;
		item.packageName = item.activityName = "folder" + folder.folderId;
		item.page = folder.page;
		item.position = folder.position;
		return item;
	}

	public LauncherItem getItemInfo() {
		return item;
	}

	public boolean isFolder() {
		return folder != null;
	}

	public Folder getFolder() {
		return folder;
	}

	public void setTitle(String text) {
		item.title = text;
		title = text;
		invalidate();
	}

	public void setIcon(Bitmap icon) {
		item.icon = icon;
		iconBitmap = icon;
		refreshIcon();
	}

	/** Drops what was drawn from the old icon and draws again. */
	public void refreshIcon() {
		frameCache = null;
		postInvalidate();
	}

	public void setBadgeCount(int count) {
		badgeCount = count;
		postInvalidate();
	}

	public Rect getBounds() {
		return bounds;
	}

	public Rect getIconBounds() {
		return iconBounds;
	}

	/** This cell on the screen. */
	public Rect getScreenBounds() {
		int[] xy = new int[2];
		getLocationOnScreen(xy);
		return new Rect(xy[0], xy[1], xy[0] + getWidth(), xy[1] + getHeight());
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean drag) {
		dragging = drag;
		invalidate();
	}

	public boolean isShaking() {
		return shaking;
	}

	public void setShaking(boolean shake) {
		shaking = shake;
		invalidate();
	}

	public void setEditing(boolean edit) {
		editing = edit;
		invalidate();
	}

	/**
	 * A tap: opens the folder, runs a built-in item or starts the app, and counts the launch.
	 */
	public void onClick(int x, int y) {
		if (isFolder()) {
			workspace.openFolder(this);
			return;
		}
		if (workspace != null && workspace.isBusy()) {
			return;
		}
		if (item.isFixed) {
			LauncherItem.launchItem(context, item);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName(item.packageName, item.activityName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		if (workspace != null) {
			workspace.onItemClick(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		draw(canvas, new Rect(0, 0, getWidth(), getHeight()));
	}

	/** Draws the item into r as its state asks. */
	public void draw(Canvas canvas, Rect r) {
		if (dragging) {
			drawPlain(canvas, r);
		} else if (editing) {
			bounds.set(r);
			int i = workspace == null ? 0 : workspace.frameCounter % angles.length;
			canvas.drawBitmap(createFrame(i), r.left, r.top, null);
			drawEditBadge(canvas);
		} else {
			drawIcon(canvas, r, true);
		}
	}

	/** The normal look: the icon, the badge count, the press shade and the label. */
	public void drawIcon(Canvas canvas, Rect r, boolean showLabel) {
		bounds.set(r);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(textSize);
		applyTextStyle(textPaint);
		FontMetrics fm = textPaint.getFontMetrics();
		int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);

		int left = r.left + (r.width() - iconWidth) / 2;
		int top = r.top + (r.height() - iconHeight - fontHeight) / 2;
		iconBounds.set(left, top, left + iconWidth, top + iconHeight);
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			canvas.drawBitmap(iconBitmap, null, iconBounds, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		if (pressed) {
			Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
			shade.setARGB(100, 0, 0, 0);
			int radius = ScreenUtil.getCornerRadius();
			canvas.drawRoundRect(new RectF(iconBounds), radius, radius, shade);
		}
		drawBadgeCount(canvas);
		if (showLabel) {
			canvas.drawText(getLabel(textPaint), r.centerX(), iconBounds.bottom - fm.ascent, textPaint);
		}
	}

	/** Picked up: 1.1 times, translucent, with the label and the edit badge. */
	public void drawDragging(Canvas canvas, Rect r) {
		canvas.saveLayerAlpha(new RectF(r), 180);
		canvas.scale(1.1f, 1.1f, r.centerX(), r.centerY());
		drawIcon(canvas, r, true);
		drawEditBadge(canvas);
		canvas.restore();
	}

	/** The icon alone, translucent. */
	public void drawPlain(Canvas canvas, Rect r) {
		canvas.saveLayerAlpha(new RectF(r), 180);
		drawIcon(canvas, r, false);
		canvas.restore();
	}

	/** Frame i of the shake: the item turned by angles[i] around a pivot picked once. */
	protected Bitmap createFrame(int i) {
		if (frameCache == null) {
			frameCache = new Bitmap[angles.length];
		}
		if (frameCache[i] == null) {
			Rect local = new Rect(0, 0, Math.max(1, bounds.width()), Math.max(1, bounds.height()));
			Bitmap frame = Bitmap.createBitmap(local.width(), local.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(frame);
			if (pivotX == 0 && pivotY == 0) {
				pivotX = local.width() / 4 + (int) (local.width() * Math.random() / 2);
				pivotY = local.height() / 4 + (int) (local.height() * Math.random() / 2);
			}
			canvas.rotate(angles[i], pivotX, pivotY);
			drawIcon(canvas, local, true);
			frameCache[i] = frame;
		}
		frameIndex = i;
		return frameCache[i];
	}

	/** The title cut to the cell's width. */
	protected String getLabel(Paint paint) {
		String text = title == null ? "" : title;
		int max = bounds.width() - 4;
		if (max <= 0 || paint.measureText(text) <= max) {
			return text;
		}
		while (text.length() > 1 && paint.measureText(text + "…") > max) {
			text = text.substring(0, text.length() - 1);
		}
		return text + "…";
	}

	/** The label colour of the display settings, with a shadow that keeps it readable. */
	protected void applyTextStyle(Paint paint) {
		int index = PrefsUtil.getInt(context, DisplaySettingsActivity.textColorKey,
				DisplaySettingsActivity.defaultTextColorIndex);
		String[] colors = DisplaySettingsActivity.textColors;
		paint.setColor(Color.parseColor(colors[index >= 0 && index < colors.length ? index : 0]));
		paint.setShadowLayer(2f, 1f, 1f, Color.argb(128, 0, 0, 0));
	}

	protected void drawBadgeCount(Canvas canvas) {
		if (badgeCount <= 0) {
			return;
		}
		int size = ScreenUtil.getBadgeSize();
		float cx = iconBounds.right - size / 4f, cy = iconBounds.top + size / 4f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(size * 0.6f);
		canvas.drawText(String.valueOf(badgeCount), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}

	/** The edit badge, centred near the icon's top-left corner. */
	protected void drawEditBadge(Canvas canvas) {
		int size = badgeBitmap.getWidth();
		int left = iconBounds.left - size / 4, top = iconBounds.top - size / 4;
		canvas.drawBitmap(badgeBitmap, null, new Rect(left, top, left + size, top + size), null);
	}
}
