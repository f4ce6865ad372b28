/*
 * Callbacks a widget host implements so widgets can query edit mode and report size, label, add,
 * move, delete, remove, refresh, ad item and selection changes.
 */
package com.dranelio.launcher.free.widget;

public interface WidgetCallbacks {
	public boolean isEditing();

	public void onSizeChanged(int width, int height);

	public void onLabelChanged(int callId, String label);

	public void onItemDeleted(BaseWidget widget);

	public void onItemMoved(BaseWidget widget);

	public void onItemAdded(BaseWidget widget);

	public void onItemRemoved(BaseWidget widget);

	public void onRefresh();

	public void setAdItem(VShareItem widget);

	public void setSelectedItem(BaseWidget widget);
}
