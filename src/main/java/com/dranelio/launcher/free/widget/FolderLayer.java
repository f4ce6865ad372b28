/*
 * Presents an open folder as an overlay: a title editor and clear button above a paged 3x3 grid of
 * item views, sized from ScreenUtil metrics whenever the view's size changes. Content arrives
 * through setFolderInfo or createFolder, which place items onto pages created on demand; addItem
 * appends to the last page and moves on to a new page when that one refuses the item. openFolder
 * and closeFolder scale and translate the page container between the folder icon's location and
 * full size, setting the animating flag that isAnimating reports. closeFolder first calls
 * commitFolderInfo, which rewrites the folder's title, item list and icon from what the grid
 * currently shows. Shaking mode enables editing controls and draws a rounded dark backdrop behind
 * the title.
 */
package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.AppCategory;
import com.dranelio.launcher.free.data.Folder;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The child views come from inflating folder_layer in onFinishInflate, so the view fields stay
 * null until inflation finishes; setShakingMode and getFocusPage check for null and can be called
 * before then.
 */
public class FolderLayer extends FrameLayout {

    Handler handler;

    private final int pageColumns = 4;
    private Scroller scroller;
    /**
     * Shared by every instance; initScroller hands it to each new Scroller.
     */
    private final static Interpolator scrollInterpolator = new FolderScrollInterpolator();
    /**
     * Length in milliseconds of both the open and the close animation.
     */
    private int animationDuration = 400;
    private int padding = 20;
    PageContainer pageContainer;
    EditText folderNameEditor;
    Folder folderInfo;

    PageIndicator pageIndicator;
    View titleFrame;
    /**
     * Page container bounds centered in this layer, recomputed by updateLayoutBounds on each size
     * change.
     */
    RectF containerRect;
    /**
     * Title-sized rectangle, centered horizontally at the title's top margin; dispatchDraw fills
     * it in shaking mode and skips it while it is still null before the first size change.
     */
    RectF backgroundRect;
    WorkSpace workspace;
    View clearButton;
    /**
     * Set to true when an open or close animation starts.
     */
    boolean animating;
    boolean shakingMode;
    /**
     * Subtracted from the top and bottom of the rect returned by getVacantRect.
     */
    private int topOffset;

