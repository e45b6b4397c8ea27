/*
 * Shows the shader-mode settings screen: it binds SetShaderViewModel, fills the list with a
 * ShaderSettingAdapter, and draws its content behind a transparent status bar. On create it also
 * copies the saved shader mode from default shared preferences into StabilizerApplication. Clicks
 * emitted on the view model's clickEvent are handed to FinishObserver, and a finishing pause plays
 * a slide transition.
 */
package com.dorvinia.stabilizer.ui.setshader

import android.graphics.Color
import android.os.Bundle
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import app.databinding.AbstractShaderSettingBinding
import app.setshader.FinishObserver
import app.setshader.ShaderSettingAdapter
import app.util.ui.ScreenCompatibilityUtil
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.base.BaseActivity
import com.dorvinia.stabilizer.ui.base.BaseViewModel

class SetShaderActivity : BaseActivity<AbstractShaderSettingBinding, SetShaderViewModel>(SetShaderViewModel::class.java){

    private val logTag = "SetShaderActivityLog"

    override fun onBackPressed() {
        // Calls finish directly instead of the superclass, so onPause sees isFinishing and applies
        // the slide animation.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setshader
    }

    override fun bindViewModel(model: SetShaderViewModel) {
        binding.setShaderViewModel(model)
        // Ties the view model's clickEvent to FinishObserver for this activity's lifecycle.
        model.clickEvent.observe(this, FinishObserver(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        // Layout fullscreen lets the content extend under the now transparent status bar, which is
        // why the toolbar is passed to ScreenCompatibilityUtil next.
        val uiOptions = SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions

        supportActionBar?.hide()

        val root = binding.root
        ScreenCompatibilityUtil.getInstance(root.context).apply { applyTopMarginWithStatusBar(root.findViewById<ConstraintLayout>(R.id.GPUModesettings_toolbar)) }
        binding.listView.adapter =
            ShaderSettingAdapter(this, viewModel)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        var shaderMode: Int = 0

        // A missing key reads as 0, and that value is copied into the application's shaderMode.
        prefs.getInt("prefs_saved_shadermode", 0).also { shaderMode = it }
        StabilizerApplication.getInstance().shaderMode = shaderMode
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Only when finishing, so a pause caused by opening another screen keeps the default
        // transition.
        if(this.isFinishing) overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
