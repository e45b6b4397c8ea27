/*
 * Runs the export screen for a stabilized video: it shows a preview with a play position, lets the
 * user pick a quality, and renders the source through the application's shared NxFileRender into a
 * saved or shared file. onCreate reads the intent extras, sizes the preview, builds the progress
 * listener and the cancel button, and requests a reward ad when the ad manager's mode is 1.
 * startExport configures the renderer (an optional watermark, bitrate, process mode and strength)
 * and starts it. Progress then comes back through uiHandler messages whose arg1 selects the UI
 * step. On completion, shareMode decides whether the file is media-scanned or handed to
 * shareVideo. exportStatus, shareMode and the playing flag are shared by the handler, the
 * listeners and the poll threads.
 */
package com.dorvinia.stabilizer.ui.export

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.SoundEffectConstants
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.FileProvider

import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ad.AdManager
import com.dorvinia.stabilizer.ad.IAdProvider
import com.dorvinia.stabilizer.common.analytics.StabilizerEvent
import com.dorvinia.stabilizer.common.utility.StabilizerCommonMsgDialog
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialog
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialogViewModel
import com.dorvinia.stabilizer.common.utility.StabilizerPackageManager
import com.dorvinia.stabilizer.engine.Stabilizer
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import com.dorvinia.stabilizer.ui.base.StabilizerDefine
import com.dorvinia.stabilizer.util.NxFileRender

import app.analytics.AnalyticsManager
import app.databinding.ActivityExportBinding
import app.export.listeners.ButtonQualityTouchListener
import app.export.listeners.ExportErrorObserver
import app.export.listeners.ExportTargetObserver
import app.export.listeners.PlaybackToggleTouchListener
import app.file.MediaScanClient
import app.file.MediaScanner
import app.util.ui.AdPopupDialogFragment
import app.util.ui.ScreenCompatibilityUtil
import com.google.android.exoplayer2.SimpleExoPlayer
import timber.log.Timber

import unnamed.ExportPlayObserver
import unnamed.IndexedObserver
import unnamed.ShareDialogClickListener

import java.io.File

import kotlin.jvm.internal.Ref
import kotlin.math.sqrt

/**
 * Export screen bound to ActivityExportBinding and ExportViewModel; it also receives reward-ad
 * load and network callbacks through IAdProvider.Listener.
 */
