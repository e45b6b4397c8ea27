package com.dorvinia.stabilizer.ui.gallery.album

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height uses the width spec, so the view is always measured square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
