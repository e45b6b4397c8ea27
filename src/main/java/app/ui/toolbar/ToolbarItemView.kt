/*
 * Builds one toolbar item: it inflates the data-bound item layout into this frame, binds it to a
 * fresh view model, and fills in the title, icon and click listener.
 */
package app.ui.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.ToolbarItemBinding
import com.dorvinia.stabilizer.R

class ToolbarItemView(context: Context, text: String?, imageDrawable: Drawable?, listener: View.OnClickListener?) : FrameLayout(
    context
) {
    val viewModel = ToolbarItemViewModel(context)

    init {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context), R.layout.toolbar_item, this, true
        ) as ToolbarItemBinding
        binding.viewModel = viewModel
        viewModel.title.set(text)
        // Icon and listener are plain fields rather than observables, so they are set here at
        // construction; the listener also decides isEnabled.
        viewModel.icon = imageDrawable
        viewModel.clickListener = listener
    }
}
