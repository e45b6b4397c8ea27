/*
 * Keeps the export screen's state as LiveData for a data-bound layout and turns user actions into
 * one-shot SingleLiveEvents that the view observes. setState maps each State to visibility and
 * enabled flags and records it in state. updateExpectedFileSize turns the selected Quality and
 * videoDuration into a size estimate, a label and the isFileSizeOk free-space flag. The init block
 * comes after every property, so the SingleLiveEvents it fills already exist. Callers need to set
 * videoDuration before choosing a quality, because a zero duration leaves the label and the space
 * check untouched.
 */
package com.dorvinia.stabilizer.ui.export

import android.app.Application
import android.graphics.Bitmap
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData

import app.util.ui.SingleLiveEvent

import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.common.utility.StabilizerPackageManager
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import com.dorvinia.stabilizer.ui.base.StabilizerDefine

class ExportViewModel(application: Application) : BaseViewModel(application) {
    val context: Application = application
    @JvmField
    val logTag: String = "ExportViewModel"
    var targetPackageName: String = StabilizerPackageManager.PackageName.TikTokGlobal.value // tick tok default

    var expectedFileSizeText: MutableLiveData<String> = MutableLiveData(application.resources.getString(R.string.expected_file_size))
    var progressVisibility: MutableLiveData<Int> = MutableLiveData(View.INVISIBLE)
    var resultVisibility: MutableLiveData<Int> = MutableLiveData(View.INVISIBLE)
    var cancelVisibility: MutableLiveData<Int> = MutableLiveData(View.INVISIBLE)
    var isButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    var isCancelEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    var isPreviewVisible: MutableLiveData<Boolean> = MutableLiveData(true)
    var startTimeText: MutableLiveData<String> = MutableLiveData("00:00")
    var endTimeText: MutableLiveData<String> = MutableLiveData("00:10")
    var progress: MutableLiveData<Int> = MutableLiveData(0)
    var maxProgress: MutableLiveData<Int> = MutableLiveData<Int>(100)
    var isShareEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    var isPreviewEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    var isVideoViewPlaying: MutableLiveData<Boolean> = MutableLiveData(false)
    var savedPosition: Int = 0
    var lastSharedPackage: String? = null

    var isFileSizeOk: Boolean = true
    /**
     * Milliseconds; 0 makes updateExpectedFileSize skip the estimate, while null passes that check
     * and yields a size of 0.
     */
    var videoDuration: Int? = 0
    val outputFileName: String = "result.mp4"
    var outputPath: String = ""

    @JvmField
    var state: State = State.READY
    /**
     * Declared lateinit, but the init call to updateExpectedFileSize sets it to MEDIUM before any
     * outside code can read it.
     */
    lateinit var quality: Quality
    var thumbnail : Bitmap?= null
    var elapsedTime : Int = 0

    enum class Quality{
        NONE,
        HIGH,
        MEDIUM,
        LOW
    }
    enum class ErrorInfo{
        NONE,
        EXCEPTION,
        NO_FREE_MEMORY
    }
    enum class TargetSns{
        NONE,
        KINEMATER,
        FACEBOOK,
        TIKTOK,
        YOUTUBE,
        INSTAGRAM,
        KWAI,
        WECHAT,
        QQ,
        MORE,
        REWARD_FILE,
    }

    enum class State {
        READY,
        EXPORTING,
        RUNAPP,
        PREVIEWPLAY,
        DONE,
        INIT,
        PREVIEWPLAYING,
    }

    /**
     * Minutes wrap at 60, so an hour or more loses its hours: 75000 ms gives 1 minute and 15
     * seconds, "01:15", and 3675000 ms also gives "01:15".
     */
    fun formatTime(milliseconds: Int): String {
        return try {
            val seconds: Int = (milliseconds / 1000) % 60
            val minutes: String = String.format("%02d", (milliseconds / (1000 * 60) % 60))
            val seconds2: String = String.format("%02d", seconds)
            "${minutes}:${seconds2}"
        } catch (e: Exception) {
            "00:00"
        }
    }

