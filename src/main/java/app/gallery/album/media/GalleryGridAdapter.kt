/*
 * Binds MediaItem thumbnails into a grid and keeps their selection look in step with the view
 * model's pendingMedia list. Binding loads each image through GlideImageLoader, shows a
 * minutes:seconds label for videos, and wires both the thumbnail and the select button to
 * toggleSelection. A tap on an unselected item first empties pendingMedia and then adds just that
 * item if addIfSupported accepts it, then notifies selectionListener. refreshSelection and
 * onViewAttachedToWindow redraw the highlight from pendingMedia, and viewModel must be set through
 * the secondary constructor before any binding happens.
 */
package app.gallery.album.media

import android.graphics.PorterDuff
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.file.GlideImageLoader
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.common.analytics.StabilizerEvent
import com.dorvinia.stabilizer.ui.gallery.GalleryViewModel
import com.dorvinia.stabilizer.ui.gallery.RadioWithTextButton

/**
 * Adapter for thumbnail grid
 */
class GalleryGridAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only this constructor sets viewModel; because it is lateinit, an adapter built with the
     * empty constructor throws UninitializedPropertyAccessException on its first bind.
     */
    constructor(viewModel: GalleryViewModel) : this() {
        this.viewModel = viewModel
    }


    private val logTag = "GalleryGridAdapter"
    /**
     * Positions passed to onBindViewHolder and onViewAttachedToWindow index straight into this
     * list.
     */
    var items = ArrayList<MediaItem>()

    private var imageLoader = GlideImageLoader()

    private lateinit var viewModel: GalleryViewModel

    /**
     * Called only after a tap has added an item to pendingMedia; stays null unless a caller
     * assigns one.
     */
    var selectionListener: SelectionListener? = null

    companion object {

        /**
         * A tap on an item already in pendingMedia changes nothing here; any other tap replaces
         * the selection rather than extending it.
         */
        fun toggleSelection(adapter: GalleryGridAdapter, view: View, mediaItem: MediaItem?) {
            val list = adapter.viewModel.pendingMedia.value
            val containsThatItem = list?.any { it == mediaItem } ?: false

            val thumbImage = view.findViewById<ImageView>(R.id.img_thumb_image)
            val selectButton = view.findViewById<RadioWithTextButton>(R.id.btn_thumb_count)

            //기존 선택된 아이템들을 모두 체크 해제 하는 기능을 위해 기존에 선택되지 않은 경우에만 현재 선택된 것이 아닌 모든 선택된 아이템들을
            //체크 해제처리 하는 기능의 구현입니다.
            if (!containsThatItem) {
                val mutableList = adapter.viewModel.pendingMedia.value
                mutableList?.clear()
                // The list is cleared in place, so assigning the same instance back is what
                // notifies pendingMedia's observers of the change.
                adapter.viewModel.pendingMedia.value = mutableList
                adapter.viewModel.showPlaceholder.value = false
                StabilizerEvent.GALLERY_TAP_UNSELECT_ALL.logEvent()

                if (mediaItem != null) {
                    // If addIfSupported rejects the item, pendingMedia stays empty and a toast
                    // reports the media as unsupported.
                    if (adapter.viewModel.addIfSupported(mediaItem)) {
                        adapter.setButtonSelected(selectButton, true)
                        adapter.setThumbSelected(thumbImage, true)
                        adapter.selectionListener?.onSelectionChanged()


                    } else {
                        Toast.makeText(view.context, R.string.media_nosupport_unknown, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
    }


    override fun  getItemCount() = items.size

    override fun  onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only creates ThumbViewHolder instances.
        val holder = holder1 as ThumbViewHolder

        val media = items[position]

        val context = holder.rootView.context

        val list = viewModel.pendingMedia.value
        // -1 means unselected, whether the item is absent or pendingMedia is null.
        val selectionIndex = list?.indexOf(media) ?: -1

        // The tag lets ListChangeObserver map a visible child back to its MediaItem.
        holder.rootView.tag = media

        // Resetting the recycled button first drops any state left from the item it showed before.
        holder.selectButton.clear()

        holder.selectButton.setCircleColor(
            ContextCompat.getColor(context, R.color.colorBrowserCircle))
        holder.selectButton.setUncheckedCircleColor(
            ContextCompat.getColor(context, R.color.colorBrowserUncheckedCircle))
        holder.selectButton.setTextColor(
            ContextCompat.getColor(context, R.color.colorBrowserText))
        holder.selectButton.setStrokeColor(
            ContextCompat.getColor(context, R.color.colorBrowserSelectCircleStroke))



        refreshSelection(selectionIndex, holder)

        if (holder.thumbImage != null) {
            if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                imageLoader.loadImageWithPlaceholder(holder.thumbImage!!,
                    media.thumbnailUri!!,
                    R.drawable.gallery_loading_image_1_img)

                holder.durationLabel?.let { label ->
                    val duration = media.duration
                    if (duration > 0) {
                        var durationText = "00:00"
                        try {
                            // Example: 125000 ms gives min 2, sec 5, shown as "02:05"; 3725000 ms
                            // shows "62:05".
                            val sec = duration / 1000 % 60
                            val min = duration / 60000
                            val min_str = String.format("%02d", min)
                            val sec_str = String.format("%02d", sec)
                            durationText = min_str + ":" + sec_str
                        } catch (e: Exception) {

                        }

                        try {
                            label.text = durationText
                        } catch (e: Exception) {

                        }
                    }
                }

            } else {
                // Non-video items clear the label so a recycled holder does not keep a video's
                // duration.
                holder.durationLabel?.text = ""
                imageLoader.loadImage(holder.thumbImage!!, media.thumbnailUri!!)
            }
        }

        // Both listeners capture this position's media, so rebinding a recycled holder replaces
        // them with the new item.
        holder.selectButton.setOnClickListener { toggleSelection(this, holder.rootView, media) }
        holder.thumbImage!!.setOnClickListener { toggleSelection(this, holder.rootView, media) }
    }


    override fun  onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_thumb_item,
            parent, false)

        return ThumbViewHolder(view)
    }

    override fun  onViewAttachedToWindow(holder1: RecyclerView.ViewHolder) {
        // Recomputing here refreshes the highlight each time a view reattaches, for example when
        // it scrolls back into view, using layoutPosition to find its item.
        val media = items[holder1.layoutPosition]
        val list = viewModel.pendingMedia.value
        val selectionIndex = list?.indexOf(media) ?: -1
        refreshSelection(selectionIndex, holder1 as ThumbViewHolder)
    }

    /**
     * Highlights only when selectionIndex equals the last index of pendingMedia; for pendingMedia
     * [a, b], b at index 1 is highlighted while a at index 0 matches neither branch and keeps its
     * current look.
     */
    fun refreshSelection(selectionIndex: Int, holder: ThumbViewHolder) {


        //checked 된 아이템의 index값 호출

        val list = viewModel.pendingMedia.value
        // lastIndex is -1 for an empty list and null when pendingMedia is null.
        val anyChecked = list?.lastIndex

        if (selectionIndex != -1) {
            // Test if item is selected
            if (anyChecked !=null && anyChecked == selectionIndex) {
                setButtonSelected(holder.selectButton, true)
                holder.thumbImage?.let { setThumbSelected(it, true) }
            }
        } else {
            // Item is not selected
            holder.selectButton.clear()
            holder.thumbImage?.let { setThumbSelected(it, false) }
        }


    }

    /**
     * Selecting swaps in the focus drawable and does nothing if that drawable cannot be loaded;
     * deselecting clears the button.
     */
    fun setButtonSelected(button: RadioWithTextButton, selected: Boolean) {
        if (selected) {
            val myDrawable = AppCompatResources.getDrawable(button.context, R.drawable.bt_select_focus)
            if (myDrawable != null) {
                button.setDrawable(myDrawable)
            }
        } else {
            button.clear()
        }
    }
    /**
     * Draws the selection colour over the image with SRC_OVER; removing the filter restores the
     * plain thumbnail.
     */
    fun setThumbSelected(view: ImageView, selected: Boolean) {
        if (selected) {
            view.setColorFilter(
                ContextCompat.getColor(view.context, R.color.colorBrowserSelectedItem),
                PorterDuff.Mode.SRC_OVER)
        } else {
            view.colorFilter = null
        }
    }

    inner class ThumbViewHolder constructor(
        var rootView: View) : RecyclerView.ViewHolder(rootView) {

        /**
         * thumbImage and durationLabel are nullable, so bind code checks or force-unwraps them;
         * selectButton is non-null and a missing view fails when the holder is built.
         */
        var thumbImage: ImageView? = rootView.findViewById(R.id.img_thumb_image)
        var selectButton: RadioWithTextButton = rootView.findViewById(R.id.btn_thumb_count)
        var durationLabel: TextView? = rootView.findViewById(R.id.durationText)
    }
    /**
     * Notified after a tap successfully selects an item; NoOpSelectionListener gives an empty
     * implementation.
     */
    interface SelectionListener {
        fun onSelectionChanged()
    }
}
