/*
 * Handles touches on one settings row. Pressing shades the row, and cancelling restores its normal
 * background. Releasing restores the background too, and first launches an activity picked by the
 * row's position, through the adapter's startSlideActivity, which adds a slide transition. Row 3
 * builds a support email prefilled with device and installer details. Rows 4 and 5 open in-app
 * settings screens. Every other row opens the link that the view model maps to the row's title
 * text.
 */
package setting.adapter

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.setshader.SetShaderActivity
import com.dorvinia.stabilizer.ui.stabilizingSettings.StabilizingSettingsActivity

import java.util.Locale

/**
 * Listener callback on {@link SettingListAdapter}
 *
 */
class SettingItemTouchListener(
        private val adapter: SettingListAdapter,
        private val holder: SettingListAdapter.SettingViewHolder,
        private val position: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Pressed-state highlight; only the ACTION_UP and ACTION_CANCEL branches set the
                // normal background again.
                holder.itemView.setBackgroundColor(adapter.context.resources.getColor(R.color.colorBackgroundSettingGray, null))

            }

            MotionEvent.ACTION_UP -> {
                // holder.itemId equals the position, since the adapter uses stable ids with
                // getItemId returning position.toLong().
                Log.d(adapter.logTag, "Action :" + holder.itemId)
                val intent: Intent

                // position is captured when onBindViewHolder creates this listener, so it is the
                // index at bind time.
                when (position) {
                    // 0-based index.
                    3 -> {
                        /* Android release and application version. */
                        val version = Build.VERSION.RELEASE
                        val appName = "VSGP"
                        val versionName = "1.1.7"

                        /* Config email intent. */
                        val emailIntentData = "mailto:"
                        // Subject is the two names in square brackets; e.g. appName "X" and
                        // versionName "2.0" give "[X][2.0]".
                        val emailSubject = "[" + appName + "][" + versionName + "]"

                        // Get installer_package
                        val pm = adapter.context.packageManager
                        // The lookup can throw, for instance when the package is not installed;
                        // any exception becomes null, which the installer line prints as
                        // "unknown".
                        val installer = try {
                            pm.getInstallerPackageName("com.dorvinia.stabilizer")
                        } catch (exception: Exception) {
                            null
                        }

                        val emailAddresses = arrayOf("support@mail.example")
                        // The five leading newlines place the diagnostic lines below a block of
                        // empty lines in the body.
                        val contact = "\n\n\n\n\nVersion: Android " + version.toString() +
                                " (" + appName + " " + versionName + ")"

                        val deviceInfo = "Model: " + Build.MODEL + "(" + Build.BRAND + "/" + Build.DEVICE + ")"
                        // getSocName returns null when the reflective call fails; string
                        // concatenation then writes "null" inside the parentheses.
                        val socName = adapter.getSocName()
                        val chipset = "Chipset: " + Build.BOARD + '(' + socName + ')'
                        val installerName = "Installer: " + (installer ?: "unknown")
                        val locale = "Locale: " + Locale.getDefault().toString()

                        // Body order is contact, device, chipset, installer, locale, one per line,
                        // with a final newline appended.
                        val emailText = StringBuilder().apply {
                            append(contact)
                            append("\n")
                            append(deviceInfo)
                            append("\n")
                            append(chipset)
                            append("\n")
                            append(installerName)
                            append("\n")
                            append(locale)
                        }.append("\n").toString()

                        // ACTION_SENDTO with a bare mailto: URI resolves only to apps that handle
                        // mailto; recipients, subject and body travel as extras.
                        intent = Intent(Intent.ACTION_SENDTO, Uri.parse(emailIntentData))
                        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                        intent.putExtra(Intent.EXTRA_TEXT, emailText)

                        // Resolving first keeps startActivity from throwing when no email app
                        // exists; that case is only logged.
                        if (intent.resolveActivity(adapter.context.packageManager) != null) {
                            adapter.startSlideActivity(intent)
                        } else {
                            Log.e(adapter.logTag, "start Activity failure")
                        }

                    }
                    4 -> {
                        intent = Intent(adapter.context, StabilizingSettingsActivity::class.java)
                        adapter.startSlideActivity(intent)
                    }
                    5 -> {
                        intent = Intent(adapter.context, SetShaderActivity::class.java)
                        adapter.startSlideActivity(intent)
                    }
                    else -> {
                        // The URL is looked up in viewModel.links by the row's displayed title, so
                        // titles must match the map's keys.
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(adapter.viewModel.links[holder.binding.titleView.text])

                        // A failure to start, such as no app handling the URL, is logged instead
                        // of propagating.
                        try {
                            adapter.startSlideActivity(intent)
                        } catch (e: Exception) {
                            Log.e(adapter.logTag, "cannot invoke activity")
                        }
                    }
                }

                // Runs after whichever branch ran, so the highlight is cleared even when the
                // launch failed.
                holder.itemView.setBackgroundColor(adapter.context.resources.getColor(R.color.colorBackgroundSetting, null))
            }

            MotionEvent.ACTION_CANCEL -> {
                holder.itemView.setBackgroundColor(adapter.context.resources.getColor(R.color.colorBackgroundSetting, null))
            }

        }


        // Returning true consumes every event, so this row keeps receiving the gesture through to
        // ACTION_UP.
        return true
    }

}
