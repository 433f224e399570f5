package com.jalladex.jalladex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

// an image button that writes its word (its content description) over its image
public class Class_ImageView_with_text extends ImageView {

	    private Paint mPaint;
	    private Paint mHalo;

	    // we need this constructor for LayoutInflater
	    public Class_ImageView_with_text(Context context, AttributeSet attrs) {
	        super(context, attrs);

	        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        mPaint.setColor(getResources().getColor(R.color.txtcolor));
	        mPaint.setFakeBoldText(true);
	        mPaint.setTextAlign(Paint.Align.CENTER);
	        // a white edge keeps the word readable on dark images too
	        mHalo = new Paint(mPaint);
	        mHalo.setColor(Color.WHITE);
	        mHalo.setStyle(Paint.Style.STROKE);
	        mHalo.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        CharSequence word = getContentDescription();
	        // With no content description only the image is drawn.
	        if (word == null) return;
	        // 12sp, smaller when the word is wider than the image
	        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	        mPaint.setTextSize(size);
	        float room = getWidth() - 4 * getResources().getDisplayMetrics().density;
	        float width = mPaint.measureText(word.toString());
	        // Shrinks the text in proportion to fit. For example, a 112px wide view at density 3
	        // leaves 100px of room; a word measuring 150px at 36px text is drawn at 36 × 100 / 150
	        // = 24px.
	        if (width > room) mPaint.setTextSize(size * room / width);
	        mHalo.setTextSize(mPaint.getTextSize());
	        // ascent is negative, so this puts the baseline where the text sits centred in the
	        // view's height.
	        float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f;
	        // The halo is drawn first so the filled text covers its inner half.
	        canvas.drawText(word.toString(), getWidth() / 2f, y, mHalo);
	        canvas.drawText(word.toString(), getWidth() / 2f, y, mPaint);
	    }

}
