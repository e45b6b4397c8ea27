/*
 * Holds the observable state that the message dialog's layout binds to: title, message, button
 * texts, visibilities and flags. The setters turn string resource ids into text through the
 * application's resources. The fragment reads the click listeners only in onViewCreated, so they
 * must be set before the dialog's view is created. The fragment also observes closeEvent to
 * dismiss itself.
 */
package com.dorvinia.stabilizer.common.utility

import android.app.Application
import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.ObservableField

import app.util.ui.SingleLiveEvent

import com.dorvinia.stabilizer.ui.base.BaseViewModel

class StabilizerMsgDialogViewModel(val context: Application) : BaseViewModel(context) {
    var title = ObservableField<String?>("Title (default)")
    var message = ObservableField<String?>("Contents (default)")

    /**
     * The dialog also reads this value to pick its minimum height when the message is null.
     */
    var titleHolderVisibility: ObservableField<Int?> = ObservableField(View.VISIBLE)

    var button1stText = ObservableField("OK")
    var button2ndText = ObservableField("OK")
    var button3rdText = ObservableField("OK")
    var button3rdAccent = ObservableField(false)
    var isAutoCheck = ObservableField(false)


    var firstClickListener: View.OnClickListener? = null

    var button1stVisibility: ObservableField<Int?> = ObservableField(View.VISIBLE)


    var secondClickListener: View.OnClickListener? = null

    var button2ndVisibility = ObservableField(View.GONE)


    var button3rdVisibility = ObservableField(View.GONE)

    /**
     * When true, a click on the first button fires closeEvent after running its listener.
     */
    var cancelable = ObservableField(false)
    var autoDismiss = ObservableField(false)

    var enabled = ObservableField(false)


    fun setTitleHidden(isHidden: Boolean){
        if(isHidden)
            titleHolderVisibility.set(View.GONE)
        else
            titleHolderVisibility.set(View.VISIBLE)
    }

    /**
     * An Int is looked up as a string resource and a String is used as is; any other type leaves
     * the text unchanged. Each call makes the button visible and overwrites cancelable, which
     * resets to false when it is omitted.
     */
    fun setFirstButton(text: Any, listener: View.OnClickListener?, cancelable: Boolean = false) {
        if (text is Int) setFirstButtonTextRes(text)
        else if (text is String) setFirstButtonText(text)

        firstClickListener = listener

        button1stVisibility.set(View.VISIBLE)

        this.cancelable.set(cancelable)
    }

    fun setFirstButtonTextRes(@StringRes resId: Int) {
        val text = context.resources.getString(resId)
        setFirstButtonText(text)
    }

    fun setFirstButtonText(text: String) {
        button1stText.set(text)
    }

    fun setMessageRes(@StringRes resId: Int) {
        message.set(context.resources.getString(resId))
    }


    /**
     * Affects only dialogs whose view is created afterward, because an existing dialog already
     * captured the previous listener in onViewCreated.
     */
    fun clearFirstButtonListener(listener: View.OnClickListener?) {
        firstClickListener = null
        button1stVisibility.set(View.VISIBLE)
    }


    /**
     * The fragment observes this event and dismisses itself when it fires.
     */
    val closeEvent = SingleLiveEvent<Any>()
    val defaultClickListener = View.OnClickListener {
        closeEvent.call()
    }

}
