/*
 * A ListView whose measured height can be capped. A cap of 0 or more makes onMeasure pass an
 * AT_MOST spec of that many pixels, so the list grows with its rows up to the cap.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyMaxHeightListView extends ListView {

	/**
	 * Holds -1 until setListViewHeight sets a cap; any negative value means measuring stays
	 * unchanged.
	 */
	private int listViewHeight = -1;
	
	public MyMaxHeightListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyMaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMaxHeightListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(listViewHeight > -1){
			// For example, a cap of 300 with rows needing 500 px measures 300 tall, and the rest
			// scrolls.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public int getListViewHeight() {
		return listViewHeight;
	}
	
	public void setListViewHeight(int listViewHeight) {
		// Nothing here requests a new layout, so the cap applies from the next measure pass.
		this.listViewHeight = listViewHeight;
	}
	
}
