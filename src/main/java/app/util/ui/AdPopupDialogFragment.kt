/*
 * Shows the ad popup as a dialog whose layout is data-bound to a view model passed in through
 * newInstance. Creating the view binds the model, subscribes to its close event, and sets up a
 * transparent window that outside taps cannot close. Once the view exists, the model's skip,
 * remove and watermark click listeners are attached to their views. The parent and the view model
 * live in plain fields, which only newInstance sets.
 */
package app.util.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.common.utility.StabilizerAdDialogViewModel
import timber.log.Timber

/**
 * Dialog fragment showing the ad popup bound to a [StabilizerAdDialogViewModel].
 */

class AdPopupDialogFragment : DialogFragment() {
    lateinit var binding: ViewDataBinding
    var parent: AppCompatActivity? = null
    var viewModel: StabilizerAdDialogViewModel? = null

    companion object {
        @JvmStatic
        public fun newInstance(parent: AppCompatActivity, viewModel: StabilizerAdDialogViewModel?): AdPopupDialogFragment {
            val fragment = AdPopupDialogFragment()
            fragment.parent = parent
            fragment.viewModel = viewModel

            // The arguments bundle is empty; nothing is read back from it.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = DataBindingUtil.inflate(
            inflater, R.layout.ad_popup_dialog, container, false)
        // 4 is the binding variable id of the view model
        binding.setVariable(4, viewModel)
        binding.executePendingBindings()



        // Any emission on closeEvent, whatever its value, dismisses the dialog.
        viewModel?.closeEvent?.observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                Timber.d("close dialog event")
                this@AdPopupDialogFragment.dismiss()
            }
        })

        val view = binding.root
        // Outside taps no longer close the dialog, and the transparent window background leaves
        // only the layout's own shape visible.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each listener is attached only when the model provides it; a missing one leaves that
        // view without a click handler.
        viewModel?.onSkipClickListener?.let { requireView().findViewById<LinearLayout>(R.id.adPopupButton1).setOnClickListener(it) }
        viewModel?.onRemoveClickListener?.let { requireView().findViewById<ConstraintLayout >(R.id.adPopupButton2).setOnClickListener(it) }
        // The watermark listener goes on the popupClose image.
        viewModel?.onWatermarkClickListener?.let { requireView().findViewById<ImageView >(R.id.popupClose).setOnClickListener(it) }
    }
}
