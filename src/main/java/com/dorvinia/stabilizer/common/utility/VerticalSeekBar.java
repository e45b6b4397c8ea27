/*
 * Draws, measures and handles touch for a SeekBar turned on its side, swapping width and height
 * wherever the base class sizes itself and reading progress from the touch Y position.
 */
package com.dorvinia.stabilizer.common.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating by -90 degrees stands the base horizontal drawing upright with its start at the
        // bottom. Translating by -height then moves it back inside the view, which it would
        // otherwise draw above.
        canvas.rotate(-90.0f);
        canvas.translate((float) (-getHeight()), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the specs swapped and then swapping the result back lets the base class
        // lay out a horizontal bar whose length is the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        super.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // The top of the view is the maximum: with max 100, height 400 and touch Y 100,
            // progress is 100 - 25 = 75. setProgress clamps a touch outside the view to the range
            // 0..max.
            setProgress(getMax() - ((int) ((((float) getMax()) * motionEvent.getY()) / ((float) getHeight()))));
            Log.i("Progress", "" + getProgress());
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }
}
