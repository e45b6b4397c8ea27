/*
 * Runs the first screen the user sees. It either shows a one-time terms and privacy popup or goes
 * straight to the storage permission check. Once both storage permissions are granted and the
 * Stabilizer folder exists, it posts SplashHomeRunnable after 700 ms. The activity is also its own
 * GLSurfaceView renderer, used to read the device's maximum texture size into
 * StabilizerApplication, which also receives the saved fast mode and shader mode. Permission
 * answers arrive in onRequestPermissionsResult, which hides or relabels the permission popup, and
 * onPostResume repeats the check when permissionCheckPending is set.
 */
package com.dorvinia.stabilizer.ui.splash

import android.graphics.Color
import android.opengl.GLES10
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.AbstractSplashBinding
import splash.handlers.EmptyUrlTransformFilter
import splash.handlers.SplashHomeRunnable
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.StabilizerApplication
import com.dorvinia.stabilizer.ui.base.BaseActivity
import unnamed.SplashConsentObserver
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SplashActivity : BaseActivity<AbstractSplashBinding, SplashViewModel>(SplashViewModel::class.java), GLSurfaceView.Renderer {
    val logTag: String = "SplashActivityLog"
    /**
     * Delay before SplashHomeRunnable runs, and before the app settings form of the permission
     * popup appears.
     */
    val delayMillis: Long = 700L
    /**
     * Request code checked in onRequestPermissionsResult; retryRequestCode (1001) instead reruns
     * the whole check.
     */
    val storagePermissionRequestCode: Int = 1000
    @JvmField val retryRequestCode: Int = 1001
    /**
     * Set to true once a denial with no rationale has turned the popup into its app settings form.
     */
    @JvmField var permissionSettingsShown: Boolean = false
    /**
     * Cleared and acted on in onPostResume.
     */
    @JvmField var permissionCheckPending: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun bindViewModel(viewModel: SplashViewModel) {
        binding.splashViewModel = viewModel

        // The disagree option is only shown in the China flavor
        if ("Android" != "China") {
            val disagree = findViewById<TextView>(R.id.tx_disagree)
            disagree.visibility = View.GONE

            val center = findViewById<TextView>(R.id.ln_center)
            center.visibility = View.GONE
        }

        // Each observer gets this activity and a distinct integer, 0 to 3; only the integer tells
        // the four flags apart.
        viewModel.tosPopupShown.observe(this, SplashConsentObserver(1, this))
        viewModel.permissionDialogShown.observe(this, SplashConsentObserver(0, this))
        viewModel.showSettings.observe(this, SplashConsentObserver(3, this))
        viewModel.navigateToMain.observe(this, SplashConsentObserver(2, this))
    }

    /**
     * Returns true when the Stabilizer folder under external storage already exists or mkdirs
     * creates it. Only a failed mkdirs returns false, and that failure is logged.
     */
    fun createStorageFolder(): Boolean {
        var folderReady = true

        val externalStorageDirectory = Environment.getExternalStorageDirectory().absolutePath
        val folder = File(externalStorageDirectory + "/Stabilizer")

        if (folder.exists() == false) {
            folderReady = folder.mkdirs()
            if (!folderReady)
                Log.e(logTag,"make folder: was not successful.")
        }

        return folderReady
    }

    fun checkStoragePermission() {
        // The result of this first call is ignored; the call inside the condition below decides.
        createStorageFolder()

        // 0 is PackageManager.PERMISSION_GRANTED. The && chain short-circuits, so the folder is
        // checked again only after both permissions pass, and a folder that still can't be made
        // leads to the permission request.
        if (ContextCompat.checkSelfPermission(this@SplashActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0
            && ContextCompat.checkSelfPermission(this@SplashActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
            && createStorageFolder()) {
            // Handler() binds to the calling thread's looper, so the runnable runs on that thread
            // 700 ms later.
            val handler = Handler()
            handler.postDelayed(SplashHomeRunnable(this), this.delayMillis)
        }
        else {
            val readWriteExternalPermissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
            val requestCode = this.storagePermissionRequestCode

            validateRequestPermissionsRequestCode(requestCode)
            // The answer arrives in onRequestPermissionsResult with code 1000.
            requestPermissions(readWriteExternalPermissions, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val glSurfaceView = findViewById<GLSurfaceView>(R.id.sp_tempView)
        // setRenderer starts a render thread that calls onSurfaceCreated, onSurfaceChanged and
        // onDrawFrame.
        glSurfaceView.setRenderer(this)

        hideActionBar()

        // The permission popup labels are set here on every launch; onRequestPermissionsResult
        // replaces two of them when it shows the app settings form.
        var strings = resources.getString(R.string.reverse_dialog_close)
        val permsdisagree = findViewById<TextView>(R.id.tx_permsdisagree)
        permsdisagree.text = strings

        strings = resources.getString(R.string.permission_storage_allow)
        val permsagree = findViewById<TextView>(R.id.tx_permsagree)
        permsagree.text = strings

        strings = resources.getString(R.string.service_permission_required)
        val permshead = findViewById<TextView>(R.id.tx_permshead)
        permshead.text = strings

        strings = resources.getString(R.string.permission_storage_rationale)
        var permsbody = findViewById<TextView>(R.id.tx_permsbody)
        permsbody.text = strings

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val versionKey = "pref_check_version"
        // Any stored version other than "1.1.7", including none at all, counts as an upgrade. For
        // example, a stored "1.1.6" makes needUpgrade true.
        val needUpgrade = !(sharedPreferences.getString(versionKey, null) == "1.1.7")
        // A missing key reads as true, so a launch with no saved flag takes the popup path.
        val firstApp = sharedPreferences.getBoolean("pref_check_firstApp", true)

        if (firstApp == true || needUpgrade == true) {
            // prefs_check_firstpopup, written by setFirstPopupShown and true by default, decides
            // between showing the popup and going straight to the permission check.
            if (sharedPreferences.getBoolean("prefs_check_firstpopup", true) == true) {
                val transformFilter = EmptyUrlTransformFilter
                if ("Android" == "China") {
                    val body = findViewById<TextView>(R.id.tx_body)
                    strings = resources.getString(R.string.china_privacypolic_serviceterms_popup_msg)
                    body.text = strings
                }
                else {
                    val head = findViewById<TextView>(R.id.tx_head)
                    strings = resources.getString(R.string.information_title)
                    head.text = strings

                    // The permsbody variable is reused for the popup body view tx_body; the
                    // permission popup text set above keeps its value.
                    permsbody = findViewById<TextView>(R.id.tx_body)
                    strings = resources.getString(R.string.privacypolicy_termsofservice_popup_msg)
                    permsbody.text = strings
                }

                val serviceStr = resources.getString(R.string.terms_of_service)
                val privacyStr = resources.getString(R.string.privacy_policy)

                // The localized titles are compiled as regular expressions, so each place in the
                // body text that matches a title becomes a link.
                val pattern = Pattern.compile(serviceStr)
                val pattern1 = Pattern.compile(privacyStr)

                // Locale strings look like "zh_CN" or "zh_TW_#Hant", so contains also matches
                // script variants. Both Chinese regions get the china pages, and every other
                // locale gets the default ones.
                if (Locale.getDefault().toString().contains("zh_CN")) {
                    Linkify.addLinks(findViewById<TextView>(R.id.tx_body), pattern, "https://www.studio.example/tos/china", null, transformFilter)
                    Linkify.addLinks(findViewById<TextView>(R.id.tx_body), pattern1, "https://www.studio.example/privacy/china", null, transformFilter)
                }
                else if (Locale.getDefault().toString().contains("zh_TW")) {
                    Linkify.addLinks(findViewById<TextView>(R.id.tx_body), pattern, "https://www.studio.example/tos/china", null, transformFilter)
                    Linkify.addLinks(findViewById<TextView>(R.id.tx_body), pattern1, "https://www.studio.example/privacy/china", null, transformFilter)
                }
                else {
                    Linkify.addLinks(findViewById<TextView>(R.id.tx_body), pattern, "https://www.studio.example/tos/", null, transformFilter)
                    Linkify.addLinks(findViewById<TextView>(R.id.tx_body), pattern1, "https://www.studio.example/privacy/", null, transformFilter)
                }

                val tospp: ConstraintLayout = findViewById(R.id.tospp_popup)
                // This branch does not call checkStoragePermission; the popup is left visible.
                tospp.visibility = View.VISIBLE
            }
            else {
                this.checkStoragePermission()
            }
        }
        else {
            this.checkStoragePermission()
        }

        val savedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // These values are read on every launch, whichever path ran above, with defaults of fast
        // mode on and shader mode 0.
        val fastMode = savedPreferences.getBoolean("prefs_saved_fastmode", true)
        val shaderMode = savedPreferences.getInt("prefs_saved_shadermode", 0)
        StabilizerApplication.getInstance().shaderMode = shaderMode
        StabilizerApplication.getInstance().isFastMode = fastMode
    }

    override fun onDrawFrame(gl: GL10) {
        // Each frame is only cleared; nothing else is drawn on this surface.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT or GL10.GL_DEPTH_BUFFER_BIT)
    }

    override fun onPostResume() {
        super.onPostResume()
        if (permissionCheckPending) {
            // The flag is cleared before the check so that a later resume does not run it again.
            permissionCheckPending = false
            checkStoragePermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Codes other than 1000 and 1001 reach only the super call at the end.
        if (requestCode != this.storagePermissionRequestCode) {
            if (requestCode == this.retryRequestCode) {
                this.checkStoragePermission()
            }
        }
        else if (grantResults.size > 0 && grantResults[0] == 0) {

            // Only the first result, for READ_EXTERNAL_STORAGE, is checked. A grant hides the
            // popup and schedules the home runnable, as checkStoragePermission does.
            createStorageFolder()

            val permission_popup: ConstraintLayout = findViewById(R.id.permission_popup)
            permission_popup.visibility = View.GONE

            val handler = Handler()
            handler.postDelayed(SplashHomeRunnable(this), this.delayMillis)
        }
        else if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE") == false && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE") == false) {

            // This branch runs when the system would show no rationale for either permission, as
            // after the user has chosen not to be asked again. The popup then switches to its app
            // settings labels 700 ms later.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Marks that the popup now offers app settings instead of a new request.
                    permissionSettingsShown = true
                    var strings = resources.getString(R.string.permission_app_settings)

                    val permissionAgree = findViewById<TextView>(R.id.tx_permsagree)
                    permissionAgree.text = strings

                    strings = resources.getString(R.string.reverse_dialog_close)

                    val permissionDisagree = findViewById<TextView>(R.id.tx_permsdisagree)
                    permissionDisagree.text = strings

                    val permission_popup: ConstraintLayout = findViewById(R.id.permission_popup)
                    permission_popup.visibility = View.VISIBLE
                }
            }, this.delayMillis)
        }
        else {
            // A denial for which a rationale can still be shown opens the popup at once, with the
            // labels set in onCreate.
            val permission_popup: ConstraintLayout = findViewById(R.id.permission_popup)
            permission_popup.visibility = View.VISIBLE
        }

        // super runs last, after every branch, including for ignored codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        gl.glViewport(0, 0, width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val max = IntArray(1)
        val offset = 0
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, max, offset)
        // This runs on the GL render thread, so maxTextureSize is set some time after onCreate
        // starts the renderer, not during it.
        StabilizerApplication.getInstance().maxTextureSize = max[0]
    }

    companion object {
        @JvmStatic
        fun setFirstPopupShown(activity: SplashActivity, showAgain: Boolean) {
            val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
            editor.putBoolean("prefs_check_firstpopup", showAgain).apply()
        }
    }
}
