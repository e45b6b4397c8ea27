package com.dorvinia.stabilizer.ui.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.ContentFrameLayout

/**
 * ContentFrameLayout is restricted to the appcompat library group, so the lint check is
 * suppressed.
 */
@SuppressLint("RestrictedApi")
class SquareFrameLayout(context: Context, attrs: AttributeSet) : ContentFrameLayout(context, attrs) {
    // Height follows the width spec to keep the layout square
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
