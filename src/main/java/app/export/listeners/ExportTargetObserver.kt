/*
 * Acts on the share target picked in ExportViewModel. Each social target logs an analytics event
 * and hands a package name to activity.shareToApp. NONE and KINEMATER first check
 * viewModel.isFileSizeOk and post NO_FREE_MEMORY to errorLiveData when it fails. For NONE,
 * activity.rewardWatermarkMode decides whether to export at once, show an ad popup whose buttons
 * call back into this observer, or switch the target to REWARD_FILE. Exports are started through
 * activity.startExport with a numeric code.
 */
package app.export.listeners

import android.os.Bundle
import android.view.View
import app.util.ui.AdPopupDialogFragment
import com.dorvinia.stabilizer.common.analytics.StabilizerEvent.*
import com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel
import com.dorvinia.stabilizer.common.utility.StabilizerPackageManager
import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.dorvinia.stabilizer.ui.export.ExportViewModel
import androidx.lifecycle.Observer
import unnamed.AdPopupClickListener

class ExportTargetObserver(
    val activity: ExportActivity,
    private val viewModel: ExportViewModel
) : Observer<ExportViewModel.TargetSns?> {
    override fun onChanged(target: ExportViewModel.TargetSns?) {
        if (target != null) {
            // One tag both finds an earlier popup and names the new one, so a popup already added
            // under this tag is removed in the same transaction that adds the replacement.
            val addedModelTag:String ="StabilizerAdPopup"
            when (target) {
                ExportViewModel.TargetSns.NONE ->
                    if (viewModel.isFileSizeOk) {
                        val adPopup =
                            StabilizerAdDialogViewModel(activity.application)
                        // Mode 0 exports straight away, mode 1 shows the ad popup and mode 2
                        // switches the target to REWARD_FILE; any other value does nothing.
                        when (activity.rewardWatermarkMode) {
                            0 -> {
                                activity.supportFragmentManager.popBackStack()
                                // Export codes as used here: 3 is file save, 1 is DorviNia, 2 is
                                // more, 0 is reward file.
                                activity.startExport(3)
                                SHARE_TAP_FILE_SAVE.logEvent()
                            }
                            1 -> {
                                var addedModel = AdPopupDialogFragment.newInstance(activity, adPopup)
                                // Skip and watermark share AdPopupClickListener, told apart by the
                                // codes 0 and 1, while remove uses ExportAdClickListener; all
                                // three receive this observer.
                                addedModel.viewModel?.onSkipClickListener = AdPopupClickListener(0,this)
                                addedModel.viewModel?.onRemoveClickListener = ExportAdClickListener(this)
                                addedModel.viewModel?.onWatermarkClickListener = AdPopupClickListener(1,this)
                                addedModel.viewModel?.dialogVisibility?.set(View.VISIBLE)
                                var fm = activity.supportFragmentManager
                                val ft = fm.beginTransaction()
                                val prev = fm.findFragmentByTag(addedModelTag)
                                prev?.let {
                                    ft.remove(it)
                                }
                                // Putting the transaction on the back stack lets a later
                                // popBackStack on this manager take the popup down.
                                ft.addToBackStack(null)
                                // The prepared popup is the one shown, and the activity keeps it to dismiss
                                val dialog = addedModel
                                activity.adPopup = dialog
                                // If newInstance left no view model, a fresh one is used, and it
                                // has none of the click listeners set above.
                                dialog.viewModel = addedModel.viewModel
                                    ?: StabilizerAdDialogViewModel(activity.application)
                                // Assigning an empty Bundle replaces whatever arguments the
                                // fragment already had.
                                dialog.arguments = Bundle()
                                // show() commits normally, which throws once the manager has saved
                                // its state; in that case, or when the manager is destroyed, the
                                // else branch adds the popup and commits allowing state loss
                                // instead.
                                if (!fm.isDestroyed && !fm.isStateSaved) {
                                    dialog.show(ft, addedModelTag)
                                } else {
                                    ft.add(dialog, addedModelTag)
                                    ft.commitAllowingStateLoss()
                                }
                            }
                            2 -> {
                                // Routes to REWARD_FILE through the view model rather than
                                // exporting here; this branch only logs the file-save tap.
                                viewModel.selectTargetSns(ExportViewModel.TargetSns.REWARD_FILE)
                                SHARE_TAP_FILE_SAVE.logEvent()
                            }
                        }
                    } else
                        viewModel.errorLiveData.setValue(
                            ExportViewModel.ErrorInfo.NO_FREE_MEMORY
                        )
                ExportViewModel.TargetSns.KINEMATER -> {
                    SHARE_TAP_DORVINIA_SHARE.logEvent()
                    // Unlike NONE, this target logs its tap before the size check, so the event is
                    // recorded even when the export is refused.
                    if (viewModel.isFileSizeOk)
                        activity.startExport(1)
                    else
                        viewModel.errorLiveData.setValue(
                            ExportViewModel.ErrorInfo.NO_FREE_MEMORY
                        )
                }
                ExportViewModel.TargetSns.FACEBOOK -> {
                    SHARE_TAP_FACEBOOK_SHARE.logEvent()
                    activity.shareToApp(StabilizerPackageManager.PackageName.FaceBook.value)
                }
                ExportViewModel.TargetSns.TIKTOK -> {
                    // TikTok's package name comes from the view model at share time, while the
                    // other targets use fixed StabilizerPackageManager names.
                    activity.shareToApp(viewModel.targetPackageName)
                    SHARE_TAP_TIKTOK_SHARE.logEvent()
                }
                ExportViewModel.TargetSns.YOUTUBE -> {
                    activity.shareToApp(StabilizerPackageManager.PackageName.YouTube.value)
                    SHARE_TAP_YOUTUBE_SHARE.logEvent()
                }
                ExportViewModel.TargetSns.INSTAGRAM -> {
                    activity.shareToApp(StabilizerPackageManager.PackageName.Instagram.value)
                    SHARE_TAP_INSTAGRAM_SHARE.logEvent()
                }
                ExportViewModel.TargetSns.KWAI -> {
                    activity.shareToApp(StabilizerPackageManager.PackageName.KwaiChina.value)
                    SHARE_TAP_KWAI_SHARE.logEvent()
                }
                ExportViewModel.TargetSns.WECHAT -> {
                    activity.shareToApp(StabilizerPackageManager.PackageName.WeChatChina.value)
                    SHARE_TAP_WECHAT_SHARE.logEvent()
                }
                ExportViewModel.TargetSns.QQ -> {
                    activity.shareToApp(StabilizerPackageManager.PackageName.QQ.value)
                    SHARE_TAP_QQ_SHARE.logEvent()
                }
                // MORE and REWARD_FILE start their exports without checking isFileSizeOk.
                ExportViewModel.TargetSns.MORE -> {
                    SHARE_TAP_MORE_SHARE.logEvent()
                    activity.startExport(2)
                }
                ExportViewModel.TargetSns.REWARD_FILE -> {
                    SHARE_TAP_REWARD_FILE_SAVE.logEvent()
                    activity.startExport(0)
                }
                else -> {
                }
            }
        }
    }
}
