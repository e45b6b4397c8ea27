/*
 * Shows the view model's album list as RecyclerView rows, each with a cover thumbnail, a name and
 * an item count. onCreateViewHolder inflates a row and sets its thumbnail to a fixed square size.
 * onBindViewHolder reads each row's album from viewModel.albumList at bind time, so the adapter
 * keeps no copy of the list. Clicks go through AlbumItemClickListener, which selects the album and
 * then calls itemClickListener.
 */
package app.gallery.album.ui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.file.GlideImageLoader
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.gallery.album.GalleryAlbumViewModel

class AlbumAdapter constructor(private val context: Context, val viewModel: GalleryAlbumViewModel) :
        RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    var itemClickListener: View.OnClickListener? = null
    private var imageLoader: GlideImageLoader = GlideImageLoader()


    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows appear until the view model sets a list.
        return if (viewModel.albumList.value != null) viewModel.albumList.value!!.size else 0
    }


    class AlbumViewHolder constructor(private val rootView: View, size: Int) : RecyclerView.ViewHolder(rootView) {
        val itemLayout: View = rootView
        val thumbView: ImageView = rootView.findViewById<View>(R.id.img_album_thumb) as ImageView
        val nameView: TextView = rootView.findViewById<View>(R.id.txt_album_name) as TextView
        val countView: TextView = rootView.findViewById<View>(R.id.txt_album_count) as TextView

        init {
            // Uses the square size from onCreateViewHolder and replaces the layout's params with
            // LinearLayout ones.
            thumbView.layoutParams = LinearLayout.LayoutParams(size, size)
        }
    }

    public override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // Clearing the image first stops a recycled row from showing the previous album's cover,
        // including when this album has no cover.
        holder.thumbView.setImageDrawable(null)
        if (viewModel.albumList.value != null) {
            val item = viewModel.albumList.value!![position]
            // When coverUri is null, no image is loaded and the thumbnail stays blank.
            if (item.coverUri != null) {
                val thumbUri = Uri.parse(item.coverUri)
                if(thumbUri != null){
                    imageLoader.loadImage(holder.thumbView, thumbUri)
                }else{
                    imageLoader.loadImageWithPlaceholder(holder.thumbView, thumbUri, R.drawable.gallery_loading_image_1_img)
                }

            }

            // Puts the bound album on the row view as its tag.
            holder.itemLayout.tag = item
            holder.nameView.text = viewModel.albumList.value!![position].name
            holder.countView.text = viewModel.albumList.value!![position].count.toString()
        }
        // A new listener is made on each bind so that it carries this row's position.
        holder.itemLayout.setOnClickListener(AlbumItemClickListener(this, position))
    }


    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.album_item, parent, false)
        // getDimension returns pixels as a float, and toInt drops the fraction, so 96.5 becomes
        // 96.
        val thumbSize = context.getResources().getDimension(R.dimen.album_thumb_size).toInt()
        return AlbumViewHolder(v, thumbSize)
    }

}
