/*
 * Builds the data for the settings list. It is a LinkedHashMap from localized row titles to help
 * pages, and each page's lang query value follows the device language. A version row with no link
 * comes last. The language is read once, when the view model is created, and onCloseClickListener
 * signals closing through dismissEvent for the activity to observe.
 */
package com.dorvinia.stabilizer.ui.setting

import android.app.Application
import android.view.View
import com.dorvinia.stabilizer.R
import com.dorvinia.stabilizer.ui.base.BaseViewModel
import app.util.ui.SingleLiveEvent
import java.util.LinkedHashMap
import java.util.Locale
import androidx.lifecycle.MutableLiveData

class SettingViewModel(val context: Application) : BaseViewModel(context) {

    /**
     * Lazily created, and holds the same version string that SplashActivity compares the saved
     * version against.
     */
    val versionStr: MutableLiveData<String> by lazy { MutableLiveData("1.1.7") }
    val gpuSettingVisible = true
    /**
     * Only the language part, such as "ja" or "zh", with no region or script.
     */
    val locale = Locale.getDefault().language
    /**
     * Fired with a null value by onCloseClickListener.
     */
    val dismissEvent = SingleLiveEvent<Any?>()
    /**
     * "zh" picks the traditional pages when the full locale string contains the "Hant" script tag
     * or the region is Taiwan, and simplified otherwise. Any unlisted language falls back to "en".
     */
    var links: LinkedHashMap<String, String> = when (locale) {
        "zh-rCN" -> buildLinks("chs")

        "zh-rTW" -> buildLinks("cht")

        "ja" -> buildLinks(locale)

        "ko" -> buildLinks(locale)

        "zh" -> if (Locale.getDefault().toString().contains("Hant") || Locale.getDefault().country == "TW") buildLinks("cht") else buildLinks("chs")

        else -> buildLinks("en")
    }

    /**
     * Every URL gets the same lang value, so "ja" gives lang=ja on all links, and the version
     * title maps to an empty string. Keys are resource strings, so if two titles were equal, the
     * later value would replace the earlier one at its first position. Iteration follows insertion
     * order.
     */
    fun buildLinks(lang: String): LinkedHashMap<String, String> {
        val privacyUrl = "https://www.studio.example/privacy/?lang=" + lang
        val serviceUrl = "https://www.studio.example/tos/?lang=" + lang
        val ossUrl = "https://www.studio.example/oss/?lang=" + lang
        val cntUrl = "https://www.studio.example/?lang=" + lang + "#contactus"
        val speedUrl = "https://www.studio.example/?lang=" + lang
        val settingUrl = "https://www.studio.example/?lang=" + lang
        val versionTitle = context.resources.getString(R.string.app_version)

        var map =linkedMapOf(
            context.resources.getString(R.string.privacy_policy) to privacyUrl,
            context.resources.getString(R.string.terms_of_service) to serviceUrl,
            context.resources.getString(R.string.open_source_licenses) to ossUrl,
            context.resources.getString(R.string.contact_us) to cntUrl,
            context.resources.getString(R.string.video_analysis_speed) to speedUrl,
            versionTitle to ""
        )

        // gpuSettingVisible is declared above links, so it already holds true when links calls
        // this during construction. The map is then rebuilt with the GPU settings row placed just
        // before the version row.
        if (gpuSettingVisible) {
            map =linkedMapOf(
                context.resources.getString(R.string.privacy_policy) to privacyUrl,
                context.resources.getString(R.string.terms_of_service) to serviceUrl,
                context.resources.getString(R.string.open_source_licenses) to ossUrl,
                context.resources.getString(R.string.contact_us) to cntUrl,
                context.resources.getString(R.string.video_analysis_speed) to speedUrl,
                context.resources.getString(R.string.gpu_setting_title) to settingUrl,
                versionTitle to ""
            )
        }
        return  map
    }
    @JvmField
    val onCloseClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Setting null still notifies the observer; the value itself carries nothing.
            dismissEvent.value = null
        }
    }

}
