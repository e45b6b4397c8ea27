/*
 * Shows a toolbar, a four-column grid of media items and an ExoPlayer preview that loops the video
 * it is given. onCreate builds the player, wires the toolbar items to ToolbarClickListener
 * instances, hangs observers on the view model's LiveData and starts the asynchronous album load.
 * onResume plays the first entry of pendingMedia when that list is non-empty, and onActivityResult
 * passes a returned position to retrieveGalleryItems. The player exists only from onCreate until
 * onDestroy releases it: it is paused in onPause and stopped after back navigation.
 */
package com.dorvinia.stabilizer.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import app.databinding.GalleryBindingBase
import app.databinding.ContentGalleryBinding
import app.gallery.album.media.AlbumListLoader
import app.gallery.album.media.FirstItemObserver
import app.gallery.album.media.GalleryGridAdapter
import app.gallery.album.media.ListChangeObserver
import app.gallery.album.media.MediaItem
import app.gallery.album.media.NoOpObserver
import app.gallery.album.media.NoOpSelectionListener
import app.gallery.album.media.SelectedItemObserver
import app.gallery.album.media.TitleObserver
import app.ui.toolbar.ToolbarItemView
import app.ui.toolbar.TitleToolbar
import androidx.lifecycle.LifecycleObserver

class GalleryActivity : BaseActivity<GalleryBindingBase, GalleryViewModel>(GalleryViewModel::class.java), LifecycleObserver {

    /**
     * Assigned in onCreate. Every use (playVideo, onPause, onDestroy, onBackPressed) assumes
     * onCreate ran first, otherwise an UninitializedPropertyAccessException is thrown.
     */
    lateinit var simpleplayer: SimpleExoPlayer
    /**
     * Holds the view returned by setupToolbar. The local toolbar in onCreate is a separate lookup
     * by id and is only handed to setSupportActionBar.
     */
    lateinit var toolbar: TitleToolbar
    lateinit var layoutManager: GridLayoutManager
    private val logTag = "GalleryActivity"


    /**
     * Both observers are bound to this activity's lifecycle, so they stop receiving updates once
     * it is destroyed. mediaRetrievedEvent gets a no-op observer.
     */
    override fun bindViewModel(viewModel: GalleryViewModel) {
        binding.viewModel = viewModel
        viewModel.albumsLoadedEvent.observe(this, FirstItemObserver(this, viewModel))
        viewModel.mediaRetrievedEvent.observe(this, NoOpObserver)
    }

    /**
     * The item's uri becomes a progressive media source. stop() drops whatever was playing, and
     * prepare() followed by playWhenReady(true) starts the new clip as soon as it has buffered.
     */
    fun playVideo(videoItem: MediaItem) {
        val dataSourceFactory = DefaultDataSourceFactory(
            this, "Ex89VideoAndExoPlayer"
        )

        val extractorsFactory = DefaultExtractorsFactory()


        // The interval of 1048576 bytes (1 MiB) is how much data is loaded between checks on
        // whether loading should continue.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
            .setContinueLoadingCheckIntervalBytes(1048576)
            .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(videoItem.uri))


