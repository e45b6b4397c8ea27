/*
 * Turns export errors into UI. One error ordinal closes ExportActivity. Another shows a message
 * popup whose single button pops the activity's fragment back stack through DialogDismissListener.
 * Null and any other ordinal do nothing.
 */
package app.export.listeners

import android.view.View
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialog
import com.dorvinia.stabilizer.common.utility.StabilizerMsgDialogViewModel
import com.dorvinia.stabilizer.ui.export.ExportActivity
import com.dorvinia.stabilizer.ui.export.ExportViewModel
import androidx.lifecycle.Observer

class ExportErrorObserver(val activity: ExportActivity) : Observer<ExportViewModel.ErrorInfo?> {
    override fun onChanged(errorInfo: ExportViewModel.ErrorInfo?) {
        if (errorInfo != null)
            // Matches on declaration position, so reordering the ErrorInfo constants changes which
            // error finishes the activity and which one shows the popup.
            when (errorInfo.ordinal) {
                1 -> {
                    activity.finish()
                }
                2 -> {
                    val popupMsgId = R.string.popup_msg_storage_export__failed
                    val dialogViewModel = StabilizerMsgDialogViewModel(activity.application).apply {
                        title.set("Error")
                        setMessageRes(popupMsgId)
                        setFirstButtonText("OK")
                    }
                    val dialog = StabilizerMsgDialog.make(activity, dialogViewModel)
                    dialog.viewModel?.setFirstButtonText("OK")
                    dialog.viewModel?.let {
                        // Passing this observer lets the listener reach the activity's fragment
                        // manager when the button is clicked.
                        it.firstClickListener = DialogDismissListener(this)
                        it.button1stVisibility.set(View.VISIBLE)
                    }
                    dialog.viewModel?.button1stVisibility?.set(View.VISIBLE)
                    dialog.viewModel?.cancelable?.set(true)
                    dialog.viewModel?.setTitleHidden(true)
                    dialog.showDialog()
                }
            }
    }
}
