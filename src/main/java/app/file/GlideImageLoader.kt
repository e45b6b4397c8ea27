/*
 * Loads a Uri into an ImageView through Glide with center-crop scaling, replacing any earlier
 * request on that view. Glide.with(view.context) ties each load to the lifecycle of that context.
 */
package app.file

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GlideImageLoader {
    fun loadImage(view: ImageView, uri: Uri) {
        val options = RequestOptions().centerCrop()
        Glide.with(view.context).load(uri)
            .apply(options)
            .into(view)
    }

    /**
     * Same as loadImage, but shows the drawable placeholderResId until the image is loaded.
     */
    fun loadImageWithPlaceholder(view: ImageView, uri: Uri?, placeholderResId: Int) {
        val options = RequestOptions().centerCrop()
        Glide.with(view.context).load(uri)
            .placeholder(placeholderResId)
            .apply(options)
            .into(view)
    }

}
