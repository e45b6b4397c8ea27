package app.file

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GlideImageLoader {
    fun loadImage(view: ImageView, uri: Uri) {
        // centerCrop fills the view and crops whatever overflows.
        val options = RequestOptions().centerCrop()
        Glide.with(view.context).load(uri)
            .apply(options)
            .into(view)
    }

    /**
     * Same as loadImage, but passes targetImageSize to the request first.
     */
    fun loadImageResized(view: ImageView, uri: Uri?, targetImageSize: Int) {
        val options = RequestOptions().centerCrop()
        Glide.with(view.context).load(uri)
            .placeholder(targetImageSize)
            .apply(options)
            .into(view)
    }

}
