/*
 * Shows a preview of a video next to its stabilized version and lets the user play it, pause it
 * and set the stabilization strength. onCreate resolves the video Uri from the intent to a file
 * path and starts preprocessing on the renderer held by the application, passing a progress
 * listener. The listener receives negative codes for ready (-10) and end of stream (-1) and
 * non-negative progress values. From these it works out the preview size and offsets and posts
 * numbered messages to uiHandler, which applies the layout, shows the controls and starts or
 * restarts playback. onPause and onUserLeaveHint interrupt and drop the renderer, and onResume
 * fetches it again and either restores the saved contentInfo or restarts preprocessing.
 */
package com.dorvinia.stabilizer.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.opengl.GLES20
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.common.utility.VerticalSeekBar
import app.databinding.MainActivityBinding
import app.main.export.ExportTask
import app.main.export.NoOpConsumer
import com.dorvinia.stabilizer.engine.Stabilizer
import app.file.ContentInfo
import app.file.FileUtils
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.util.NxFileRender
import app.util.ui.ScreenCompatibilityUtil
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.io.File
import java.util.HashMap
import java.util.Locale
import org.jetbrains.anko.sdk27.coroutines.onClick
import timber.log.Timber

/**
 * Most layout fields here are written in the progress listener and then read by uiHandler when it
 * handles the messages the listener posts, so both sides depend on the same values being set
 * before a message is sent.
 */
class MainActivity : BaseActivity<MainActivityBinding, MainActivityViewModel>(MainActivityViewModel::class.java) {
    /**
     * Full path of MidData.dump inside the FileDump folder under filesDir; onCreate builds it and
     * deletes any copy left from an earlier run.
     */
    lateinit var mMidFullPath: String
    /**
     * The renderer's contentInfo, saved when uiHandler handles import-done or replay; onResume
     * restores the renderer from it when it is set, and restarts preprocessing when it is null.
     */
    private var contentInfo: ContentInfo? = null
    /**
     * Built once in onCreate and passed to startProcessing; onResume attaches the same listener to
     * a renderer it fetches again, so progress always reaches this activity's handler.
     */
    private var mProgressListener: NxFileRender.ProgressListener? = null
    /**
     * filesDir path, always ending in a separator, passed to setSourceFile together with the video
     * path.
     */
    lateinit var mAppFilePath: String
    /**
     * True from the start of preprocessing until the first positive progress value, which sizes
     * the preview once and posts the total time.
     */
    private var mImporting = false
    /**
     * Play state used by the play button and the listener: 0 means not started or ended, 2
     * playing, 3 paused. Progress goes to the play bar only in state 2 and to the import bar
     * otherwise.
     */
    private var mPlayState = 0
    private lateinit var btPlay: AppCompatImageButton
    /**
     * Frame buffer taken from the renderer when it reports that the content is ready (-10).
     */
    var midData: ByteArray? = null
    private lateinit var imgOriginal: ImageView
    private lateinit var imgStabilized: ImageView
    private lateinit var txIntensity: TextView
    private lateinit var sbIntensity: VerticalSeekBar
    private lateinit var sbPlayBar: ContentLoadingProgressBar
    private lateinit var txTotalTime: TextView
    private lateinit var txPlayTime: TextView
    private lateinit var pbimportFrame: FrameLayout
    private lateinit var toolbarHolder: ConstraintLayout
    private lateinit var bottomdraghandle: ImageView
    /**
     * Read from the application in onCreate and passed to every setProcessMode call in this class.
     */
    var fastMode = false
    /**
     * Stored width and height from contentInfo, before any swap for rotation.
     */
    var contentWidth = 0
    var contentHeight = 0
    /**
     * Content duration from contentInfo; durationMs is this value divided by 1000.
     */
    var mDuration: Long = 0
    val durationMs: Long
        get() = mDuration / 1000
    /**
     * Top-left position of the preview inside screenWindowRect, set by the listener and applied by
     * uiHandler case 2.
     */
    var offsetY = 0
    var offsetX = 0
    /**
     * Preview size in pixels after the single or doubled frame is scaled to fit screenWindowRect;
     * zero until the listener first sets it.
     */
    var targetWidth = 0
    var targetHeight = 0
    /**
     * Border in pixels taken from screen density in onCreate and given to the renderer as
     * stabilizeLevel; the ready branch adds it once to the doubled dimension.
     */
    private var borderSize = 0

