package com.dorvinia.stabilizer.ui.gallery

import android.app.Activity
import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import app.databinding.GalleryBindingBase
import app.video.stabilizer.databinding.GalleryContentBinding
import app.video.stabilizer.ui.gallery.Album
import app.video.stabilizer.ui.gallery.AlbumListCallback
import app.gallery.album.media.AlbumListLoader
import app.gallery.album.media.GalleryGridAdapter
import app.gallery.album.media.ListChangeObserver
import app.video.stabilizer.ui.gallery.MediaItem
import app.gallery.album.media.NoOpSelectionListener
import app.video.stabilizer.ui.gallery.ObservedDataObserver
import app.gallery.album.media.SelectedItemObserver
import app.gallery.album.media.TitleObserver
import app.video.stabilizer.ui.gallery.UiEventObserver
import app.video.stabilizer.ui.toolbar.StabilizerToolbarItem
import app.ui.toolbar.TitleToolbar
import d.e.b.b.a1.d_2
import d.e.b.b.b1.f
import d.e.b.b.e1.s_2
import d.e.b.b.g1.c
import d.e.b.b.i1.n_2
import d.e.b.b.i1.q_2
import d.e.b.b.n0
import d.e.b.b.t0
import l.p.h

class GalleryActivity : BaseActivity<GalleryBindingBase, GalleryViewModel>(GalleryViewModel::class.java), h {

    lateinit var simpleplayer: t0
    private lateinit var toolbar: TitleToolbar
    lateinit var layoutManager: GridLayoutManager
    private val logTag = "GalleryActivity"


    override fun observeViewModel(viewModel: GalleryViewModel) {
        binding.viewModel = viewModel
        viewModel.uiEvent.e(this, UiEventObserver(this, viewModel))
        viewModel.observedData.e(this, ObservedDataObserver)
    }

