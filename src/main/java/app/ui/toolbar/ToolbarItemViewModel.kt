package app.ui.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/**
 * Only title and isExpanded notify bindings. Items start not visible, not highlighted, and
 * expanded; an item is enabled, and takes the tap through its frame, once it has a click listener.
 */
class ToolbarItemViewModel(
    val context: Context
) : ViewModel() {
    var title = ObservableField("")
    var icon: Drawable? = null
    var isVisible = false
    var clickListener: View.OnClickListener? = null
    val isEnabled get() = clickListener != null
    var isHighlighted = false
    var isExpanded = ObservableBoolean(true)
    var isLeftItem = false
    var isTitleItem = false
    var isRightItem = false
}
