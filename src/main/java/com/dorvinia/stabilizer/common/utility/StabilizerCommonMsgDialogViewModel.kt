/*
 * Holds the observable state that the message dialog's layout binds to: title, contents, texts and
 * visibilities for three buttons, accent flags, and progress and icon flags. Plain fields beside
 * these are read by the dialog once, when its view is built. The dialog's setters write here, and
 * one instance can back each fragment that show creates. Closing runs through closeEvent, which
 * the dialog observes and answers with dismiss.
 */
package com.dorvinia.stabilizer.common.utility

import android.app.Application
import android.view.Gravity
import android.view.View
import androidx.databinding.ObservableField
import app.util.ui.SingleLiveEvent
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import java.util.regex.Pattern

class StabilizerCommonMsgDialogViewModel(val context: Application): BaseViewModel(context) {
    /**
     * The dialog applies this only to the first button, and only if it is set before the view is
     * created.
     */
    var clickListener: View.OnClickListener? = null
    var title                           : ObservableField<String > = ObservableField("Title (default)")
    var contents                        : ObservableField<String > = ObservableField("Contents (default)")
    var titleVisibility                 : ObservableField<Int    > = ObservableField(View.VISIBLE)

    var buttonText                      : ObservableField<String > = ObservableField("OK")
    var button2Text                     : ObservableField<String > = ObservableField("OK")
    var button3Text                     : ObservableField<String > = ObservableField("OK")

    var button1Visibility               : ObservableField<Int    > = ObservableField(View.VISIBLE)
    var button2Visibility               : ObservableField<Int    > = ObservableField(View.GONE)
    var button3Visibility               : ObservableField<Int    > = ObservableField(View.GONE)
    var positiveButtonAccent            : ObservableField<Boolean> = ObservableField(true)
    var negativeButtonAccent            : ObservableField<Boolean> = ObservableField(false)
    var neutralButtonAccent             : ObservableField<Boolean> = ObservableField(false)

    /**
     * Read after the first button's listener runs; setButton sets it to true unless told
     * otherwise.
     */
    var closeOnClick                    : ObservableField<Boolean> = ObservableField(false)

    var showProgress                    : ObservableField<Boolean> = ObservableField(false)
    var showIcon                        : ObservableField<Boolean> = ObservableField(false)

    /**
     * setTextAlign replaces this value entirely, always adding CENTER_VERTICAL.
     */
    var gravity                         : Int     = Gravity.START or Gravity.CENTER_VERTICAL

    var cancelable                      : Boolean = true


    /**
     * Maps each pattern to the URL scheme it is linked with; when the map is empty, the dialog
     * skips linkifying.
     */
    val linkPatterns: MutableMap<Pattern, String> = HashMap()

    fun setButtonText(text: String) = buttonText.set(text)

    val closeEvent: SingleLiveEvent<Any> = SingleLiveEvent()

    /**
     * Calling closeEvent makes any dialog observing it dismiss itself.
     */
    val defaultClickListener = View.OnClickListener {
        closeEvent.call()
    }
}
