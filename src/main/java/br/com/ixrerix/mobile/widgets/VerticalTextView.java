/*
 * Measures and paints a TextView turned a quarter turn, so its text reads upward.
 */
package br.com.ixrerix.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn turned on its side, reading bottom to top.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapped specs measure the text as if it were horizontal, and swapping the results gives
        // the view its rotated size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        canvas.save();
        // Moving the origin to the bottom edge and rotating -90 degrees makes the layout's x axis
        // run upward. The next translate applies padding in that rotated frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