    val qualityLiveData : SingleLiveEvent<Quality> = SingleLiveEvent<Quality>()
    /**
     * Sets quality and emits it before the duration check, so observers see the choice even when
     * no estimate is made.
     */
    fun updateExpectedFileSize(quality: Quality) {
        qualityLiveData.setValue(quality)
        this.quality = quality
        val expectedFileSetText = context.getResources().getString(R.string.expected_file_size)
        val megaBytesText = context.getResources().getString(R.string.mb)
        if (videoDuration != 0) {
            // Expected size in MB from the bitrate of each quality
            val expectedFileSize: Int = when (quality) {
                Quality.HIGH -> {
                    videoDuration?.let { maxOf(1, (it / 1000) * 18432 / 1024 / 8) } ?: 0
                }
                Quality.MEDIUM -> {
                    videoDuration?.let { maxOf(1, (it / 1000) * 12288 / 1024 / 8) } ?: 0
                }
                Quality.LOW -> {
                    videoDuration?.let { maxOf(1, (it / 1000) * (StabilizerDefine.maxBitrate / 1024) / 1024 / 8) } ?: 0
                }
                else -> 0
            }
            // A 10% margin, truncated: an estimate of 15 becomes 16, which is compared against the
            // whole megabytes available on external storage.
            val expectedFileSizeVideoExtra: Long = (expectedFileSize * 1.1).toLong()
            val externalStorageDirectoryPath: String = Environment.getExternalStorageDirectory().getPath()
            val stat =  StatFs(externalStorageDirectoryPath)
            val bytesAvailable: Long = stat.getBlockSizeLong() * stat.getAvailableBlocksLong()
            val megAvailable: Long = bytesAvailable / 1024 / 1024
            // Strictly less, so free space equal to the padded estimate counts as not enough.
            val isEnoughFreeSpace: Boolean = expectedFileSizeVideoExtra < megAvailable
            isFileSizeOk = isEnoughFreeSpace

            val fileSizeText = "$expectedFileSetText $expectedFileSize$megaBytesText"
            expectedFileSizeText.value = fileSizeText
            Log.d(logTag, "[setExpectedFileSizs] $fileSizeText")
            this.quality = quality
        }
    }

    fun setVideoViewVisible(isVisible: Boolean) {
        this.isCancelEnabled.value = isVisible
        Log.d(logTag, "onClickVideoViewVisible clicked")
    }

    /**
     * Each branch changes only the flags it names, so the rest keep their previous values. Most
     * use postValue, which lands later on the main thread, while READY sets isPreviewVisible at
     * once and state is updated immediately.
     */
    fun setState(newState: State) {
        Log.d(logTag, "State Change to : $newState")
        when (newState) {
            State.READY -> {
                this.progressVisibility.postValue(View.INVISIBLE)
                this.resultVisibility.postValue(View.VISIBLE)
                this.isPreviewVisible.value = false
                this.cancelVisibility.postValue(View.VISIBLE)
                this.isShareEnabled.postValue(true)
            }
            State.EXPORTING -> {
                this.progressVisibility.postValue(View.VISIBLE)
                this.resultVisibility.postValue(View.INVISIBLE)
                this.cancelVisibility.postValue(View.INVISIBLE)
                this.isShareEnabled.postValue(false)
            }
            State.DONE -> {
                this.isShareEnabled.postValue(true)
                this.progressVisibility.postValue(View.VISIBLE)
                this.resultVisibility.postValue(View.INVISIBLE)
                this.cancelVisibility.postValue(View.VISIBLE)
            }
            State.PREVIEWPLAY -> {
                this.cancelVisibility.postValue(View.VISIBLE)
                this.isPreviewVisible.postValue(true)
            }
            State.RUNAPP -> {
                this.progressVisibility.postValue(View.INVISIBLE)
            }
            State.PREVIEWPLAYING -> {
                this.cancelVisibility.postValue(View.INVISIBLE)
                this.isPreviewVisible.postValue(true)
            }
            State.INIT -> {
                this.progressVisibility.postValue(View.INVISIBLE)
                this.resultVisibility.postValue(View.VISIBLE)
                this.cancelVisibility.postValue(View.INVISIBLE)
                this.isPreviewVisible.postValue(true)
                this.isShareEnabled.postValue(true)
            }
        }
        this.state = newState
    }

    /**
     * Forwards the click to playEvent; apart from the log text, it changes no visibility itself.
     */
    val playClickListener: View.OnClickListener by lazy {
        View.OnClickListener {
            playEvent.call()
            Log.d(logTag, "Play button clicked so set isVideoViewVisible to true")
        }
    }
    val dismissEvent : SingleLiveEvent<Any?> = SingleLiveEvent()
    /**
     * Dismissal is left to whoever observes dismissEvent.
     */
    val dismissClickListener: View.OnClickListener = View.OnClickListener {
        dismissEvent.call()
    }
    val playEvent : SingleLiveEvent<Any?> = SingleLiveEvent()
    val errorLiveData : SingleLiveEvent<ErrorInfo> = SingleLiveEvent()
    val targetSnsLiveData : SingleLiveEvent<TargetSns> = SingleLiveEvent()

    /**
     * Only emits the choice; the view model keeps no record of it, and targetPackageName is not
     * changed here.
     */
    fun selectTargetSns(targetSns: TargetSns) {
        targetSnsLiveData.setValue(targetSns)
    }

    /**
     * Resets the error and space flags, then selects MEDIUM; with videoDuration still 0 this only
     * sets quality and emits it, leaving the label at its plain default.
     */
    init {
        errorLiveData.setValue(ErrorInfo.NONE)
        isFileSizeOk = true
        updateExpectedFileSize(Quality.MEDIUM)
    }
}
