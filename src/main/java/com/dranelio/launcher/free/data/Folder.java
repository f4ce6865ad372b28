/*
 * Models a launcher folder whose items sit in pages of nine slots. It stores the folder's title,
 * id, grid cell and PNG icon through the content provider, and draws that icon as a shrunken
 * picture of the folder's first page. addItem gives each new item the next slot after the highest
 * one in use. sortItems and renderPreview lay page 0 out as a 3x3 grid, and saveFolder writes or
 * deletes the row and clears anything else in the folder's cell. originPage and originPosition
 * keep the cell the folder was loaded with, while page and position may change later.
 */
package com.dranelio.launcher.free.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.BaseWidget;
import com.dranelio.launcher.free.widget.CalendarIcon;
import com.dranelio.launcher.free.widget.ClockView;
import com.dranelio.launcher.free.widget.SettingShortcut;
import com.dranelio.launcher.free.widget.ThemeShortcut;
import com.dranelio.launcher.free.widget.WallpaperItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Folder {
	@SuppressWarnings("rawtypes")
	public ArrayList<LauncherItem> items;
	/**
	 * Holds page-0 items ordered by position and is rebuilt by sortItems on every renderPreview.
	 * It is a raw list, so entries are cast back to LauncherItem.
	 */
	public ArrayList sortedItems = new ArrayList();
    public String title;
    /**
     * Defaults to the creation time in milliseconds, and saveFolder and loadAll use it as the key
     * of the folder's row.
     */
    public long folderId;        
    public Bitmap icon;
    /**
     * addItem moves to a new page once a position reaches this value, and renderPreview draws at
     * most this many items.
     */
    public static int maxItemsPerPage = 9;
    public int page;
    public int position;
    public int originPage;
    public int originPosition;
    /**
     * Preferences key of the counter that nextOffset hands out.
     */
    public static String offsetKey = "offset_value";
    
    private static String[] columns = {"_id","folder_id","title","icon","page","position"};
    
    public Folder() {
		folderId = System.currentTimeMillis();		
	}
      
    /**
     * Insertion sort of the page-0 items by position: each item goes before the first sorted entry
     * with a larger position, so equal positions keep list order. For example, positions 4, 1, 4
     * become 1, 4, 4, with the second 4 after the first. Items on other pages are left out.
     */
    private void sortItems() {
    	sortedItems.clear();
    	for (int i=0; i<items.size(); i++) {
    		LauncherItem item = items.get(i);    		
    		if(item.page == 0) {
    			boolean inserted = false;
    			for(int j=0;j<sortedItems.size();j++) {
    				LauncherItem sortedItem = (LauncherItem)sortedItems.get(j);    				
					if(item.position < sortedItem.position) {
						sortedItems.add(j, item);
						inserted = true;
						break;
					}
    			}
    			if(!inserted) {
    				sortedItems.add(item);
    			}    			
    		}
    	}
    }
    
    /**
     * Removes every folder row at this page and position, whatever its folder_id.
     */
    public static void deleteFromPosition(Context context,int page, int position) {
    	ContentResolver resolver = context.getContentResolver();    	
    	String selection = ("page=" + page + " and position=" + position);
    	resolver.delete(Provider.folderInfoUri, selection, null);    	
    }
    
    /**
     * Unless items is empty, icon must be non-null because compressBitmap uses it directly. After
     * the row is written, the other folders' rows and the LauncherItem rows in the same page and
     * position are deleted, so the folder takes over that cell.
     */
    public static void saveFolder(Context context,Folder folder) {
    	if(folder == null) {
    		return;
    	}
    	ContentResolver resolver = context.getContentResolver();
    	// An empty folder deletes its own row, matched by cell and id, and returns at once.
    	// loadAll therefore no longer finds it.
    	if((folder.items == null) || (folder.items.size() == 0)) {
    		//删除
    		String selection = ("page=" + folder.page + " and position=" + folder.position + " and folder_id=" + folder.folderId);
    		resolver.delete(Provider.folderInfoUri, selection, null);
    		return;
    	}
    	
    	ContentValues values = new ContentValues();
    	values.put("title", folder.title);
    	values.put("folder_id", folder.folderId);
    	values.put("page", folder.page);
    	values.put("position", folder.position);
    	values.put("icon", compressBitmap(folder.icon));
    	
    	// An existing row matching the folder id is updated, otherwise a new row is inserted.
    	Cursor cursor = resolver.query(Provider.folderInfoUri, 
    			columns, "folder_id="+ folder.folderId, 
    			null, null);
    	// When the query returns no cursor, the row is inserted and the cleanup of the cell below
    	// is skipped.
    	if(cursor == null) {
    		resolver.insert(Provider.folderInfoUri, values);
    		return;
    	}
		if (cursor.getCount() != 0) {
			resolver.update(Provider.folderInfoUri, values, "folder_id=" + folder.folderId, null);
		} else {
			resolver.insert(Provider.folderInfoUri, values);
		} 

		cursor.close();
    	//文件夹所属的原app要删除
    	String selection = ("page=" + folder.page + 
    			" and position=" + folder.position + 
    			" and folder_id!=" + folder.folderId);
    	resolver.delete(Provider.folderInfoUri, selection, null);
    	LauncherItem.deleteItem(context,folder.page, folder.position,-1L);
    }
        
    /**
     * PNG is lossless, so the quality value 100 has no effect on the bytes produced.
     */
    private static byte[] compressBitmap(Bitmap bm) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	bm.compress(Bitmap.CompressFormat.PNG, 100 , baos);
    	byte[] bytes = baos.toByteArray();
    	try {
    		baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    	return bytes;       	  
    }  
    
    @SuppressWarnings("rawtypes")
	public static ArrayList loadAll(Context context) {
    	Cursor cursor = context.getContentResolver().query(Provider.folderInfoUri, 
    					columns, null, 
    					null, 
    					null);
    	if(cursor == null) {
    		return null;
    	}
    	if(!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	ArrayList folders = new ArrayList();
    	
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		Folder folder = new Folder();
    		folder.title = cursor.getString(cursor.getColumnIndex("title"));
    		folder.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
    		folder.page = cursor.getInt(cursor.getColumnIndex("page"));
    		folder.position = cursor.getInt(cursor.getColumnIndex("position"));
    		folder.originPage = folder.page;
    		folder.originPosition = folder.position;
    		byte[] iconData = cursor.getBlob(cursor.getColumnIndex("icon"));
    		// Turns the PNG blob written by compressBitmap back into a Bitmap.
    		folder.icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
    		folders.add(folder);
    		cursor.moveToNext();
    	}
    	cursor.close();
    	return folders;    	
    }
    
    /**
     * Returns the stored counter and saves counter + 1, so successive calls give 0, 1, 2 and so
     * on.
     */
    public static int nextOffset(Context context) {
    	int result = PrefsUtil.getInt(context, offsetKey, 0);
    	PrefsUtil.putInt(context, offsetKey, result + 1);
    	return result;    	
    }
    
    @SuppressWarnings("rawtypes")
	public Bitmap renderPreview(Context context) {
    	sortItems();
    	int screenWidth = ScreenUtil.getScreenWidth(); 
		int screenHeight = ScreenUtil.getScreenHeight(); 
		int workingWidth = ScreenUtil.getWorkingWidth();
		int workingHeight = ScreenUtil.getWorkingHeight();		
		int folderPreviewWidth = ScreenUtil.getFolderPreviewWidth();
		int folderPreviewHeight = ScreenUtil.getFolderPreviewHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(screenWidth,screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// Three previews and four equal gaps fill the working width. For example, working width
		// 1000 and preview width 200 give gaps of (1000-600)/4 = 100, a start margin of 50 and
		// cells 300 wide, so the columns begin at 50, 350 and 650.
		int horizonWorkingMargin = (workingWidth - (folderPreviewWidth  * 3)) / 4;
		int horizonStartMargin = horizonWorkingMargin / 2;		
		int itemWidth = folderPreviewWidth + horizonWorkingMargin; //item at top line
		int itemHeight = workingHeight / 3; //height not include margin
		// Centres the working area vertically: a screen height of 1920 and a working height of
		// 1500 give a top offset of 960 - 750 = 210.
		int verticalMargin = screenHeight / 2 - workingHeight / 2;   
	    for (int i=0; i<maxItemsPerPage; i++) {	
	    	if(i >= sortedItems.size()) {
	    		break;
	    	}
	    	LauncherItem item = (LauncherItem)sortedItems.get(i);
	    	Rect itemRect = new Rect();
	    	// Index i maps to row i/3 and column i - 3*row, so i = 5 is row 1, column 2.
	    	int row = i / 3;	    	
			itemRect.left = ((i - (3 * row)) * itemWidth) + horizonStartMargin;
			itemRect.right = itemRect.left + itemWidth;
			itemRect.top = row * itemHeight + verticalMargin;
			itemRect.bottom = itemRect.top + itemHeight;	
			
			// The boost item is matched by activity name before any type check, so it is drawn as
			// a BaseWidget whatever its type. Types not listed also fall back to BaseWidget.
			if (item.activityName.equals(LauncherItem.boostId)) {
				BaseWidget bw = new BaseWidget(context, item);
				bw.draw(canvas, itemRect);
			} else if (item.itemType == LauncherItem.typeFolder) {
				CalendarIcon calendarWidget = new CalendarIcon(context,item);
				calendarWidget.draw(canvas, itemRect);
			} else if (item.itemType == LauncherItem.typeWidget) {
				ClockView clockWidget = new ClockView(context,item);
				clockWidget.draw(canvas, itemRect);
			} else if (item.itemType == LauncherItem.typeWallpaper) {
				WallpaperItem wallWidget = new WallpaperItem(context,item);
				wallWidget.draw(canvas, itemRect);
			} else if(item.itemType == LauncherItem.typeTheme) {
				ThemeShortcut themeIcon = new ThemeShortcut(context,item);
				themeIcon.draw(canvas, itemRect);
			} else if(item.itemType == LauncherItem.typeSettings) {
				SettingShortcut settingIcon = new SettingShortcut(context,item);
				settingIcon.draw(canvas, itemRect);
			} else if (item.itemType == LauncherItem.typeWeather) {
				BaseWidget bw = new BaseWidget(context, item);
				bw.draw(canvas, itemRect);
			} else {
				BaseWidget widget = new BaseWidget(context, item);
				widget.draw(canvas, itemRect);
			}

		}
	    
	    // The full-screen drawing is scaled down whole, so the preview keeps the screen's layout
	    // at folder size. The rounded rectangle underneath uses the configured folder alpha.
	    Bitmap finalBitmap = Bitmap.createBitmap(folderPreviewWidth, folderPreviewHeight, Bitmap.Config.ARGB_8888);
		Canvas finalCanvas = new Canvas(finalBitmap);
		finalCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setAlpha(ApiUrls.getFolderAlpha());
		int cornerRadius = ScreenUtil.getFolderCornerRadius();
		RectF rect = new RectF(0, 0, folderPreviewWidth, folderPreviewHeight);
		finalCanvas.drawRoundRect(rect, cornerRadius , cornerRadius, paint);
		
		Rect desRect = new Rect(0,0,folderPreviewWidth, folderPreviewHeight);
		Rect srcRect = new Rect(0,0,screenWidth, screenHeight);
		finalCanvas.drawBitmap(bitmap, srcRect, desRect, null);
	    return finalBitmap;
    }
    
    @SuppressWarnings({ "unchecked" })
	public void addItem(LauncherItem item) {    	
    	if(items == null) {
    		items = new ArrayList();    		
    	}
    	int maxPage = 0;
    	int maxPosition = 0;
    	for (int i=0; i<items.size(); i++) {
    		LauncherItem tmpItem = items.get(i);
    		if(tmpItem.page > maxPage) {
    			maxPage = tmpItem.page;
    			maxPosition = tmpItem.position + 1;
    		} else if(tmpItem.page == maxPage) {
    			if(maxPosition <= tmpItem.position) {
    				maxPosition = tmpItem.position + 1;
    			}
    		}	
    	}
    	if(maxPosition >= Folder.maxItemsPerPage) {
    		maxPage = maxPage + 1;
    		maxPosition = 0;
    	}
    	item.page = maxPage;
    	item.position = maxPosition;
    	item.folderId = this.folderId;
    	items.add(item);
    }
    
    /**
     * items must be non-null. Matching items are collected first and removed afterwards, so the
     * list is not changed while the first loop indexes it. The icon is redrawn only when at least
     * one item was removed.
     */
    public void removeByPackage(String pkgName,Context context) {
    	ArrayList removedItems = new ArrayList();
    	boolean found = false;
    	for (int i=0; i<items.size(); i++) {
    		LauncherItem item = items.get(i);
    		if(item.packageName.equals(pkgName)) {
    			removedItems.add(item);
    			found = true;
    		}    		
    	}
    	for (int i=0; i<removedItems.size(); i++) {
    		LauncherItem item = (LauncherItem)removedItems.get(i);
    		items.remove(item);    		    		
    	}
    	if(found) {
    		//update this folder icon
    		icon = renderPreview(context);
    	}
    }
}