    /**
     * True when the original and stabilized frames sit left and right, false when they are
     * stacked; uiHandler case 2 uses it to place the two labels on their halves.
     */
    var sideBySide = false
    /**
     * Set when the stored width is less than the stored height; passed to setFrameData and used to
     * choose the layout.
     */
    var isPortrait = false

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The back event finishes the activity, the start event runs an ExportTask for this activity,
     * and bannerState is observed with NoOpConsumer.
     */
    override fun bindViewModel(viewModel: MainActivityViewModel) {
        binding.mainViewModel = viewModel
        with(viewModel) {
            backEvent.observe(this@MainActivity, Observer { finish() })
            startEvent.observe(this@MainActivity, Observer { ExportTask(this@MainActivity).run() })
            bannerState.observe(this@MainActivity, NoOpConsumer)
        }
    }

    /**
     * Created on first use by findCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var videoUri: Uri? = null

    /**
     * Visible display frame read once in onCreate. Both sizing branches of the listener
     * dereference it, so it has to be set before preprocessing reports.
     */
    var screenWindowRect: Rect? = null
    /**
     * uiHandler case 3 updates the play time and bar only while this is true.
     */
    private var mIsResumed = false
    /**
     * Set when there is no Uri or the path cannot be resolved. onCreate then skips all view setup,
     * and onResume clears the flag and leaves through onBackPressed.
     */
    private var mHasError = false

    /**
     * Keys ratioW and ratioH hold the video size fitted inside a 537 by 960 box, filled when the
     * renderer reports ready.
     */
    var ratios: HashMap<String, Int> = HashMap()
    var filePath: String? = null

    /**
     * Taken from the application when the activity is constructed, set to null on pause or leave
     * hint, and fetched again in onResume.
     */
    var fileRender: NxFileRender? = StabilizerApplication.getInstance().nxFileRenderer

    /**
     * Last strength sent to the renderer, updated when a drag on sbIntensity ends; starts at 50.
     */
    var seekProgress = 50
    val logTag = "MainActivityLog"
    /**
     * One full turn about the view's own centre.
     */
    private val rotateAnimation = RotateAnimation(
        0.0f, 359.0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )

    override fun finish() {
        super.finish()
    }

