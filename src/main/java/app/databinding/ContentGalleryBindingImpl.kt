/*
 * Keeps a gallery RecyclerView in step with the mediaItems LiveData of a GalleryViewModel. Changes
 * are recorded as bits in dirtyFlags: 1 for a new LiveData value, 2 for a new or changed view
 * model, and 4 for a full invalidation. setViewModel and onFieldChange set these bits and
 * rebinding is requested. executeBindings then takes the bits, re-observes the current LiveData
 * and copies its list into the GalleryGridAdapter.
 */
package app.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.gallery.album.media.GalleryGridAdapter
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.gallery.GalleryViewModel

class ContentGalleryBindingImpl private constructor(_bindingComponent:DataBindingComponent?, _root:View, bindings:Array<Any?>) : ContentGalleryBinding(_bindingComponent, _root, 2, bindings[1] as RecyclerView) {
    /**
     * Starts with every bit set, and the init block then narrows it to 4 through invalidateAll.
     */
    var dirtyFlags:Long = -1L
    val rootLayout:ConstraintLayout = bindings[0] as ConstraintLayout

    /**
     * mapBindings collects the layout's two bound views into an array, with the root
     * ConstraintLayout at index 0 and the RecyclerView at index 1.
     */
    constructor(_bindingComponent:DataBindingComponent?, _root:View) : this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 2, null, null))
    
    init {
        this.rootLayout.setTag(null)
        this.recyclerView.setTag(null)
        _root.setTag(R.id.dataBinding, this)
        invalidateAll()
    }
    
    override fun executeBindings() {
        var _dirtyFlags = 0L;
        // The flags are snapshotted and cleared under the lock, so any change that arrives during
        // this bind is kept for the next pass.
        synchronized(this) {
            _dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        val _viewModel = this.viewModel;
        val dirtyFlagsAnd = _dirtyFlags and 7L;
        var _observableListMediaItems: ArrayList<app.gallery.album.media.MediaItem>? = null
        if (dirtyFlagsAnd != 0L) {
            val _observableMediaItems = _viewModel?.mediaItems
            // Re-registers observer slot 0 on the current view model's LiveData, so a replaced
            // view model stops driving this list.
            this.updateLiveDataRegistration(0, _observableMediaItems);
            _observableListMediaItems = _observableMediaItems?.value;
        }
        // A null view model or a null LiveData value leaves the adapter's items unchanged.
        // Otherwise the RecyclerView must already hold a GalleryGridAdapter, or the cast throws.
        if (dirtyFlagsAnd != 0L && _observableListMediaItems != null) {
            var _recyclerViewAdapterGalleryGridAdapter: app.gallery.album.media.GalleryGridAdapter = recyclerView.adapter as GalleryGridAdapter;
            _recyclerViewAdapterGalleryGridAdapter.items.clear();
            _recyclerViewAdapterGalleryGridAdapter.items.addAll(_observableListMediaItems);
            _recyclerViewAdapterGalleryGridAdapter.notifyDataSetChanged();
        }
    }
    
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
          return dirtyFlags != 0L
        }
    }
    
    override fun invalidateAll() {
        synchronized(this) {
          dirtyFlags = 4
        }
        requestRebind();
    }
    
    /**
     * Slot 0 is the mediaItems LiveData and slot 1 is the view model; returning true makes the
     * framework schedule a rebind.
     */
    override fun onFieldChange(sourceIndex:Int, _sourceRef:Any?, fieldId: Int): Boolean {
        var i:Boolean = false;
        if (sourceIndex != 0) {
              if (sourceIndex != 1) {
                  return false;
              } else {
                  val observable:GalleryViewModel? = _sourceRef as GalleryViewModel?;
                  if (fieldId == 0) {
                      synchronized(this) {
                        this.dirtyFlags = this.dirtyFlags or 2L
                      }
                      i = true;
                  }
              }
        } else {
              val observable:androidx.lifecycle.MutableLiveData<*>? = _sourceRef as androidx.lifecycle.MutableLiveData<*>?;
              if (fieldId == 0) {
                  synchronized(this) {
                      this.dirtyFlags = this.dirtyFlags or 1L
                  }
                  i = true;
              }
        }
        
        return i;
    }
    
    override fun setVariable(variableId:Int, variable:Any?): Boolean {
        val bool:Boolean;
        if (3 == variableId) {
            setViewModel(variable as GalleryViewModel?);
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }
    
    override fun setViewModel(_viewModel: GalleryViewModel?) {
        this.updateRegistration(1, _viewModel);
        this.viewModel = _viewModel;
        synchronized(this) {
          this.dirtyFlags = this.dirtyFlags or 2L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }
}