class ExportActivity : BaseActivity<ActivityExportBinding, ExportViewModel>(ExportViewModel::class.java),
    IAdProvider.Listener {
    /**
     * One row of the watermark table in startExport: an area threshold and the drawable used when
     * that threshold is the smallest one not below the computed watermark area.
     */
    class WatermarkSize(var sizeThreshold: Int, var drawableRes: Int)

    /**
     * Created in onCreate and passed to renderer.startProcessing; it turns render progress into
     * uiHandler messages and finishes the export by shareMode.
     */
    var progressListener: NxFileRender.ProgressListener? = null
    /**
     * The app's internal files directory, always ending with a separator, passed with sourcePath
     * to renderer.setSourceFile.
     */
    lateinit var mAppFilePath: String
    var duration: Long = 0
    var mWidth = 0
    var mHeight = 0
    var contentRotation = 0
    var capturedFrame: String? = null
    var player: SimpleExoPlayer? = null
    var adPopup: AdPopupDialogFragment? = null
    private lateinit var playButton: AppCompatImageButton
    private lateinit var btCancel: AppCompatButton
    var rewardAdProvider: IAdProvider? = null
    var lastTimestamp: Long = 0
    /**
     * Set true only by onRewardUserEarnedReward and read and reset in onRewardAdClosed; a nullable
     * type forced with !!, so it must never be set to null.
     */
    var isRewardEarned: Boolean? = false
    /**
     * Read from AdManager in onCreate; only the value 1 makes the screen request a reward ad.
     */
    var rewardWatermarkMode = 1

    /**
     * Taken from StabilizerApplication in startExport, so the instance is shared with the rest of
     * the app; until then it is null, and every use is null-checked.
     */
    var renderer: NxFileRender? = null
    var sourcePath: String? = null
    /**
     * 0 saves a file, 1 shares to the DorviNia package and 2 shares through the app chooser; the
     * progress listener reads it on completion, and getShareUri uses it to choose between a file
     * URI and a FileProvider URI.
     */
    var shareMode = 0
    /**
     * In bits as passed to contentInfo.bitrate; quality ordinal 0 leaves the previous value, which
     * starts at 0.
     */
    var bitrate = 0
    /**
     * 0 while idle and 1 while a render runs. startExport refuses to start while it is 1, and the
     * cancel button branches on it.
     */
    private var exportStatus = 0
    /**
     * Controls every ProgressPollThread loop; setting it false ends all running poll threads after
     * their current 100 ms sleep.
     */
    var playing = false

    @JvmField
    val logTag = "ExportActivityLog"
    /**
     * The field default of 50 is replaced in onCreate by the "strength" extra, which falls back to
     * 16; startExport passes it to the renderer only when above 0.
     */
    private var strength = 50
    /**
     * Bound to the looper of the thread that constructs the activity; arg1 picks the step: 0
     * resets the export UI, 1 finishes a saved file, 2 returns to INIT and 3 sets the progress bar
     * to arg2.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.arg1) {
                // Start of a render: the message, button text and bar go to their exporting state,
                // and exportStatus is marked running.
                0 -> {
                    val mExportProgress = findViewById<ProgressBar>(R.id.exportingProgress)
                    val mExportMsg = findViewById<TextView>(R.id.txExportView)
                    mExportMsg.text = getString(R.string.exporting_in_progress)
                    btCancel.text = getString(R.string.button_cancel)
                    mExportProgress.progress = 0
                    exportStatus = 1
                }
                // File saved: bar to 100, play enabled, state READY, then the result file is
                // passed to the media scanner so it shows up in the gallery.
                1 -> {
                    val mExportMsg = findViewById<TextView>(R.id.txExportView)
                    mExportMsg.text = getString(R.string.export_completed)
                    val mExportProgress = findViewById<ProgressBar>(R.id.exportingProgress)
                    mExportProgress.progress = 100
                    val playButton = binding.btnPlay
                    playButton.isEnabled = true
                    Thread.sleep(1000)
                    viewModel.setState(ExportViewModel.State.READY)
                    // A new MediaScanner per completion; its connection and client are created
                    // only when missing, then connect starts the scan of filePath.
                    val mediaScanner = MediaScanner(applicationContext)
                    val file = File(renderer?.resultPath)
                    val resultPath = renderer?.resultPath
                    if (resultPath != null) {
                        mediaScanner.filePath = resultPath
                        if (mediaScanner.connection == null) {
                            mediaScanner.client = MediaScanClient(mediaScanner)
                            mediaScanner.connection =
                                MediaScannerConnection(mediaScanner.context, mediaScanner.client)
                        }
                        mediaScanner.connection!!.connect()
                    }
                    // Also broadcasts the legacy scan-file intent for the same file when the
                    // renderer reports a result file name.
                    if (renderer != null && renderer!!.resultFileName != null) {
                        val contentScanIntent =
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                        StabilizerApplication.getInstance().sendBroadcast(contentScanIntent)
                    }
                }
                // Sent after a DorviNia share and by the cancel button while idle.
                2 -> viewModel.setState(ExportViewModel.State.INIT)
                // arg2 carries the whole percent, e.g. progress 42.7 from the renderer arrives
                // here as 42.
                3 -> {
                    val mExportProgress = findViewById<ProgressBar>(R.id.exportingProgress)
                    mExportProgress.progress = msg.arg2
                }
                else -> {
                }
            }
        }
    }

    /**
     * RewardListener : for reward video(Ad)
     */
    private val mRewardListener: IAdProvider.RewardListener = object : IAdProvider.RewardListener {
        // Retries loading on the UI thread 3 s later (at once it would spin while offline), but
        // only while no ad is ready. onNetworkAvailable does the same when the network returns.
        override fun onRewardLoadFailed(adNetwork: String?) {
            uiHandler.postDelayed({
                if (rewardAdProvider != null) {
                    if (!rewardAdProvider!!.isReady()) {
                        rewardAdProvider!!.requestAd(true)
                    }
                }
            }, 3000)
        }

        override fun onRewardAdOpened(adNetwork: String?) {
        }

        // Runs after the reward video closes. It checks the active network and shows a
        // connection-error dialog when offline, then, independently, either grants the reward-file
        // export or shows the export-stopped dialog. Offline without a reward therefore shows both
        // dialogs. The last step relies on rewardAdProvider having been set in onCreate.
        override fun onRewardAdClosed(adNetwork: String?) {
            val networkInfo: NetworkInfo?
            val connectivityManager = this@ExportActivity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            networkInfo = connectivityManager.activeNetworkInfo
            var isConnected = false
            if (networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected) {
                isConnected = true
            }
            if (!isConnected) {
                val dialog = StabilizerCommonMsgDialog.create(
                    this@ExportActivity,
                    "NoTitle",
                    R.string.theme_download_server_connection_error,
                    R.string.ok
                )
                dialog.setTitleHidden(true)
                dialog.setButton(R.string.ok, View.OnClickListener {
                    getClickFeedback().perform()
                }, true)
                dialog.setTextAlign(StabilizerCommonMsgDialog.TextAlign.Center)
                dialog.show()
            }
            // A reward closes the ad popup and selects the REWARD_FILE target, which the target
            // observer acts on.
            if (isRewardEarned!!) {
                adPopup?.viewModel?.closeEvent?.call()
                viewModel.selectTargetSns(ExportViewModel.TargetSns.REWARD_FILE)
                StabilizerEvent.SHARE_TAP_FILE_SAVE.logEvent()

                // This 'isRewardEarned' flag should be set false always.
                isRewardEarned = false
            } else {
                val dialog = StabilizerCommonMsgDialog.create(
                    this@ExportActivity,
                    "NoTitle",
                    R.string.reward_process_export_stopped_error,
                    R.string.ok
                )
                dialog.setTitleHidden(true)

                dialog.setButton(R.string.ok, View.OnClickListener {
                    getClickFeedback().perform()
                }, true)
                dialog.setTextAlign(StabilizerCommonMsgDialog.TextAlign.Center)
                dialog.show()
            }

            // Reload the reward video
            rewardAdProvider!!.requestAd(true)
        }

        override fun onRewardFailedToShow(adNetwork: String?) {
        }

        // Only records the reward; the export is started from onRewardAdClosed once the ad is
        // dismissed.
        override fun onRewardUserEarnedReward(adNetwork: String?, type: String, amount: Int) {
            isRewardEarned = true
        }
    }

    /**
     * Plays the slide animation only when animatedActivityTransition is set.
     */
    override fun startActivityAnimated(intent: Intent) {
        startActivity(intent)
        if (animatedActivityTransition) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Binds the view model to the layout and the share-target sub-layout, then wires each LiveData
     * to an observer that holds this activity.
     */
    override fun bindViewModel(viewModel: ExportViewModel) {
        val exportVm = viewModel
        binding.viewModel = exportVm
        binding.shareTargetBinding.exportViewModel = exportVm

        // Clipping to the background's outline gives the thumbnail the drawable's rounded corners.
        val drawable = resources.getDrawable(R.drawable.background_rounding, null) as GradientDrawable
        binding.thumbnailImage.background = drawable
        binding.thumbnailImage.clipToOutline = true

        exportVm.isCancelEnabled.observe(this,
            IndexedObserver(0, this)
        )
        exportVm.isPreviewEnabled.observe(this,
            IndexedObserver(1, this)
        )
        exportVm.targetSnsLiveData.observe(this,
            ExportTargetObserver(this, exportVm)
        )
        exportVm.isButtonEnabled.observe(this,
            IndexedObserver(2, this)
        )
        exportVm.dismissEvent.observe(this,
            ExportPlayObserver(0, this)
        )
        exportVm.playEvent.observe(this,
            ExportPlayObserver(
                1,
                this
            )
        )
        exportVm.errorLiveData.observe(this,
            ExportErrorObserver(this)
        )
    }

    /**
     * Does nothing without a player. Otherwise it starts playback and a new poll thread, so
     * calling it while one already runs adds a second thread.
     */
    fun resumeVideo() {
        if (player != null) {
            Log.d(logTag, " resumeVideo:" + player?.currentPosition)
            viewModel.isVideoViewPlaying.value = true
            player?.playWhenReady = true
            playing = true
            ProgressPollThread().start()
        }
    }

    /**
     * Order matters here. The guard stops a second render, the player is stopped, state goes to
     * EXPORTING and message 0 is queued. The renderer is then taken, given the watermark (req 3
     * only), source, bitrate, mode and strength, and started with progressListener.
     */
    fun startExport(req: Int) {
        if (exportStatus == 1) {
            Log.e(logTag, "Process started aleady")
            return
        }
        // Stops preview playback so it does not run during the render.
        if (player != null) player!!.stop()
        viewModel.setState(ExportViewModel.State.EXPORTING)
        val msg = uiHandler.obtainMessage()
        msg.arg1 = 0
        uiHandler.sendMessage(msg)
        // The shared renderer must exist by now; if the application returns null, every later
        // renderer step is skipped and no render starts.
        renderer = StabilizerApplication.getInstance().nxFileRenderer

        // Build the watermark bitmap
        if (req == 3) {
            // Thresholds ascend, which the selection loop below depends on.
            val watermarkSizeTable: MutableList<WatermarkSize> = ArrayList(8)
            watermarkSizeTable.add(WatermarkSize(2280, R.drawable.img_bi_watermark_57x40))
            watermarkSizeTable.add(WatermarkSize(9234, R.drawable.img_bi_watermark_114x81))
            watermarkSizeTable.add(WatermarkSize(20691, R.drawable.img_bi_watermark_171x121))
            watermarkSizeTable.add(WatermarkSize(49555, R.drawable.img_bi_watermark_265_187))
            watermarkSizeTable.add(WatermarkSize(111838, R.drawable.img_bi_watermark_398_281))
            watermarkSizeTable.add(WatermarkSize(198220, R.drawable.img_bi_watermark_530_374))
            watermarkSizeTable.add(WatermarkSize(445995, R.drawable.img_bi_watermark_795_561))
            watermarkSizeTable.add(WatermarkSize(792880, R.drawable.img_bi_watermark_1060_748))

            // Watermark area available for the content size
            val targetSize = mWidth.toFloat() * mHeight * 1f / 100f
            var minWidth: Int
            var minHeight: Int
            // For content rotated 90 or 270 the reference watermark's width and height are swapped
            // so the watermark follows the displayed orientation.
            if (contentRotation != 90 && contentRotation != 270) {
                minWidth = 1060
                minHeight = 748
            } else {
                minHeight = 1060
                minWidth = 748
            }
            // Scales the reference area 1060 x 748 to targetSize. For 1920 x 1080 at rotation 0:
            // targetSize 20736, ratio about 0.1617, sides 171 and 120, finalWatermarkSize 20520.
            val ratio = sqrt(targetSize / (1060f * 748))
            val finalWatermarkSize = ((minWidth * ratio).toInt() * (minHeight * ratio).toInt()).toLong()
            Log.d(logTag, " water mark finalWatermarkSize ($finalWatermarkSize)")

            // Pick the smallest watermark image not smaller than the available area
            var watermarkSize = 792880L
            var waterMarkId = R.drawable.img_bi_watermark_398_281
            // The first threshold at or above finalWatermarkSize is taken, and later, larger
            // thresholds then fail the watermarkSize check. With 20520, 20691 is picked and the
            // 171x121 drawable is used. If the area exceeds every threshold, the 398_281 drawable
            // set above remains.
            for (i in 0..7) {
                val threshold = watermarkSizeTable[i].sizeThreshold.toLong()
                if (watermarkSize >= threshold && threshold - finalWatermarkSize >= 0L) {
                    waterMarkId = watermarkSizeTable[i].drawableRes
                    if (threshold == finalWatermarkSize) {
                        break
                    }
                    watermarkSize = threshold
                }
            }

            // The drawable must be a BitmapDrawable, or the cast throws.
            val drawablebmp = resources.getDrawable(waterMarkId, null)
            val bm = (drawablebmp as BitmapDrawable).bitmap
            // Tells the renderer to use the custom watermark pixels set below.
            if (renderer != null) {
                renderer!!.useCustomMask = true
            }
            val fileRender = renderer
            if (fileRender != null) {
                val matrix = Matrix()
                // Same one-percent-of-content area as targetSize; the chosen bitmap is now scaled
                // to exactly this pixel count.
                val targetPixels = mWidth.toFloat() * mHeight * 1f / 100f
                // A recycled bitmap cannot be read, so the watermark is cleared to null and 0 x 0
                // instead.
                if (bm.isRecycled) {
                    Log.e("NxFileRenderLog", "bitmap is recycled, cannot Resize")
                    fileRender.watermarkPixels = null
                    fileRender.watermarkWidth = 0
                    fileRender.watermarkHeight = 0
                } else {
                    if (fileRender.logEnabled) {
                        Log.d("NxFileRenderLog",
                            "[bitmapToByteArray] orgwatermark width(" + bm.width + ") height(" + bm.height + ")")
                    }
                    if (fileRender.logEnabled) {
                        Log.d("NxFileRenderLog", "[bitmapToByteArray] Content width($mWidth) height($mHeight)")
                    }
                    // Rotations other than 90, 180 and 270 leave the matrix identity.
                    when (contentRotation) {
                        90 -> matrix.postRotate(-90f)
                        180 -> matrix.postRotate(180f)
                        270 -> matrix.postRotate(90f)
                    }
                    // Rotates the watermark with filtering; the rotated copy is recycled once its
                    // pixels are copied out.
                    val rotated = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
                    val width = rotated.width
                    val height = rotated.height
                    val pixelCount = width * height
                    // scale is the square root of the area ratio, so width and height shrink or
                    // grow by the same factor and the area lands near targetPixels.
                    val scaleRatio = targetPixels / pixelCount
                    val scale = sqrt(scaleRatio)
                    if (fileRender.logEnabled) {
                        Log.d("NxFileRenderLog", "[bitmapToByteArray] r($scaleRatio) m ($scale)")
                    }
                    var dstWidth = (width * scale).toInt()
                    var dstHeight = (height * scale).toInt()
                    val pixels = IntArray(pixelCount)
                    rotated.getPixels(pixels, 0, width, 0, 0, width, height)
                    // When scaling changes neither side, e.g. a rotated bitmap of 171 x 121
                    // against a target of 20736 gives scale about 1.001 and the same sides, the
                    // original pixels are used and no multiple-of-4 padding is applied.
                    if (width == dstWidth && height == dstHeight) {
                        fileRender.watermarkPixels = pixels
                        if (fileRender.logEnabled) {
                            Log.d("NxFileRenderLog", "[bitmapToByteArray] use org image for watermark")
                        }
                    } else {
                        // Both sides round up to a multiple of 4, e.g. 170 becomes 172 and 121
                        // becomes 124, and resized is allocated at the padded size.
                        val widthRemainder = dstWidth % 4
                        if (widthRemainder != 0) {
                            dstWidth += 4 - widthRemainder
                        }
                        val heightRemainder = dstHeight % 4
                        if (heightRemainder != 0) {
                            dstHeight += 4 - heightRemainder
                        }
                        val resized = IntArray(dstWidth * dstHeight)
                        if (fileRender.logEnabled) {
                            Log.d("NxFileRenderLog",
                                "[bitmapToByteArray] watermark dstWidth($dstWidth) dstHeight($dstHeight)")
                        }
                        // Without a renderer-owned Stabilizer, a temporary one is created for the
                        // resize and released right after; otherwise the renderer's instance is
                        // used and not released.
                        if (fileRender.stabilizer == null) {
                            if (fileRender.logEnabled) {
                                Log.d("NxFileRenderLog", "create mStabilizer")
                            }
                            val stabilizer = Stabilizer()
                            stabilizer.ResizeRGBA(pixels, width, height, resized, dstWidth, dstHeight)
                            stabilizer.ReleaseStabilizer()
                        } else {
                            if (fileRender.logEnabled) {
                                Log.d("NxFileRenderLog", "mStabilizer already created")
                            }
                            fileRender.stabilizer.ResizeRGBA(pixels, width, height, resized, dstWidth, dstHeight)
                        }
                        if (fileRender.logEnabled) {
                            Log.d("NxFileRenderLog", "[bitmapToByteArray] watermark ResizeRGBA done")
                        }
                        fileRender.watermarkPixels = resized
                    }
                    // The stored size always matches the pixel array handed to the renderer,
                    // padded or original.
                    fileRender.watermarkWidth = dstWidth
                    fileRender.watermarkHeight = dstHeight
                    rotated.recycle()
                    if (fileRender.logEnabled) {
                        Log.d("NxFileRenderLog",
                            "[bitmapToByteArray] transformed width(" + fileRender.watermarkWidth +
                                    ") height(" + fileRender.watermarkHeight + ")")
                    }
                }
            }
        }
        // mAppFilePath is lateinit and set in onCreate, so startExport must not run before
        // onCreate.
        if (renderer != null) renderer!!.setSourceFile(sourcePath, mAppFilePath)
        // Ordinal 0 is not listed, so that quality keeps the current bitrate.
        when (viewModel.quality.ordinal) {
            1 -> bitrate = 18874368
            2 -> bitrate = 12582912
            3 -> bitrate = StabilizerDefine.maxBitrate
        }
        // req selects the delivery: 0 saves a file, 1 renders for DorviNia, 2 renders a file and
        // then opens the app chooser, and 3 saves a file with the watermark built above. shareMode
        // records this so the progress listener knows what to do on completion.
        when (req) {
            0 -> {
                shareMode = 0
                if (renderer != null) renderer!!.setProcessMode(
                    NxFileRender.eProcessMode.export,
                    NxFileRender.eTransType.file,
                    false
                )
            }
            1 -> {
                shareMode = 1
                if (renderer != null) renderer!!.setProcessMode(
                    NxFileRender.eProcessMode.export,
                    NxFileRender.eTransType.KM,
                    false
                )
            }
            2 -> {
                Log.d(logTag, "select another app so export to file first")
                shareMode = 2
                if (renderer != null) renderer!!.setProcessMode(
                    NxFileRender.eProcessMode.export,
                    NxFileRender.eTransType.file,
                    false
                )
            }
            3 -> {
                shareMode = 0
                if (renderer != null) renderer!!.setProcessMode(
                    NxFileRender.eProcessMode.export,
                    NxFileRender.eTransType.file,
                    false
                )
            }
            else -> {
            }
        }
        // Also set here directly, because message 0 only sets it later on the handler's thread.
        exportStatus = 1
        // A strength of 0 or less is not sent, so the renderer keeps its own setting.
        if (strength > 0 && renderer != null) renderer!!.setStabilizeStrength(strength)
        if (renderer != null) {
            renderer!!.contentInfo.bitrate = bitrate
        }
        // Progress and completion arrive only through progressListener.
        renderer?.startProcessing(progressListener)
    }

    /**
     * true shares the rendered file with the DorviNia package through a confirmation dialog; false
     * opens a chooser of other apps that accept video.
     */
    fun shareVideo(shareModeIsKM: Boolean) {
        if (shareModeIsKM) {
            val targetPackageName = StabilizerPackageManager.PackageName.DorviNia.value
            val vm = StabilizerMsgDialogViewModel(this.application)
            vm.setTitleHidden(true)
            vm.setFirstButton(R.string.ok, ShareDialogClickListener(0, this, targetPackageName), true)
            val cancelListener = ShareDialogClickListener(1, this, targetPackageName)
            vm.button2ndText.set(vm.context.resources.getString(R.string.button_cancel))
            vm.secondClickListener = cancelListener
            vm.button2ndVisibility.set(0)
            vm.autoDismiss.set(false)
            // getApplicationInfo throws NameNotFoundException for a missing package; that marks
            // the target not installed.
            var isInstalled = true
            try {
                packageManager.getApplicationInfo(targetPackageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e)
                isInstalled = false
            }
            val result: Pair<Boolean, StabilizerMsgDialogViewModel>
            if (!isInstalled) {
                Timber.i("DorviNia is not installed on the device")
                vm.setMessageRes(R.string.msg_install_KM_to_share_file)
                StabilizerEvent.MAIN_DORVINIA_NOT_INSTALLED.logEvent()
                result = Pair(false, vm)
            } else {
                vm.clearFirstButtonListener(null)
                vm.secondClickListener = null
                vm.button2ndVisibility.set(0)
                result = Pair(true, vm)
            }
            // If DorviNia is not installed, the dialog shows the install prompt with OK and
            // Cancel and stops here. If it is installed, those listeners are cleared and replaced
            // by the share action below.
            val (installed, dialogModel) = result
            // Not installed: the prompt built above is shown on the UI thread, and the share is
            // skipped.
            if (!installed) {
                runOnUiThread { StabilizerMsgDialog.make(this, dialogModel).showDialog() }
                return
            }
            dialogModel.setMessageRes(R.string.msg_file_share_with_KM)
            // On OK the result file is shared as a FileProvider URI (shareMode is 1 here), with a
            // ratio extra derived from the content size and rotation.
            dialogModel.firstClickListener = View.OnClickListener {
                getClickFeedback().perform()
                val resultPath = renderer?.resultPath
                val fileUri = if (resultPath != null) getShareUri(resultPath) else null
                val width = renderer?.contentInfo!!.width
                val height = renderer?.contentInfo!!.height
                val isSquare = renderer?.contentInfo!!.height == renderer?.contentInfo!!.width
                val shareIntent = Intent(Intent.ACTION_SEND)
                // Default "portrait". At 1920 x 1080 and rotation 0 it becomes "landscape". At
                // 1080 x 1920 and rotation 90, width <= height also gives "landscape", since
                // rotation swaps the sides. Equal sides give "square".
                var ratio = "portrait"
                if (isSquare) {
                    ratio = "square"
                } else if (renderer?.contentInfo!!.rotation != 0 && renderer?.contentInfo!!.rotation != 180) {
                    // Rotated content: width and height are swapped
                    if (width <= height) {
                        ratio = "landscape"
                    }
                } else if (width >= height) {
                    ratio = "landscape"
                }
                Log.d(logTag, "Call Dorvinia with nRotation(" + renderer?.contentInfo!!.rotation +
                        ") fileUri(" + fileUri + ")")
                Log.d(logTag, "Call Dorvinia with (" + ratio + ") isSquare(" + isSquare + ") width(" +
                        renderer?.contentInfo!!.width + ") height(" + renderer?.contentInfo!!.height +
                        ") vertical(" + false + ")")
                shareIntent.type = "video/*"
                shareIntent.putExtra("extra_ratio", ratio)
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                val dorviNia = StabilizerPackageManager.PackageName.DorviNia
                shareIntent.setPackage(dorviNia.value)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The read grant is also given to the DorviNia package directly, on top of the
                // intent flags.
                grantUriPermission(dorviNia.value, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A failed start is only logged; e.message must be non-null here, or the log call
                // itself throws.
                try {
                    startActivity(shareIntent)
                } catch (e: Exception) {
                    Log.e(logTag, e.message!!)
                }
            }
            dialogModel.button1stVisibility.set(0)
            runOnUiThread { StabilizerMsgDialog.make(this, dialogModel).showDialog() }
        } else {
            Log.d(logTag, "callShareMoreApp path:" + renderer?.resultPath)
            val model = viewModel
            val shareMoreTitle = resources.getString(R.string.share_more_title)
            val targetedShareIntents = ArrayList<Intent>()
            val app = model.context
            // Here the FileProvider authority is the plain package name, and the file comes from
            // the view model's outputPath.
            val uriForFile = FileProvider.getUriForFile(app, app.packageName, File(model.outputPath))
            val queryIntent = Intent(Intent.ACTION_SEND)
            queryIntent.type = "video/*"
            for (candidate in app.packageManager.queryIntentActivities(queryIntent, 0)) {
                val packageName = candidate.activityInfo.packageName
                Timber.d("packageName - $packageName")
                if (packageName != app.packageName
                    && packageName != StabilizerPackageManager.PackageName.TikTokGlobal.value
                    && packageName != StabilizerPackageManager.PackageName.TikTokChina.value
                ) {
                    val targetIntent = Intent(Intent.ACTION_SEND)
                    targetIntent.type = "video/*"
                    targetIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                    targetIntent.setPackage(packageName)
                    targetIntent.setClassName(packageName, candidate.loadLabel(app.packageManager).toString())
                    targetIntent.component = ComponentName(packageName, candidate.activityInfo.name)
                    targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    targetIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    val label = candidate.loadLabel(app.packageManager)
                    targetedShareIntents.add(
                        LabeledIntent(targetIntent, packageName, label, candidate.iconResource)
                    )
                }
            }
            val chooser: Intent
            if (targetedShareIntents.size > 0) {
                chooser = Intent.createChooser(targetedShareIntents[0], shareMoreTitle)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray<Parcelable>())
            } else {
                chooser = Intent(Intent.ACTION_SEND)
                chooser.type = "video/*"
            }
            startActivity(chooser)
            if (animatedActivityTransition) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    /**
     * Sends the output file to one app, or opens its store page when the app cannot take it.
     */
    fun shareToApp(packageName: String) {
        val outputPath = viewModel.outputPath
        var targetPackage = packageName
        val installed = isAppInstalled(targetPackage)
        val canShare: Boolean
        // A missing app is shared to only in the lastSharedPackage case and only when the
        // "nothing" package resolves; every other missing app gets the store page.
        if (!installed) {
            if (targetPackage == viewModel.lastSharedPackage) {
                if (isAppInstalled("nothing")) {
                    viewModel.lastSharedPackage = "nothing"
                    targetPackage = "nothing"
                    canShare = true
                } else {
                    canShare = false
                }
            } else {
                canShare = false
            }
        } else {
            canShare = true
        }
        // A share intent is sent only when the final target differs from lastSharedPackage; a
        // matching installed target gets neither an intent nor a store page.
        // ActivityNotFoundException falls back to the store page.
        when (canShare) {
            true -> {
                if (targetPackage != viewModel.lastSharedPackage) {
                    val uriForFile = FileProvider.getUriForFile(this, getPackageName(), File(viewModel.outputPath))
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "video/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                    shareIntent.setPackage(targetPackage)
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    try {
                        startActivity(shareIntent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.d("ActivityNotFoundException")
                        openMarketPage(targetPackage)
                    }
                }
            }
            false -> openMarketPage(targetPackage)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun updateOrientation() {
        // The screen may rotate with the sensor only while isCancelEnabled is true; otherwise it
        // is locked to portrait.
        requestedOrientation = if (viewModel.isCancelEnabled.value == true) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun currentPlayerPosition(): Int {
        return if (player != null) {
            player!!.currentPosition.toInt()
        } else {
            0
        }
    }

    /**
     * A FileProvider URI with the "<package>.fileprovider" authority, null if the provider cannot
     * serve the file. Save mode 0 returns a plain file URI instead.
     */
    fun getShareUri(path: String): Uri? {
        val file = File(path)
        val uriForFile: Uri? = try {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Log.e("File Selector", "The selected file can't be shared: $file")
            null
        }
        return if (shareMode == 0) Uri.fromFile(file) else uriForFile
    }

    fun openMarketPage(targetPackageName: String): Boolean {
        var isMarketviewOpen: Boolean
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW)
            marketIntent.data = Uri.parse("market://details?id=$targetPackageName")
            startActivity(marketIntent)
            isMarketviewOpen = true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            isMarketviewOpen = false
        }
        return isMarketviewOpen
    }

    /**
     * Uses the launch intent, so an installed app without a launcher activity counts as not
     * installed.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return packageManager.getLaunchIntentForPackage(packageName) != null
    }

    /**
     * After OK the screen returns to INIT; used both by cancel and by back during a render.
     */
    private fun showExportFailedDialog() {
        val model = StabilizerMsgDialogViewModel(application)
        model.setTitleHidden(true)
        model.setFirstButton(R.string.ok, View.OnClickListener {
            getClickFeedback().perform()
            viewModel.setState(ExportViewModel.State.INIT)
        }, true)
        model.setMessageRes(R.string.popup_msg_error_export__failed)
        StabilizerMsgDialog.make(this, model).showDialog()
    }

    /**
     * Returns 0 without a player. It does not clear playing, so poll threads keep running until
     * the caller does.
     */
    fun pauseVideo(): Int {
        var position = 0
        if (player != null) {
            player?.playWhenReady = false
            viewModel.isVideoViewPlaying.value = false
            position = player!!.currentPosition.toInt()
            Log.d(logTag, "pause :" + player?.currentPosition)
        }
        return position
    }

    /**
     * Called when a network comes up; loads a new reward ad on the UI thread only if none is
     * ready.
     */
    override fun onNetworkAvailable(network: Network) {
        runOnUiThread {
            if (rewardAdProvider != null) {
                if (!rewardAdProvider!!.isReady()) {
                    rewardAdProvider!!.requestAd(true)
                }
            }
        }
    }

    /**
     * With the preview open, back hides it. With the preview closed, back leaves the screen unless
     * a render runs; then the render is interrupted, the bar reset and the failure dialog shown. A
     * null value does nothing.
     */
    override fun onBackPressed() {
        val isCancelEnabled = viewModel.isCancelEnabled.value
        if (isCancelEnabled == true) {
            viewModel.setVideoViewVisible(false)
        } else if (isCancelEnabled == false) {
            val exporting = viewModel.state == ExportViewModel.State.EXPORTING
            if (!exporting) {
                super.onBackPressed()
            } else {
                val msg = uiHandler.obtainMessage()
                renderer?.interrupt()
                msg.arg1 = 3
                msg.arg2 = 0
                uiHandler.sendMessage(msg)
                showExportFailedDialog()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Setup order: window flags, output folder, touch listeners, intent extras, thumbnail and
     * duration, progress listener, cancel button, preview sizing, then the reward ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        Log.d(logTag, "call check output dir")
        // Creates a Stabilizer folder on external storage; a failed mkdirs is only logged.
        val outputDir = File(Environment.getExternalStorageDirectory().absolutePath + "/Stabilizer")
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            Log.e(logTag, "make folder: was not successful.")
        }
        initQualityButtonTouch()
        binding.exportPreivew.setOnTouchListener(PlaybackToggleTouchListener(this))
        // outputPath starts as the source path and is replaced by the renderer's result path on
        // completion. An empty value is logged as an error and the screen finishes.
        viewModel.outputPath = intent.getStringExtra("source_path") ?: ""
        if (viewModel.outputPath.isEmpty()) {
            val map = HashMap<String, String>()
            map["activity"] = ExportActivity::class.java.name
            map["cause"] = "EditorWrapper.curOutputPath is empty"
            StabilizerEvent.ERROR_EDITORWRAPPER.logEvent(map)
            val exception = UninitializedPropertyAccessException("lateinit property curOutputPath has not been initialized")
            AnalyticsManager.instance!!.logException(this, exception)
            finish()
        }
        // Content size and rotation drive the watermark in startExport and the preview sizing
        // below; missing extras give 0.
        strength = intent.getIntExtra("strength", 16)
        duration = intent.getLongExtra("duration", 0L)
        mWidth = intent.getIntExtra("content_width", 0)
        mHeight = intent.getIntExtra("content_heigh", 0)
        contentRotation = intent.getIntExtra("content_rotation", 0)
        val frameFileName = intent.getStringExtra("caputured_frame_bitmap")
        capturedFrame = frameFileName
        // The captured frame is a file in app-private storage; without one a blank bitmap of the
        // content size is the thumbnail.
        if (frameFileName != null) {
            openFileInput(frameFileName).use { instream ->
                viewModel.thumbnail = BitmapFactory.decodeStream(instream)
            }
        } else {
            Log.e(logTag, "There is no thumnail")
            viewModel.thumbnail = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
        }
        // Rounds to the nearest multiple of 1000: 12499 becomes 12000 and 12500 becomes 13000.
        viewModel.videoDuration = ((duration + 500) / 1000 * 1000).toInt()
        val model = viewModel
        val durationSec = viewModel.videoDuration!!
        model.endTimeText.value = model.formatTime(durationSec)
        model.maxProgress.value = durationSec
        // finish() does not return here, so the rest of onCreate still runs with a null source.
        sourcePath = intent.getStringExtra("source_path")
        Log.d(logTag, "Export Activity Called with : $sourcePath")
        if (sourcePath == null) {
            Log.e(logTag, "Source File path is null")
            finish()
        }
        // progress is a percentage, and negative values are status codes. 100 or any negative
        // value clears exportStatus. -10 only does that. -20 marks DONE, takes the result path and
        // finishes by shareMode. Values 0 and up move the progress bar.
        progressListener = object : NxFileRender.ProgressListener {
            override fun onProgress(progress: Float, message: String?) {
                val percent = progress.toInt()
                if (percent == 100 || percent < 0) {
                    if (exportStatus != 0) {
                        exportStatus = 0
                    }
                }
                // Clears the running flag without any UI change.
                if (percent == -10) {
                    exportStatus = 0
                } else if (percent == -20) {
                    viewModel.setState(ExportViewModel.State.DONE)
                    renderer?.resultPath?.let { viewModel.outputPath = it }
                    val msg = uiHandler.obtainMessage()
                    // For DorviNia the share dialog is shown and the screen returns to INIT. For
                    // other apps only the chooser is opened. The file-save case goes through
                    // message 1.
                    when (shareMode) {
                        0 -> {
                            msg.arg1 = 1
                            uiHandler.sendMessage(msg)
                        }
                        1 -> {
                            shareVideo(true)
                            msg.arg1 = 2
                            uiHandler.sendMessage(msg)
                        }
                        2 -> shareVideo(false)
                    }
                }
                // Negative codes never reach the bar.
                if (percent >= 0) {
                    val msg = uiHandler.obtainMessage()
                    msg.arg1 = 3
                    msg.arg2 = percent
                    uiHandler.sendMessage(msg)
                }
            }
        }
        // While a render runs (exportStatus 1), cancel interrupts it, disables play, resets the
        // bar, shows the failure dialog and sets INIT. While idle it resets the screen through
        // message 2 and READY. Both end with exportStatus 0.
        btCancel = findViewById<AppCompatButton>(R.id.btExportingCancel)
        btCancel.text = getString(R.string.button_cancel)
        btCancel.setOnClickListener {
            val msg = uiHandler.obtainMessage()
            when (exportStatus) {
                0 -> {
                    msg.arg1 = 2
                    msg.arg2 = 0
                    uiHandler.sendMessage(msg)
                    viewModel.setState(ExportViewModel.State.READY)
                }
                1 -> {
                    binding.btnPlay.isEnabled = false
                    renderer?.interrupt()
                    msg.arg1 = 3
                    msg.arg2 = 0
                    uiHandler.sendMessage(msg)
                    showExportFailedDialog()
                    viewModel.setState(ExportViewModel.State.INIT)
                }
            }
            exportStatus = 0
        }
        // The expected-size display starts from MEDIUM quality.
        viewModel.updateExpectedFileSize(ExportViewModel.Quality.MEDIUM)
        val rootDir = filesDir.absolutePath
        val separator = File.separator
        // Adds a trailing separator only when missing, so renderer paths can be appended directly.
        mAppFilePath = if (!rootDir.endsWith(separator)) rootDir + separator else rootDir
        ScreenCompatibilityUtil.getInstance(binding.root.context)
            .applyTopMarginWithStatusBar(binding.exportToolbar)
        playButton = findViewById(R.id.btnPlay)
        playButton.visibility = View.INVISIBLE
        viewModel.setState(ExportViewModel.State.INIT)

        // Rotations 90 and 270 swap width and height so the preview matches the displayed shape.
        val width = mWidth
        val height = mHeight
        val rotation = contentRotation
        updateOrientation()
        val viewWidth: Int
        val viewHeight: Int
        if (rotation != 90 && rotation != 270) {
            viewWidth = width
            viewHeight = height
        } else {
            viewHeight = width
            viewWidth = height
        }
        val layoutParams = binding.exportPreivew.layoutParams
        layoutParams.width = resources.displayMetrics.widthPixels
        val displayWidth = resources.displayMetrics.widthPixels.toFloat()
        val viewWidthF = viewWidth.toFloat()
        val viewHeightF = viewHeight.toFloat()
        // The preview spans the display width and keeps the content's aspect ratio, e.g. a
        // 1080-pixel-wide display and 1080 x 1920 view give height 1920.
        layoutParams.height = (displayWidth / viewWidthF * viewHeightF).toInt()
        Log.d(logTag, "Change View width(" + layoutParams.width + ") height(" + layoutParams.height +
                ") in ratio x(" + width + ") y(" + height + ")")
        binding.exportPreivew.layoutParams = layoutParams
        val params = binding.cardviewLayout.layoutParams as LinearLayout.LayoutParams
        // Side margin of the card: 30 dp for landscape, 95 dp for portrait and 65 dp for square
        // content.
        val marginDp = if (viewWidth > viewHeight) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics)
        } else if (viewWidth < viewHeight) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95f, resources.displayMetrics)
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, resources.displayMetrics)
        }
        val margin = marginDp.toInt()
        val newWidth: Int
        val newHeight: Int
        val bottomMargin: Int
        // Portrait content takes a fixed share of the display height and derives its width from
        // the aspect ratio. Other content fills the width inside the margins and centres
        // vertically in that same share.
        if (viewWidth < viewHeight) {
            newHeight = (resources.displayMetrics.heightPixels * 0.5120385f).toInt()
            newWidth = (newHeight / viewHeightF * viewWidthF).toInt()
            Log.d(logTag, "container layout img width(" + viewWidth + ") height(" + viewHeight +
                    ") newWidth(" + newWidth + ") newHeight(" + newHeight +
                    ") displayMetrics.heightPixels(" + resources.displayMetrics.heightPixels + ")")
            bottomMargin = 0
        } else {
            val containerHeight = (resources.displayMetrics.heightPixels * 0.5120385f).toInt()
            newWidth = resources.displayMetrics.widthPixels - margin * 2
            newHeight = (newWidth / viewWidthF * viewHeightF).toInt()
            bottomMargin = (containerHeight - newHeight) / 2
        }
        Log.d(logTag, "org code container layout width(" + viewWidth + ") height(" + viewHeight +
                ") to newWidth(" + newWidth + ") newHeight(" + newHeight + ") set margin(" + margin +
                ") tobottom margin(" + bottomMargin + ")")
        Log.d(logTag, "set margin($margin) tobottom margin($bottomMargin)")
        // Only the left and right margins are written to the card's layout params.
        params.leftMargin = margin
        params.rightMargin = margin

        // AdManager must return an instance, or the !! throws during onCreate.
        val adManager = AdManager.getInstance(this)!!
        rewardWatermarkMode = adManager.getRewardadWatermarkMode()
        // mRewardListener receives the reward callbacks of the provider kept here.
        if (rewardWatermarkMode == 1) {
            rewardAdProvider = AdManager.getInstance(this)!!.requestExportRewardAds(
                StabilizerApplication.getInstance().ADMOB_REWARD_AD_UNIT_ID, false, mRewardListener
            )
        }
    }

    /**
     * The three quality buttons share one listener and one start point, so a touch begun on one is
     * tracked the same way for all.
     */
    private fun initQualityButtonTouch() {
        val screenUtil = ScreenCompatibilityUtil.getInstance(binding.root.context)
        val checkBounds = screenUtil::doesViewContainLocationChanged
        // Touch start position shared with the touch listener
        val startX = Ref.IntRef()
        startX.element = 0
        val startY = Ref.IntRef()
        startY.element = 0
        // checkBounds is passed as a function reference, so the listener tests bounds through the
        // screen utility.
        val touchListener = ButtonQualityTouchListener(this, checkBounds, startX, startY)
        binding.lowButton.setOnTouchListener(touchListener)
        binding.mediumButton.setOnTouchListener(touchListener)
        binding.highButton.setOnTouchListener(touchListener)
    }

    override fun onLoaded(provider: IAdProvider?) {
        Log.d(logTag, "reward ad loaded")
    }

    /**
     * Plain findViewById; no cache is kept.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * Feedback of the screen's dialog and ad buttons: the system click sound.
     */
    inner class ClickFeedback {
        fun perform() {
            window.decorView.playSoundEffect(SoundEffectConstants.CLICK)
        }
    }

    /**
     * Each call creates a new ClickFeedback; it holds no state.
     */
    fun getClickFeedback(): ClickFeedback = ClickFeedback()

    /**
     * Saves the player position for later restore, then pauses and ends polling.
     */
    override fun onPause() {
        Log.d(logTag, "onPause")
        val position = currentPlayerPosition()
        // A zero position keeps the previously saved one.
        if (position != 0) {
            viewModel.savedPosition = position
        }
        pauseVideo()
        // Ends the progress poll; onResume starts a new one.
        playing = false
        super.onPause()
    }

    /**
     * The interrupt also reaches the shared renderer from the application, not only this screen's
     * work.
     */
    override fun onDestroy() {
        // Ends the progress poll and any render still running with the screen.
        playing = false
        renderer?.interrupt()
        super.onDestroy()
    }

    /**
     * Restarts polling only while isCancelEnabled is true; the player itself is not restarted
     * here.
     */
    override fun onResume() {
        Log.d(logTag, "onResume")
        super.onResume()
        if (viewModel.isCancelEnabled.value == true) {
            if (viewModel.isVideoViewPlaying.value == true) {
                Log.d(logTag, "Resume in playing so init player")
            }
            playing = true
            ProgressPollThread().start()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_export
    }

    override fun onNetworkLost(network: Network) {}

    /**
     * Uses SystemClock.sleep, which ignores interrupts, so the only way to stop it is playing =
     * false.
     */
    inner class ProgressPollThread : Thread() {
        override fun run() {
            // Every 100 ms this posts the player position to the view model on the UI thread. The
            // loop runs until playing is false, and each call to start adds another thread while
            // it is true.
            while (playing) {
                SystemClock.sleep(100)
                runOnUiThread {
                    val model = viewModel
                    val position = currentPlayerPosition()
                    model.progress.value = position
                    model.startTimeText.value = model.formatTime(position)
                }
            }
        }
    }

}
