/*
 * Sets a ListView's or GridView's layout height to the sum of its measured rows, so the whole list
 * shows inside a scrolling parent. Each row is built fresh from the adapter and measured at the
 * view's width, and the spacing between rows is added once per gap.
 */
package com.gardarel.mobilelib.util.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**嵌套在ScrollView中的ListView/GridView按内容设置高度
 */
public class LvGvHightUtils {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView, 0);
	}

	/** extraHeight: 在所有行高之外再加的像素 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extraHeight) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Once the list is laid out, rows are measured at its real width so wrapped text gets its
		// true height; before layout the width is left unspecified.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows: 5 rows add 4 divider heights, and an empty list adds
		// none.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extraHeight;
		listView.setLayoutParams(params);
	}

	/** numColumns: 列数; verticalSpacing: 行间距(像素) */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns, int verticalSpacing) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// Ceiling division, so numColumns must be positive: 7 items in 3 columns give 3 rows, and
		// the spacing is added twice.
		int rows = (count + numColumns - 1) / numColumns;
		int itemWidthSpec = gridView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(gridView.getWidth() / numColumns, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * numColumns; i < count && i < (row + 1) * numColumns; i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(itemWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// A row is as tall as its tallest cell.
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + verticalSpacing * Math.max(rows - 1, 0);
		gridView.setLayoutParams(params);
	}

}