        simpleplayer.stop()
        simpleplayer.setMediaSource(videoSource)
        simpleplayer.prepare()
        simpleplayer.setPlayWhenReady(true)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for request code 27 with RESULT_OK are handled. data!! throws if such a
        // result carries no intent, and a missing POSITION extra forwards -1.
        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            val position =
                data!!.getIntExtra(StabilizerDefine.BUNDLE_NAME.POSITION.name, -1)
            viewModel.retrieveGalleryItems(position)
        }
    }

    /**
     * super runs first, so the player is stopped even when the activity is finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        simpleplayer.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.browser_toolbar)

        setSupportActionBar(toolbar)

        // Converts 2 dp to pixels and truncates the result: at a density of 2.625, 2 × 2.625 =
        // 5.25 becomes 5. The value is only written to the log below.
        val borderSize: Int =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                getResources().getDisplayMetrics()
            ).toInt()

        // Uses DefaultTrackSelector and is attached to the videoPreview PlayerView. The listener
        // below relies on this player instance.
        simpleplayer = SimpleExoPlayer.Builder(this).setTrackSelector(DefaultTrackSelector(this)).build()
        val playerView: PlayerView = findViewById(R.id.videoPreview)
        playerView.setPlayer(simpleplayer)

        // 플레이 영상.
        val eventListener: Player.Listener = object : Player.Listener {
            // Seeking to 0 and setting playWhenReady again makes every clip loop until another one
            // is loaded or the player is paused.
            override fun onPlaybackStateChanged(playbackState: Int) {
                // state 4 means playback ended: restart from the beginning
                if (playbackState == Player.STATE_ENDED) {
                    simpleplayer.seekTo(0)
                    simpleplayer.setPlayWhenReady(true)
                }
            }
        }

        simpleplayer.addListener(eventListener)
        // Code 1 is shared by the title arrow and the albums title option, so both react the same
        // way when tapped.
        var savedListener: ToolbarClickListener = ToolbarClickListener(1, this)
        var title: String = getString(R.string.gallery)


        this.toolbar = setupToolbar(title)

        // This cast assumes setupToolbar has already put a ToolbarItemView first in
        // title_item_holder; an empty holder or another view type throws here.
        val titleArrow: ToolbarItemView =
            this.toolbar.findViewById<LinearLayout>(R.id.title_item_holder).getChildAt(0) as ToolbarItemView
        titleArrow.viewModel.clickListener = savedListener

        // Like the title holder, right_item_holder must already hold a ToolbarItemView at index 0,
        // or this cast throws. That item gets listener code 0.
        val rightFirstItem: ToolbarItemView =
            this.toolbar.findViewById<LinearLayout>(R.id.right_item_holder)
                .getChildAt(0) as ToolbarItemView
        rightFirstItem.viewModel.clickListener = ToolbarClickListener(0, this)

        val albumsItem: ToolbarItemView = ToolbarItemView(
            this,
            getString(R.string.gallery_albums),
            getDrawable(R.drawable.cue_down),
            savedListener
        )

        // The albums entry is added to the title options, and setTitleOptionsVisible(true) then
        // shows those options.
        this.toolbar.addTitleOption(albumsItem)
        this.toolbar.setTitleOptionsVisible(true)

        // 갤러리 데이터 읽어오기
        val selectedAlbumNameObserver: TitleObserver =
            TitleObserver(this)

        viewModel.selectedAlbum.observe(this, selectedAlbumNameObserver)

        // Four columns laid out vertically, not reversed.
        layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // Setup the RecyclerView with adapter and layout manager
        val contentGalleryBinding: ContentGalleryBinding = binding.contentGallery
        contentGalleryBinding.setViewModel(viewModel)

        val recyclerView: RecyclerView = contentGalleryBinding.recyclerView
        recyclerView.layoutManager = layoutManager
        // An existing adapter is kept, so this runs only when no adapter is set, and a fresh
        // GalleryGridAdapter with a no-op selection listener is installed.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = GalleryGridAdapter(binding.viewModel!!).apply {
                selectionListener = NoOpSelectionListener()
            }
        }

        viewModel.pendingMedia.observe(this, ListChangeObserver(this))

        viewModel.selectedMedia.observe(this, SelectedItemObserver(this))

        binding.viewModel?.let { Log.d(it.logTag, "set border size ($borderSize)") }


        // 바로 리스트 읽어오기.
        if (binding.viewModel != null) {
            // The !! cannot fail here because of the null check just above.
            val viewModel: GalleryViewModel = binding.viewModel!!
            Log.d(viewModel.logTag, "Called getMediaAlbumList ")
            // The album list loads asynchronously; the callback fills viewModel.albums and fires
            // albumsLoadedEvent.
            AlbumListLoader(viewModel.app, MediaAlbumListCallback(viewModel))
                .AlbumBuildTask(viewModel.loadAllAlbums, viewModel.mediaTypes)
                .execute()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        // Turning off playWhenReady pauses playback but keeps the loaded source and position, so
        // playback can resume later.
        simpleplayer.setPlayWhenReady(false)

        super.onPause()
    }

    override fun onDestroy() {
        // Frees the player's resources. Any later call on simpleplayer is invalid, so this must
        // stay the last use.
        simpleplayer.release()
        super.onDestroy()
    }

    override fun onResume() {
        timber.log.Timber.tag(logTag).d("resume")

        super.onResume()
        // A null list counts as size 0, so playback starts only when pendingMedia holds at least
        // one item. Index 0 is played each time the activity resumes.
        if ((viewModel.pendingMedia.value?.size ?: 0) > 0) {
            // 최초의 첫번째 링크 시작.
            Log.d(
                logTag,
                "display 0"
            )
            viewModel.pendingMedia.value?.get(0)?.let { playVideo(it) }
        }
    }

    override fun getLayoutId() = R.layout.activity_gallery


}
