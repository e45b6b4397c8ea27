/*
 * Shows a one-button message dialog whose title, contents, alignment, cancel behaviour and link
 * patterns all live in a view model that the layout binds to. Callers build it with create or
 * createWithViewModel and chain the setters, which only write to that view model. They then call
 * show, which displays a fresh fragment carrying the same view model under a fixed tag. When the
 * view is created, the fragment reads the view model once to size, align, linkify and wire the
 * button, and it dismisses itself when the view model's close event fires.
 */
package com.dorvinia.stabilizer.common.utility

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.Gravity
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
import app.util.ui.EmptyUrlTransformFilter
import com.dorvinia.stabilizer.R
import timber.log.Timber.d

// =====================================================================================================================
class StabilizerCommonMsgDialog : DialogFragment() {
	lateinit var dataBinding: ViewDataBinding
	/**
	 * Set only by createWithViewModel; show and onCancel read it, and because it is lateinit,
	 * reading it before it is set throws.
	 */
	lateinit var activity:    AppCompatActivity
	/**
	 * When this is null, every setter does nothing and onCreateView falls back to its own
	 * defaults.
	 */
	private var viewModel: StabilizerCommonMsgDialogViewModel? = null

	/**
	 * The horizontal part of the content text gravity; setTextAlign ORs it with CENTER_VERTICAL.
	 */
	enum class TextAlign (val value:Int) {
		Left(Gravity.START),
		Center(Gravity.CENTER_HORIZONTAL),
		Right(Gravity.END)
	}
	// --------------------------------------------------------------------------------------------
	companion object {
		/**
		 * Hands the host and view model to the fragment directly as fields rather than through the
		 * arguments bundle, which stays empty.
		 */
		fun createWithViewModel(parent: AppCompatActivity,
		                        viewModel: StabilizerCommonMsgDialogViewModel): StabilizerCommonMsgDialog {
			val dialog = StabilizerCommonMsgDialog()
			dialog.activity = parent
			dialog.viewModel = viewModel
			dialog.arguments = Bundle()

			d("make (vm)")
			return dialog
		}
		
		// ----------------------------------------------------------------------------------------------------------------------------------------------------------
		fun create(parent: AppCompatActivity, title: Any?, contents: Any, buttonText: Any): StabilizerCommonMsgDialog {
			// Title, contents and button text may each be a string resource id or a literal
			// string.
			val viewModel = StabilizerCommonMsgDialogViewModel(parent.application)
			
			// A title that is not an Int must be a String or null, since the cast throws
			// otherwise; null is stored as it is.
			if (title is Int)
				viewModel.title.set(viewModel.context.resources.getString(title))
			else
				viewModel.title.set(title as String?)
			
			// Contents or button text of any other type is ignored, which leaves the view model's
			// default in place.
			when (contents) {
				is Int    -> viewModel.contents.set(viewModel.context.resources.getString(contents))
				is String -> viewModel.contents.set(contents)
			}
			
			when (buttonText) {
				is Int    -> viewModel.setButtonText(viewModel.context.resources.getString(buttonText))
				is String -> viewModel.setButtonText(buttonText)
			}
			
			return createWithViewModel(parent, viewModel)
		}
	}
	// --------------------------------------------------------------------------------------------
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		dataBinding = DataBindingUtil.inflate(inflater, R.layout.common_msg_dialog, container, false)
		// 5 is the generated binding id of the layout's view model variable
		dataBinding.setVariable(5, viewModel)
		dataBinding.executePendingBindings()

		// The observer is tied to this fragment's lifecycle, so defaultClickListener, or any other
		// caller of closeEvent, closes the dialog.
		viewModel?.closeEvent?.observe(this, Observer {
			this.dismiss()
		})
		
		val dialogView = dataBinding.root
		
		dialog?.setCanceledOnTouchOutside(false)
		dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
		
		dialogView.findViewById<TextView>(R.id.contentText).movementMethod = ScrollingMovementMethod()
		
		// Any title visibility other than VISIBLE lowers the container's minimum by the title
		// holder height; for example, a 200 px minimum and a 40 px holder give 160 px.
		val minHeight = dialogView.resources.getDimensionPixelSize(R.dimen.common_msg_dialog_min_height)
		val titleHolderHeight = dialogView.resources.getDimensionPixelSize(R.dimen.msg_dialog_title_holder_height)
		val titleVisibility = viewModel?.titleVisibility?.get()
		