    fun playVideo(videoItem: MediaItem) {
        val dataSourceFactory = n_2(
            this, "Ex89VideoAndExoPlayer"
        )

        val extractorsFactory = f()
        val drmSessionManager = d_2.a_4


        val videoSource = s_2(
            videoItem.uri,
            dataSourceFactory,
            extractorsFactory,
            drmSessionManager,
            q_2(),
            null,
            1048576, null
        )


        simpleplayer.R(false)
        simpleplayer.K(videoSource)
        simpleplayer.o(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            // The result intent is assumed present once RESULT_OK arrives with code 27; a missing
            // POSITION extra passes -1 on unchanged.
            val position =
                data!!.getIntExtra(StabilizerDefine.BUNDLE_NAME.POSITION.name, -1)
            viewModel.retrieveGalleryItems(position)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        simpleplayer.R(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var toolbar_id = R.id.browser_toolbar

        val toolbar = findViewById<Toolbar>(toolbar_id)

        setSupportActionBar(toolbar)

        val attrs = intArrayOf(R.attr.actionBarSize)

        val ta: TypedArray = obtainStyledAttributes(attrs)

        ta.recycle()

        // Converts 2dp to whole pixels by truncation; at density 2.75 this gives 5.5, stored as 5.
        val borderSize: Int =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                getResources().getDisplayMetrics()
            ).toInt()

        // simpleplayer is lateinit and assigned only here, so onPause, onResume and onBackPressed
        // depend on onCreate having run.
        simpleplayer = l.t.a.Y(this, c(this))
        val playerView: PlayerView = findViewById(R.id.videoPreview)
        playerView.setPlayer(simpleplayer)

        // 플레이 영상.
        val eventListener: n0.a = object : n0.a {
            override fun r(playWhenReady: Boolean, playbackState: Int) {
                // state 4 means playback ended: restart from the beginning
                if (playbackState == 4) {
                    simpleplayer?.a(0)
                    simpleplayer?.o(true)
                }
            }
        }

        // register the listener directly on the player's listener list
        simpleplayer.T()
        simpleplayer.c.h_3.addIfAbsent(d.e.b.b.s_2.a(eventListener))
        // The title arrow and the added title option share this listener instance, so both send
        // code 1, while the right item gets its own listener with code 0.
        var savedListener: ToolbarClickListener = ToolbarClickListener(1, this)
        var title: String = getString(R.string.gallery)


        this.toolbar = setupToolbar(title)

        // This cast assumes setupToolbar has already put a StabilizerToolbarItem first in
        // title_item_holder; an empty holder or another view type throws here.
        val titleArrow: StabilizerToolbarItem =
            this.toolbar.findViewById<LinearLayout>(R.id.title_item_holder).getChildAt(0) as StabilizerToolbarItem
        titleArrow.getViewModel().clickListener = savedListener

        val rightFirstItem: StabilizerToolbarItem =
            this.toolbar.findViewById<LinearLayout>(R.id.right_item_holder)
                .getChildAt(0) as StabilizerToolbarItem
        rightFirstItem.getViewModel().clickListener = ToolbarClickListener(0, this)

        val item1: StabilizerToolbarItem = StabilizerToolbarItem(
            this,
            null,
            getDrawable(R.drawable.cue_down),
            savedListener
        )

        this.toolbar.addTitleOption(item1)
        this.toolbar.setTitleOptionsVisible(true)

        // 갤러리 데이터 읽어오기
        val selectedAlbumNameObserver: TitleObserver =
            TitleObserver(this)

        viewModel.selectedAlbumName.e(this, selectedAlbumNameObserver)

        // Four columns, scrolling vertically, not reversed.
        layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // Setup the RecyclerView with adapter and layout manager
        val contentGalleryBinding: GalleryContentBinding = binding.contentLayout
        contentGalleryBinding.viewModel = viewModel

        val recyclerView: RecyclerView = contentGalleryBinding.recyclerPickerList
        recyclerView.layoutManager = layoutManager
        // An adapter is created only when none is attached, so an existing one keeps its items and
        // selection listener.
        if (recyclerView.adapter == null) {
            // binding.viewModel must already be non-null here or this throws; the null check
            // further down does not guard this line.
            recyclerView.adapter = GalleryGridAdapter(binding.viewModel!!).apply {
                selectionListener = NoOpSelectionListener()
            }
        }

        viewModel.pendingMedia.e(this, ListChangeObserver(this))

        viewModel.selectedMedia.e(this, SelectedItemObserver(this))

        binding.viewModel?.let { Log.d(it.logTag, "set border size ($borderSize)") }


        // 바로 리스트 읽어오기.
        if (binding.viewModel != null) {
            val viewModel: GalleryViewModel = binding.viewModel!!
            Log.d(viewModel.logTag, "Called getMediaAlbumList ")
            // The album list loads asynchronously, so viewModel.albums is filled only when the
            // callback fires, possibly with null.
            AlbumListLoader(viewModel.application, object : AlbumListCallback {
                override fun onPostExecute(
                    albums: MutableList<Album>?,
                    isSuccess: Boolean
                ) {
                    viewModel.albums = albums
                }

            }).LoadTask(viewModel.loadAllAlbums, viewModel.mediaTypes)
                .execute()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            intent.getBooleanExtra("called_from_main", false)
        }
    }

    /**
     * The player is handled before super.onPause so this happens while the activity is still fully
     * active.
     */
    override fun onPause() {
        simpleplayer.o(false)

        super.onPause()
    }

    override fun onResume() {
        t.a.a.a(logTag).a("resume")

        super.onResume()
        // Runs on every resume, so the first pending item starts again each time the activity
        // returns; a null or empty list plays nothing.
        if ((viewModel.pendingMedia.d()?.size ?: 0) > 0) {
            // 최초의 첫번째 링크 시작.
            Log.d(
                logTag,
                "display 0"
            )
            viewModel.pendingMedia.d()?.get(0)?.let { playVideo(it) }
        }
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }

    override fun getLayoutId() = R.layout.activity_gallery


}
