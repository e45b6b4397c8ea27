/*
 * Settings screen for stabilizing that draws under a transparent status bar, fills settingsList
 * with a StabilizingSettingsAdapter built on this activity and its view model, and closes through
 * the view model's closeEvent. During onCreate it also copies the saved fast-mode preference into
 * the application object.
 */
package com.dorvinia.stabilizer.ui.stabilizingSettings

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import app.databinding.StabilizingSettingsBindingBase
import stabilizing.settings.StabilizingBackListener
import stabilizing.settings.StabilizingSettingsAdapter
import app.util.ui.ScreenCompatibilityUtil
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.base.BaseActivity

class StabilizingSettingsActivity : BaseActivity<StabilizingSettingsBindingBase, StabilizingSettingsViewModel>(StabilizingSettingsViewModel::class.java) {

    private val logTag = "StabSetActivityLog"


    override fun getLayoutId() = R.layout.activity_stabilizingsettings

    override fun bindViewModel(viewModel: StabilizingSettingsViewModel) {
        binding.viewModel = viewModel

        // StabilizingBackListener is handed this activity and observes closeEvent for as long as
        // the activity's lifecycle allows.
        viewModel.closeEvent.observe( this, StabilizingBackListener<Any?>(this))

    }

    override fun onBackPressed() {
        Log.d(logTag, "onBackPressed")
        // Set to false before the base handler runs; the slide-out below is applied only once the
        // activity is actually finishing.
        animatedActivityTransition =  false
        super.onBackPressed()

        if (isFinishing) {
            Log.d(logTag, "overridePendingTransition ")
            overridePendingTransition(R.anim.not_move, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clearing translucent status and drawing bar backgrounds lets the transparent status bar
        // colour take effect, and LAYOUT_FULLSCREEN lays content beneath the bar.
        with(window) {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        supportActionBar?.hide()

        // Since content now extends under the status bar, the toolbar is given a top margin based
        // on the status bar.
        ScreenCompatibilityUtil.getInstance(binding.root.context).applyTopMarginWithStatusBar(binding.root.findViewById<ConstraintLayout>(R.id.Stabilizingsettings_toolbar))


        val settingsList = binding.settingsList
        settingsList.adapter =  StabilizingSettingsAdapter(this, viewModel)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The key defaults to true, so fast mode stays on until a false value is saved.
        val fastMode = prefs.getBoolean("prefs_saved_fastmode", true)

        StabilizerApplication.getInstance().isFastMode = fastMode


    }// On create end

    override fun onPause() {
        super.onPause()
    }


    override fun onResume() {
        Log.d(logTag, "onResume")
        super.onResume()
    }



}