		if (titleVisibility == View.VISIBLE)
			dialogView.findViewById<ConstraintLayout>(R.id.container).minHeight = minHeight
		else
			dialogView.findViewById<ConstraintLayout>(R.id.container).minHeight = minHeight - titleHolderHeight
		
		// With no view model the text is only centred vertically; with one, it uses the stored
		// gravity.
		dialogView.findViewById<TextView>(R.id.contentText).gravity = viewModel?.gravity ?: Gravity.CENTER_VERTICAL
		
		// Without a view model the dialog stays cancelable.
		val cancelable = viewModel?.cancelable ?: true
		isCancelable = cancelable
		
		viewModel?.let { // if we have Linkify feature.
			val linkPatterns = it.linkPatterns
			if (linkPatterns.isNotEmpty()) {
				val transformFilter = EmptyUrlTransformFilter
				// Each key pattern is linked with its value as the URL scheme, with no match
				// filter applied.
				for ((key, value) in linkPatterns) {
					Linkify.addLinks(dataBinding.root.findViewById<TextView>(R.id.contentText), key, value, null, transformFilter)
				}
			}
		}

		return dialogView
	}
 
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The button gets a handler only when a listener was set; after the listener runs, the
		// dialog closes only if closeOnClick is true.
		viewModel?.clickListener?.let{ view.findViewById<Button>(R.id.dialogButton1st).setOnClickListener { v -> it.onClick(v); if (viewModel?.closeOnClick?.get() == true) dismiss() } }
	}
	
	fun setTextAlign(align: TextAlign) : StabilizerCommonMsgDialog {
		// For example, Center gives CENTER_VERTICAL or CENTER_HORIZONTAL, which replaces the view
		// model's default START alignment.
		viewModel?.gravity = Gravity.CENTER_VERTICAL or align.value
		return this
	}

	fun setTitleHidden(hidden: Boolean): StabilizerCommonMsgDialog {
		// GONE is not VISIBLE, so onCreateView also shrinks the minimum height when the title is
		// hidden.
		viewModel?.titleVisibility?.set(if (hidden) View.GONE else View.VISIBLE)
		return this
	}
	
	// for button1
	fun setButton(text: Any, clickListener: View.OnClickListener?, closeOnClick: Boolean = true) : StabilizerCommonMsgDialog {
		// Unlike the view model's default, closeOnClick defaults to true here, and the button is
		// always made visible.
		when (text) {
			is Int    -> viewModel?.let { it.setButtonText(it.context.resources.getString(text)) }
			is String -> viewModel?.setButtonText(text)
		}
		
		viewModel?.clickListener = clickListener
		viewModel?.button1Visibility?.set(View.VISIBLE)
		viewModel?.closeOnClick?.set(closeOnClick)
		
		return this
	}
	
	fun show() {
		val fm = activity.supportFragmentManager
		val ft = fm.beginTransaction()

		// 2. create fragment
		// remove old one ...
		val prevOne = this.activity.supportFragmentManager.findFragmentByTag("BeatSyncCommonMsgDialog")

		// Any dialog already under the fixed tag is removed in the same transaction, which also
		// goes on the back stack, so one such dialog replaces the other.
		if (prevOne != null)
			ft.remove(prevOne)
		ft.addToBackStack(null)

		// This instance is never shown itself; a new fragment gets its host and its view model, or
		// a fresh default view model if this one has none.
		val newFragment: StabilizerCommonMsgDialog =
			viewModel?.let {
				createWithViewModel(this.activity, it)
			} ?: let {
				val newViewModel = StabilizerCommonMsgDialogViewModel(activity.application)
				createWithViewModel(this.activity, newViewModel)
			}
		
		// 3. show ...
		if (!this.activity.supportFragmentManager.isDestroyed && !this.activity.supportFragmentManager.isStateSaved){
			newFragment.show(ft, "BeatSyncCommonMsgDialog")
		}
		else {
			// Once state is saved or the manager is destroyed, the fragment is added and committed
			// allowing state loss instead of through show.
			ft.add(newFragment, "BeatSyncCommonMsgDialog")
			ft.commitAllowingStateLoss()
		}
	}

	override fun onCancel(di: DialogInterface) {
		// Without a view model the cancel is not forwarded, and a view model that is not
		// cancelable stops it as well.
		if (viewModel != null) {
			val host = activity
			viewModel?.let {
				if (!it.cancelable)
					return
			}
	
			// The host activity hears the cancel only if it implements
			// DialogInterface.OnCancelListener.
			if (host is DialogInterface.OnCancelListener) {
				host.onCancel(di)
			}
		}
	}
}
// =====================================================================================================================