    // arg1: 0 replay, 1 import done, 2 resize preview, 3 play progress, 4 total time
    @SuppressLint("HandlerLeak")
    var uiHandler: Handler = object : Handler() {
        // The handler is created while the activity is constructed, so it uses the main thread's
        // looper and every view change the listener posts runs here.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.arg1) {
                // Replay after end of stream. mPlayState was set to 0 before this message was
                // sent, so the click below takes the start branch and moves to state 2.
                0 -> {
                    Log.d(logTag, "Play again")
                    fileRender?.setProcessMode(
                        NxFileRender.eProcessMode.preprocessing,
                        NxFileRender.eTransType.preview,
                        fastMode
                    )
                    try {
                        btPlay.callOnClick()
                    } catch (e: Exception) {
                    }
                    sbPlayBar.progress = 0
                    // Saved so onResume can restore the renderer after a pause drops it.
                    contentInfo = fileRender?.contentInfo!!
                }
                // Import finished: show the preview, labels and controls, hide the import
                // progress, expand the sliding panel, then switch to preview mode and press play.
                1 -> {
                    Log.d(logTag, "Importing is done, ready to play")
                    imgOriginal.visibility = View.VISIBLE
                    imgStabilized.visibility = View.VISIBLE
                    sbIntensity.visibility = View.VISIBLE
                    pbimportFrame.visibility = View.INVISIBLE
                    toolbarHolder.visibility = View.VISIBLE
                    bottomdraghandle.visibility = View.VISIBLE
                    // The text labels over each half are shown only when Locale.toString contains
                    // zh_CN or zh_TW.
                    if (Locale.getDefault().toString()
                            .contains("zh_CN") || Locale.getDefault().toString().contains("zh_TW")
                    ) {
                        (findCachedView(R.id.txtStabilized)
                                ?.let { it as TextView }!!).visibility = View.VISIBLE
                        (findCachedView(R.id.txtOriginal)
                                ?.let { it as TextView }!!).visibility = View.VISIBLE
                    }
                    (findCachedView(R.id.mainSlidingPanel)
                            ?.let { it as SlidingUpPanelLayout }!!).panelState =
                        SlidingUpPanelLayout.PanelState.EXPANDED
                    // Preview mode is set before the click below starts playback on the surface
                    // view.
                    fileRender?.setProcessMode(
                        NxFileRender.eProcessMode.preprocessing,
                        NxFileRender.eTransType.preview,
                        fastMode
                    )
                    Log.d(logTag, "Auto play duration(" + fileRender?.contentInfo!!.duration + ") set fastMode(" + fastMode + ")")
                    try {
                        btPlay.callOnClick()
                    } catch (e: Exception) {
                    }
                    sbPlayBar.progress = 0
                    // Saved so a later onResume restores the renderer instead of preprocessing
                    // again.
                    contentInfo = fileRender?.contentInfo!!
                }
                // Resize: applies targetWidth, targetHeight and the offsets worked out by the
                // listener to the GL surface view, then moves the two labels onto its halves.
                2 -> {
                    Log.d(logTag, "Call resize view in handler")
                    val preViewGlSurfaceView: NxSurfaceView =
                        findCachedView(R.id.preViewGlSurfaceView)
                            ?.let { it as NxSurfaceView }!!
                    // While the size is still zero, only the position below is updated.
                    if (targetWidth > 0 && targetHeight > 0) {
                        GLES20.glViewport(0, 0, targetWidth, targetHeight)
                        preViewGlSurfaceView.viewWidth = targetWidth
                        preViewGlSurfaceView.viewHeight = targetHeight
                        // New params with all four constraints unset, so the view is placed only
                        // by setX and setY below and not by the constraint layout.
                        val layoutParams = ConstraintLayout.LayoutParams(targetWidth, targetHeight)
                        layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                        layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
                        preViewGlSurfaceView.layoutParams = layoutParams
                    }
                    preViewGlSurfaceView.setX(offsetX.toFloat())
                    preViewGlSurfaceView.setY(offsetY.toFloat())

                    // Labels sit 10 px inside the top-left corner of each half; the second half
                    // starts at targetWidth / 2 when side by side and at targetHeight / 2 when
                    // stacked. Example: offsetX 40, targetWidth 1000, side by side: original x 50,
                    // stabilized x 550.
                    if(sideBySide){
                        imgOriginal.x = (offsetX + 10).toFloat()
                        imgOriginal.y = (offsetY + 10).toFloat()
                        imgStabilized.x = (offsetX + targetWidth / 2 + 10).toFloat()
                        imgStabilized.y = (offsetY + 10).toFloat()
                    }else{
                        imgOriginal.x = (offsetX + 10).toFloat()
                        imgOriginal.y = (offsetY + 10).toFloat()
                        imgStabilized.x = (offsetX + 10).toFloat()
                        imgStabilized.y = (offsetY + targetHeight / 2 + 10).toFloat()
                    }

                    (findCachedView(R.id.txtOriginal)
                            ?.let { it as TextView }!!).setX(imgOriginal.x)
                    (findCachedView(R.id.txtOriginal)
                            ?.let { it as TextView }!!).setY(imgOriginal.y)
                    (findCachedView(R.id.txtStabilized)
                            ?.let { it as TextView }!!).setX(imgStabilized.x)
                    (findCachedView(R.id.txtStabilized)
                            ?.let { it as TextView }!!).setY(imgStabilized.y)
                    Log.d(logTag, "Done resize view in handler")
                }
                // Play progress: arg2 carries the listener's value for the bar, and the time text
                // comes from the renderer's position, with 500 added before dividing by 1000 to
                // round to the nearest thousand.
                3 -> {
                    if (mIsResumed && fileRender != null) {
                        txPlayTime.text = formatTime((fileRender!!.contentInfo!!.position.toInt() + 500) / 1000)
                        sbPlayBar.progress = msg.arg2
                    }
                }
                // Total time, posted once when the first progress value arrives during import.
                4 -> {
                    txTotalTime.text = formatTime((fileRender?.contentInfo!!.duration.toInt() + 500) / 1000)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Treats length as milliseconds and returns zero-padded minutes and seconds, with minutes
     * taken modulo 60. Examples: 125000 gives 02:05, and 3725000 also gives 02:05 because the hour
     * is dropped.
     */
    private fun formatTime(length: Int): String {
        var elapsedtime = "00:00"
        try {
            val sec = length / 1000 % 60
            val min = length / 60000 % 60
            elapsedtime =
                String.format("%02d", min) + ":" + String.format("%02d", sec)
        } catch (e: Exception) {
        }
        return elapsedtime
    }

    /**
     * Asks ScreenCompatibilityUtil for the cutout height once the window is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ScreenCompatibilityUtil.getInstance(this).cutoutHeight(this)
    }

    /**
     * Interrupts the renderer and marks the view model Done before the default back handling. The
     * cancel button calls this too, and onResume calls it after an error in onCreate.
     */
    override fun onBackPressed() {
        fileRender?.interrupt()
        viewModel.currentState = MainActivityViewModel.MainActivityState.Done
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenCompatibilityUtil.getInstance(this)
        Log.d("ScreenCompatibilityUtil", "getWindowVisibleDisplay call")
        // The visible frame is read once here, and all later preview sizing scales against it.
        val visibleRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleRect)
        screenWindowRect = visibleRect
        Timber.d("screenWindowRect($screenWindowRect)")
        // Lets the layout draw under a transparent status bar: the translucent flag is cleared,
        // bar backgrounds are drawn by the window, and the layout extends under the bar.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.window.statusBarColor = Color.TRANSPARENT
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val mIntent = intent
        videoUri = mIntent.getParcelableExtra("video_uri")
        fastMode = StabilizerApplication.getInstance().isFastMode
        // Shader modes 0 and 1 are passed on as they are; any other stored value falls back to 0.
        val count = StabilizerApplication.getInstance().shaderMode
        if (count == 0 || count == 1) {
            (findCachedView(R.id.preViewGlSurfaceView)
                    ?.let { it as NxSurfaceView }!!).setShaderMode(count)
        } else {
            (findCachedView(R.id.preViewGlSurfaceView)
                    ?.let { it as NxSurfaceView }!!).setShaderMode(0)
        }

        // pathFailed only skips starting preprocessing at the end of onCreate, while mHasError
        // skips all view setup and makes onResume go back.
        val pathFailed: Boolean
        if (videoUri == null) {
            Log.e(logTag, "file cannot finded")
            mHasError = true
            pathFailed = true
        } else {
            var failed: Boolean
            try {
                // Any exception while resolving the Uri counts as failure and leaves filePath
                // null, so onResume will not fetch a renderer either.
                filePath = FileUtils.getPath(this, videoUri!!)
                failed = false
            } catch (ex: Exception) {
                Log.e(logTag, "Coudn't invoke FileUtils.getPath()")
                mHasError = true
                filePath = null
                failed = true
            }
            pathFailed = failed
            Log.d(logTag, "mFilePath: $filePath")
        }
        if (!mHasError) {
            // Density factor against the 160 dpi baseline, for example 2.625 at 420 dpi.
            val targetDensity = resources.displayMetrics.densityDpi.toDouble() / DisplayMetrics.DENSITY_DEFAULT
            // Border is 2.5 density units, rounded up to an even number
            borderSize = ((2 + 0.5) * targetDensity).toInt()
            // Examples: at 420 dpi, 2.5 × 2.625 = 6.56 truncates to 6, which is already even; at
            // 480 dpi, 7.5 truncates to 7 and becomes 8.
            if (borderSize % 2 == 1) {
                borderSize += 1
            }
            if (fileRender != null) {
                fileRender!!.stabilizeLevel = borderSize
            }
            hideActionBar()
            imgOriginal = findViewById(R.id.imgOriginal)
            imgStabilized = findViewById(R.id.imgStabilized)
            txIntensity = findViewById(R.id.txIntensity)
            txIntensity.setVisibility(View.INVISIBLE)
            sbIntensity = findViewById(R.id.sbIntensity)
            // Replaces the view model's bottom bar LiveData with a new one holding INVISIBLE.
            viewModel.bottomBarVisibility = MutableLiveData(View.INVISIBLE)
            pbimportFrame = findViewById(R.id.import_progress)
            txTotalTime = findViewById(R.id.txTotalTime)
            txPlayTime = findViewById(R.id.txPlayTime)
            sbPlayBar = findViewById(R.id.sbPlayBar)
            sbPlayBar.progress = 0
            bottomdraghandle = findViewById(R.id.draghandle)
            bottomdraghandle.visibility = View.INVISIBLE

            // Codes from the renderer: -10 means the content is open and a frame is ready, -1
            // means end of stream, other negative values are ignored, and non-negative values are
            // progress. Sizes are worked out here and applied through uiHandler messages.
            mProgressListener = NxFileRender.ProgressListener { duration, result ->
                if (duration.toInt() < 0) {
                    if (duration.toInt() == -10) {
                        mPlayState = 0
                        isPortrait = false
                        if (fileRender!!.contentInfo!!.width < fileRender!!.contentInfo!!.height) {
                            isPortrait = true
                        }
                        var width: Int
                        var height: Int
                        // Four layouts. Portrait with a rotation other than 0 or 180: the axes
                        // swap and the frames are stacked. Portrait at 0 or 180: side by side.
                        // Landscape at any rotation but 90 or 270: stacked. Landscape at 90 or
                        // 270: the axes swap and the frames sit side by side. Example: 1080×1920
                        // at rotation 0 with border 6 gives 2166×1920, side by side.
                        if (isPortrait && fileRender!!.contentInfo!!.rotation != 0 && fileRender!!.contentInfo!!.rotation != 180) {
                            width = fileRender!!.contentInfo!!.height
                            height = fileRender!!.contentInfo!!.width * 2 + fileRender!!.stabilizeLevel
                            sideBySide = false
                            Log.d(logTag, "height * 2 vertical")
                        } else if (isPortrait) {
                            width = fileRender!!.contentInfo!!.width * 2 + fileRender!!.stabilizeLevel
                            height = fileRender!!.contentInfo!!.height
                            sideBySide = true
                            Log.d(logTag, "width * 2 vertical")
                        } else if (fileRender!!.contentInfo!!.rotation != 90 && fileRender!!.contentInfo!!.rotation != 270) {
                            width = fileRender!!.contentInfo!!.width
                            height = fileRender!!.contentInfo!!.height * 2 + fileRender!!.stabilizeLevel
                            sideBySide = false
                            Log.d(logTag, "height * 2 horizontal")
                        } else {
                            width = fileRender!!.contentInfo!!.height * 2 + fileRender!!.stabilizeLevel
                            height = fileRender!!.contentInfo!!.width
                            sideBySide = true
                            Log.d(logTag, "width * 2 horizontal")
                        }
                        (findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }!!).setFrameData(
                            fileRender?.getFrameBuffer(false),
                            fileRender!!.contentInfo!!.width,
                            fileRender!!.contentInfo!!.height,
                            fileRender!!.contentInfo!!.rotation,
                            fileRender!!.stabilizeLevel, false,
                            isPortrait
                        )

                        midData = fileRender?.getFrameBuffer(false)
                        // Fits the doubled frame to the screen using the smaller ratio. Example:
                        // screen 1080×2200 and frame 1920×2166 give a height ratio of 1.0157 and a
                        // width ratio of 0.5625, so the final ratio is 0.5625 and the target is
                        // 1080×1218.
                        val heightRate: Double =
                            screenWindowRect!!.height().toDouble() / height.toDouble()
                        val widthRate: Double = screenWindowRect!!.width().toDouble() / width.toDouble()
                        val finalRate = if (heightRate < widthRate) heightRate else widthRate
                        if (fileRender != null && fileRender!!.contentInfo != null) Log.d(
                            logTag,
                            "Duration (" + fileRender!!.contentInfo!!.duration
                                .toString() + ") witdh(" + fileRender!!.contentInfo!!
                                .width.toString() + ") height(" + fileRender!!.contentInfo!!
                                .height.toString() + ") hrate(" + heightRate.toString()
                                    + ") wrate(" + widthRate.toString() + ")"
                        )
                        mDuration = fileRender!!.contentInfo!!.duration
                        targetWidth = (width * finalRate).toInt()
                        targetHeight = (height * finalRate).toInt()
                        val videoWidth = fileRender!!.contentInfo!!.width
                        val videoHeight = fileRender!!.contentInfo!!.height
                        // Fixed 537 by 960 box. The smaller of the two ratios keeps the whole
                        // video inside it; for example, 1920×1080 gives ratio 0.2797 and ratioH of
                        // about 302.
                        val specifiedWidth = 537
                        val specifiedHeight = 960
                        val rateW: Double = specifiedWidth.toDouble() / videoWidth.toDouble()
                        val rateH: Double = specifiedHeight.toDouble() / videoHeight.toDouble()
                        var ratio = rateW
                        if (rateH < rateW) {
                            ratio = rateH
                        }
                        ratios["ratioW"] = (videoWidth * ratio).toInt()
                        ratios["ratioH"] = (videoHeight * ratio).toInt()
                        contentWidth = fileRender!!.contentInfo!!.width
                        contentHeight = fileRender!!.contentInfo!!.height
                        Log.d(
                            logTag,
                            "WindowRect width(" + screenWindowRect!!.width()
                                .toString() + ") height(" + screenWindowRect!!.height() + ")"
                        )
                        Log.d(
                            logTag,
                            "set targetWidth width(" + targetWidth + ") height(" + targetHeight + ") finalrate(" + finalRate + ")"
                        )
                        // Centred horizontally. Vertically, the gap is centred and then cut by a
                        // third, which moves the preview up. Example: screen height 2200 and
                        // target 1218 give 982 / 2 = 491, and 491 - 163 = 328.
                        offsetY = (screenWindowRect!!.height() - targetHeight) / 2
                        offsetY = offsetY - offsetY / 3
                        offsetX = (screenWindowRect!!.width() - targetWidth) / 2
                        // Resize (2) is queued before import-done (1). The handler takes them in
                        // order, so the surface view has its size and the labels are placed before
                        // playback starts.
                        val uimsg = uiHandler.obtainMessage()
                        uimsg.arg1 = 2
                        uiHandler.sendMessage(uimsg)
                        val uimsg2 = uiHandler.obtainMessage()
                        uimsg2.arg1 = 1
                        uiHandler.sendMessage(uimsg2)
                    } else if (duration.toInt() == -1) {
                        Log.d(logTag, "Stabilizer processing done EOF")
                        if (mPlayState != 0) {
                            mPlayState = 0
                            (findCachedView(R.id.preViewGlSurfaceView)
                                    ?.let { it as NxSurfaceView }!!).m_status =
                                NxSurfaceView.eStatus.stop
                            val uimsg = uiHandler.obtainMessage()
                            uimsg.arg1 = 0
                            uiHandler.sendMessage(uimsg)
                        }
                    }
                } else {
                    // First positive value during import: sizes the preview from the shown size of
                    // a single frame, with width and height swapped for 90 or 270 rotation. It
                    // shows the first frame, then clears mImporting so this runs only once.
                    if (duration.toInt() > 0 && mImporting) {
                        if (fileRender != null) {
                            val rotation = fileRender!!.contentInfo!!.rotation
                            val width: Int
                            val height: Int
                            if (rotation == 90 || rotation == 270) {
                                width = fileRender!!.contentInfo!!.height
                                height = fileRender!!.contentInfo!!.width
                            } else {
                                width = fileRender!!.contentInfo!!.width
                                height = fileRender!!.contentInfo!!.height
                            }
                            // A shown size that is taller than wide turns on side-by-side label
                            // placement; otherwise the current value is kept.
                            if (width < height) {
                                sideBySide = true
                            }
                            (findCachedView(R.id.preViewGlSurfaceView)
                                    ?.let { it as NxSurfaceView }!!).setFrameData(
                                fileRender?.getFrameBuffer(true),
                                fileRender!!.contentInfo!!.width,
                                fileRender!!.contentInfo!!.height,
                                fileRender!!.contentInfo!!.rotation,
                                fileRender!!.stabilizeLevel, true,
                                isPortrait
                            )
                            // Same fit-to-screen scaling as the ready branch, but for one frame
                            // instead of a doubled one.
                            val heightRate: Double = screenWindowRect!!.height().toDouble() / height.toDouble()
                            val widthRate: Double = screenWindowRect!!.width().toDouble() / width.toDouble()
                            val finalRate = if (heightRate < widthRate) heightRate else widthRate
                            if (fileRender != null && fileRender!!.contentInfo != null) {
                                Log.d(
                                    logTag,
                                    "[throwInitImage] Duration (" + fileRender!!.contentInfo!!.duration
                                        .toString() + ") witdh(" + fileRender!!.contentInfo!!
                                        .width.toString() + ") height(" + fileRender!!.contentInfo!!
                                        .height.toString() + ") hrate(" + heightRate.toString()
                                            + ") wrate(" + widthRate.toString() + ")"
                                )
                            }
                            mDuration = fileRender?.contentInfo!!.duration
                            targetWidth = (width * finalRate).toInt()
                            targetHeight = (height * finalRate).toInt()
                            contentWidth = fileRender!!.contentInfo!!.width
                            contentHeight = fileRender!!.contentInfo!!.height
                            offsetY = (screenWindowRect!!.height() - targetHeight) / 2
                            offsetY = offsetY - offsetY / 3
                            offsetX = (screenWindowRect!!.width() - targetWidth) / 2
                            val uimsg = uiHandler.obtainMessage()
                            uimsg.arg1 = 2
                            uiHandler.sendMessage(uimsg)
                        }
                        mImporting = false

                        // Total time is posted here, after mDuration has been set.
                        val msg = uiHandler.obtainMessage()
                        msg.arg1 = 4
                        uiHandler.sendMessage(msg)
                    }
                    // While playing, progress goes to the play bar through uiHandler; in any other
                    // state the value is written straight to the import ProgressBar.
                    if (mPlayState == 2) {
                        val uimsg = uiHandler.obtainMessage()
                        uimsg.arg1 = 3
                        uimsg.arg2 = duration.toInt()
                        uiHandler.sendMessage(uimsg)
                    } else {
                        val mImportProcess = findViewById<ProgressBar>(R.id.importingProgress)
                        mImportProcess.progress = duration.toInt()
                    }
                }
            }
            btPlay = findViewById(R.id.buttonPlay)
            // Play button state machine: 0 attaches the renderer, focuses the surface view and
            // starts it; 1 and 2 pause; 3 resumes. The icon always shows what the next press will
            // do.
            btPlay.onClick {
                when (mPlayState) {
                    0 -> {
                        // With no renderer, only an error is logged, but the state still moves to
                        // 2.
                        if (fileRender != null) {
                            (findCachedView(R.id.preViewGlSurfaceView)
                                    ?.let { it as NxSurfaceView }!!).setmNxFileRender(
                                fileRender!!
                            )
                            (findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }!!).requestFocus()
                            this@MainActivity.findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }?.setFocusableInTouchMode(true)
                            (findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }!!).play()
                        } else {
                            Log.e(logTag, "NxFileRender is null")
                        }
                        mPlayState = 2
                        btPlay.setImageResource(R.drawable.ic_preview_pause)
                    }
                    1 -> {
                        btPlay.setImageResource(R.drawable.ic_action_play)
                        mPlayState = 3
                        (findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }!!).m_status =
                                NxSurfaceView.eStatus.pause
                    }
                    2 -> {
                        btPlay.setImageResource(R.drawable.ic_action_play)
                        mPlayState = 3
                        (findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }!!).m_status =
                                NxSurfaceView.eStatus.pause
                    }
                    3 -> {
                        mPlayState = 2
                        (findCachedView(R.id.preViewGlSurfaceView)
                                ?.let { it as NxSurfaceView }!!).play()
                        btPlay.setImageResource(R.drawable.ic_preview_pause)
                    }
                    else -> {
                    }
                }
            }
            sbIntensity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only changes not flagged as coming from the user move the label. It shows
                    // the percentage and is placed along the bar with 100 at the top. Example:
                    // progress 75, bar 400 tall and label 40 tall give y = 25 × 360 / 100 = 90.
                    if (!fromUser) {
                        if (txIntensity.visibility != View.VISIBLE) {
                            txIntensity.visibility = View.VISIBLE
                        }
                        txIntensity.text = seekBar.progress.toString() + "%"
                        val position = IntArray(2)
                        sbIntensity.getLocationOnScreen(position)
                        txIntensity.y = ((100F - progress) * ((sbIntensity.height - txIntensity.height)
                            .toFloat())) / 100F
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    txIntensity.visibility = View.VISIBLE
                }

                // Strength is sent to the render only when the drag ends, not on each step, and
                // once VerticalSeekBar has set the progress from the finger's height.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    txIntensity.visibility = View.INVISIBLE
                    seekBar.post {
                        fileRender?.setStabilizeStrength(seekBar.progress)
                        seekProgress = seekBar.progress
                    }
                }
            })
            // Cancel during import goes through onBackPressed, which interrupts the renderer
            // before leaving.
            val cancel_button = findViewById<Button>(R.id.btImportingCancel)
            cancel_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBackPressed()
                }
            })

            toolbarHolder = findViewById(R.id.toolbarHolder)
            ScreenCompatibilityUtil.getInstance(this).applyTopMarginWithStatusBar(toolbarHolder)
            toolbarHolder.visibility = View.INVISIBLE
            // Set before preprocessing starts so that the first positive progress value sizes the
            // preview.
            mImporting = true
            // Adds a trailing separator if it is missing, so the folder and file names can be
            // appended; for example, a files directory gives files/FileDump/MidData.dump.
            var rootDir = filesDir.absolutePath
            if (!rootDir.endsWith(File.separator)) {
                rootDir += File.separator
            }
            mAppFilePath = rootDir
            val dumpDirPath = rootDir + "FileDump" + File.separator
            mMidFullPath = dumpDirPath + "MidData.dump"
            val mFileDumpPath : File = File(dumpDirPath)
            if (!mFileDumpPath.exists()) {
                Log.d(logTag, "Middle Data File Dump Dir is Created: $dumpDirPath")
                // mkdir creates only the last folder, which is enough because filesDir itself
                // already exists.
                mFileDumpPath.mkdir()
            }
            val tempMidFile : File = File(mMidFullPath)
            if (tempMidFile.exists() == true) {
                tempMidFile.delete()
            }

            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

            // The flag is rewritten to false only when it is already true; commit writes it
            // synchronously.
            val mFirst = prefs.getBoolean("pref_check_firstApp", false)
            if (mFirst) {
                val defaults = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                val editor = defaults.edit()
                editor.putBoolean("pref_check_firstApp",false)
                editor.commit()
            }

            // Preprocessing uses the UNKNOWN transform type: the source file and app folder are
            // set, then work starts, and reports arrive through mProgressListener.
            if (!pathFailed) {
                fileRender?.setProcessMode(
                    NxFileRender.eProcessMode.preprocessing,
                    NxFileRender.eTransType.UNKNOWN,
                    fastMode
                )
                fileRender?.setSourceFile(filePath, mAppFilePath)
                Log.d(logTag, "setDataFileName ($filePath) andCall preprocessing")
                fileRender?.startProcessing(mProgressListener)
            }
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Stops the surface view, interrupts the renderer and drops the reference, so onResume has to
     * fetch it and set it up again.
     */
    override fun onPause() {
        viewModel.currentState = MainActivityViewModel.MainActivityState.Suspend
        mIsResumed = false
        (findCachedView(R.id.preViewGlSurfaceView)
                ?.let { it as NxSurfaceView }!!).m_status = NxSurfaceView.eStatus.stop
        fileRender?.interrupt()
        fileRender = null
        super.onPause()
    }

    /**
     * Rebuilds the renderer only when a pause has dropped it and a path is known. With a saved
     * contentInfo it restores the renderer and replays; without one it restarts preprocessing.
     */
    override fun onResume() {
        Log.d(viewModel.logTag, "[resumeState] this.state (" + viewModel.currentState + ")")
        // Only Suspend is moved to Resume; any other state is left as it is.
        if (viewModel.currentState is MainActivityViewModel.MainActivityState.Suspend) {
            viewModel.currentState = MainActivityViewModel.MainActivityState.Resume
        }
        if (fileRender == null && filePath != null) {
            (findCachedView(R.id.preViewGlSurfaceView)
                    ?.let { it as NxSurfaceView }!!).m_status = NxSurfaceView.eStatus.stop
            fileRender = StabilizerApplication.getInstance().nxFileRenderer
            // The fetched renderer needs the border and source file again before anything else
            // uses it.
            fileRender?.stabilizeLevel = borderSize
            fileRender?.setSourceFile(filePath, mAppFilePath)
            (findCachedView(R.id.preViewGlSurfaceView)
                    ?.let { it as NxSurfaceView }!!).setBorderSize(borderSize)
            (findCachedView(R.id.preViewGlSurfaceView)
                    ?.let { it as NxSurfaceView }!!).setmNxFileRender(fileRender!!)
            if (contentInfo != null) {
                val render = fileRender
                if (render != null) {
                    render.contentInfo = contentInfo
                    // Create the stabilizer from the saved data file when it is missing
                    if (render.stabilizer == null) {
                        // The stabilizer is initialized from dataFileName whether or not the file
                        // exists. The check only chooses the log line.
                        if (File(render.dataFileName).exists()) {
                            Log.d("NxFileRenderLog", "(setContentInfo) Data file exists")
                        } else {
                            Log.e("NxFileRenderLog", "(setContentInfo) Data file is not exists")
                        }
                        render.stabilizer = Stabilizer()
                        if (render.logEnabled) {
                            Log.d(
                                "NxFileRenderLog",
                                "mStabilizer.Init callcome mContentInfo width(" + render.contentInfo!!.width
                                        + "), height(" + render.contentInfo!!.height + ") border("
                                        + render.stabilizeLevel + ")"
                            )
                        }
                        val info = render.contentInfo!!
                        render.stabilizer!!.Init(
                            render.dataFileName, false, info.width, info.height, true,
                            info.rotation, null, 0, 0, render.stabilizeLevel
                        )
                        if (render.logEnabled) {
                            Log.d("NxFileRenderLog", "mStabilizer.Init mDatafileName(" + render.dataFileName + ")")
                        }
                    }
                    val info = render.contentInfo!!
                    // needsRotation is set only for unrotated content that is taller than it is
                    // wide, and it is never cleared here.
                    if (info.rotation == 0 && info.width < info.height) {
                        render.needsRotation = true
                    }
                    // The output size comes from the stabilizer, which is created just above when
                    // the renderer has none.
                    val stabilizer = render.stabilizer!!
                    render.outputWidth = stabilizer.outputwidth
                    render.outputHeight = stabilizer.outputheight
                    if (render.logEnabled) {
                        Log.d(
                            "NxFileRenderLog",
                            "come from mStabilizer width(" + render.outputWidth + "), height("
                                    + render.outputHeight + ") border(" + render.stabilizeLevel + ")"
                        )
                    }
                }

                // Reattaches the listener, resets the renderer and posts import-done. With
                // mPlayState at 0, that message shows the controls and starts playback from the
                // beginning.
                fileRender?.progressCallback = mProgressListener
                fileRender?.reset()
                mPlayState = 0

                val msg = uiHandler.obtainMessage()
                msg.arg1 = 1
                uiHandler.sendMessage(msg)
            } else {
                // No saved contentInfo, so preprocessing starts again on the fetched renderer with
                // the same listener.
                fileRender?.setProcessMode(
                    NxFileRender.eProcessMode.preprocessing,
                    NxFileRender.eTransType.UNKNOWN,
                    fastMode
                )
                fileRender?.startProcessing(mProgressListener)
            }
        }
        // Set before the base class resumes, so play-time updates in uiHandler case 3 start again.
        mIsResumed = true
        super.onResume()
        // An error found in onCreate is acted on here only once: the flag is cleared, then the
        // activity goes back.
        if (mHasError) {
            mHasError = false
            onBackPressed()
        }
    }

    /**
     * Same teardown as onPause: stop the surface view, interrupt the renderer and drop it, so
     * onResume sets it up again.
     */
    override fun onUserLeaveHint() {
        viewModel.currentState = MainActivityViewModel.MainActivityState.Suspend
        mIsResumed = false
        (findCachedView(R.id.preViewGlSurfaceView)
                ?.let { it as NxSurfaceView }!!).m_status = NxSurfaceView.eStatus.stop
        fileRender?.interrupt()
        fileRender = null
        super.onUserLeaveHint()
    }

    /**
     * Looks each id up once and keeps the view for the life of the activity; the cache is never
     * cleared. A null result is stored too, so later calls for that id search again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var r = viewCache!![id]
        if (r == null) {
            r = findViewById(id)
            viewCache!![id] = r
        }
        return r
    }
}
