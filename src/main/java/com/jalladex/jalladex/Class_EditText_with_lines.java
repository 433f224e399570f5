/*
 * EditText that draws a green ruled line under every text line, like notepaper.
 */
package com.jalladex.jalladex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class Class_EditText_with_lines extends EditText {

	private Rect mRect;
	private Paint mPaint;


	/**
	 * Only the XML-inflation constructor exists, so the view is created from layouts.
	 */
	public Class_EditText_with_lines(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(Color.GREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Fills the visible height with lines. When the text has more lines than fit, one line is
		// drawn per text line instead.
		int count = getHeight() / getLineHeight();

		if (getLineCount() > count)
			count = getLineCount();

		Rect r = mRect;
		Paint paint = mPaint;
		int baseline = getLineBounds(0, r);

		for (int i = 0; i < count; i++) {

			// Drawn one pixel below each baseline, stepping down by the line height.
			canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
			baseline += getLineHeight();
		}

		// super is called last so the text paints over the lines.
		super.onDraw(canvas);
	}
}
