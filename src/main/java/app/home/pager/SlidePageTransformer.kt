package app.home.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2

object SlidePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        when {
            // Pages outside -1..1 get alpha 1 and keep their last translation.
            position < -1 -> view.alpha = 1f // This page is left of the pivot
            position <= 1 -> // Translate the page
                view.translationX = -position
            else -> // This page is right of the pivot
                view.alpha = 1f
        }
    }
}
