/*
 * Shows a modal message dialog whose content and buttons come from a StabilizerMsgDialogViewModel.
 * An instance must be built with make(), which stores the parent activity and the view model that
 * showDialog() later needs. onCreateView inflates the data-bound layout, starts observing the view
 * model's closeEvent to dismiss, and adjusts the container height. onViewCreated then attaches the
 * view model's click listeners to the buttons. showDialog() swaps out any dialog already tagged
 * "StabilizerDialog" for a fresh instance that shares this one's view model.
 */
package com.dorvinia.stabilizer.common.utility

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.dorvinia.stabilizer.R

import timber.log.Timber

class StabilizerMsgDialog : DialogFragment() {

    /**
     * Set only by make(); showDialog() reads it, so an instance created any other way fails there
     * before it is initialized.
     */
    private lateinit var activity: AppCompatActivity
    lateinit var binding: ViewDataBinding
    var viewModel: StabilizerMsgDialogViewModel? = null

    private var defaultClickListener: (View) -> Unit = {
        Timber.tag("ddd").d("default click listener run on MsgDialog")
        dismiss()
    }

    companion object {
        /**
         * The new instance gets an empty arguments bundle, and the activity and view model are
         * stored directly on it rather than in that bundle.
         */
        fun make(parent: AppCompatActivity, viewModel: StabilizerMsgDialogViewModel): StabilizerMsgDialog {
            return StabilizerMsgDialog().apply {
                this.activity = parent
                this.viewModel = viewModel
                arguments = Bundle()
                Timber.d("make (vm)")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is inflated without attaching it to the container. Executing the pending
        // bindings at once applies the view model's current values before the view is returned.
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.msg_dialog, container, false).apply {
            // 8 is the generated binding variable id of the view model
            this.setVariable(8, viewModel)
            this.executePendingBindings()
        }
        // The fragment is the lifecycle owner, so each closeEvent.call() while it is active
        // dismisses it; the cancelable first button and the view model's defaultClickListener both
        // fire this event.
        viewModel?.closeEvent?.observe(this@StabilizerMsgDialog, Observer<Any> {
            Timber.d("close dialog event")
            dismiss()
        })

        var root = binding.root

        // Outside taps do not cancel the dialog, and the window background is cleared so that only
        // the layout's own background shows.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Lets long message text scroll inside the text view instead of growing the dialog.
        root.findViewById<TextView>(R.id.contentText).apply {
            movementMethod = ScrollingMovementMethod()
        }

        var dialogHeight = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_height)
        var titleHolderHeight = root.resources.getDimensionPixelSize(R.dimen.msg_dialog_title_holder_height)

        // When the message is null, the container's minimum height is set instead. It is the full
        // dialog height while the title holder is visible. Otherwise the holder's height is
        // subtracted: for example, 300 px minus 60 px gives 240 px.
        val message = viewModel?.message?.get()
        if (message != null) {
            Timber.tag("StabilizerMsgDialog").d("Message($message) message length(${message.length})")
        }
        else {
            if( viewModel?.titleHolderVisibility?.get() == View.VISIBLE){
                root.findViewById<ConstraintLayout>(R.id.container).minHeight = (dialogHeight * 1.0).toInt()
            }
            else{
                root.findViewById<ConstraintLayout>(R.id.container).minHeight = ((dialogHeight - titleHolderHeight) * 1.0).toInt()
            }
        }


        Timber.d("onCreateView()")
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(view) {
            // Only buttons with a listener on the view model get a click handler; the first also
            // closes the dialog when its caller made it cancelable.
            viewModel?.firstClickListener?.let { listener ->
                findViewById<Button>(R.id.dialogButton1st).setOnClickListener {
                    listener.onClick(it)
                    if (viewModel?.cancelable?.get() == true) viewModel?.closeEvent?.call()
                }
            }
            // Unlike the first button, the second button's listener is attached as is, so it does
            // not fire closeEvent.
            viewModel?.secondClickListener?.let { findViewById<Button>(R.id.dialogButton2nd).setOnClickListener(it) }
        }

        Timber.d("onViewCreated")
    }

    fun showDialog(){
        val transaction = activity.supportFragmentManager.beginTransaction().also {
            // The old tagged fragment is removed in the same transaction that adds the new one, so
            // only one tagged dialog exists afterward. The back-stack entry lets Back undo the
            // transaction.
            val dialogFragment = activity.supportFragmentManager.findFragmentByTag("StabilizerDialog")
            if (dialogFragment != null) {
                it.remove(dialogFragment)
            }
            it.addToBackStack(null)
        }

        // The view model of this instance is reused when present; otherwise the new dialog gets a
        // default view model.
        val dialog = viewModel?.let { make(activity, it)
        } ?: make(activity, StabilizerMsgDialogViewModel(activity.application))

        // show() only while the fragment manager is neither saved nor destroyed; otherwise the
        // dialog is added allowing state loss
        if (!activity.supportFragmentManager.isStateSaved && !activity.supportFragmentManager.isDestroyed) {
            dialog.show(transaction, "StabilizerDialog")
        } else {
            transaction.add(dialog, "StabilizerDialog").commitAllowingStateLoss()
        }
    }

}
