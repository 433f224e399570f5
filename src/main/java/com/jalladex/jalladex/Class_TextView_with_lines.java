package com.jalladex.jalladex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a ruled line under each text line and keeps ruling down to the bottom of
 * the view even past the last line.
 */
public class Class_TextView_with_lines extends TextView {

	    private Rect mRect;
	    private Paint mPaint;

	    // we need this constructor for LayoutInflater
	    public Class_TextView_with_lines(Context context, AttributeSet attrs) {
	        super(context, attrs);

	        // The Rect and Paint are created once here, so onDraw allocates nothing on each frame.
	        mRect = new Rect();
	        mPaint = new Paint();
	        mPaint.setStyle(Paint.Style.STROKE);
	        mPaint.setColor(Color.parseColor("#2F4F4F"));
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {

	        // get the number of lines of text in the
	        // TextView and the bounds of the first line
	        int count = getHeight() / getLineHeight();
	        // Text longer than the view has more lines than fit, so the larger count is used.
	        if (getLineCount() > count) {
	            count = getLineCount();
	        }
	        Rect r = mRect;
	        Paint paint = mPaint;
	        int baseline = getLineBounds(0, r);

	        // For each line of text, draw a line underneath it
	        for (int i = 0; i < count; i++) {
	            // Each rule sits 1px below the current baseline and moves down by one line height
	            // per step.
	            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
	            baseline += getLineHeight();
	        }

	        // The superclass draws the text after the rules, so the text stays on top of them.
	        super.onDraw(canvas);
	    }

}
