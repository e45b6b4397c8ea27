/*
 * Holds the texts, visibility and click handlers for an ad/reward dialog as data-binding
 * observables. Every text starts from a string resource when the view model is created. Closing
 * goes through a single-fire event, while the skip, remove and watermark handlers are set by the
 * host.
 */
package com.dorvinia.stabilizer.common.utility

import android.app.Application
import android.view.View
import androidx.databinding.ObservableField
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import app.util.ui.SingleLiveEvent

class StabilizerAdDialogViewModel(val context: Application) : BaseViewModel(context) {
	@JvmField var message = ObservableField<String>(context.resources.getString(R.string.reward_popup_msg))
	/**
	 * Starts as View.VISIBLE, so the dialog shows until something changes this field.
	 */
	@JvmField var dialogVisibility = ObservableField<Int>(View.VISIBLE)

	@JvmField var skipButtonText = ObservableField<String>(context.resources.getString(R.string.button_skip))
	@JvmField var removeButtonText = ObservableField<String>(context.resources.getString(R.string.button_remove))
	val includeWatermarkButtonText = ObservableField<String>(context.resources.getString(R.string.reward_include_watermark_button))
	val viewAdsButtonText = ObservableField<String>(context.resources.getString(R.string.reward_view_ads_button))

	val closeEvent = SingleLiveEvent<Any?>()

	/**
	 * Each click fires closeEvent, which a SingleLiveEvent delivers as a one-time event to its
	 * observer.
	 */
	@JvmField val onCloseClickListener = View.OnClickListener { _ -> closeEvent.call() }

	/**
	 * These stay null until the host assigns them.
	 */
	var onSkipClickListener: View.OnClickListener? = null
	var onRemoveClickListener: View.OnClickListener? = null
	var onWatermarkClickListener: View.OnClickListener? = null
}
