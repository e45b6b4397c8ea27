/*
 * Shows one page of a home video pager: it inflates a bound layout for the item whose position
 * comes from the fragment arguments. It then shows either a VideoView driven by a VideoItemPlayer
 * or an editor SurfaceView with no player. State changes from the activity-scoped HomeViewModel's
 * LiveData for that position are turned into calls on the playbackControl delegate and into
 * showing or hiding the play button. While a VideoItemPlayer is attached, a background loop copies
 * the video position into the view model until progressEnabled is cleared. Views are looked up
 * once, memoized in viewCache, and the cache is dropped when the view is destroyed.
 */
package app.home.pager

import timber.log.Timber
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.home.model.HomeVideo
import app.home.player.VideoItemPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.home.viewmodel.HomeViewModel
import java.util.HashMap
import org.jetbrains.anko.doAsync

class HomePagerFragment : Fragment(), PlaybackControl {
    /**
     * Views keyed by resource id, filled lazily by findCachedView and cleared in onDestroyView;
     * every access goes through a lock on the fragment because the polling thread reads it too.
     */
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var viewModel: HomeViewModel
    private var position: Int = 0
    private lateinit var promotionVideoView: View
    private lateinit var binding: ViewDataBinding
    private lateinit var homeVideo: HomeVideo
    /**
     * Volatile because the polling loop reads it on a background thread while onPause and the
     * Ready state write it on the main thread; writing false ends the loop at its next check.
     */
    @Volatile
    var progressEnabled = true
    private val tag: String = "HomePagerFragment"
    private lateinit var videoPlayerWrapper: VideoItemPlayer
    /**
     * Set only on the image branch, to the VideoItemPlayer; otherwise it stays null, so every ?.
     * call in the observer does nothing and progress starts no loop.
     */
    private var playbackControl: PlaybackControl? = null

////////////////////////////////////////////////////////////////////////////////////////////////////
// from Fragment
////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.item_home_video_pager, container, false)
        try {
            // With no arguments, a toast is shown and the bare root is returned before the view
            // model and homeVideo are set; if reading the Bundle throws, the page falls back to
            // position 0.
            arguments?.let {
                position = it.getInt("HomeVideo_String_Key_Position")
            } ?: kotlin.run {
                Toast.makeText(context, "Failed to open the video", Toast.LENGTH_SHORT).show()
                return binding.root
            }
        } catch (e: Exception) {
            Timber.e("Failed to getInt(). Invalid Bundle")
            position = 0
        }
        // Scoped to the activity, so every page shares one HomeViewModel; position indexes
        // homeVideos, itemLiveData and selectionFields alike and must be in range for all of them.
        viewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        homeVideo = viewModel.repository.homeVideos[position]
        // data binding variable ids: 3 = view model, 1 = position
        binding.setVariable(3, viewModel)
        binding.setVariable(1, position)
        binding.executePendingBindings()

