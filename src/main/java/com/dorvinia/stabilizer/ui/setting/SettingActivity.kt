/*
 * Shows the settings screen. The activity draws under a transparent status bar, moves its toolbar
 * down by the status bar height, and fills the list with a SettingListAdapter built from itself
 * and its SettingViewModel. Closing is signalled through the view model's dismissEvent, which the
 * activity watches with SettingBackListener.
 */
package com.dorvinia.stabilizer.ui.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.AbstractSettingBinding
import setting.adapter.SettingBackListener
import setting.adapter.SettingListAdapter
import app.util.ui.ScreenCompatibilityUtil
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseActivity

class SettingActivity : BaseActivity<AbstractSettingBinding, SettingViewModel>(SettingViewModel::class.java) {

    val logTag: String = "SettingActivityLog"
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun bindViewModel(viewModel: SettingViewModel) {
        binding.settingViewModel = viewModel
        // The activity is the lifecycle owner here, so events are only delivered while the screen
        // is active.
        viewModel.dismissEvent.observe(this, SettingBackListener<Any?>(this))
    }

    override fun onBackPressed() {
        // overridePendingTransition runs after finish so that the not_move and slide_out_bottom
        // animations apply to this closing activity.
        finish()
        overridePendingTransition(R.anim.not_move, R.anim.slide_out_bottom)
    }

    override fun onRestart() {
        super.onRestart()
        // Passing 0, 0 turns off the transition animation when the screen comes back from being
        // stopped.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content extend under the status bar, which is why the toolbar
        // gets a status-bar margin below.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Hide the action bar if there is one
        val actionBar = supportActionBar
        if (actionBar != null)
            actionBar.hide()

        ScreenCompatibilityUtil.getInstance(binding.root.context).applyTopMarginWithStatusBar(this.binding.root.findViewById<ConstraintLayout>(R.id.Setting_toolbar))
        val recyclerView = binding.listsetting
        val settingListAdapter = SettingListAdapter(this, this.viewModel, this)
        recyclerView.adapter = settingListAdapter
    }
}