    /**
     * Each constructor creates the handler and scroller; the child views are built later, in
     * onFinishInflate.
     */
    public FolderLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new FolderLayerHandler(this);
        initScroller();
    }

    public FolderLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new FolderLayerHandler(this);
        initScroller();
    }

    public FolderLayer(Context context) {
        super(context);
        handler = new FolderLayerHandler(this);
        initScroller();
    }

    /**
     * Returns the page at index, first appending every missing page from the current count up to
     * index, so asking for index 2 with one page adds pages 1 and 2. Each new page is a 3x3 grid
     * that gets its index and workspace before addPage, and initCells runs after addPage.
     */
    private CellPage getOrCreatePage(int index) {
        CellPage page;
        int totalPages = pageContainer.getTotalPages();
        if (index < totalPages) {
            page = pageContainer.getPage(index);
        } else {
            for (int i = totalPages; i <= index; i++) {
                page = new CellPage(getContext());
                page.setGridSize(3, 3);
                page.setPageIndex(i);
                page.setWorkspace(workspace);
                pageContainer.addPage(page);
                page.initCells();
            }
            // The loop variable is not definitely assigned after the loop in Java, so the page is
            // read back from the container.
            page = pageContainer.getPage(index);
        }
        return page;
    }

    private void initScroller() {
        scroller = new Scroller(getContext(), scrollInterpolator);
    }

    /**
     * Counts the folder's items per AppCategory of their package, putting packages with no
     * category under "unknow", and returns the tag with the highest count. Only a strictly greater
     * count replaces the best, so a tie goes to whichever tag HashMap iteration meets first; an
     * empty folder returns the starting value "nuknow".
     */
    private String getFolderCategroy() {
        HashMap<String, Integer> categroyMap = new HashMap<String, Integer>();
        ArrayList<LauncherItem> items = this.folderInfo.items;

        for(LauncherItem appInfo : items) {
            String pkgName = appInfo.packageName;
            AppCategory category = AppCategory.get(pkgName);
            String tag = "unknow";
            if(category == null) {
                tag = "unknow";
            } else {
                tag = category.category;
            }

            // Integer is immutable, so count++ only rebinds the local and the put below stores the
            // new value: two items in "game" leave {game=2}.
            Integer count = categroyMap.get(tag);
            if(count != null) {
                count++;
            } else {
                count = new Integer(1);
            }
            categroyMap.put(tag, count);
        }
        Integer mostCategroyCount = 0;
        String favorCategroy = "nuknow";

        for (Map.Entry<String, Integer> entry : categroyMap.entrySet()) {
            String key = entry.getKey();
            Integer count = entry.getValue();
            if(count > mostCategroyCount) {
                mostCategroyCount = count;
                favorCategroy = key;
            }
        }
        return favorCategroy;
    }

    /**
     * Inflates folder_layer with no parent and adds it to fill this layer, then looks up the
     * editor, clear button, page container, indicator and title frame. The editor's Done action
     * and the clear button's clicks go to listener objects that receive this layer. The clear
     * button and editor follow shakingMode as set so far, as setShakingMode does later.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.folder_layer, null);
        folderNameEditor = (EditText) contentView.findViewById(R.id.folder_name_editor);
        folderNameEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Skipped when no folder has been assigned yet; setFolderInfo sets the text again when one
        // is.
        if (folderInfo != null) {
            folderNameEditor.setText(folderInfo.title);
        }
        folderNameEditor.setOnEditorActionListener(new FolderEditorActionListener(this));
        clearButton = contentView.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new FolderClearClickListener(this));
        pageContainer = (PageContainer) contentView.findViewById(R.id.page_container);
        pageContainer.setNeedBg(true);
        pageContainer.setGridSize(3, 3);

        pageIndicator = (PageIndicator) contentView.findViewById(R.id.page_indicator);
        pageContainer.setIndicator(pageIndicator);
        titleFrame = contentView.findViewById(R.id.title_frame);

        if (shakingMode) {
            clearButton.setVisibility(View.VISIBLE);
            folderNameEditor.setEnabled(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            folderNameEditor.setEnabled(false);
        }
        FrameLayout.LayoutParams folderFrameLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        addView(contentView, folderFrameLP);
    }

    /**
     * Hides the soft keyboard for this view's window, only when the input method manager reports
     * it is active.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Runs from onSizeChanged, so getWidth and getHeight already hold the new size. Sizes the page
     * container to the first-screen dimensions and centers it, records containerRect, then sizes
     * the title frame, places it above the container and sets backgroundRect to the title frame's
     * bounds for dispatchDraw.
     */
    private void updateLayoutBounds() {
        ScreenUtil.refresh();
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        int firstScreenWidth = ScreenUtil.getFirstScreenWidth();
        int firstScreenHeight = ScreenUtil.getFirstScreenHeight();
        int titleWidth = ScreenUtil.getTitleWidth();
        int titleHeight = ScreenUtil.getTitleHeight();
        /*
         * Layout for container page.
         */
        FrameLayout.LayoutParams pageContainerLayoutParams = (FrameLayout.LayoutParams) pageContainer.getLayoutParams();
        pageContainerLayoutParams.width = firstScreenWidth;
        pageContainerLayoutParams.height = firstScreenHeight;
        pageContainerLayoutParams.gravity = Gravity.CENTER;
        pageContainer.setLayoutParams(pageContainerLayoutParams);
        // Splits the height left beside the three rows of cells evenly between top and bottom page
        // padding.
        int containerPadding = (firstScreenHeight - 3 * ScreenUtil.getItemHeight()) / 2;
        // For example, a first-screen height of 900 and an item height of 250 leave (900 - 750) /
        // 2 = 75 pixels above and below the rows.
        pageContainer.setPagePadding(0, containerPadding, 0, containerPadding);
        // Top-left corner that centers the container: a 1080x1920 layer and a 960x900 container
        // give (540 - 480, 960 - 450) = (60, 510).
        int containerRectX = getWidth() / 2 - firstScreenWidth / 2;
        int containerRectY = getHeight() / 2 - firstScreenHeight / 2;
        containerRect = new RectF(containerRectX, containerRectY, containerRectX + firstScreenWidth, containerRectY
                + firstScreenHeight);

        /*
         * Layout for title.
         */
        FrameLayout.LayoutParams titleFrameLayoutParams = (FrameLayout.LayoutParams) titleFrame.getLayoutParams();
        titleFrameLayoutParams.width = titleWidth;
        titleFrameLayoutParams.height = titleHeight;
        // A quarter of the height left after the container and two title heights: 1920 high,
        // container 900, title 100 gives (1920 - 900 - 200) / 4 = 205.
        titleFrameLayoutParams.topMargin = (getHeight() - firstScreenHeight - titleHeight - titleHeight) / 4;
        titleFrame.setLayoutParams(titleFrameLayoutParams);

        int backgroundRectX = getWidth() / 2 - titleWidth / 2;
        int backgroundRectY = titleFrameLayoutParams.topMargin;
        backgroundRect = new RectF(backgroundRectX, backgroundRectY,
                backgroundRectX + titleWidth, backgroundRectY + titleHeight);
    }

    /**
     * Writes the editor text back as the title and rebuilds the item list in the order getItemList
     * returns the grid's item views, putting a new list object in place of the old one rather than
     * clearing it. It then clears the focus page's highlight when page 0 exists, regenerates the
     * icon, and returns the same Folder instance.
     */
    public Folder commitFolderInfo() {
        String title = this.folderNameEditor.getText().toString();
        this.folderInfo.title = new String(title);
        this.folderInfo.items = new ArrayList<LauncherItem>();

        ArrayList<ItemView> itemViews = pageContainer.getItemList();
        for (int i = 0; i < itemViews.size(); i++) {
            this.folderInfo.items.add(itemViews.get(i).getItemInfo());
        }
        CellPage page = pageContainer.getPage(0);
        if (page != null) {
            CellPage samplePage = pageContainer.getFocusPage();
            samplePage.setHighlighted(false);
        }
        folderInfo.icon = getIconBitmap();
        return folderInfo;
    }

    /**
     * Shifts the container-relative point by this layer's left and top before the page container
     * does the hit test; the screen coordinates pass through unchanged.
     */
    public ItemView getItemAt(int screenX, int screenY, int containerX, int containerY) {
        int localX = containerX + getLeft();
        int localY = containerY + getTop();
        return pageContainer.findItemAt(screenX, screenY, localX, localY);
    }

    /**
     * Tags the item with this folder's id and resets its page and position to -1 before placing it
     * on the last page, creating page 0 when there are none. A null result from the page's addItem
     * sends the item to a new page at index totalPages. The item is appended to folderInfo.items
     * in every case, so adding it there as well would list it twice.
     */
    public void addItem(LauncherItem item) {
        Log.e("FolderLayer", "addNewApp item=" + item.title + ", folderid=" + folderInfo.folderId);
        item.folderId = folderInfo.folderId;
        int totalPages = pageContainer.getTotalPages();
        CellPage currentPage = (totalPages == 0 ? getOrCreatePage(0) : pageContainer.getPage(totalPages - 1));
        // -1 in both fields marks the slot as unassigned, the same test setFolderInfo uses to
        // route items here.
        item.page = -1;
        item.position = -1;
        ItemView added = currentPage.addItem(item);
        // the old page not able to add this item, create a new page
        if (added == null) {
            currentPage = getOrCreatePage(totalPages);
            added = currentPage.addItem(item);
        }
        this.folderInfo.items.add(item);
    }

    /**
     * Starts a folder titled "New Folder" holding the item of a new ItemView built from the given
     * one, with its page and position reset to -1; the id is the current time in milliseconds plus
     * Folder.nextOffset. setFolderInfo sends that unplaced item through addItem, which creates
     * page 0, so the final getOrCreatePage(0) returns that page.
     */
    public void createFolder(ItemView itemView) {
        Folder newFolderInfo = new Folder();
        newFolderInfo.title = "New Folder";
        newFolderInfo.items = new ArrayList<LauncherItem>();
        newFolderInfo.folderId = System.currentTimeMillis() + Folder.nextOffset(this.getContext());
        ItemView newItemView = new ItemView(itemView);
        newItemView.item.page = -1;
        newItemView.item.position = -1;
        newFolderInfo.items.add(newItemView.item);
        this.folderInfo = newFolderInfo;
        setFolderInfo(this.folderInfo);
        getOrCreatePage(0);
    }

    public void fadeOutTitle(boolean needTitleAnimation) {
        if (needTitleAnimation) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.folder_title_fade_out);
            titleFrame.startAnimation(animation);
        }
    }

    /**
     * Commits the folder first so the title, items and icon match the grid, then stamps every item
     * with the folder id. The page container shrinks and moves toward the icon over
     * animationDuration, and fill-after holds it at the end state; the title fades out only in
     * shaking mode.
     */
    public void closeFolder(boolean needAnimation, int iconLocationX, int iconLocationY) {
        Log.e("FolderLayer", "closeFolder  itemX=" + iconLocationX + ", itemY=" + iconLocationY);
        animating = true;
        commitFolderInfo();
        int duration = animationDuration;
        for (int i = 0; i < this.folderInfo.items.size(); i++) {
            this.folderInfo.items.get(i).folderId = this.folderInfo.folderId;
        }
        pageIndicator.setVisibility(View.INVISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        float width = ScreenUtil.getIconWidth();
        float height = ScreenUtil.getIconHeight();
        // Shrink factor from full width to icon width: an icon 120 wide on a first screen 960 wide
        // gives 0.125.
        float scale = width / ScreenUtil.getFirstScreenWidth();
        Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);

        float opFromX = (float) pageContainer.getLeft();
        float opFromY = (float) pageContainer.getTop();
        // The translation is measured from the container's top-left: an icon at (400, 1500) with
        // the container at (60, 510) moves it by (340, 990).
        float opToX = (float) iconLocationX - pageContainer.getLeft();
        float opToY = (float) iconLocationY - pageContainer.getTop();
        TranslateAnimation opAnimation = new TranslateAnimation(0, opToX, 0, opToY);
        opAnimation.setDuration(duration);
        animationSet.addAnimation(opAnimation);
        pageContainer.startAnimation(animationSet);
        // Completion is handled by a listener object that receives this layer.
        animationSet.setAnimationListener(new FolderCloseAnimListener(this));

        if (shakingMode) {
            fadeOutTitle(true);
        }
    }

    /**
     * Coordinates are in this layer's space, compared strictly, so a point exactly on an edge of
     * the page container or title frame counts as outside.
     */
    public boolean isOutside(int x, int y) {
        boolean insideContainer = (x > pageContainer.getLeft() && x < pageContainer.getRight()
                && y > pageContainer.getTop() && y < pageContainer.getBottom());
        boolean insideTitle = (x > titleFrame.getLeft() && x < titleFrame.getRight()
                && y > titleFrame.getTop() && y < titleFrame.getBottom());
        return !(insideContainer || insideTitle);
    }

    /**
     * Returns -1 unless the point lies within the page container, edges included here unlike
     * isOutside; otherwise the container resolves the index, with the container point offset as in
     * getItemAt.
     */
    public int findDropIndex(int screenX, int screenY, int containerX, int containerY) {
        int localX = containerX + getLeft();
        int localY = containerY + getTop();
        if (screenX >= pageContainer.getLeft() && screenX <= pageContainer.getRight() && screenY >= pageContainer.getTop()
                && screenY <= pageContainer.getBottom()) {
            return pageContainer.findDropIndex(screenX, screenY, localX, localY);
        }
        return -1;
    }

    public Bitmap getIconBitmap() {
        return folderInfo.renderPreview(getContext());
    }

    public void fadeInTitle(boolean needTitleAnimation) {
        if (needTitleAnimation) {
            Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.folder_title_fade_in);
            titleFrame.startAnimation(animation);
        }
    }

    /**
     * Reverse of closeFolder: shows this layer, grows the page container from icon scale to full
     * size while moving it from the icon location back to its laid-out spot, and fades the title
     * in every time. The page indicator is hidden here for the animation.
     */
    public void openFolder(boolean needAnimation, int folderIconX, int folderIconY) {
        Log.e("FolderLayer", "openFolder  itemX=" + folderIconX + ", itemY=" + folderIconY);
        animating = true;
        setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.INVISIBLE);
        int duration = animationDuration;
        AnimationSet animationSet = new AnimationSet(true);
        float width = ScreenUtil.getIconWidth();
        float height = ScreenUtil.getIconHeight();
        float scale = width / ScreenUtil.getFirstScreenWidth();
        Animation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);

        float opFromX = (float) pageContainer.getLeft();
        float opFromY = (float) pageContainer.getTop();
        // Starting offset is the icon position minus the container corner, the same distance
        // closeFolder travels in reverse.
        float opToX = folderIconX - opFromX;
        float opToY = folderIconY - opFromY;
        Animation translateAnimation = new TranslateAnimation(opToX, 0, opToY, 0);
        translateAnimation.setDuration(duration);
        animationSet.addAnimation(translateAnimation);
        pageContainer.startAnimation(animationSet);
        animationSet.setAnimationListener(new FolderOpenAnimListener(this));
        fadeInTitle(true);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void layoutPages() {
        pageContainer.layoutPages();
    }

    /**
     * In shaking mode paints a black rounded rectangle behind the title, with alpha from
     * ApiUrls.getBackgroundAlpha, before the children draw so they appear on top; the null check
     * covers draws before updateLayoutBounds has run.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shakingMode && this.backgroundRect != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            int alpha = ApiUrls.getBackgroundAlpha();
            paint.setAlpha(alpha);
            canvas.drawRoundRect(backgroundRect, 20, 20, paint);
        
        }

        super.dispatchDraw(canvas);
    }

    public boolean isPageFull() {
        return pageContainer.isPageFull();
    }

    public void resetPages() {
        pageContainer.resetPages();
    }

    public ItemView getFirstItem() {
        return pageContainer.getFirstItem();
    }

    public CellPage getFocusPage() {
        return pageContainer == null ? null : pageContainer.getFocusPage();
    }

    public Folder getFolderInfo() {
        return folderInfo;
    }

    public int getFolderPosition() {
        return folderInfo.position;
    }

    public int getInsertablePosition() {
        return pageContainer.getInsertablePosition();
    }

    public int getItemCount() {
        return pageContainer.getItemCount();
    }

    /**
     * Converts the container's last cell rect into the parent's coordinates by adding this layer's
     * left and top.
     */
    public Rect getLastCellRect() {
        Rect r = pageContainer.getLastCellRect();
        return new Rect(r.left + getLeft(), r.top + getTop(), r.right + getLeft(), r.bottom + getTop());
    }

    /**
     * Same offset as getLastCellRect, minus topOffset vertically; a null from the container is
     * passed through.
     */
    public Rect getVacantRect() {
        Rect r = pageContainer.getVacantRect();
        if (r == null) {
            return null;
        } else {
            return new Rect(r.left + getLeft(), r.top + getTop() - topOffset, r.right + getLeft(),
                    r.bottom + getTop() - topOffset);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Recomputes the layout bounds on every size change; final, so subclasses cannot skip this
     * step.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayoutBounds();
    }

    /**
     * Places items in two passes: items that already have a page and position go straight onto
     * that page, creating pages as needed, and the rest go through addItem afterwards. Example:
     * items A at page 0, position 2 and B at -1, -1 leave A on page 0, B on the last page, and the
     * list as [A, B].
     */
    public void setFolderInfo(Folder folderInfo) {
        this.folderInfo = folderInfo;
        ArrayList<LauncherItem> extraItems = new ArrayList<LauncherItem>();
        // place items that already have a page and position first
        for (LauncherItem info : this.folderInfo.items) {
            if (info.page < 0 || info.position < 0) {
                extraItems.add(info);
                continue;
            }
            CellPage page = getOrCreatePage(info.page);
            page.addItem(info);
        }
        // Removing the unplaced items before addItem appends them again keeps each listed once.
        this.folderInfo.items.removeAll(extraItems);
        for (LauncherItem info : extraItems) {
            // add new items; addItem appends each to the folder's items again
            addItem(info);
        }

        pageContainer.refreshItems();
        if (folderNameEditor != null) {
            folderNameEditor.setText(this.folderInfo.title);
        }
    }

    /**
     * Stores the flag read by dispatchDraw, passes it to the page container, shows or hides the
     * clear button and enables or disables the name editor when they exist, and invalidates so the
     * title backdrop is drawn or removed.
     */
    public void setShakingMode(boolean shakingMode) {
        this.shakingMode = shakingMode;
        if (pageContainer != null) {
            pageContainer.setShakingMode(shakingMode);
        }
        if (shakingMode) {
            if (clearButton != null) {
                clearButton.setVisibility(View.VISIBLE);
            }
            if (folderNameEditor != null) {
                folderNameEditor.setEnabled(true);
            }
        } else {
            if (clearButton != null) {
                clearButton.setVisibility(View.INVISIBLE);
            }
            if (folderNameEditor != null) {
                folderNameEditor.setEnabled(false);
            }
        }
        invalidate();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setWorkspace(WorkSpace workspace) {
        this.workspace = workspace;
    }
}
