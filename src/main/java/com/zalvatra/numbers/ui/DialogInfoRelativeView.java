/*
 * RelativeLayout that measures itself as a square from the width spec and lays its children out at
 * the vertical midpoint of its bounds.
 */
package com.zalvatra.numbers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DialogInfoRelativeView extends RelativeLayout {

	public DialogInfoRelativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DialogInfoRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}

	public DialogInfoRelativeView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measured as a square based on the width
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The midpoint is computed in floating point and truncated, and is passed as both top and
		// bottom. For example, top 100 and bottom 301 give 200 for both.
		super.onLayout(changed, left, (int)((top+bottom)/2.0), right, (int)((top+bottom)/2.0));
	}

}