        val rootView = binding.root
        // True picks the VideoView with a VideoItemPlayer, false picks the editor SurfaceView with
        // no playback delegate; in both branches the unused view is set to GONE.
        when (viewModel.hasItemImage(position)) {
            true -> {
                promotionVideoView = rootView.findViewById<VideoView>(R.id.promotionVideoViewVideo).apply {
                    visibility = View.VISIBLE
                }
                rootView.findViewById<SurfaceView>(R.id.promotionVideoViewEditor).visibility = View.GONE
                promotionVideoView = rootView.findViewById<VideoView>(R.id.promotionVideoViewVideo)
                videoPlayerWrapper = VideoItemPlayer(rootView.findViewById(R.id.promotionVideoViewVideo), position, viewModel)
                playbackControl = videoPlayerWrapper
            }
            false -> {
                promotionVideoView = rootView.findViewById<SurfaceView>(R.id.promotionVideoViewEditor).apply {
                    visibility = View.VISIBLE
                }
                rootView.findViewById<VideoView>(R.id.promotionVideoViewVideo).visibility = View.GONE
                promotionVideoView = rootView.findViewById<SurfaceView>(R.id.promotionVideoViewEditor)
            }
        }
        Timber.tag("CCC").d("HomePagerFragment onCreateView() $position ")
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views keeps a recreated view from returning references into the old
        // hierarchy.
        synchronized(this) { viewCache?.clear() }
    }

    override fun onPause() {
        super.onPause()
        // Only VideoItemPlayer pages run a polling loop, so only they need it stopped.
        when (playbackControl) {
            is VideoItemPlayer -> progressEnabled = false
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        when (playbackControl) {
            is VideoItemPlayer -> {
                // Writes the video's total duration to this page's selection field before progress
                // starts overwriting that field with the current position.
                viewModel.selectionFields[position].set(findCachedView<VideoView>(R.id.promotionVideoViewVideo)!!.duration)
                progress()
            }
            else -> {
                Timber.tag("CCC").d("updateListener")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments onCreateView returned an empty page.
        if (!::homeVideo.isInitialized) return
        promotionVideoView.background = homeVideo.thumbnail
        Glide.with(this)
                .load(homeVideo.iconUri)
                .apply(RequestOptions.centerCropTransform())
        promotionVideoView.tag = "homeViewVideoView${position}"
        promotionVideoView.setOnTouchListener(HomePageTouchListener(this, requireContext()))
        when (promotionVideoView) {
            is VideoView -> {
            }
            else -> {
            }
        }
        val itemStates = viewModel.itemLiveData
        // Each page observes only the LiveData at its own position, so a state posted for one page
        // leaves the others alone.
        itemStates[position].observe(this, Observer {
            it?.let {
                Timber.tag("CCC").d("Postion notify: $position / State : $it")
                when (it) {
                    is HomeViewModel.HomeViewState.TemplateSelected -> {
                        playbackControl?.prepare(it.templateId)
                        viewModel.state = HomeViewModel.HomeViewState.Idle
                        setPlayButtonVisible(false)
                    }
                    is HomeViewModel.HomeViewState.Idle -> {
                        playbackControl?.play()
                        setPlayButtonVisible(false)
                    }
                    is HomeViewModel.HomeViewState.TemplateTapped -> {
                        // Restarts polling so the position keeps updating while the video
                        // reloads.
                        progress()
                        playbackControl?.reload(it.templateId)
                        setPlayButtonVisible(false)
                    }
                    is HomeViewModel.HomeViewState.Ready -> {
                        // Polling stops before the pause, so the paused position is not rewritten
                        // every 250 ms.
                        progressEnabled = false
                        playbackControl?.pause()
                    }
                    is HomeViewModel.HomeViewState.TemplateReady -> {
                        // The tapped video was prepared by TemplateTapped.
                        playbackControl?.play()
                        setPlayButtonVisible(false)
                    }
                    is HomeViewModel.HomeViewState.Suspend -> {
                        playbackControl?.suspendPlayback()
                        Log.d(tag, "Show Play button")
                        setPlayButtonVisible(true)
                    }
                    is HomeViewModel.HomeViewState.Resume -> {
                        playbackControl?.resume()
                        setPlayButtonVisible(false)
                    }
                    else -> {
                    }
                }
            }
        })
        Timber.tag("CCC")
                .d("HomePagerFragment onViewCreated() $position   -------")
    }

    /**
     * Starts a doAsync loop that, every 250 ms, copies the VideoView's currentPosition into
     * selectionFields[position], writing 0 when the view cannot be found. It ends once the
     * fragment is detached or progressEnabled is false; pages without a VideoItemPlayer start
     * nothing.
     */
    fun progress() {
        progressEnabled = true
        when (playbackControl) {
            is VideoItemPlayer -> {
                doAsync {
                    do {
                        if (isDetached || !progressEnabled) {
                            break
                        }
                        val videoPosition = findCachedView<VideoView>(R.id.promotionVideoViewVideo)?.currentPosition ?: 0
                        viewModel.selectionFields[position].set(videoPosition)
                        Thread.sleep(250)
                    } while (true)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The fragment's own PlaybackControl methods only return true and touch no player; real
     * playback goes through the playbackControl delegate.
     */
    override fun resume() = true

    override fun play() = true

    override fun pause() = true

    override fun suspendPlayback() = true

    override fun prepare(id: String) = true

    override fun reload(id: String) = true


    /**
     * Shows the button with zoom_fade_in or hides it with a 100 ms fadeout, only when its
     * visibility differs from the target. Repeated calls with the same value therefore don't
     * restart the animation. Any exception is printed and swallowed.
     */
    fun setPlayButtonVisible(visible: Boolean) {
        try {
            when (visible) {
                true -> {
                    if (findCachedView<AppCompatImageButton>(R.id.buttonPlay)?.visibility != View.VISIBLE) {
                        AnimationUtils.loadAnimation(context, R.anim.zoom_fade_in).run {
                            findCachedView<AppCompatImageButton>(R.id.buttonPlay)?.run {
                                visibility = View.VISIBLE
                            }
                            findCachedView<AppCompatImageButton>(R.id.buttonPlay)?.startAnimation(this)
                        }
                    }
                }
                false -> {
                    if (findCachedView<AppCompatImageButton>(R.id.buttonPlay)?.visibility != View.GONE) {
                        AnimationUtils.loadAnimation(context, R.anim.fadeout).run {
                            duration = 100
                            findCachedView<AppCompatImageButton>(R.id.buttonPlay)?.run {
                                visibility = View.GONE
                            }
                            findCachedView<AppCompatImageButton>(R.id.buttonPlay)?.startAnimation(this)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the cached view for id; otherwise it looks the view up under the current root and
     * stores the result. It returns null without storing when the fragment has no view. It is
     * synchronized because the main thread and the polling thread both call it, and a wrong T
     * surfaces as a ClassCastException at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : View?> findCachedView(id: Int): T? {
        if (viewCache == null)
            viewCache = HashMap()

        return (viewCache!![id]
                ?: view?.let { root -> root.findViewById<View>(id).also { viewCache!![id] = it } }) as T?
    }

}
