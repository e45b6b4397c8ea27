/*
 * Handles a tap on the export screen's reward-ad control. After click feedback it checks the
 * active network. With no connection it shows a centered, untitled message dialog. With a
 * connection it shows the ad, unless a provider exists but has no ad ready; in that case it shows
 * an error dialog and requests a new ad, throttled by a timestamp kept on the activity. The nested
 * listeners give each dialog's OK button the same click feedback.
 */
package app.export.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.common.utility.StabilizerCommonMsgDialog
import timber.log.Timber

class ExportAdClickListener(val host: ExportTargetObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.activity.getClickFeedback().perform()
        val connManager = host.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi = connManager.activeNetworkInfo
        // activeNetworkInfo is null when no network is active; despite the variable name, any
        // connected network type passes this check.
        if (mWifi != null && mWifi.isAvailable && mWifi.isConnected) {
            val provider = host.activity.rewardAdProvider
            // A null provider goes to the else branch, where the safe call does nothing.
            if (provider != null && !provider.isReady()) {
                val dlg = StabilizerCommonMsgDialog.create(host.activity, "NoTitle",
                    R.string.reward_no_ads_error,
                    R.string.ok)
                dlg.setTitleHidden(true)
                dlg.setButton(R.string.ok, DialogButtonListener.Button1Listener(this), true)
                dlg.setTextAlign(StabilizerCommonMsgDialog.TextAlign.Center)
                dlg.show()
                val currentTimestamp = System.currentTimeMillis()
                // re-request an ad at most every 3 seconds
                if (currentTimestamp - host.activity.lastTimestamp > 3000 || host.activity.lastTimestamp == 0L) {
                    host.activity.rewardAdProvider!!.requestAd(true)
                    host.activity.lastTimestamp = currentTimestamp
                }
            } else {
                host.activity.rewardAdProvider?.showAd(host.activity)
            }
        } else {
            Timber.d("Network disconnected")
            val dlg = StabilizerCommonMsgDialog.create(host.activity, "NoTitle",
                R.string.theme_download_server_connection_error,
                R.string.ok)
            dlg.setTitleHidden(true)
            dlg.setButton(R.string.ok, DialogButtonListener.Button2Listener(this), true)
            dlg.setTextAlign(StabilizerCommonMsgDialog.TextAlign.Center)
            dlg.show()
        }
    }

    class DialogButtonListener {
        class Button1Listener(val owner: ExportAdClickListener) : View.OnClickListener {
            override fun onClick(v: View?) {
                owner.host.activity.getClickFeedback().perform()
            }
        }

        class Button2Listener(val owner: ExportAdClickListener) : View.OnClickListener {
            override fun onClick(v: View?) {
                owner.host.activity.getClickFeedback().perform()
            }
        }
    }
}
